/*
 * Declares a connection that can report an InetAddress.
 */
package jp.co.pelvalix.swc.net.http;

import java.net.InetAddress;

public interface Connection
{
	public InetAddress getInetAddress();
}
