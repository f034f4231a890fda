/*
 * Abstract supplier of byte arrays; subclasses implement read(), which may throw any Exception.
 */
package com.landicorp.mpos.reader;

public abstract class ByteSource
{
	public abstract byte[] read() throws Exception;
}
