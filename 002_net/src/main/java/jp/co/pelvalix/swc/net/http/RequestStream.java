/*
 * Wraps the connection's input stream, adding a readLine() that reads one byte at a time up to LF
 * or CRLF, so bytes after the line stay in the stream for the headers or body that follow. The
 * other reads delegate directly, and lines are decoded with the platform default charset.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * HTTPリクエスト文字列をパースするために必要な受信ストリームのインターフェース。
 * RequestBodyと異なりデータをメモリ上に展開し文字列そしてStringTokenizerクラスにより
 * リクエストの読み取りを行います。
 *
 */
public class RequestStream extends InputStream {
	
	/** 入力ストリーム */
	private InputStream mInputStream;
	
	/**
	 * 本クラスでラッピングする入力ストリームを指定して生成します
	 * @param inputStream リクエストの入力ストリーム
	 */
	protected RequestStream(InputStream inputStream) {
		mInputStream = inputStream;
	}
	
	
	/**
	 * HTTPリクエストで１行分のバイトを読み取り１行分の文字列を返すメソッド。
	 * 読み取りできなければnullを返します
	 * @return 取得できたリクエストバイトの文字列
	 */
	public String readLine() throws IOException {
		
		try {
			//LF対応
			boolean isRead = false;
			
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			int b;
			
			// 改行は\nまたは\r\nとする
			while((b = mInputStream.read()) >= 0) {
				byteOutput.write(b);
				
				// A CR followed by anything other than LF keeps both bytes and goes on reading, so
				// a lone CR stays in the line.
				if (b == '\r'){
					if((b = mInputStream.read()) >= 0) {
						byteOutput.write(b);
						if (b == '\n') {
							isRead = true;
							break;
						}
					} else {
						// ストリームの終端
						break;
					}
				} else if (b == '\n'){
					isRead = true;
					break;
				}
			}
			
			// 読み取ったデータが無ければnull
			if (!isRead) {
				// null is returned only when the stream ends with nothing read; an unterminated
				// last line is returned as is.
				if (byteOutput.size() == 0) {
					return null;
				}
			}
			
			byte[] bytes = byteOutput.toByteArray(); 
			
			int length = bytes.length;
			int last = bytes.length-1;
			
			// 行終端文字の検索
			if(length >= 2 && bytes[length-2] == '\r' && bytes[last] == '\n'){
				return new String(bytes, 0, bytes.length-2); // \r\nを削除 
			} else if(length >= 1 && bytes[last] == '\n'){
				return new String(bytes, 0, bytes.length-1); // \nを削除
			} else {
				return new String(bytes);
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory on an overlong line surfaces as an IOException.
			throw new IOException(e.getMessage());
		}
	}
	

	public int read() throws IOException {
		return mInputStream.read();
	}

    public int read(byte[] buffer) throws IOException {
    	return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
    	return mInputStream.read(buffer, offset, length);
    }	
    
    public int available() throws IOException {
    	return mInputStream.available();
    }	
}
