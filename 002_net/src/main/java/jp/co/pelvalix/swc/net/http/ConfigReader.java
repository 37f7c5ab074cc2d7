/*
 * Reads an XML settings file through XmlReader and exposes each "project" node as a Config.
 * getConfigAll wraps each project node in a ConfigImpl. getConfig(port) rebuilds that list and
 * returns the first project whose port matches, or null. Each ConfigImpl reads a setting from its
 * node on the first request and keeps it in a field, and file settings are resolved under
 * getSystemRoot. A system root given to the two-argument constructor is preset into every
 * ConfigImpl, so it wins over any systemroot element in the file.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.NodeInfo;
import jp.co.pelvalix.swc.net.http.util.XmlReader;

public class ConfigReader
{
	private XmlReader mReader;
        private String mSystemInstallRoot;
        
	public ConfigReader(String path)
	{
		this(new File(path));
	}
	public ConfigReader(File file)
	{
		mReader = XmlReader.createXmlReader(file);
	}

        /**
         * Resolves fileName under systemRoot and keeps systemRoot so getConfigAll can pass it to
         * every project it builds.
         */
        public ConfigReader(String systemRoot, String fileName) 
        {
            this(new File(systemRoot, fileName));
            mSystemInstallRoot = systemRoot;
        }

	/**
	 * Builds new ConfigImpl objects on every call, so values cached in earlier results are read
	 * from the nodes again. A file with no project nodes gives an empty array.
	 */
	public Config[] getConfigAll()
	{
		List list = new ArrayList();
		NodeInfo[] nis = mReader.getNodeInfo("project");
			
		for (int i = 0; i < nis.length; i++) {
                    if (mSystemInstallRoot != null) {
			list.add(new ConfigImpl(nis[i], mSystemInstallRoot));
                    }else {
			list.add(new ConfigImpl(nis[i]));
                    }
		}
		return (Config[])list.toArray(new Config[0]);
	}

	/**
	 * Returns the first project in file order whose port equals the argument, so a duplicate port
	 * later in the file is never returned.
	 */
	public Config getConfig(int port) {
		Config[] configs = getConfigAll();
		for (int i = 0; i < configs.length; i++) {
			if (configs[i].getPort() == port)	{
				return configs[i];
			}
		}
		return null;
	}
	
	/**
	 * Prints every setting of each project in a fixed file, one per line, as a manual check of the
	 * getters.
	 */
	public static void main(String args[])
	{
		ConfigReader reader = new ConfigReader("D:/workspace/screen/GeneralDB/FlowCenter/DevelopTool/InstallImage/system/config/davconfig/davconfig.xml");
		Config[] configs = reader.getConfigAll();

		for (int i = 0; i < configs.length; i++) {
			System.out.println("port="+configs[i].getPort());
			System.out.println("servername="+configs[i].getServerName());
			System.out.println("systemroot="+configs[i].getSystemRoot());
			System.out.println("timeout="+configs[i].getTimeout());
			System.out.println("version="+configs[i].getVersion());
			System.out.println("davroot="+configs[i].getDavRoot());
			System.out.println("contentType file="+configs[i].getContentTypeFile());
			System.out.println("servlet file="+configs[i].getServletFile());
			System.out.println("user file="+configs[i].getUserFile());
			System.out.println("basic auth="+configs[i].isAvailableBasicAuthentication());
			System.out.println("maxfileNm="+configs[i].getMaxFileName());
		}
	}

	/**
	 * Non-static inner class, one per project node; each getter caches in a field whose unread
	 * marker depends on its type: -1, null, 0, or any non-positive number.
	 */
	class ConfigImpl implements Config
	{
		private NodeInfo mProject;
		
		// configfile cache
		private int mPort = -1;
		private int mTimeout = -1;
		private String mServerName;
		private String mVersion;
		private String mSystemRoot;
		private String mDavRoot;
		private File mContentTypeFile;
		private File mServletFile;
		private File mUserFile;
		/**
		 * Three-state cache: 0 means not yet read, 1 enabled, 2 disabled.
		 */
		private int mBasicAuth;
		private int mMaxFileName;

		private ConfigImpl(NodeInfo project)
		{
			this.mProject = project;
		}

		private ConfigImpl(NodeInfo project, String systemRoot) 
		{
			this.mProject = project;
                        this.mSystemRoot = systemRoot;
		}

		// port
		public int getPort()
		{
			// -1 marks an unread port, so a port attribute that is itself -1 is read from the node
			// on every call.
			if (mPort != -1) return mPort;

			return (mPort = mProject.getAttribute().get("port").getInt());
		}

		// timeout
		public int getTimeout()
		{
			if (mTimeout != -1) return mTimeout;
			NodeInfo[] nis = mProject.getNodeInfo("timeout");

			// Only the first timeout element counts, because the loop returns on its first pass;
			// with no element, 0 is cached.
			for (int i = 0; i < nis.length; i++) {
				return (mTimeout = nis[i].getValue().getInt());
			}
			return (mTimeout = 0);
		}
		// servername
		public String getServerName()
		{
			// A missing name element returns null without caching, so the lookup repeats on each
			// call; getVersion behaves the same way.
			if (mServerName != null) return mServerName;
			NodeInfo[] nis = mProject.getNodeInfo("name");

			for (int i = 0; i < nis.length; i++) {
				return (mServerName = nis[i].getValue().getString());
			}
			return null;
		}

		// version
		public String getVersion()
		{
			if (mVersion != null) return mVersion;
			NodeInfo[] nis = mProject.getNodeInfo("version");

			for (int i = 0; i < nis.length; i++) {
				return (mVersion = nis[i].getValue().getString());
			}
			return null;
		}

		// datax root
		public String getDavRoot()
		{
			if (mDavRoot != null) return mDavRoot;
			NodeInfo[] nis = mProject.getNodeInfo("davroot");

			for (int i = 0; i < nis.length; i++) {
				// Joins the value under the system root and makes it absolute, e.g. root /srv/sys
				// with value data gives /srv/sys/data. With a null root java.io.File uses the
				// value alone, resolved against the working directory.
				return (mDavRoot = new File(
					getSystemRoot(),
					nis[i].getValue().getString()).getAbsolutePath());
			}
			return null;
		}

		// system root
		public String getSystemRoot()
		{
			// Preset by the two-argument constructor, in which case the systemroot element is
			// never read.
			if (mSystemRoot != null) return mSystemRoot;
			NodeInfo[] nis = mProject.getNodeInfo("systemroot");

			for (int i = 0; i < nis.length; i++) {
                            String root = nis[i].getValue().getString();
                            if (root != null) {
                                mSystemRoot = root;
                                return root;
                            }
                            // An element present with a null value falls back to the parent node's
                            // first systemroot. With no systemroot element in the project at all,
                            // the parent is not consulted and null is returned.
                            NodeInfo[] parents = mProject.getParentNodeInfo().getNodeInfo("systemroot");
                            for (int j = 0; j < parents.length; j++) {
                                return (mSystemRoot = parents[j].getValue().getString());
                            }
			}
			return null;
		}

		// contenttype file
		public File getContentTypeFile()
		{
			if (mContentTypeFile != null) return mContentTypeFile;
			NodeInfo[] nis = mProject.getNodeInfo("contenttype-path");

			for (int i = 0; i < nis.length; i++) {
                            String path = nis[i].getValue().getString();
                            // Same fallback as getSystemRoot: a present but null contenttype-path
                            // takes the parent's value. Either path is resolved under
                            // getSystemRoot, so a null root leaves it relative. getServletFile and
                            // getUserFile follow this same pattern.
                            if (path == null) {
                                NodeInfo[] parents = mProject.getParentNodeInfo().getNodeInfo("contenttype-path");
                                for (int j = 0; j < parents.length; j++) {
                                    return (mContentTypeFile = 
					new File(getSystemRoot(), parents[j].getValue().getString()));
                                }
                            }else {
                                return (mContentTypeFile = new File(getSystemRoot(), path));
                            }
			}
			return null;
		}

		// servlet-path
		public File getServletFile()
		{
			if (mServletFile != null) return mServletFile;
			NodeInfo[] nis = mProject.getNodeInfo("servlet-path");

			for (int i = 0; i < nis.length; i++) {
                            String path = nis[i].getValue().getString();
                            if (path == null) {
                                NodeInfo[] parents = mProject.getParentNodeInfo().getNodeInfo("servlet-path");
                                for (int j = 0; j < parents.length; j++) {
                                    return (mServletFile = 
					new File(getSystemRoot(), parents[j].getValue().getString()));
                                }
                            }else {
                                return (mServletFile = new File(getSystemRoot(), path));
                            }
			}
			return null;
		}

		// user-path
		public File getUserFile()
		{
			if (mUserFile != null) return mUserFile;
			NodeInfo[] nis = mProject.getNodeInfo("user-path");

			for (int i = 0; i < nis.length; i++) {
                            String path = nis[i].getValue().getString();
                            if (path == null) {
                                NodeInfo[] parents = mProject.getParentNodeInfo().getNodeInfo("user-path");
                                for (int j = 0; j < parents.length; j++) {
                                    return (mUserFile = 
					new File(getSystemRoot(), parents[j].getValue().getString()));
                                }
                            }else {
				return (mUserFile = new File(getSystemRoot(), path));
                            }
			}
			return null;
		}

		// basic-authentication
		public boolean isAvailableBasicAuthentication()
		{
			// 初回のみnodeから取得する
			if (mBasicAuth != 0) {
				if (mBasicAuth == 1) {
					return true;
				}else {
					return false;
				}
			}

			NodeInfo[] nis = mProject.getNodeInfo("basic-authentication");
			for (int i = 0; i < nis.length; i++) {
				// The first element decides, and its result is cached as 1 or 2.
				if (nis[i].getValue().isTrue()) {
					mBasicAuth = 1;
					return true;
				}else {
					mBasicAuth = 2;
					return false;
				}
			}
			// With no element, false is returned without caching, so the node is read again on the
			// next call.
			return false;
		}

		// max-filename
		public int getMaxFileName()
		{
			// Only positive values are cached, so a configured 0 or negative number is returned
			// but re-read on each call.
			if (mMaxFileName > 0) return mMaxFileName;
			NodeInfo[] nis = mProject.getNodeInfo("max-filename");

			for (int i = 0; i < nis.length; i++) {
				return (mMaxFileName = nis[i].getValue().getInt());
			}
			// Without a max-filename element the limit defaults to 100, which is cached.
			return (mMaxFileName = 100);
		}
	}
	
}
