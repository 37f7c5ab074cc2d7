/*
 * Collects CSV records in memory and writes them, optionally after a header record, to a UTF-8
 * file through CSVStringMaker; each call to make writes every collected record again.
 */
package jp.co.pelvalix.swc.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CSVFileMaker {

	private CSVLine mHeaderLine = null;
	private List mCSVLineList = new ArrayList();

	public CSVFileMaker(CSVLine inHeaderLine) {
		mHeaderLine = inHeaderLine;
	}

	public void addCSVLine(CSVLine inCSVLine) {
		mCSVLineList.add(inCSVLine);
	}

	public void addCSVLines(CSVLine[] inCSVLines) {
		for(int index = 0; index < inCSVLines.length; index++) {
			mCSVLineList.add(inCSVLines[index]);
		}
	}

	/**
	 * Returns true only when all records were written and flushed; encoding, open and write
	 * failures print a stack trace and return false.
	 */
	public boolean make(File inFile, boolean inAppend) {

		boolean success = false;
		BufferedWriter writer = null;

		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(inFile.getAbsolutePath(), inAppend), "UTF-8"));

			try {
				// The file is opened before its length is read, so in overwrite mode it is already
				// truncated; in append mode the header is written only when the existing file is
				// empty.
				if (mHeaderLine != null && (inFile.length() == 0 || !inAppend)) {
					writer.write(CSVStringMaker.makeCSVLine(mHeaderLine.getAllFields()));
				}

				for(int index = 0; index < mCSVLineList.size(); index++) {
					writer.write(CSVStringMaker.makeCSVLine(((CSVLine)mCSVLineList.get(index)).getAllFields()));
				}

				writer.flush();
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					writer.close();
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
