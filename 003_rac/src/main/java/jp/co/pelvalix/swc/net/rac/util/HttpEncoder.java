package jp.co.pelvalix.swc.net.rac.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Class to encode it to the URL including Japanese.
 */
public class HttpEncoder {

  /**
   * Http protocol.
   */
  public static final String HTTP_SCHEME = "http://";

  /**
   * Path deliminator.
   */
  public static final String PATH_SEPARATOR = "/";

  /**
   * Default encoding.
   */
  public static final String DEF_ENC = "UTF-8";

  /**
   * Space code before replace.
   */
  public static final String DEF_PLUS = "+";

  /*** Deliminator of hostname & portno.  */
  public static final String DEF_COLON = ":";

  /** Space code after replace. */
  public static final String SPACE_CODE = "%20";

  /**
   * Delimiter between subdirectory path and query parameters.
   */
  public static final String QUERY_SEPARATOR = "?";

  /**
   * Constructor.
   */
  private HttpEncoder() {
    // Nothing to do.
  }

  /**
   * Encode target URL including Japanese.
   * @param src Target URL.
   * @return Encoding URL.
   */
  public static String encodeURL(String src) {
    // If target is null, return null.
    if (src == null) {
      return null;
    }
    // When Target has http protocol, flag is true.
    boolean isHttp = false;

    if (src.indexOf(HTTP_SCHEME) == 0) {
      isHttp = true;
    }

    StringBuffer buf = new StringBuffer();
    // Reference to Target URL.
    String allPath = src;
    // length of path name.
    int length = 0;

    if (isHttp) { // if http protocol,
      allPath = src.substring(HTTP_SCHEME.length());
      buf.append(HTTP_SCHEME);
    }

    // Path name length.
    int pathLength = allPath.length();

    // Hostname.
    String hostName = RacUtil.getHostName(src);
    int index = -1;
    index = hostName.indexOf(DEF_COLON);
    String hName = null;
    String portNo = null;

    // If hostName has protno,
    if (index != -1) {
      hName = hostName.substring(0, index);
      // Host and port are encoded separately so the ':' between them stays literal.
      portNo = hostName.substring(index + 1);
      // Encoding hostname.
      hName = encode(hName);

      // Encoding portno.
      portNo = encode(portNo);
      buf.append(hName).append(DEF_COLON).append(portNo);
    } else {
      buf.append(hostName);
    }

    buf.append(PATH_SEPARATOR);
    // After Host name.
    String filePath = src.substring(Math.min(
        HTTP_SCHEME.length() + hostName.length() + 1, src.length()));

    String folder = null;
    int folLength = 0;

    // If there is query parameters at the end of the sub-directory path,
    // omit them.
    String query = "";
    // The query is split off before encoding so its '?', '=' and '&' are not percent-encoded. It
    // is appended unchanged after the path.
    int index2 = filePath.indexOf(QUERY_SEPARATOR);
    if (index2 >= 0) {
      query = filePath.substring(index2);
      filePath = filePath.substring(0, index2);
    }

    // URLEncoder would encode '/' as "%2F", so the path is encoded one segment at a time with '/'
    // appended between segments, e.g. "日本/a b.txt" becomes "%E6%97%A5%E6%9C%AC/a%20b.txt".
    for (int i = 0; i < pathLength; i++) {
      // If no '/' is left, append the rest and break.
      length = filePath.indexOf(PATH_SEPARATOR);
      folder = null;
      if (length == -1) {
        buf.append(encode(filePath));
        break;
      }

      folder = filePath.substring(0, length);
      buf.append(encode(folder));
      // 1 is "/".
      folLength = folder.length() + 1;
      // Delete this folder.
      filePath = filePath.substring(folLength);
      buf.append(PATH_SEPARATOR);
    }

    if (query != null && query.length() > 0) {
      // Append query parameters
      buf.append(query);
    }

    // URLEncoder writes a space as '+' and a literal '+' as "%2B", so only former spaces in the
    // path become "%20". A '+' in the unencoded query is converted as well.
    return replaceSpace(buf.toString());
  }

  /**
   * Encoding.
   * @param str Character string.
   * @return Encoding character string.
   */
  public static String encode(String str) {
    String ret = null;

    try {
      ret = URLEncoder.encode(str, DEF_ENC);
    } catch (UnsupportedEncodingException e) {
      // Nothing to do.
    }
    return ret;
  }

  /**
   * Space code is replaced.
   * + -> %20 .
   *
   * @param str Space that Character string includes.
   * @return Character string.
   */
  public static String replaceSpace(String str) {
    // Space code.
    String SPACE = "+";
    String ret = null;

    try {
      // Space code is exists??
      int index = str.indexOf(SPACE);
      if (index == -1) {
        // Return string that receives it.
        return str;
      }

      // Space code before.
      String before = str.substring(0, index);
      // Space code after.
      String after = str.substring(index + 1, str.length());

      // Character string which changed.
      ret = new StringBuffer(before).append(SPACE_CODE).append(after)
          .toString();

      // Space code is still together?
      if (ret.indexOf(SPACE) != -1) {
        // Space code is replaced.
        ret = replaceSpace(ret);
      }
    } catch (Exception e) {
      // In the case of exception.
    }
    return ret;
  }
}
