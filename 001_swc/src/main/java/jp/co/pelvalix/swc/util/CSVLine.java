/*
 * Holds one CSV record as an ordered list of field strings; getAllFields returns a new array, and
 * getField throws IndexOutOfBoundsException for a missing index.
 */
package jp.co.pelvalix.swc.util;

import java.util.ArrayList;
import java.util.List;

public class CSVLine {

	private List mCSVFieldList = new ArrayList();

	public String getField(int inIndex) {
		return (String)mCSVFieldList.get(inIndex);
	}

	public String[] getAllFields() {
		return (String[])mCSVFieldList.toArray(new String[0]);
	}

	public void addField(String inField) {
		mCSVFieldList.add(inField);
	}

	public void addAllFields(String[] inFields) {
		for(int index = 0; index < inFields.length; index++) {
			mCSVFieldList.add(inFields[index]);
		}
	}
}
