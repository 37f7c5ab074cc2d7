package jp.co.pelvalix.swc.util;

import java.util.Properties;

/**
 * capturing properties from doument.
 */
public class ColorResProperties {

	/**
	 * Lines of the document. Sections start at a "[category]" line.
	 */
	private String[] mDocument;
	/**
	 * Cache of the parsed properties, cleared by setDocument.
	 */
	private Properties mProp;	

	protected ColorResProperties(String[] document) {
		
		if (document == null) {
			document = new String[0];
		}
		mDocument = document;
	}

	protected void setDocument(String[] document) {
		
		if (document == null) {
			document = new String[0];
		}
		mDocument = document;
		// Forces the next getProperties call to reparse the new lines.
		mProp = null;
	}

	/**
	 * capture partial document from document.
	 * partial document start with "[inCategory]" and finish to the beginning of a next category.
	 */
	public ColorResProperties getProperties(String category) {

		// When the category is not found, the whole document is returned as this same object.
		int[] rowRange = getRowRange(category);
		
		if (rowRange != null) {
			String[] document = this.split(rowRange);
			return new ColorResProperties(document);			
			
		} else {
			return this;
		}
	}

	/**
	 * return the portion of document.
	 */
	private String[] split(int[] range) {

		String[] document = null;
		
		if (range != null) {
			// The range is [start, end). It includes the category header line, which isProp later
			// skips.
			document = new String[range[1] - range[0]];
			
			int index = 0;
			for (int pos = range[0]; pos < range[1]; pos++) {
				document[index++] = this.mDocument[pos];
			}
		}
		return document;
	}

	/**
	 * return the range of partial document for specified category.
	 * @return int[0] : row of category from inCategory
	 *         int[1] : row of category from next category and end of document.
	 */
	private int[] getRowRange(String category) {

		int[] pos = new int[2];
		pos[1] = mDocument.length;

		boolean isChapter = false;
		for (int row = 0; row < mDocument.length; row++) {

			String line = this.mDocument[row];
			
			if (line == null || line.length() == 0) {
				continue;
			}

			int index = line.indexOf(category);
			// Requires index > 0 because the preceding character must be '['.
			if (index > 0) {
				try {
					// When the category ends the line, charAt throws and the line is not treated
					// as a header.
					if (line.charAt(index - 1) == '['
							&& line.charAt(index + category.length()) == ']') {
						pos[0] = row;
						isChapter = true;
					}
					
				// 範囲にハマらない場合
				} catch (IndexOutOfBoundsException e) {
				}
				
			} else if (isChapter) {
				int lineBracket = line.indexOf('[');


				// After the header, the first later line with '[' before ']' closes the section at
				// that row.
				if (lineBracket >= 0 && line.indexOf(']') > lineBracket) {

					// a bracket inside a "key = value" line is not a next category
					if (line.indexOf('=') >= 0 && line.indexOf('=') <= lineBracket) {
						continue;
					}

					pos[1] = row;
					break;
				}
			}
		}
		if (isChapter) {
			return pos;
		} else {
			return null;
		}
	}
	
	public Properties getProperties() {

		if (this.mProp != null) {
			return this.mProp;
		}
		
		Properties prop = new Properties();

		// Beginning with '#' and '//' are comments.
		// Patterns of properties
		// 1. property = value
		// 2. "\r\n"value   :requires dquotation
		// 3. "value
		//    line1
		//    line2"   :requires dquotation
		// 4. "value
		//    line1
		//    "
		//    line2"   :requires dquotation
		// 5. value
		//    line1
		//    "
		//    line2    :requires dquotation
		// 
		
		// get key
		String chapter = null;
		
		for (int i = 0; i < mDocument.length; i++) {
			
			String line = mDocument[i].trim();
			
			if (!isProp(line)) {
				continue;
			}
			
			int index = line.indexOf('=');
			// The key is the text before the first '='. The value may contain further '='
			// characters. A line starting with '=' is treated as a continuation.
			if (index > 0) {
				// property = value
				chapter = line.substring(0, index).trim();
				String val = line.substring(index + 1, line.length()).trim();

				// Only one surrounding pair of quotes is stripped.
				if (val.startsWith("\"") && val.endsWith("\"")) {
					val = val.substring(1, val.length() - 1);
				}
				
				prop.put(chapter, val);
				
			} else if (chapter != null) {
				String valString = prop.getProperty(chapter);
				if (valString == null) {
					valString = "";
				}

				if (line.startsWith("\"") && line.endsWith("\"")) {
					line = line.substring(1, line.length() - 1);										
				}

				// Continuation lines are joined with CRLF, e.g. "a = x" then "y" gives a =
				// "x\r\ny".
				prop.put(chapter, valString.concat("\r\n").concat(line));
				
			} else {
				// Lines before any key are collected under the empty key "". From here on, the
				// branch above appends to it.
				chapter = "";
				String valString = "";

				if (line.startsWith("\"") && line.endsWith("\"")) {
					line = line.substring(1, line.length() - 1);										
				}

				prop.put(chapter, valString.concat("\r\n").concat(line));
			}
		}

		this.mProp = prop;
		return prop;
	}

	private boolean isProp(String line) {
		
		if (line.startsWith("//")) {
			return false;
		}
		if (line.startsWith("#")) {
			return false;
		}
		if (line.length() == 0) {
			return false;
		}
		// Section headers are skipped. Keys from every section therefore share one Properties, and
		// a later duplicate key overwrites an earlier one.
		if (line.startsWith("[") && line.endsWith("]")) {
			return false;
		}		
		return true;
	}

}
