package jp.co.pelvalix.swc.net.rac.util;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import jp.co.pelvalix.swc.util.IPManager;

/**
 * この class はユーティリティ・クラスです.<br>
 */
public class RacUtil {

  /** HTTP プロトコル.  */
  private static final String HTTP_SCHEME = "http://";

  /*** Path deliminator. */
  private static final String PATH_SEPARATOR = "/";

  /*** Deliminator of hostname & portno.  */
  private static final String PORT_SEPARATOR = ":";

  /*** Dot. */
  private static final String KAMMA = ".";

  /*** Localhost string.  */
  private static final String LOCAL_HOST = "localhost";

  /*** Localhost IP. */
  private static final String LOCAL_HOST_IP = "127.0.0.1";

  /**
   * Static helpers only; no instances are made.
   */
  private RacUtil() {
  }

  /**
   * original IP address of OS is returned.<br>
   * @return IP address
   */
  public static String getLocalIP() {
    // The loopback address is returned if IPManager throws.
    String ip = LOCAL_HOST_IP;
    try {
      ip = IPManager.getInstance().getGlobaIPAddress();
    } catch (Exception e) {
    }

    return ip;
  }

  /**
   * This class returns host and directory name from URL.<br>
   * ex) http://rc_server/abc/ -> rc_server/abc/ <br>
   *
   * @param URL
   * @return HostName/DirecotryName
   */
  public static String getHostDirName(String URL) {

    // Null or empty input gives null, which getHostName and getDirName pass on.
    if ((URL == null) || (URL.equals(""))) {
      return null;
    }

    String ret = URL;

    if (ret.startsWith(HTTP_SCHEME)) {
      ret = ret.substring(HTTP_SCHEME.length());
    }

    return ret;
  }

  /**
   * This class returns host name which is without hostName and suffix<br>
   * ex) server01.corp.example -> server01<br>
   * @param URL　URL
   * @return HostName(without suffix)
   */
  public static String getHostNameWithoutSuffix(String URL) {

    String ret = null;
    String hostName = null;
    InetAddress ia = null;

    if (URL == null) {
      return null;
    }

    // Accepts a URL or a bare host. Unlike isLocalHost, the localhost check below is
    // case-sensitive and does not resolve the name.
    hostName = getHostNameWithoutPort(URL);

    // To check the host name.
    if (hostName.equals(LOCAL_HOST) || hostName.equals(LOCAL_HOST_IP)) {

      // Localhost: the global IP address from IPManager is used.
      return IPManager.getInstance().getGlobaIPAddress();

    } else {

      // Acquires it from host name that it is the fully qualified domain name.
      ia = getByName(hostName);
      // If the full name does not resolve, one retry uses the part before the first dot. A name
      // with no dot stops here, because removeSuffix returns it unchanged.
      if (ia == null) {

        // To try without suffix.
        String tempHost = hostName;
        hostName = removeSuffix(hostName);
        if (tempHost.equals(hostName)) {
          return null;
        }
        ia = getByName(hostName);
        if (ia == null) {
          return null;
        }
      }

      // If the host name is already an IP address, it is returned as is.
      if (ia.getHostAddress().equals(hostName)) {
        return hostName;
      } else {
        String s = null;
        s = getHostName(URL);

        int index = -1;

        int tempIndex = -1;
        int index1 = -1;
        int index2 = -1;

        // To confirm if the Dots exist or not.
        index1 = s.indexOf(KAMMA);
        index2 = s.indexOf(PORT_SEPARATOR);
        if ((index1 == -1) && (index2 > -1)) {
          tempIndex = index2;
        } else if ((index2 == -1) && (index1 > -1)) {
          tempIndex = index1;
        } else {
          tempIndex = index1;
        }

        index = tempIndex;

        if (index != -1) {
          s = s.substring(0, index);
        }

        return s;

      }
    }
  }

  /**
   * InetAddress of hostName is returned.
   * @param hostname  hostName
   * @return InetAddress
   */
  private static InetAddress getByName(String hostname) {
    InetAddress ia = null;

    try {
      // A failed lookup prints a trace and yields null, which callers treat as unresolved.
      ia = InetAddress.getByName(hostname);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return ia;
  }

  /**
   * This method deletes the suffix from host name.
   * @param host        HostName
   * @return HostName(withot suffix)
   */
  private static String removeSuffix(String host) {

    String hostName = host;

    try {
      // With no dot, indexOf gives -1 and substring throws, so the host comes back unchanged;
      // "a.b.c" gives "a".
      int index = host.indexOf(KAMMA);
      hostName = host.substring(0, index);
    } catch (Exception e) {
    }

    return hostName;
  }

  /**
   * This class returns host name from URL.<br>
   * ex) http://rc_server/abc/ -> rc_server<br>
   * @param URL URL
   * @return HostName(without port info)
   */
  public static String getHostName(String URL) {

    String ret = null;

    ret = getHostDirName(URL);
    if (ret == null) {
      return null;
    } else {
      int index = ret.indexOf(PATH_SEPARATOR);

      if (index >= 0) {
        ret = ret.substring(0, index);
      }

      return ret;
    }
  }

  /**
   * This class returns IPaddress of host name which is from URL.<br>
   * @param URL URL
   * @return HostIP
   */
  public static String getHostIP(String URL) {

    String ret = null;
    String hostName = null;

    hostName = getHostName(URL);

    ret = changeDnsHostToIp(hostName);

    return ret;
  }

  /**
   * This class returns host name of URL.<br>
   * ex) http://rc_server:50004/abc/ -> rc_server(without port info)<br>
   * @param URL URL
   * @return HostName(without port info)
   */
  public static String getHostNameWithoutPort(String URL) {

    String ret = null;

    ret = getHostName(URL);

    // Expects a non-empty URL, since getHostName returns null for null or empty input.
    int index = ret.indexOf(PORT_SEPARATOR);
    if (index != -1) {
      ret = ret.substring(0, index);
    }

    return ret;

  }

  /**
   * This method returns directory name from URL.<br>
   * ex) http://rc_server/abc/ -> /abc/<br>
   * @param URL
   * @return DirName
   */
  public static String getDirName(String URL) {

    String ret = null;
    String ret2 = null;
    String tempHost = null;
    int index = -1;

    ret = getHostDirName(URL);
    if (ret == null) {
      return null;
    }

    // To extract hostName from url.
    tempHost = RacUtil.getHostName(ret);
    if (tempHost == null) {
      return null;
    }

    // ret = HostName which is without suffix or IP + Dir + File(last)
    index = ret.indexOf(tempHost);
    ret2 = ret.substring(index + tempHost.length());

    // Appends '/' to the end.
    if (ret2.endsWith(PATH_SEPARATOR)) {
      return ret2;
    }

    ret2 = new StringBuffer().append(ret2).append(PATH_SEPARATOR).toString();

    return ret2;
  }

  /**
   * This class are acquired as name of last folders because of path.<br>
   * @param path
   * @return Last folder name
   */
  public static String getLastFolderName(String path) {

    if (path == null) {
      return null;
    }

    String lastFolderName = path;

    try {
      // File drops a trailing separator, so "a/b/" gives "b". The path is only parsed as text and
      // need not exist.
      File aFile = new File(path);
      lastFolderName = aFile.getName();
    } catch (Exception e) {
    }

    return lastFolderName;
  }

  /**
   * Method that separator of path is replaced.
   * @param path
   * @return path modified
   */
  public static String replacePath(String path) {
    if (path == null) {
      return null;
    }

    // Only the first character of File.separator is used; where it is already '/', nothing
    // changes.
    char oldChar = File.separator.toCharArray()[0];
    char newChar = PATH_SEPARATOR.toCharArray()[0];

    if (path.indexOf(File.separator) > -1) {
      path = path.replace(oldChar, newChar);
    }

    return path;
  }

  /**
   * This method acquires directory path on the server.<br>
   * Make method. More than two steps concurrently are also possible
   * more than two steps concurrently it is possible.
   * @param dir Domain name dir + path name
   * @return Result
   */
  public static boolean mkdir(String dir) {

    boolean mkboo = false;

    if (dir == null) {
      return mkboo;
    }

    // convertion : '/'
    dir = replacePath(dir);

    File file = new File(dir);

    // Any existing path, file or directory, counts as success; mkdirs also creates missing
    // parents.
    if (file.exists()) {
      return true;
    }

    mkboo = file.mkdirs();

    file = null;

    return mkboo;
  }

  /**
   * This method acquires directory path on the server.<br>
   * Delete method. More than two steps concurrently are also possible
   * more than two steps concurrently it is possible.
   * @param dir Domain name dir + path name
   * @return Result
   */
  public static boolean deletedir(String dir) {

    boolean deleteboo = false;

    if (dir == null) {
      return deleteboo;
    }

    // convertion : '/'
    dir = replacePath(dir);

    File file = new File(dir);

    if (!file.exists()) {
      return deleteboo;
    }

    // File.delete removes only a file or an empty directory; a missing path returns false without
    // trying.
    deleteboo = file.delete();

    file = null;

    return deleteboo;
  }

  /**
   * This method get higher directory name.
   * <pre>
   * ex) When $base==http://HostName/test/aa, return is http://HostName/test
   * </pre>
   * @param base URL
   * @return Higher directory(URL)
   */
  public static String getHigherURL(String base) {
    if (base == null) {
      return "";
    }

    int lastIndex = base.lastIndexOf(PATH_SEPARATOR);
    if (lastIndex != -1) {
      return base.substring(0, lastIndex);
    }
    return "";
  }

  /**
   * This method acquires the file name of path.<br>
   * ex) http://rc_server/abc/22km_L24.TXT -> 22km_L24.TXT<br>
   * @param path
   * @return File name<br>
   */
  public static String getFileName(String path) {
    if (path == null) {
      return null;
    }

    String fileName = path;

    try {
      File aFile = new File(path);
      fileName = aFile.getName();
    } catch (Exception e) {
    }

    return fileName;
  }

  /**
   * This method acquires URL from first '/' with which HostName deletes.
   * @param URL URL
   * @return URL(without hostname)
   */
  public static String getURLWithoutHost(String URL) {
    String ret = null;
    String hostName = null;
    String hostDirName = null;
    int len = 0;

    hostName = getHostName(URL);
    if (hostName == null) {
      // If URL is not with host, URL is returned.
      return URL;
    }
    hostDirName = URL.startsWith(HTTP_SCHEME) ? HTTP_SCHEME + hostName : hostName;
    len = hostDirName.length();

    ret = URL.substring(len);

    return ret;
  }

  /**
   * This class change url dnsName to ipaddress.
   * @param url        url
   * @return　url(change dns name to ipaddress)
   *
   */
  public static String changeDnsToIp(String url) {

    InetAddress ia = null;
    String ipAddress = null;
    String afterIpAddress = null;
    String hostName = null;
    String addString = null;
    boolean http = false;

    // Check whether URL has http://.
    if (url.indexOf(HTTP_SCHEME) >= 0) {
      http = true;
    }

    // Localhost IP address
    if (isLocalHost(getHostNameWithoutPort(url))) {

      ipAddress = IPManager.getInstance().getGlobaIPAddress();

    // To execute because it is not localhost.
    } else {
      try {
        ia = InetAddress.getByName(getHostNameWithoutPort(url));
      } catch (UnknownHostException e) {
        // If the host name cannot be resolved by DNS,
        // it returns the host name without change.
        e.printStackTrace();
        // Unlike the success path, this returns only the host, without scheme, port or path.
        return getHostNameWithoutPort(url);
      } catch (Exception e) {
        e.printStackTrace();
        return getHostNameWithoutPort(url);
      }
      ipAddress = ia.getHostAddress();
    }

    hostName = getHostName(url);

    // Hostname is also included in URL.
    int hostIndex = -1;
    int nameLength = 0;
    int portNoIndex = -1;
    int portLength = 0;
    String afterHost = null;

    hostIndex = url.indexOf(hostName);
    nameLength = hostName.length();

    // Keep the port part of the host name.
    portNoIndex = hostName.indexOf(PORT_SEPARATOR);
    if (portNoIndex != -1) {
      portLength = hostName.substring(portNoIndex).length();
    }
    afterHost = url.substring(hostIndex + nameLength - portLength);

    StringBuffer buf = new StringBuffer();

    // http:// addition part
    if (http) {
      buf.append(HTTP_SCHEME);
    }

    // IP address addition part
    buf.append(ipAddress);

    // after Host addition (+ '/')
    buf.append(afterHost);

    // URL is returned.
    return buf.toString();
  }

  /**
   * This class is returned after having changed Dns Host to IP.
   * @param host hostname
   * @return　urlIPExchange(change url dnsname to ipaddress)
   */
  public static String changeDnsHostToIp(String host) {

    InetAddress ia = null;
    String ipAddress = null;
    String afterIPAddress = null;
    String hostName = null;
    String addString = null;

    // Hostname after the suffix was deleted is acquired.
    hostName = getHostNameWithoutSuffix(host);

    // A null from getHostNameWithoutSuffix returns the input as given. A local name comes back as
    // the IPManager address, which is resolved again below.
    if (hostName == null) {
      return host;
    }

    // The host name is resolved to IP by DNS.
    try {
      ia = InetAddress.getByName(hostName);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ia == null) {
      ia = getByName(getHostNameWithoutPort(host));
      if (ia == null) {
        return host;
      }
    }

    return ia.getHostAddress();
  }

  /**
   * This class returns portna from URL.<br>
   * return value is 80, when port is not good.
   * @param URL
   * @return portNo
   */
  public static int getPortFromURL(String URL) {
    String hostName = null;
    String seizonPort = null;
    int portIndex = -1;
    int port = 80;

    hostName = getHostName(URL);
    portIndex = hostName.indexOf(PORT_SEPARATOR);

    // When there is no portNo. 80 is returned to the method origin.
    if (portIndex <= 0) {
      return port;
    }

    // To acquire the numerical value after ':'.
    try {
      seizonPort = hostName.substring(portIndex + 1);
      // A numerical value is acquired and it returns it to the method origin.
      port = Integer.parseInt(seizonPort);
    } catch (NumberFormatException ne) {
      ne.printStackTrace();
    }

    return port;
  }

  /**
   * This class adds a separator.
   * @param value string
   * @return string(add separator)
   */
  public static String addSeparator(String value) {
    String ret = null;

    // Replace to '/'
    ret = value.replace('\\', '/');

    // For empty input, lastIndexOf gives -1, which equals length - 1, so "" is returned without a
    // '/'.
    try {
      // When the last char is not '/'
      if ((ret.length() - 1) != ret.lastIndexOf(PATH_SEPARATOR)) {
        // Append '/'
        ret = new StringBuffer().append(ret).append(PATH_SEPARATOR)
            .toString();
      }
    } catch (Exception e) {
      ret = value;
    }

    return ret;
  }

  /**
   * This class removes a separator.
   * @param value string
   * @return string(remove separator)
   */
  public static String removeSeparator(String value) {
    String ret = null;

    // Replace to '/'
    ret = value.replace('\\', '/');

    try {
      // When the last order is '/'
      int length = ret.length();
      int lastIndex = ret.lastIndexOf(PATH_SEPARATOR);
      // Removes only one trailing '/', e.g. "a//" gives "a/". For "", substring(0, -1) throws and
      // "" is returned.
      if (length == lastIndex + 1) {
        // Remove '/'
        ret = ret.substring(0, lastIndex);
      }
    } catch (Exception e) {
      ret = value;
    }

    return ret;
  }

  /**
   * URL is delivered and the part that URL has both authorities is acquired.
   * @param url URL
   * @return URL(part doing oneself URL)
   */
  public static String getAuth(String url) {

    String auth = url;

    try {
      URL newURL = new URL(url);
      auth = newURL.getAuthority();
    } catch (MalformedURLException e) {
      // If URL is inappropriate, url is returned.
    } catch (Exception e) {
    }

    return auth;
  }

  /**
   * An URL is delivered and the inspection that a protocol has 'http' is done.
   * @param url URL
   * @return result false(it is not http) true(it is http)
   */
  public static boolean isHttp(String url) {

    boolean result = false;
    URL verifyurl = null;
    String prot = null;

    try {
      verifyurl = new URL(url);
      // The inspection that the protocol is http is done.
      prot = verifyurl.getProtocol();
      if (prot.equals("http")) {
        result = true;
      }

    } catch (MalformedURLException e) {
      // If URL is inappropriate, result is returned negation.
      return false;
    }
    return result;
  }


  /**
   * Acquire host name from URL and return localhost or not.
   * @param url URL
   * @return result false(not localhost) true(localhost)
   */
  public static boolean isLocalHostFromUrl(String url) {

    URL verifyURL = null;
    String host = null;

    try {
      verifyURL = new URL(url);
      // To acquire host
      host = verifyURL.getHost();

    } catch (MalformedURLException e) {
      // If URL is inappropriate, false is returned.
      return false;
    } catch (Exception e) {
      return false;
    }

    return isLocalHost(host);
  }

  /**
   * This method is inspection of localhost.
   * @param host guest(HostName or IP.)
   * @return result false(not localhost) true(localhost)
   */
  public static boolean isLocalHost(String host) {
    try {
      if (host == null) {
        return false;
      }
      // localhost check
      if (host.equalsIgnoreCase(LOCAL_HOST) || host.equals(LOCAL_HOST_IP)) {
        return true;
      }
      // IP address check
      String ip = changeDnsHostToIp(host);
      if (!ip.equals(LOCAL_HOST_IP)) {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
}
