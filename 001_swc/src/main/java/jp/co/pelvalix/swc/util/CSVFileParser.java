/*
 * Reads a CSV file line by line and joins physical lines until CSVStringParser can parse them as
 * one complete record. When asked, it keeps the first record as the header and stores the rest as
 * CSVLine objects for access by index. Records from successive parse calls accumulate in the same
 * list.
 */
package jp.co.pelvalix.swc.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CSVFileParser {

	private CSVLine mHeaderLine;
	private List mCSVLineList = new ArrayList();

	public CSVLine getLine(int inIndex) {
		return (CSVLine)mCSVLineList.get(inIndex);
	}

	/**
	 * Both indexes are inclusive, so getLines(0, 1) returns two lines; an index outside the list
	 * throws IndexOutOfBoundsException.
	 */
	public CSVLine[] getLines(int inFromIndex, int inToIndex) {
		int index;
		List list = new ArrayList();
		for(index = inFromIndex; index <= inToIndex; index++) {
			list.add(mCSVLineList.get(index));
		}
		return (CSVLine[])list.toArray(new CSVLine[0]);
	}

	public CSVLine[] getAllLines() {
		return (CSVLine[])mCSVLineList.toArray(new CSVLine[0]);
	}

	public int getNumberOfLines() {
		return mCSVLineList.size();
	}

	/**
	 * @return mHeaderLine を戻します。
	 */
	public CSVLine getHeaderLine() {
	    return mHeaderLine;
	}

	public boolean parse(File inFile, boolean inContainHeaderLine) {
		return parse(inFile, inContainHeaderLine, "UTF-8");
	}

	/**
	 * Returns true when the whole file was read; a missing file, an unknown charset or a read
	 * error prints a stack trace and returns false, and any records already added are kept.
	 */
	public boolean parse(File inFile, boolean inContainHeaderLine, String charsetName) {

		boolean success = false;
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(inFile.getAbsolutePath()), charsetName));

			boolean isHeaderLine = inContainHeaderLine;
			List list = new ArrayList();
			String line = "";
			String newLine = null;
			String[] fields = null;

			try {
				while(reader.ready()) {
					// Example: the lines a,"x and y" first give null, so the text is kept with a
					// newline; the joined a,"x\ny" then parses to [a, x\ny].
					newLine = line.concat(reader.readLine());
					fields = CSVStringParser.parseCSVLine(newLine);

					// parseCSVLine returns null for an unclosed quoted field and for an empty
					// string. A blank line outside a record is therefore skipped rather than
					// kept as an empty record.
					if (fields != null) {
						line = "";
						CSVLine csvLine = new CSVLine();
						csvLine.addAllFields(fields);
						if (isHeaderLine) {
							isHeaderLine = false;
							mHeaderLine = csvLine;
						} else {
							mCSVLineList.add(csvLine);
						}
					} else {
						// the record continues on the next line (quoted field with a line break)
						line = newLine.length() == 0 ? "" : newLine.concat("\n");
					}
				}

				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		return success;
	}
}
