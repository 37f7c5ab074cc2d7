/*
 * Maps HTTP request URLs to files under a DAV root directory, and maps files back to public URLs.
 * A directory holding a VfConfig file redirects the part of a path below it to that config's
 * destination directory, and such redirects can chain. Configs are cached in mLocationMap, keyed
 * by config directory. The constructors fill the cache by scanning the tree, and getVfConfig adds
 * to it as lookups happen. getRequestFile checks the request, then follows the configs forward,
 * while toPublicURL walks the same chain in reverse.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.pelvalix.swc.util.IPManager;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * このクラスは、WebDavサーバ用のURL変換ユーティリティです。<br>
 * WebBrowserにあるURLを設定ファイルを元に実際のファイルシステムにマッピングします。<br>
 * 設定ファイルには公開ファイルのURLがある場所のURLとマッピング場所のURLを記述します。
 */
public class URLTransfer {

	/** セパレータ必ずWeb用をさすのでこちらに固定*/
	private static final String SEPARATOR = "/";
	/** Localhost*/
	private static final String LOCAL_IP = "127.0.0.1";
    /** DAV のルートディレクトリ */
    private File mDavRootDir;
    /** Realm の baseURL */
    private URL mBaseURL;
    /** ホスト名 */
    private String mAddress;
    /** * ロケーションマップ*/
    private Map mLocationMap = new HashMap();

    public URLTransfer(String davRootDir, int port) throws MalformedURLException, UnknownHostException {
        this(davRootDir, "http", IPManager.getInstance().getGlobaIPAddress(), port);
    }

    public URLTransfer(String davRootDir, String hostName, int port) throws MalformedURLException {
        this(davRootDir, "http", hostName, port);
    }

    public URLTransfer(String davRootDir, String protocol, String hostName, int port) throws MalformedURLException {
    	this(new File(davRootDir), protocol, hostName, port);
    }

    public URLTransfer(File davRootDir, String protocol, String hostName, int port) throws MalformedURLException {
    	this(davRootDir, protocol, hostName, port, 2);
    }

    /**
     * IOExceptions from canonicalising the root and from the initial scan are caught here, so the
     * only checked exception that escapes is MalformedURLException.
     */
    public URLTransfer(File davRootDir, String protocol, String hostName, int port , int depth) throws MalformedURLException {
        try {
            mDavRootDir = davRootDir.getCanonicalFile();
        } catch (IOException e) {
        }
        mAddress = hostName;
        // The base path is "/", so replaceURL resolves root-relative paths against the server root
        // and getEncodeURL can append the first segment directly.
        mBaseURL = new URL(protocol, mAddress, port, SEPARATOR);

        try {
			initialize(depth);
		} catch (IOException e) {
		}
    }

    protected void initialize(int depth) throws IOException {
        loadConfig(getRootDirectory(), depth);
    }

    public File getRootDirectory() {
        return mDavRootDir;
    }

    /**
     * The filter accepts only files named exactly VfConfig.getFileName().
     */
    protected void loadConfig(File rootDir, int depth) {
        loadConfig(rootDir, new FileFilter() {
        	private final String VFCONFIG_NAME = VfConfig.getFileName();
            public boolean accept(File pathname) {
            	return VFCONFIG_NAME.equals(pathname.getName());
            }
        }, depth );
    }

    /**
     * Walks the whole tree below path with no depth limit; depth only bounds the scan of each
     * config's destination, which starts once the config has been cached.
     */
    protected void loadConfig(File path, FileFilter filter, int depth) {
        File[] files = path.listFiles();
        if( files != null ) {
            for( int i = 0; i < files.length; i++ ) {
                File f = files[i];
                if( f.isDirectory() ) {
                    loadConfig(f, filter, depth); // recursive
                } else if( filter.accept(f) ) {
                    VfConfig cfg = VfConfig.load( f.getParentFile() );
                    if( cfg != null ) {
                        addCacheConfig(cfg);
                        loadDesitinationConfig( cfg.getDestinationPath(), filter, depth );
                    }
                }
            }
        }
    }

    /**
     * Depth counts directory levels below a destination: with 2, files in the destination and in
     * its direct subdirectories are checked, and deeper directories return at once. A chained
     * destination continues with the remaining depth, not a fresh one.
     */
    protected void loadDesitinationConfig(File path, FileFilter filter, int depth) {
        File[] files;
        if( path != null && (files = path.listFiles()) != null ) {
            if( depth == 0 ) return;
            --depth;
            for( int i = 0; i < files.length; i++ ) {
                File f = files[i];
                if( f.isDirectory() ) {
                    loadDesitinationConfig(f, filter, depth); // recursive
                } else if( filter.accept(f) ) {
                    File dir = f.getParentFile();
                    // Skips directories at or below an already cached config directory, so that
                    // config is not loaded again and its destination is not rescanned.
                    if( getLocalMap( dir.getPath() ) == null ) {
                        VfConfig cfg = VfConfig.load( dir );
                        if( cfg != null ) {
                            addCacheConfig(cfg);
                            loadDesitinationConfig( cfg.getDestinationPath(), filter, depth );
                        }
                    }
                }
            }
        }
    }

    protected String getConfigLinkListName() {
    	return "./config/davconfig/...vfconfig.lst";
    }

    /**
     * Overwrites the list with one cached config directory per CRLF-terminated line, in HashMap
     * key order, encoded in the platform default charset.
     */
    protected synchronized void writeConfigLinkList() throws IOException {
    	File f = new File( getConfigLinkListName() );
    	FileOutputStream fos = null;
    	try {
    		fos = new FileOutputStream(f, false); // not append
    		Iterator it = Collections.synchronizedSet(mLocationMap.keySet()).iterator();
    		for(; it.hasNext(); ) {
    			String loc = (String)it.next();
    			if( loc != null ) {
    	    		fos.write( (loc + "\r\n").getBytes() );
    	    		fos.flush();
    			}
    		}
    	} finally {
            if( fos != null ) fos.close();
        }
    }

    protected void writeConfigLinkList(String config) throws IOException {
    	File f = new File( getConfigLinkListName() );
    	FileOutputStream fos = null;
    	try {
    		fos = new FileOutputStream(f, true); // append
    		fos.write( (config + "\r\n").getBytes() );
    		fos.flush();
    	} finally {
            if( fos != null ) fos.close();
        }
    }

    /**
     * With no list file, scans the root at depth 2 and writes the list from the result. Otherwise
     * each line names a config directory: an uncached one is loaded and added, and a cached one is
     * reloaded and dropped when reload returns false. An IOException on one line skips only that
     * line.
     */
    protected synchronized void readConfigLinkList() throws IOException {
    	String FILE = getConfigLinkListName();
    	File f = new File( FILE );
    	if( !f.exists() ) {
    		loadConfig(getRootDirectory(), 2);
    		writeConfigLinkList();
    		return;
    	}
    	RequestStream rs = null;
    	try {
    		rs = new RequestStream( new FileInputStream( f ) );
    		String line = null;
    		while( (line = rs.readLine()) != null ) {
        		try {
        			File homeDir = new File(line);
    				String path = makeCanonicalPath( homeDir );
    		        if( !mLocationMap.containsKey( path ) ) { // 存在しないので取得する
    		            VfConfig cfg = VfConfig.load( new File(path) );
    		            if( cfg != null ) {
    		                mLocationMap.put(path, cfg);
    		            }
    		        } else {
    		        	VfConfig cfg = (VfConfig)mLocationMap.get(path);
    		        	if( !cfg.reload() ) {
    		        		mLocationMap.remove(path);
    		        	}
    		        }
				} catch (IOException e) {
				}
        	}
    	} finally {
    		if( rs != null ) rs.close();
    	}
    }

    /**
     * The first config cached for a directory is kept and later ones are ignored; an exception
     * from getConfigDir leaves the map unchanged.
     */
    protected synchronized void addCacheConfig(VfConfig config) {
        try {
            String path = config.getConfigDir();
            if( !mLocationMap.containsKey(path) ) {
                mLocationMap.put(path, config);
            }
        } catch( Exception e ) {
        }
    }

    /**
     * キャッシュを無効にする。
     * @param config
     */
    protected synchronized void invalidateCache(VfConfig config) {
        try {
            mLocationMap.remove(config.getConfigDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public URL getBaseURL() {
        return mBaseURL;
    }

    /**
     * 要求された URL から対応するファイルを取得する。<br>
     * @param url
     * @return
     * @throws IOException
     */
    public File getRequestFile(URL url) throws IOException {
        if( url == null ) return null;
		if( !url.getProtocol().equalsIgnoreCase(mBaseURL.getProtocol()) ) {
			throw new IOException("The protocol is not supported. " + url.getProtocol());
		}
		// The request host and mAddress are both resolved, so a name and an IP literal for the
		// same address match. A failed lookup surfaces as an UnknownHostException, which is an
		// IOException.
		InetAddress addr = InetAddress.getByName( url.getHost() );
		String hostAddress = addr.getHostAddress();
		if( !hostAddress.equalsIgnoreCase( LOCAL_IP ) ) {
			// mAddress is resolved first, so it may be a host name or an IP literal.
			if( !InetAddress.getByName( mAddress ).getHostAddress().equalsIgnoreCase( hostAddress ) ) {
				throw new IOException("The host is wrong. localhost :" + mAddress + " but your host is " + url.getHost());
			}
		} else {
			IPManager.getInstance().getGlobaIPAddress();
		}
		// A URL without an explicit port is compared using the protocol's default port.
		if( (url.getPort() != -1 ? url.getPort() : url.getDefaultPort()) != mBaseURL.getPort() ) {
			throw new IOException("The port is wrong. " + url.getPort());
		}
		// Only what follows the authority, meaning the path plus any query or fragment as written,
		// is mapped to a file.
		return getRequestFile( getPath(url) );
    }

    /**
     * The string is percent-decoded before parsing; if it is not a valid URL, the original
     * undecoded string is returned as the path.
     */
    public final String getPath(String path) {
        try {
            URL url = new URL(decode(path));
            return getPath(url);
        } catch (MalformedURLException e) {
            return path;
        }
    }

    public final String getPath(URL url) {
        String externalForm = url.toExternalForm();
        if( url.getProtocol().equalsIgnoreCase("file") ) {
        	String toWindows = externalForm.replaceFirst("file:", "file://");
        	String token = "file://";
        	int ind = externalForm.indexOf(toWindows.substring(token.length()));
        	return toWindows.substring( ind , toWindows.length() );
        }
        String authority = url.getAuthority();
        int ind = externalForm.indexOf(authority);
        return externalForm.substring( ind + authority.length() , externalForm.length() );
	}

    /**
     * Joins path to the root and rejects results outside it. Then, for each applicable config, the
     * part below the config directory is appended to that config's destination, and the lookup
     * repeats there. Example: root /dav, config in /dav/pub with destination /data/share, path
     * "/pub/a.txt" gives /dav/pub/a.txt, whose suffix "/a.txt" becomes /data/share/a.txt.
     */
    protected File getRequestFile(String path) throws IOException {
        File requestFile = transferFile(getRootDirectory(), path);
        if( !isWithinDirectory(makeCanonicalPath(getRootDirectory()), makeCanonicalPath(requestFile)) ) {
            throw new IOException("The path is out of the root directory. " + path);
        }
        VfConfig cfg = getVfConfig(getRootDirectory(), requestFile);
        while( cfg != null ) {
            String current = makeCanonicalPath(requestFile);
            String destinationPath = current.substring( cfg.getConfigDir().length() );
            requestFile = transferFile(cfg.getDestinationPath() , destinationPath);
            cfg = getVfConfig(cfg.getDestinationPath(), requestFile); // Next Config Read
        }
        return requestFile;
    }

    /**
     * A plain prefix test would let base /dav accept /dav2/x. So the next character must be a
     * separator, unless the paths are equal or base already ends with one.
     */
    private boolean isWithinDirectory(String base, String path) {
        if( base == null || path == null || !path.startsWith(base) ) return false;
        return path.length() == base.length()
                || base.endsWith(File.separator)
                || path.charAt(base.length()) == File.separatorChar;
    }

    protected File transferFile(String destinationPath, String destinationCurrentPath) throws IOException {
        return new File( destinationPath
                , destinationCurrentPath != null ? destinationCurrentPath : "");
    }

    protected File transferFile(File destination, String destinationCurrentPath) throws IOException {
        return transferFile(makeCanonicalPath(destination), destinationCurrentPath);
    }

    public VfConfig getVfConfig(String rootPath) {
        try {
            return getVfConfig(getRootDirectory(), transferFile(getRootDirectory(),rootPath));
        } catch (IOException e) {
        }
        return null;
    }

    protected VfConfig getVfConfig(File root, File requestFile) throws IOException {
        return getVfConfig(makeCanonicalPath(root), makeCanonicalPath(requestFile));
    }

    /**
     * Cached configs whose directory covers requestPath are reloaded and returned. If reload
     * throws, the config is evicted and the filesystem is searched instead, and a config found
     * there is cached.
     */
    protected VfConfig getVfConfig(String root, String requestPath) throws IOException {
        if( requestPath == null ) return null;
        VfConfig cfg = getLocalMap(requestPath);
        if( cfg != null ) {
            try {
                cfg.reload();
                return cfg;
			} catch (Exception e) {
				invalidateCache( cfg );
			}
        }
        cfg = search(root, requestPath);
        if( cfg != null ) {
            addCacheConfig(cfg);
            return cfg;
        }
        return null;

    }

    /**
     * Only paths equal to root, or below it at a separator, are searched. The search tries current
     * and then each parent, one more time than the components after root, stopping at root. For
     * root /dav and current /dav/a/b it tries /dav/a/b, /dav/a and /dav; for /dav2 it returns
     * null.
     */
    protected VfConfig search(String root, String current) {
        if( current != null && current.indexOf(root) == 0 ) {
            String path = current.substring( root.length() );
            VfConfig config = null;
            if ( path.length() == 0 ) {
                config = VfConfig.load(new File(current));
            } else if ( path.charAt(0) == File.separatorChar ) {
                StringTokenizer token = new StringTokenizer(path, File.separator);
                int cnt = token.countTokens();
                File f = new File(current);
                for(; cnt-- >= 0 && f != null; ) {
                    config = VfConfig.load(f);
                    if( config != null ) return config;
                    f = f.getParentFile();
                }
            }
            return config;
        }
        return null;
    }

    /**
     * Keys match as case-insensitive prefixes ending at a separator or at the end of the path.
     * When nested config directories both match, HashMap iteration order decides which is
     * returned.
     */
    protected synchronized VfConfig getLocalMap(String requestPath) {
        if( mLocationMap != null && requestPath != null ) {
            for(Iterator it = mLocationMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                String key = (String)entry.getKey();
                if( requestPath.toUpperCase().indexOf(key.toUpperCase()) == 0 ) {
                    String path = requestPath.substring(key.length());
                    if( path.length() == 0 ) return (VfConfig)entry.getValue();
                    if( path.charAt(0) == File.separatorChar ) return (VfConfig)entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Same upward walk as search, rooted at mDavRootDir, with components counted after converting
     * separators to "/". A dir outside the root, or any exception, yields null.
     */
    protected VfConfig searchVfConfig(File dir) {
		if( dir != null ) {
			try {
				String root = makeCanonicalPath(mDavRootDir);
				String current = makeCanonicalPath(dir);
				if( current.indexOf(root) == 0 ) {
					String path = current.substring( root.length() );
					StringTokenizer token = new StringTokenizer(
							replace(path, File.separator, SEPARATOR)
							, SEPARATOR);
					int cnt = token.countTokens();
					File f = dir;
					VfConfig config = null;
					for(; cnt-- >= 0 && f != null; ) {
						config = VfConfig.load(f);
						if( config != null ) return config;
						f = f.getParentFile();
					}
					return config;
				}
			} catch( Exception e ) {
			}
		}
		return null;
	}

    /**
     * Splitting on "/" drops empty segments, so "/a b//c" becomes base + "a%20b/c". Each segment
     * is encoded alone because URLEncoder would turn "/" into %2F.
     */
    public String getEncodeURL(String path) {
        StringBuffer sb = new StringBuffer(mBaseURL.toExternalForm());
        StringTokenizer token = new StringTokenizer(path, SEPARATOR);
        if( token.hasMoreTokens() ) sb.append( encode(token.nextToken()) );
        while(token.hasMoreTokens()) {
            sb.append(SEPARATOR).append( encode(token.nextToken()) );
        }
        return new String(sb);
    }

    public static String encode(String input) {
        return encode(input, "utf-8");
    }

    /**
     * Spaces are cut out before URLEncoder runs and written as %20, where URLEncoder would write
     * '+'; e.g. "a b" becomes "a%20b". An unsupported charset returns the input unchanged.
     */
    public static String encode(String input, String encode) {
        try {
            StringBuffer sb = new StringBuffer();
            String temp = input;
            for (;;) {
                int index = temp.indexOf(" ");
                if( index <= -1 ) break;
                sb.append( replace( URLEncoder.encode(temp.substring(0, index),encode), "+", " ") ).append("%20");
                temp = temp.substring(index + 1, temp.length());
            }
            sb.append( replace(URLEncoder.encode(temp,encode), "+", " ") );
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
        }
        return input;
    }

    public static String decode(String input) {
        return decode(input, "utf-8");
    }

    /**
     * Each piece between %20 goes through URLDecoder, which turns '+' into a space, and its spaces
     * are then turned back into '+'. So only %20 yields a space: "a+b%20c" becomes "a+b c".
     */
    public static String decode(String input, String encode) {
        try {
            StringBuffer sb = new StringBuffer();
            String temp = input;
            for (;;) {
                int index = temp.indexOf("%20");
                if( index <= -1 ) break;
                sb.append( replace( URLDecoder.decode(temp.substring(0, index),encode), " ", "+") ).append(' ');
                temp = temp.substring(index + 3, temp.length());
            }
            sb.append( replace(URLDecoder.decode(temp,encode), " ", "+") );
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
        }
        return input;
    }

    /**
     * Replaces every literal, non-regex occurrence left to right without rescanning inserted text;
     * a null or empty pattern returns text unchanged.
     */
    protected static final synchronized String replace(String text, String repl, String with) {
        if (repl == null || repl.length() == 0) return text;
        StringBuffer buffer = new StringBuffer();
        String temp = text;
        for (;;) {
            int index = temp.indexOf(repl);
            if (index == -1) break;
            buffer.append(temp.substring(0, index));
            int endindex = index + repl.length();
            buffer.append(with);
            temp = temp.substring(endindex);
        }
        buffer.append(temp);
        return buffer.toString();
    }

    /**
     * Converts separators to "/" and resolves the result against the base URL, so "\pub\a.txt"
     * becomes base + "pub/a.txt".
     */
    private URL replaceURL(String uri) throws MalformedURLException {
		String tmp = replace(uri, File.separator, SEPARATOR);
	    return new URL(mBaseURL, tmp);
	}

    /**
     * At each step, finds the config whose destination contains configDir, prepends the remainder
     * and moves to that config's directory. Once that directory is under the root, its
     * root-relative part is prepended and resolved. Example: /data/share/a.txt with config
     * /dav/pub to /data/share gives /pub/a.txt. A target outside every cached destination yields
     * null, even under the root.
     */
    public URL toPublicURL(File target) throws IOException {
        String ROOT = makeCanonicalPath(getRootDirectory()).toUpperCase();
        if( target != null ) {
            String configDir = makeCanonicalPath(target);
            StringBuffer sb = new StringBuffer();
            while( configDir != null ) {
                String[] infos = getVfConfigPathAndDestinationCurrentPath( configDir );
                if( infos == null ) return null;
                sb.insert(0, infos[1]);
                configDir = infos[0];
                if( configDir.toUpperCase().indexOf(ROOT) == 0 ) {
                    String path = configDir.substring(ROOT.length());
                    if( path.length() == 0 || path.charAt(0) == File.separatorChar ) {
                        return replaceURL(new String(sb.insert(0, path)));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds a cached config whose canonical destination is a case-insensitive prefix of current at
     * a separator, and returns its directory key and the remainder of current. Destinations that
     * fail to resolve are logged and skipped.
     */
    protected synchronized String[] getVfConfigPathAndDestinationCurrentPath(String current) throws IOException {
        if( current != null ) {
            Collection set = mLocationMap.entrySet();
            String uCurrent = current.toUpperCase();
            for(Iterator it = set.iterator();it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                VfConfig cfg = (VfConfig)entry.getValue();
                File destinationFile = cfg.getDestinationPath();
                try {
                    String destination = makeCanonicalPath(destinationFile);
                    if( uCurrent.indexOf(destination.toUpperCase()) != 0 ) continue;
                    String path = current.substring(destination.length());
                    if( path.length() == 0 || path.charAt(0) == File.separatorChar ) {
                        return new String[]{(String)entry.getKey() , path};
                    }
                } catch (Exception e2) {
                    LoggerHolder.getLogger().warning( new LogMessage(e2 + " : "
                            + destinationFile
                            , "getVfConfigPathAndDestinationCurrentPath"
                            , getClass().getName()) );
                }
            }
        }
        return null;
    }

    /**
     * Normalises the absolute path lexically, without resolving links: "/./" segments and
     * "/name/../" pairs are removed repeatedly, so /dav/a/./b/../c becomes /dav/a/c.
     */
    private String makeCanonicalPath( File f )
     {
      String path = f.getAbsolutePath();
      String sep = File.separator;
      if ( "\\".equals(sep) )
       {
        // The backslash is doubled so it stays literal both in the patterns and in replaceAll's
        // replacement string.
        sep = "\\\\";
       }
      String[] regex_list = new String[]
       {
        sep + "\\." + sep,
        sep + "[^" + sep + "]*" + sep + "\\.\\." + sep,
       };
      for (int i=0; i<regex_list.length; ++i)
       {
        for (;;)
         {
          String step = path.replaceAll(regex_list[i], sep);
          if ( path.equals(step) )
           {
            break;
           }
          path = step;
         }
       }
      String filename = f.getName();
      if ( ".".equals(filename) )
       {
        path = (new File(path)).getParent();
       }
      else if ( "..".equals(filename) )
       {
        // A trailing ".." has no separator after it for the patterns, so /dav/a/.. becomes /dav by
        // taking the parent of /dav/a.
        path = (new File(path)).getParentFile().getParent();
       }
      return path;
     }
}
