/*
 * Declares a header entry with one key and one or more indexed values.
 */
package jp.co.pelvalix.swc.net.http;

public interface Header
{
	public String getKey();
	public String getValue();
	public String[] getValues();
	public String getValue(int index);
	public int getValueSize();
}
