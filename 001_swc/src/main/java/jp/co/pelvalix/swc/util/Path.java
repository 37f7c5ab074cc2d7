package jp.co.pelvalix.swc.util;

import java.util.Date;

/**
 * パスのオブジェクト化
 *  					<ul>
 * 						<li> UNCパス＋ファイル名
 * 						取得パス
 * 						<center>
 * 						NFSマウント環境:C:/share/home/user/test/test.swmodel
 * 						ワーキングディレクトリ取得:\WawGlobalInformationTree
 * 						</center>
 * 						<li>URLパス＋ファイル名
 *                      取得パス
 * 						<center>
 * 						NFSマウント環境:/test.wvmodel
 * 						ワーキングディレクトリ取得:/test.wvmodel
 * 						</center>
 * 						</ul>
 * 						<p>
 * 						インスタンス化されたUNCPath、URLPathの情報を<br>
 * 						システム共通のパスに変換するものです。
 *                      </p>
 *                      <p>
 * 						但し、起動方法や管理対象の違いから<br>
 * 						NFSマウント環境および、ワーキングディレクトリから<br>
 * 						取得されたパスに対しては<br>
 * 						下記表に当てはめた場合の見え方に準じます。<br>
 * 						許容するファイル存在の違いは取り扱う場合に注意を要します。<br>
 * 						<center>
 * 						<table>
 * 						<tr>
 * 						<td></td>
 * 						<td>サーバ側ディレクトリツリー表示</td>
 * 						<td>書き出されるファイルシステム</td>
 * 						</tr>
 * 						<tr>
 * 						<td>NFSマウント環境</td>
 * 						<td>全端末パスの登録・表示</td>
 * 						<td>管理対象環境</td>
 * 						</tr>
 * 						<tr>
 * 						<td>ワーキングディレクトリ</td>
 * 						<td>当該PCのみ</td>
 * 						<td>ネットワークによる提供環境</td>
 * 						</tr>
 * 						</table>
 * 						</center>
 *                      </p>
 * 						<p>
 * 						その他の形式のPathについては想定しておりません。
 * 						</p>
 *
 *
 **/

public class Path {

	/** UNCパス*/
	private String mUNCPath = "";
	/** UNCパス NAME*/
	private String mUNCName = "";
	/** URLパス */
	private String mURLPath = "";
	/** URLパス NAME */
	private String mURLName = "";
	/** 最終更新日*/
	private Date mLastModified = null;

	/**
	 * コンストラクタ
	 */
	public Path() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param unc String 絶対UNCパス
	 * @param url String 相対URLパス
	 */
	public Path(String unc, String url) {
		super();

		unc = FileOperation.conv_Separator(unc);
		url = FileOperation.conv_Separator(url);

		// separatePath splits only on "/". Each result is {parent, name}: "a/b/c.txt" gives "a/b"
		// and "c.txt". A path without "/" is all name with an empty parent.
		String[] uncdata = separatePath(unc);
		String[] urldata = separatePath(url);

		mUNCPath = uncdata[0];
		mUNCName = uncdata[1];
		mURLPath = urldata[0];
		mURLName = urldata[1];
	}

	/**
	 * コンストラクタ。<br>
	 * パラメータのインスタンスのコピーを生成する。<br>
	 * @param original オリジナルのインスタンス
	 */
	public Path(Path original) {
		super();
		mUNCPath = original.mUNCPath;
		mUNCName = original.mUNCName;
		mURLPath = original.mURLPath;
		mURLName = original.mURLName;
		if (original.mLastModified != null) {
			// Date is mutable, so it is cloned to keep the copy independent. The strings are
			// immutable and shared.
			mLastModified = (Date) original.mLastModified.clone();
		}
	}

	/**
	 * UNC名を返す
	 * @return String 名前
	 */
	public String getName() {
		return getUNCName();
	}

	/**
	 * UNC名を返す
	 * @return String UNC名
	 */
	public String getUNCName() {
		return mUNCName;
	}

	/**
	 * URL名を返す
	 * @return String URL名
	 */
	public String getURLName() {
		return mURLName;
	}

	/**
	 * 保持しているUNC親パス＋名前の文字列を返す。
	 * @return String 保持しているUNC名＋ﾊﾟｽ
	 */
	public String getAbsoluteUNCPath() {
		// An empty or null name gives the parent alone, with no trailing "/".
		return connectPath(mUNCPath, mUNCName);
	}

	/**
	 * 保持しているURL親パス＋名前の文字列を返す。
	 * @return String 保持しているURL名＋ﾊﾟｽ
	 */
	public String getRelativeURLPath() {
		return connectPath(mURLPath, mURLName);
	}

	/**
	 * UNC、URLの最終更新日を返す
	 * @return Date 日付
	 */
	public Date getLastModified() {
		return mLastModified;
	}

	/**
	 * 名前のセット
	 * @param name String 名前
	 */
	public void setName(String name) {
		// Sets both names. The parent paths are left as they were.
		setUNCName(name);
		setURLName(name);
	}

	/**
	 * UNC名をセットする
	 * @param name String UNC名
	 */
	public void setUNCName(String name) {
		mUNCName = name;
	}

	/**
	 * URL名をセットする
	 * @param name String URL名
	 */
	public void setURLName(String name){
		mURLName = name;
	}

	/**
	 * 絶対UNCパスセット
	 * <br>UNC名＋ﾊﾟｽがセットされます。
	 * @param path String 絶対UNCパス
	 */
	protected void setAbsoluteUNCPath(String path) {
		// Stores only the parent part; mUNCName is not touched.
		mUNCPath = path;
	}

	/**
	 * 相対URLパスセット
	 * <br>URL名＋ﾊﾟｽがセットされます。
	 * @param path String 相対URLパス
	 */
	protected void setRelativeURLPath(String path) {
		mURLPath = path;
	}

	/**
	 * 最終更新日をセットします。<br>
	 * @param lastModified 最終更新日
	 */
	public void setLastModified(Date lastModified) {
		mLastModified = lastModified;
	}

	/**
	 * 最終更新日をセットします。<br>
	 * @param lastModified 最終更新日
	 */
	public void setLastModified(long lastModified) {
		// The value is milliseconds since the epoch, as Date takes it.
		mLastModified = new Date(lastModified);
	}

	/**
	 * UNC,URLの全てのPath情報を更新する。
	 * @param path Path 更新するPath
	 */
	public void update(Path path) {
		setAbsoluteUNCPath(path.mUNCPath);
		setRelativeURLPath(path.mURLPath);
		setUNCName(path.getUNCName());
		setURLName(path.getURLName());
	}

	/**
	 *
	 * パスと名前に分離する
	 * @param path String 加工するパス
	 * @return String[] String[0](親パス)、String[1]（名前）
	 */
	private String[] separatePath(String path) {

		String[] pathdata = {"",""};

		pathdata[1] = path;

		int index = path.lastIndexOf("/");
		if (index == -1) return pathdata;

		if (path.length() < index + 1) return pathdata;

		// A trailing "/" gives an empty name: "a/" becomes "a" and "".
		pathdata[0] = path.substring(0, index);
		pathdata[1] = path.substring(index + 1);

		return pathdata;
	}

	/**
	 * 親パスと名前を/で結合して返す
	 * @param path String 親パス
	 * @param name String 名前
	 * @return String 結合後の文字列
	 */
	private String connectPath(String path, String name) {
		String delim = "";
		if (name != null && name.length() != 0) {
			delim = "/" + name;
		}
		delim = path + delim;

		return delim;
	}

	/**
	 * デバッグ用
	 * @return String テキストデータ
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Lines are separated by CRLF. The text is for debugging only.
		buf.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append("\r\n");
		buf.append(":UNC:[").append(mUNCPath).append("]:Name:[").append(mUNCName).append("]").append("\r\n");
		buf.append(":URL:[").append(mURLPath).append("]:Name:[").append(mURLName).append("]");
		return buf.toString();
	}
}
