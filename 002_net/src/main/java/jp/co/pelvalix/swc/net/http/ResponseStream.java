/*
 * Writes a response to an OutputStream in order. First come the header lines and the empty line
 * that ends them. startAttachedDocument then decides whether body writes go through a
 * ChunkedOutputStream. The body follows, and setEndBody writes the closing chunk. Header lines and
 * string bodies are also copied into a debug buffer returned by toString.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.pelvalix.swc.net.http.util.ChunkedOutputStream;

/**
 * HttpResponseのOuputStreamをなすクラスです。
 */
public class ResponseStream{

	/**改行文字*/
	private final static byte[] CRLF = new byte[]{13, 10};
	/**出力用クラス*/
	private OutputStream mStrm;
	/**チャンク形式用トランスパレントクラス*/
	private ChunkedOutputStream mCkStrm;
	/**デバッグ用*/
	private StringBuffer mDebugMessage;

	protected ResponseStream(OutputStream pStrm){
		mDebugMessage = new StringBuffer();
		mStrm = pStrm;
	}

	/**
	 * レスポンスヘッダを書き込みます。
	 * レスポンスステータス行を書き込むときも使えます。
	 */
	protected void writeHeader(String pHeader) throws IOException{
		if(pHeader != null){
			// Header bytes use the platform default charset. Each line is followed by CRLF.
			mStrm.write(pHeader.getBytes());
			mDebugMessage.append(pHeader);
			this.newLine();
		}
	}

	/**
	 * ヘッダの終了を示します。
	 */
	protected void setEndHeader() throws IOException{
		this.newLine();
	}

	protected void newLine() throws IOException{
		mStrm.write(CRLF);
		mDebugMessage.append("\n");
	}

	/**
	 * ボディの開始を明示します。
	 */
	protected void startAttachedDocument(boolean pIsChunked){
		// Must be called before any body write. Until then, and when not chunked, bodies go
		// straight to the raw stream.
		if(pIsChunked)
			mCkStrm = new ChunkedOutputStream(mStrm);
	}

	/**
	 * ドキュメントを書き込みます。
	 */
	protected void writeAttachedDocument(String pBody) throws IOException{
		if(pBody != null){
			try{
				// The string is encoded as UTF-8, matching the Content-Length that ResponseImpl
				// computes.
				if(mCkStrm!=null)
					mCkStrm.write(pBody.getBytes("UTF8"));
				else
					mStrm.write(pBody.getBytes("UTF8"));
				mDebugMessage.append(pBody);
			}catch(NullPointerException npe){
			}
		}
	}

	protected void writeAttachedFile(File pFile) throws FileNotFoundException, IOException{
		if(pFile == null)
			return;

		BufferedInputStream bin = null;

		try{
			bin = new BufferedInputStream(new FileInputStream(pFile));

			// Copies the file in 8192-byte reads until end of file, then flushes whichever stream
			// was written to.
			byte[] buf = new byte[8192];// バッファ領域
			int off = 0;		// 読み込み済み領域の終端位置
			int len;			// 読み込みデータ長格納領域

			if(mCkStrm != null){
				while((len = bin.read(buf, off, buf.length)) != -1){
					mCkStrm.write(buf, off, len);
				}
				mCkStrm.flush();
			}else{
				while((len = bin.read(buf, off, buf.length)) != -1){
					mStrm.write(buf, off, len);
				}
				mStrm.flush();
			}
		}finally{
			if(bin != null)
				bin.close();
		}
	}

	/**
	 * HTTPのボディ部にドキュメントを書き込みます。
	 */
	public void writeAttachedDocument(AttachedDocument pDoc) throws IOException{
		if(pDoc != null){
			// The document writes itself to the chunked wrapper when one exists; otherwise to the
			// raw stream.
			if( mCkStrm != null )
				pDoc.setOutputStream(mCkStrm);
			else
				pDoc.setOutputStream(mStrm);
			pDoc.write();
		}
	}

	/**
	 * ボディの終了を明示します。
	 */
	protected void setEndBody() throws IOException{
		try{
			// With no chunked stream the NullPointerException is caught, so the call does nothing
			// for unchunked bodies.
			mCkStrm.writeClosingChunk();
		}catch(NullPointerException npe){
		}
	}

	/**
	 * デバッグ用に拘束したHTTPヘッダ情報を文字列にします。
	 */
	@Override
	public String toString(){
		return mDebugMessage.toString();
	}

	protected void flush() throws IOException{
		try{
			if(mCkStrm != null)
				mCkStrm.flush();
			else
				mStrm.flush();
		}catch(NullPointerException npe){
		}
	}
}
