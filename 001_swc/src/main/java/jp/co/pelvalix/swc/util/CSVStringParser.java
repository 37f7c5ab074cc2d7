/*
 * Splits one CSV record string into fields and handles quoted fields that hold commas, doubled
 * quotes or line breaks. It returns null for empty input or input that ends inside an open quoted
 * field, and CSVFileParser treats that as a record continued on the next line.
 */
package jp.co.pelvalix.swc.util;

import java.util.ArrayList;
import java.util.List;

public class CSVStringParser {

	/**
	 * Only turns doubled quotes into single ones; the caller must already have removed the
	 * surrounding quotes.
	 */
	public static String parseCSVField(String inCSVFieldString) {

		if (null == inCSVFieldString || "".equals(inCSVFieldString)) {
			return "";
		}

		String field = inCSVFieldString;
		field = field.replace("\"\"", "\"");
		return field;
	}

	/**
	 * 
	 * @param inCSVLineString
	 * @return [] null:解析失敗
	 */
	public static String[] parseCSVLine(String inCSVLineString) {
	
		if (inCSVLineString == null || inCSVLineString.length() == 0) {
			return null; // null stringは解析失敗
		}
	
		List list = new ArrayList();
	
		String delimiter = ",";
		String enclosedDelimiter = "\",";
	
		int index = 0;
		int checkPoint = 0;
	
		String line = inCSVLineString;
	
		while (line.length() > 0) {
			if (line.startsWith("\"")) {
				index = line.indexOf(enclosedDelimiter, checkPoint);
				if (index != -1) {
					// An index of 0 is moved to 1 so that the charAt(index - 1) check below stays
					// in range.
					if (index == 0) {
						index++;
					}
					if (line.charAt(index - 1) == '\"') {
						int number = 1;
						int i = index;
						while (--i > 0 && line.charAt(i) == '\"') {
							number++;
							continue;
						}
						// An even run of quotes ending at the match means its quote is escaped, so
						// the search resumes past it: "a"",b",c gives [a",b, c].
						if (number % 2 == 0) {
							checkPoint = index + enclosedDelimiter.length();
							continue;
						}
					}
					list.add(parseCSVField(line.substring(1, index)));
					line = line.substring(index + enclosedDelimiter.length());
					checkPoint = 0;
					continue;
	
				} else {
					int lastQuote = line.lastIndexOf("\"");
					// A last quote at position 0 is the opening quote itself, so the field is
					// still open and null is returned.
					if (lastQuote > 0) {
						if (line.charAt(lastQuote - 1) == '\"') {
							int number = 1;
							int i = lastQuote;
							while (--i > 0 && line.charAt(i) == '\"') {
								number++;
								continue;
							}
							if (number % 2 == 0) {
								// parse error
								return null;
							}
						}
						list.add(parseCSVField(line.substring(1, lastQuote)));
						line = line.substring(lastQuote + delimiter.length());
						continue;
						
	
					} else {
						// parse error
						return null;
					}
				}
			}
	
			index = line.indexOf(delimiter);
			if (index != -1) {
				list.add(line.substring(0, index));
				line = line.substring(index + delimiter.length());
				continue;
			} else {
				list.add(line);
				line = "";
			}
		}
	
		// A line ending in the delimiter ends with an empty field: "a," gives [a, ""].
		if (inCSVLineString.endsWith(delimiter)) {
			list.add("");
		}
	return (String[]) list.toArray(new String[0]);
	}
}
