package jp.co.pelvalix.swc.net.http.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP/1.1 の chunked 形式の Body を読み込むストリームです。
 * 最後の chunk とトレーラーを読んだところで終端となり、その先は読みません。
 * close() しても元のストリームは閉じません。
 */
public class ChunkedInputStream extends InputStream {

	/** 元のストリーム */
	private final InputStream mStream;

	/** 現在の chunk の残りバイト数 */
	private long mRemain = 0;

	/** 最後の chunk を読み終えたか */
	private boolean mEOF = false;

	public ChunkedInputStream(InputStream inStream) {
		mStream = inStream;
	}

	/**
	 * Body 全体のサイズを返します。chunked 形式では最後まで読むまで分からないため -1 です。
	 * RequestBody はこの値を受けて、ストリームの終端まで読みます。
	 * @return -1
	 */
	public long chunkSize() {
		return -1;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
	}

	@Override
	public int read(byte[] buff, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (mRemain == 0 && !nextChunk()) {
			return -1;
		}
		int read = mStream.read(buff, off, (int)Math.min(len, mRemain));
		if (read < 0) {
			throw new IOException("The chunked body ended in the middle of a chunk.");
		}
		mRemain -= read;
		if (mRemain == 0) {
			readLine(); // chunk の後の CRLF
		}
		return read;
	}

	@Override
	public int available() throws IOException {
		return (int)Math.min(mRemain, mStream.available());
	}

	/**
	 * 残りの chunk を読み捨てます。元のストリームは閉じません。
	 */
	@Override
	public void close() throws IOException {
		byte[] buff = new byte[2048];
		while (read(buff, 0, buff.length) >= 0) {
		}
	}

	/**
	 * 次の chunk のサイズ行を読みます。最後の chunk ならトレーラーを読み捨てます。
	 * @return データのある chunk があれば true
	 */
	private boolean nextChunk() throws IOException {
		if (mEOF) {
			return false;
		}
		String line = readLine();
		int ext = line.indexOf(';');
		if (ext >= 0) {
			line = line.substring(0, ext);
		}
		try {
			mRemain = Long.parseLong(line.trim(), 16);
		} catch (NumberFormatException e) {
			throw new IOException("Bad chunk size: " + line);
		}
		if (mRemain == 0) {
			while (readLine().length() > 0) {
			}
			mEOF = true;
			return false;
		}
		return true;
	}

	/**
	 * CRLF (または LF) までの1行を読みます。
	 */
	private String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = mStream.read()) != '\n') {
			if (c < 0) {
				throw new IOException("The chunked body ended before its last chunk.");
			}
			if (c != '\r') {
				line.append((char)c);
			}
		}
		return line.toString();
	}
}
