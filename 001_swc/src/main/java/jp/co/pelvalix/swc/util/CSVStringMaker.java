/*
 * Turns field strings into one CSV text record and quotes a field only when it needs it;
 * CSVFileMaker writes its records through makeCSVLine.
 */
package jp.co.pelvalix.swc.util;

public class CSVStringMaker {

	public static String makeCSVField(String inField) {

		if (null == inField || "".equals(inField)) {
			return "";
		}
		// Only double quote, comma, LF and CR trigger quoting.
		if (-1 == inField.indexOf('"') && -1 == inField.indexOf(',') && -1 == inField.indexOf('\n')
				&& -1 == inField.indexOf('\r')) {
			return inField;
		}

		StringBuffer sb = new StringBuffer("\"");
		int index = 0;
		int checkPoint = 0;

		// Each double quote is doubled inside the surrounding quotes, so a"b becomes "a""b".
		while(true) {
			index = inField.indexOf('"', checkPoint);
			if (-1 != index) {
				if (checkPoint < index) {
					sb.append(inField.substring(checkPoint, index));
				}
				sb.append("\"\"");
				checkPoint = index + 1;
			} else {
				break;
			}
		}
		sb.append(inField.substring(checkPoint));
		sb.append('"');

		return sb.toString();
	}

	public static String makeCSVLine(String[] inFields) {

		// A null or empty array yields null rather than an empty line; otherwise the fields are
		// joined with commas and end with the platform line separator, and a null field is written
		// empty.
		if (null == inFields || 0 == inFields.length) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		String newline = System.getProperty("line.separator");

		for(int index = 0; index < inFields.length; index++) {
			if (0 != index) {
				sb.append(",");
			}
			sb.append(makeCSVField(inFields[index]));
		}

		sb.append(newline);

		return sb.toString();
	}
}
