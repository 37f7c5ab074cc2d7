/*
 * Builds a WebDAV PROPFIND multistatus XML reply for a requested file or folder and streams it,
 * walking folders recursively down to the requested depth. A caller sets the URL, file, namespace
 * and depth with setPropfindInfo and the target with setOutputStream, then calls write(), which
 * emits the declaration, the multistatus open tag, every response element and the close tag, all
 * as UTF-8. In min-prop mode the property request is replaced by a fixed selection. An
 * OutOfMemoryError during the walk triggers a GC and a retry if the current element has not yet
 * been written.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.pelvalix.swc.net.http.util.Node;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * PROPFINDメソッドのレスポンス系のXMLドキュメントを処理するクラスです。
 * ファイルやフォルダを直接指定してPROPFINDメソッドを
 * 発送してきた場合送り返すXMLデータです。出力先のOutputStreamクラスを渡すことでドキュメントの出力が
 * 可能です。
 * 基本的にはシステムが自動的に処理するので使用者がこのクラスを直接操作することはありません。
 * 
 * @see PropFindXML
 */
public class PropfindDocument extends PropFindXML implements AttachedDocument {
	
	public static final String CLASS_NAME = "PropfindDocument";
	
	/**
	 * XMLデータの書き込み先ストリーム
	 */
	private OutputStream mOutputStream;
	
	/**
	 * リクエストされたフォルダ、ファイルまでのURLパス
	 */
	private String mURL;
	
	/**
	 * リクエストされたフォルダ、ファイルのFile情報
	 */
	private File mFile;
	
	/**
	 * XMLドキュメントのネームスペース値
	 */
	private String mNameSpace;

	/**
	 * 返却する情報の階層数
	 */
	private int mDepth;

	/**
	 * 最低限のプロパティを返却設定するモード
	 */
	private boolean mIsMinProp = false;
	
	/**
	 * プロパティの設定<br>
	 * 最低限のプロパティを返却するモードの場合、どのプロパティを送信要求されても
	 * 最低限のプロパティを返却するように設定する
	 * 
	 * @param str プロパティのXMLデータ
	 */
	@Override
	public void setRequestPropTags(String str) {
		// The requested property XML is ignored here, and a fixed six-flag selection is set
		// instead; what each slot selects is defined by setProps in PropFindXML.
		if(mIsMinProp) {
			setProps(new boolean[] { false, false, false, false, true, true });
		} else {
			super.setRequestPropTags(str);
		}
	}
		
	/**
	 * XMLドキュメントを扱う基本のコンストラクタです。
	 * URLTransferオブジェクトを指定することで仮想フォルダ指定の場合に、より適した処理が可能になります。
	 * @param urlTransfer URLTransferオブジェクト
	 */
	public PropfindDocument(URLTransfer urlTransfer) {
		super(urlTransfer);
		// Matches the field's default, so this constructor never enables min-prop mode.
		mIsMinProp = false;
	}
	
	/**
	 * XMLドキュメントを扱う基本のコンストラクタです。
	 * URLTransferオブジェクトを指定することで仮想フォルダ指定の場合に、より適した処理が可能になります。
	 * @param urlTransfer URLTransferオブジェクト
	 * @param isMinProp 最低限のプロパティを返却設定するモード
	 */
	public PropfindDocument(URLTransfer urlTransfer, boolean isMinProp) {
		super(urlTransfer);
		mIsMinProp = isMinProp;
	}
	
	/**
	 * リクエスト情報をもとにXMLの出力の準備をします
	 * @param url リクエストURLパス
	 * @param file リクエストされたフォルダ・ファイルのFileオブジェクト
	 * @param nameSpace ネームスペース値
	 * @param depth 返却するフォルダ、ファイルの階層数
	 */
	public void setPropfindInfo(String url, File file, String nameSpace, int depth) {
		//とりあえず、ネームスペースを処理して、保持するだけ・・・
		multistatus(nameSpace);
		
		// write() reads these four fields and dereferences mFile, so this method must be called
		// before write().
		mURL = url;
		mFile = file;
		mNameSpace = nameSpace;
		mDepth = depth;
	}
	
	/**
	 * XMLデータの出力先ストリームを設定します
	 * @param out XMLデータの出力先OutputStreamオブジェクト
	 */
	public void setOutputStream(OutputStream out) {
		// write(String) sends each fragment straight to this stream, so it must be set before
		// write() runs.
		mOutputStream = out;
	}
	
	/**
	 * XMLデータをOutputStreamオブジェクトへ書き出します・・・
	 * @throws IOException 入出力処理で発生する例外
	 */
	public void write() throws IOException {
		//XML文章を出力する
		write(getDeclaration());
		
		//ネームスペース等の処理
		Node node = multistatus(mNameSpace);
		// The namespace is applied before getOpenTag() so the opening multistatus tag carries it.
		node.setNameSpace(mNameSpace);
		write(node.getOpenTag());
		
		//実際に処理する・・・
		try {
			// The root starts with isFirst false so its own response element is written, and with
			// isWritedTrueDirectory false so a virtual-folder lookup may happen at the top. An
			// IOException from the tree is only logged, so the closing tag is still written.
			writeResoponse(mURL, mFile, mDepth, false, false, mFile.isDirectory());
		} catch (IOException ioe) {
			 LoggerHolder.getLogger().warning(
					 new LogMessage(ioe.toString(), "write()", CLASS_NAME)
			 );
		}
		
		//終了タグを出力
		write(node.getCloseTag());
	}
	
	
	
	
	/**
	 * レスポンス情報を実際に書き込むメソッドです。再帰的に処理します。
	 * @param url 書き込むフォルダ・ファイルまでのURLパス
	 * @param file 書き込むフォルダ・ファイルのfileオブジェクト
	 * @param depth 次の階層数
	 * @param isWritedTrueDirectory 仮想フォルダの場合、trueフォルダかどうか
	 * @param isFirst 最初のファイルフラグ
	 * @param isDir ディレクトリファイルかどうか
	 * @throws IOException
	 */
	protected void writeResoponse(String url, File file, int depth, boolean isWritedTrueDirectory, boolean isFirst, boolean isDir) throws IOException {
		// メモリ不足対策・・・
		try {
			// resoponse要素を出力する
			Node response = getResponse(url, file, isDir);
			// isFirst false means this element is not written yet. After it is written the flag
			// turns true, so an OutOfMemoryError later in this call throws instead of retrying,
			// which would write the same element twice.
			response.setNameSpace(mNameSpace);
			if (isFirst == false) {
				write(response.toString());
				isFirst = true;
				response = null;
			}
			
			// 続いて子要素・・・ここでサブフォルダ検索・・・
			if (isDir && depth != 0) { // -1 (infinity) has no limit
				// 真のフォルダ名が記述されていることがある
				if (mTransfer != null && isWritedTrueDirectory == false && VfConfig.isVirtualFolder(file)) {
					// For a virtual folder the URL is mapped back to a real folder; if that
					// differs, its children are listed instead, and the flag stops descendants
					// from repeating the lookup while child URLs are still built from url.
					File trueFolder = mTransfer.getRequestFile(mTransfer.getPath(url));
					
					// 子フォルダの検索は仮想でのフォルダで・・・
					if (trueFolder != null && trueFolder.compareTo(file) != 0) {
						isWritedTrueDirectory = true;
						file = trueFolder; 
					}
				}
	
				// フォルダの中にあるファイル・フォルダを出力する・・
				File[] files = null;
				// listFiles() returns null for a non-directory or on an I/O error, and then no
				// children are written.
				if (file != null) {
					files = file.listFiles();
				}
				
				if (files != null) {
					// Decremented once for the whole level: depth 1 gives the children 0, so they
					// write their own element and stop. -1 becomes -2, -3 and so on, never
					// reaching 0, which makes it unlimited.
					depth--; // 次の階層へ
				
					for (int i = 0; i < files.length; i++) {
						try {
							// Computed once and passed down, so the child's response element and
							// its recursion test use the same value.
							boolean childIsDir = files[i].isDirectory(); 
							writeResoponse(
								toURL(url, files[i], childIsDir),
								files[i], depth, isWritedTrueDirectory, false, childIsDir);
						} catch (IOException ioe) {
							 // A failure in one child is logged and the loop goes on with its
							 // siblings.
							 LoggerHolder.getLogger().warning(
									 new LogMessage(ioe.toString(),
											 "writeResoponse("+url+", "+file+", "+depth+", "+isWritedTrueDirectory+", "+isFirst+")", 
											 CLASS_NAME 
									 )
							 );
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// Memory figures are taken before System.gc() so the message shows the state at the
			// time of the failure.
			long freeMemory = Runtime.getRuntime().freeMemory();
			long maxMemory = Runtime.getRuntime().maxMemory();
			long totalMemory = Runtime.getRuntime().totalMemory();
			StringBuffer mem = new StringBuffer();
			mem.append("free  memory : ").append(freeMemory).append("\n");
			mem.append("max   memroy : ").append(maxMemory).append("\n");
			mem.append("total memroy : ").append(totalMemory).append("\n");
			System.gc();
			// Once this element has been written a retry would duplicate it, so the error becomes
			// an IOException; otherwise the same call is logged and run again after the GC.
			if (isFirst) {
				String str = "System.gc() tried. but failed: out of memory. \n" + new String(mem);
				throw new IOException(str);
			}
			
			// GC後に再試行する
			String str = "failed: out of memory. propfind message send again..\n" + new String(mem);
			LoggerHolder.getLogger().warning(
				new LogMessage(str, 
						"writeResoponse(inURL, File, int, boolean)", 
						CLASS_NAME
			));
			
			writeResoponse(url, file, depth, isWritedTrueDirectory, isFirst, isDir);	
		} catch (Exception e) {
			// Any other exception is rethrown as an IOException carrying only its message.
			throw new IOException(e.getMessage());
		}	
	}
	
	/**
	 * 文字列の書き込み処理です。
	 * @param data 書き込む文字列
	 * @throws IOException 入出力処理上発生する例外
	 */
	protected void write(String data) throws IOException {
		// Each fragment is encoded as UTF-8 and written with no buffering at this level.
		mOutputStream.write(data.getBytes("UTF-8"));
	}
}
