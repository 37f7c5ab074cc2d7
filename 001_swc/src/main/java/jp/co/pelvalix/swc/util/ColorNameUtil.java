/*
 * Classifies colour names as process colours (cyan, magenta, yellow, black), control marks (? or
 * *), registration names or spot colours. It also converts names to and from a form in which each
 * colon is doubled. The exact-match checks isCyan through isBlack accept English, Japanese and,
 * for yellow and black, German spellings, and they feed isProcessColor and toProcessColorName.
 */
package jp.co.pelvalix.swc.util;

public class ColorNameUtil {

    public static String convertColorNameFromKOUSUI(String inSourceColorName) {

        if (inSourceColorName == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(inSourceColorName);

        // Each "::" pair loses one colon and the scan then moves past the kept one, so "a::b"
        // gives "a:b" and "::::" gives "::"; a single colon is kept.
        for (int i = 0; i < sb.length() -1; i++) {
            if (sb.toString().substring(i, i+2).startsWith("::")) {
                sb = sb.deleteCharAt(i);
            }
        }

        return sb.toString();
    }

    public static String convertColorNameToKOUSUI(String inSourceColorName) {

        if (inSourceColorName == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(inSourceColorName);

        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == ':') {
                // The extra i++ skips the inserted colon so that it is not doubled again: "a:b"
                // gives "a::b", which convertColorNameFromKOUSUI turns back into "a:b".
                sb = sb.insert(i, ":");
                i++;
            }
        }

        return sb.toString();
    }


    /**
     * Returns true for any non-null name other than a control mark or one of the eight English
     * names and letters listed below, so registration names also return true.
     */
    public static boolean isSpotColor(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        String colorName = inSourceColorName;

        // ?, * represents a control color.
        if (colorName.trim().equals("?") || colorName.equals("*")) {
            return false;
        }
        // C, M, Y, K represents a process color.
        if ("Cyan".equals(colorName) || "C".equals(colorName)
            || "Magenta".equals(colorName) || "M".equals(colorName)
            || "Yellow".equals(colorName) || "Y".equals(colorName)
            || "Black".equals(colorName) || "K".equals(colorName)) {
            return false;
        }

        return true;
    }

    public static String toProcessColorName(String inSourceColorName) {

        if (inSourceColorName == null) {
            return null;
        }

        // The checks run in cyan, magenta, yellow, black order, and a name matching none of them,
        // including a registration name, comes back unchanged: "マゼンタ" gives "M".
        if (isCyan(inSourceColorName)) {
            return "C";
        }
        if (isMagenta(inSourceColorName)) {
            return "M";
        }
        if (isYellow(inSourceColorName)) {
            return "Y";
        }
        if (isBlack(inSourceColorName)) {
            return "K";
        }

        return inSourceColorName;
    }

    public static boolean isProcessColor(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        return isCyan(inSourceColorName)
                || isMagenta(inSourceColorName)
                || isYellow(inSourceColorName)
                || isBlack(inSourceColorName);
    }


    public static boolean isCyan(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        // Matches are exact and case-sensitive, so "cyan" or " Cyan" returns false.
        if (inSourceColorName.equals("Cyan") || inSourceColorName.equals("ｼｱﾝ")
                || inSourceColorName.equals("シアン") || inSourceColorName.equals("Hexachrome Cyan")) {
            return true;
        }

        return false;
    }

    public static boolean isMagenta(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        if (inSourceColorName.equals("Magenta") || inSourceColorName.equals("ﾏｾﾞﾝﾀ")
                || inSourceColorName.equals("マゼンタ") || inSourceColorName.equals("Hexachrome Magenta")) {
            return true;
        }

        return false;
    }

    public static boolean isYellow(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        if (inSourceColorName.equals("Yellow") || inSourceColorName.equals("ｲｴﾛｰ")
            || inSourceColorName.equals("イエロー") || inSourceColorName.equals("Hexachrome Yellow")
            || inSourceColorName.equals("gelb") || inSourceColorName.equals("Gelb")) {
            return true;
        }

        return false;
    }

    public static boolean isBlack(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        if (inSourceColorName.equals("Black") || inSourceColorName.equals("ﾌﾞﾗｯｸ")
            || inSourceColorName.equals("ブラック") || inSourceColorName.equals("Hexachrome Black")
            || inSourceColorName.equals("Schwarz")) {
            return true;
        }

        return false;
    }

    public static boolean isAll(String inSourceColorName) {

        if (inSourceColorName == null) {
            return false;
        }

        // Only these three spellings match exactly, so "Registration" returns false.
        if (inSourceColorName.equals("ﾚｼﾞｽﾄﾚｰｼｮﾝ") || inSourceColorName.equals("レジストレーション") || inSourceColorName.equals("registration")) {
            return true;
        }

    return false;
}

    public static boolean isControlColor(String inColorName) {

        if (null == inColorName) {
            return false;
        } else if (inColorName.trim().equals("?") || inColorName.trim().equals("*")) {
            return true;
        }

        return false;
    }


}
