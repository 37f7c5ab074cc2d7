/*
 * Each write that carries data becomes one chunk: the hex length, CRLF, the bytes, then CRLF.
 * close only flushes, so writeClosingChunk must be called once at the end to send the zero-length
 * chunk that tells the reader the body is over.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 書き込みごとに HTTP/1.1 の chunk として書き出すストリームです。
 * 元のストリームは閉じません。
 */
public class ChunkedOutputStream extends OutputStream {

	private static final byte[] CRLF = {'\r', '\n'};

	/** 元のストリーム */
	private final OutputStream mStream;

	public ChunkedOutputStream(OutputStream outStream) {
		mStream = outStream;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] {(byte)b}, 0, 1);
	}

	@Override
	public void write(byte[] buff, int off, int len) throws IOException {
		if (len == 0) {
			return; // 長さ0の chunk は終端を意味するため書かない
		}
		// The length is written in lowercase hex with no leading zeros; for example, 300 bytes
		// gives "12c".
		mStream.write(Integer.toHexString(len).getBytes("US-ASCII"));
		mStream.write(CRLF);
		mStream.write(buff, off, len);
		mStream.write(CRLF);
	}

	/**
	 * 最後の chunk (長さ0) と空のトレーラーを書きます。
	 */
	public void writeClosingChunk() throws IOException {
		mStream.write('0');
		mStream.write(CRLF);
		mStream.write(CRLF);
		mStream.flush();
	}

	@Override
	public void flush() throws IOException {
		mStream.flush();
	}

	/**
	 * 書き込み済みのデータを送ります。元のストリームは閉じません。
	 */
	@Override
	public void close() throws IOException {
		flush();
	}
}
