/*
 * IOException subtype whose only constructor takes a message string.
 */
package jp.co.pelvalix.swc.net.rac;

import java.io.IOException;

public class ProtocolException extends IOException
{
	public ProtocolException(final String message)
	{
		super(message);
	}
}
