/*
 * Keeps a registry that maps a request method and URL alias to a servlet instance, in one global
 * table and in one facade per port. load reads the servlet configuration through ServletLoader
 * whenever the file is newer than the last load. updateServlet files each entry under the global
 * table for port "*" or under that port's facade, creating the facade on demand. getServlet
 * normalizes the alias, searches the port's own mapper and then falls back to the global one.
 * ServletMapper scans its entries linearly because ServletInfo compares field values only through
 * its own equals(ServletInfo) overload.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import jp.co.pelvalix.swc.net.http.util.NodeInfo;

/**
 * <code> HttpServlet </code> を管理するクラスです。
 *
 */
public class HttpServletFacade {
	/**
	 * Shared enclosing instance for the global mapper and global keys, which are inner-class
	 * objects; it has no mapper of its own.
	 */
	private static final HttpServletFacade mFacade = new HttpServletFacade();
	private static final ServletMapper mGlobalMap = mFacade.new ServletMapper();
	/**
	 * Port string to per-port facade, filled lazily by addUserServlet and getUserFacade.
	 */
	private static final Map mPortFacadeMap = new HashMap();
	private static String GLOBAL_PORT = "*";
	private static ServletLoader mLoader;

	private ServletMapper mServletMapper;
	protected String mPort = GLOBAL_PORT;
	private static final String SEPARATOR = "/";
	private static long mLastModified;
	private static File mFile;

	private HttpServletFacade() {
	}

	/**
	 * Gives the facade its own mapper; the port argument is not stored, so mPort stays "*".
	 */
	private HttpServletFacade(String port) {
		mServletMapper = new ServletMapper();
	}

	public static void load(File file) {
		if (file != null && file.exists()
				&& mLastModified < file.lastModified()) {
			// The timestamp is recorded before reading, so any nested load reached through
			// createFacade and update sees no newer file and does not reread.
			mLastModified = file.lastModified();
			readXML(file);
			// mFile is set only after reading, so during the first load a nested update calls
			// load(null), which does nothing.
			mFile = file;
		}
	}

	//	readXML
	protected static void readXML(File file) {
		// The loader is built once from the first file; later loads reuse it and only call reload.
		if (mLoader == null)
			mLoader = new ServletLoader(file);
		mLoader.reload(file);
		updateServlets();
	}

	//	updateServlets
	protected static void updateServlets() {
		String[] ports = mLoader.getPorts();
		for (int i = 0; i < ports.length; i++) {
			updateServlet(ports[i]);
		}
	}

	//	updateServlet
	protected static void updateServlet(String port) {
		NodeInfo ni = mLoader.getRangeInfo(port);
		NodeInfo[] nis = mLoader.getServInfo(ni);
		for (int i = 0; i < nis.length; i++) {
			mLoader.getMethod(nis[i]);  //	Method
			mLoader.getName(nis[i]);	//	ServletName
			mLoader.getAlias(nis[i]);	//	Servlet <url-pattern>
			mLoader.getServlet(nis[i]); //	ServletClass
			// The "*" section of the configuration goes to the global table, and every other port
			// goes to that port's facade.
			if (port.equals(GLOBAL_PORT)) {
				addGlobalServlet(mLoader.getName(nis[i])
						, mLoader.getMethod(nis[i])
						, mLoader.getAlias(nis[i])
							, mLoader.getServlet(nis[i]));
			} else {
				addUserServlet(mLoader.getName(nis[i])
						, mLoader.getMethod(nis[i])
						, mLoader.getAlias(nis[i]), port
							, mLoader.getServlet(nis[i]));
			}
		}
	}

	//	updatePortServlet
	protected static void updatePortServlet(String port) {
		HttpServletFacade facade = (HttpServletFacade) mPortFacadeMap.get(port);
		if (facade != null)
			facade.update();
	}

	//	update
	protected void update() {
		// Rereads the last loaded file only if its modification time has advanced since then.
		load(mFile);
	}

	private static String notNull(String s) {
		return (s == null) ? "" : s;
	}

	/**
	 * グローバルで使用可能なサーブレットを追加します。
	 * @param alias エイリアス名
	 * @param servlet サーブレット
	 */
	public static void addGlobalServlet(String method, String alias,
			HttpServlet servlet) {
		addGlobalServlet("global", method, alias, servlet);
	}

	/**
	 * グローバルで使用可能なサーブレットを追加します。
	 * @param statementID 識別名
	 * @param alias エイリアス名
	 * @param servlet サーブレット
	 */
	public static void addGlobalServlet(String statementID, String method, String alias,
			HttpServlet servlet) {
		// Null arguments become empty strings, and an empty alias is then stored as "/", the
		// catch-all alias.
		mGlobalMap.put(mFacade.new ServletInfo(notNull(statementID)
				, notNull(method), notNull(alias)), servlet);
	}

	/**
	 * ポート単位で使用可能なサーブレットを追加します。
	 * @param alias エイリアス名
	 * @param port ポート
	 * @param servlet サーブレット
	 */
	public static void addUserServlet(String method, String alias,
			int port, HttpServlet servlet) {
		// Unlike the String-port overload, this path registers under the fixed identifier "user".
		getUserFacade(String.valueOf(port)).addServlet(method, alias, servlet);
	}

	/**
	 * ポート単位で使用可能なサーブレットを追加します。
	 * @param statementID 識別名
	 * @param alias エイリアス名
	 * @param port ポート
	 * @param servlet サーブレット
	 */
	public static void addUserServlet(String statementID, String method, String alias
			, String port, HttpServlet servlet) {
		HttpServletFacade facade = (HttpServletFacade) mPortFacadeMap.get(port);
		if (facade == null)
			mPortFacadeMap.put(port, facade = createFacade(port));
		facade.addServlet(statementID, method, alias, servlet);
	}

	public static HttpServletFacade getUserFacade(String port) {
		// containsKey rather than a null check means a port once stored with a null facade stays
		// null.
		if (!mPortFacadeMap.containsKey(port))
			mPortFacadeMap.put(port, createFacade(port));
		return (HttpServletFacade) mPortFacadeMap.get(port);
	}

	protected static HttpServletFacade createFacade(int port) {
		// Unlike the String overload, this returns the cached facade for the port if one exists
		// instead of always building a new one.
		return getUserFacade(String.valueOf(port));
	}

	protected static HttpServletFacade createFacade(String port) {
		if (port != null) {
			HttpServletFacade facade = new HttpServletFacade(port);
			facade.update();
			return facade; 
		}
		return null;
	}

	protected void addServlet(String method, String alias, HttpServlet servlet) {
		addServlet("user", method, alias, servlet);
	}

	protected void addServlet(String statementID, String method, String alias
			, HttpServlet servlet) {
		// A null servlet is silently not registered here. Keys built here carry port "*" as well,
		// because the three-argument ServletInfo constructor is used.
		if (servlet != null)
			mServletMapper.put(new ServletInfo(statementID, method, alias)
					, servlet);
	}

	public static String[] getGlobalMethods() {
		// Each key contributes its method, so two GET entries yield "GET" twice, in HashMap
		// iteration order.
		List list = new ArrayList(mGlobalMap.keySet());
		List methods = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			ServletInfo info = (ServletInfo) list.get(i);
			methods.add(info.getMethod());
		}
		return (String[]) methods.toArray(new String[0]);
	}

	protected HttpServlet getServlet(String method, String alias) {
		try {
			HttpServlet servlet = null;
			// Port-specific entries win over global ones; within a mapper the first matching entry
			// in iteration order wins.
			alias = modifiedAlias(alias);
			if ((servlet = mServletMapper.get(method, alias)) != null)
				return servlet;
			return mGlobalMap.get(method, alias);
		} catch (NullPointerException e) {
			return null;
		}
	}

	// エイリアス名を "/" で始まる形に揃える
	protected String modifiedAlias(String alias) {
		// Examples: null, "" and "/" all become the SEPARATOR constant itself; "docs" becomes
		// "/docs"; "/docs" is unchanged.
		if (alias == null || alias.length() == 0 || alias.equals(SEPARATOR)) {
			alias = SEPARATOR;
		} else if (!alias.startsWith(SEPARATOR)) {
			alias = SEPARATOR + alias;
		}
		return alias;
	}

	//	toString
	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("-- GlobalMap --\n");
		sbuf.append(mGlobalMap);
		sbuf.append("-- PortMap --\n");
		sbuf.append(mServletMapper);
		return sbuf.toString();
	}

	//	ServletInfo
	class ServletInfo {
		private String mPort;
		private String mAlias;
		private String mMethod;
		private String mName;
		private Pattern pattern;

		private ServletInfo(String name, String method, String alias) {
			this(name, method, alias, GLOBAL_PORT);
		}

		private ServletInfo(String name, String method, String alias, String port) {
			// Methods are stored upper-cased; the alias lookup compares ignoring case, while
			// get(String) compares exactly.
			this.mMethod = method.toUpperCase();
			this.mName = name;
			this.mAlias = modifiedAlias(alias);
			// The alias is a regular expression matched against the whole path, so "/docs/.*"
			// matches "/docs/a" but "/docs" does not, and an invalid pattern throws here.
			this.pattern = Pattern.compile(mAlias);
			this.mPort = port;
		}
		
		private String getMethod() { return mMethod; }
		private String getName() { return mName; }
		private String getAlias() { return mAlias; }
		private Pattern getAliasPattern() { return pattern; }
		private boolean isMatchingAlias(String alias) {
			// The reference comparison holds only for the SEPARATOR constant that modifiedAlias
			// returns for root aliases, making such an entry match every path.
			return (mAlias == SEPARATOR || pattern.matcher(alias).matches()); }
		private String getPort() { return mPort; }

		//	equals
		public boolean equals(ServletInfo info) {
			try {
				return mName.equals(info.mName)
					&& mMethod.equals(info.mMethod)
					&& mAlias.equals(info.mAlias)
					&& mPort.equals(info.mPort);
			} catch (NullPointerException e) {
				e.printStackTrace();;
				return false;
			}
		}

		//	toString
		public String toString() {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(getPort()).append(", ");
			sbuf.append(getMethod()).append(", ");
			sbuf.append(getName()).append(", ");
			sbuf.append(getAlias());
			return sbuf.toString();
		}
	}

	//	ServletMap
	class ServletMapper extends HashMap {
		public void put(ServletInfo info, HttpServlet servlet) {
			//	同一なら既存のキーでサーブレットを上書きし、異なるなら新規に追加。
			ServletInfo sameInfo = sameContainsObject(info);
			if (sameInfo == null)
				super.put(info, servlet);
			else
				super.put(sameInfo, servlet);
		}

		/**
		 * すでに存在している同一の（名前、メソッド、エイリアス名、ポートが等しい）
		 * ServletInfoを取得します。見つからない場合は null を返します。
		 */
		protected ServletInfo sameContainsObject(ServletInfo object) {
			ServletInfo so = null;
			Set keys = keySet();
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				so = (ServletInfo) iterator.next();
				if (so.equals(object))
					return so;
			}
			return null;
		}

		public HttpServlet get(ServletInfo key) {
			Set entryset = entrySet();
			for (Iterator iterator = entryset.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				if (((ServletInfo)entry.getKey()).equals(key)) {
					return (HttpServlet) entry.getValue();
				}
			}
			return null;
		}

		/**
		 * Exact comparison, so "get" finds nothing because stored methods are upper case.
		 */
		public HttpServlet[] get(String method) {
			Set entries = entrySet();
			List list = new ArrayList();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				ServletInfo si = (ServletInfo) entry.getKey();
				if (si.getMethod().equals(method)) {
					list.add(entry.getValue());
				}
			}
			return (HttpServlet[]) list.toArray(new HttpServlet[0]);
		}

		/**
		 * Returns the first entry whose method matches ignoring case and whose alias pattern
		 * matches the given path.
		 */
		public HttpServlet get(String method, String alias) {
			try {
				ServletInfo key;
				for (Iterator iterator = entrySet().iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					key = (ServletInfo) entry.getKey();
					if (key.getMethod().equalsIgnoreCase(method)
							&& key.isMatchingAlias(alias))
						return (HttpServlet) entry.getValue();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		public ServletMapper getMapper(String port) {
			ServletMapper sm = new ServletMapper();
			List list = new ArrayList(this.keySet());
			for (int i = 0; i < list.size(); i++) {
				ServletInfo info = (ServletInfo) list.get(i);
				if (info.getPort().equals(port)) {
					// Resolves to the get(ServletInfo) overload, which finds the value by field
					// equality.
					sm.put(info, this.get(info));
				}
			}
			return sm;
		}

		//	toString
		public String toString() {
			StringBuffer sbuf = new StringBuffer();
			ServletInfo[] sarray = (ServletInfo[]) this.keySet().toArray(new ServletInfo[0]);
			for (int i = 0; i < sarray.length; i++) {
				sbuf.append(sarray[i]).append("\n");
			}
			return sbuf.toString();
		}
	}
}
