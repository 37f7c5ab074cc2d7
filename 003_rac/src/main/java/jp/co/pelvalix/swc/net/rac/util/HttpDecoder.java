package jp.co.pelvalix.swc.net.rac.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Class to decode it to the URL including Japanese.
 */
public class HttpDecoder {

  /** HTTP protocol. */
  public static final String HTTP_SCHEME = "http://";

  /** Path deliminator. */
  public static final String PATH_SEPARATOR = "/";

  /** Default encoding. */
  public static final String DEF_ENC = "UTF-8";

  /** Deliminator of hostname & portno.  */
  public static final String DEF_COLON = ":";

  /**
   * Constructor.
   */
  private HttpDecoder() {
    // Nothing to do.
  }

  /**
   * Decode target URL including Japanese.
   * @param src Target URL.
   * @return Decoding URL.
   */
  public static String decodeURL(String src) {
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
    // Host and port are decoded separately so the ':' between them stays literal.
    index = hostName.indexOf(DEF_COLON);
    String hName = null;
    String portNo = null;
    // If hostName has protno,
    if (index != -1) {
      hName = hostName.substring(0, index);
      portNo = hostName.substring(index + 1);
      // Decoding hostname.
      hName = decode(hName);
      // Decoding portno.
      portNo = decode(portNo);
      buf.append(hName).append(DEF_COLON).append(portNo);
    } else {
      buf.append(hostName);
    }

    // After this '/', the length of the prefix rebuilt so far is used as the offset into src. This
    // assumes decoding the host left its length unchanged. A URL with no path gets an empty one.
    buf.append(PATH_SEPARATOR);

    // After Host name.
    String filePath = src.substring(Math.min(buf.toString().length(), src.length()));

    String folder = null;
    int folLength = 0;

    // Each pass decodes one segment and drops it together with its '/'. The last segment, with no
    // '/' left, ends the loop, e.g. "a/b/c" takes three passes.
    for (int i = 0; i < pathLength; i++) {
      // If no '/' is left, append the rest and break.
      length = filePath.indexOf(PATH_SEPARATOR);
      folder = null;
      if (length == -1) {
        buf.append(decode(filePath));
        break;
      }

      folder = filePath.substring(0, length);
      buf.append(decode(folder));
      // 1 is "/".
      folLength = folder.length() + 1;
      // Delete this folder.
      filePath = filePath.substring(folLength);
      buf.append(PATH_SEPARATOR);
    }
    return buf.toString();
  }


  /**
   * Decoding.
   * @param str Character string.
   * @return Decoding character string.
   */
  public static String decode(String str) {
    String ret = null;

    try {
      // A '+' is kept as it is in a URL path, where URLDecoder alone would make it a space. Null is
      // returned only if UTF-8 is unsupported.
      ret = URLDecoder.decode(str.replace("+", "%2B"), DEF_ENC);
    } catch (UnsupportedEncodingException e) {
      // Nothing to do.
    }
    return ret;
  }
}
