/*
 * Result holder for local ProtocolService calls, made of one status code plus a list of
 * FileProperty objects. It defines no server-error code, and isServerError is fixed to false, so
 * only codes 0 to 2 make any check true. The code starts at 0, so isSuccessed reports true until
 * setResultMessage stores a different value.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import jp.co.pelvalix.swc.net.rac.FileProperties;
import jp.co.pelvalix.swc.net.rac.FileProperty;
import jp.co.pelvalix.swc.net.rac.Reception;

/**
 * ProtocolServiceの処理結果を保持します。
 */
public class LocalProtocolReception implements Reception
{
    /** 処理結果コード：成功（更新あり）です。*/
    public static final int UPDATED_FILE = 0;
    /** 処理結果コード：更新なしです。*/
    public static final int UN_UPDATED_FILE = 1;
    /** 処理結果コード：クライアントエラーです。*/
    public static final int REMOVED_FILE = 2;

    /*
     * フィールド
     */
    /** PROPFIND コマンドの結果です。 */
    private FilePropertiesIterator mFileIterator = new FilePropertiesIterator();

    /** 処理 ステータスコードです。 */
    private int mResultMessage;

  // [処理するステータスコード指定】
	public void setResultMessage(int prntMessage)
    {
		// Any int is stored as is. A code of 3 or more, or a negative one, makes every is* method
		// return false.
		mResultMessage = prntMessage;
	}

	/**
	 * ステータスが成功したかどうかを判定します。
	 *
	 * @return ステータスが成功であるならtrue、失敗ならfalse。
	 */
	public boolean isSuccessed()
    {
		return (mResultMessage == UPDATED_FILE);
	}

	/**
	 * ステータスが変更されていないかどうかを判定します。
	 *
	 * @return ステータスが変更されていないならtrue、変更されていたならfalse。
	 */
	public boolean isRedirected()
    {
		return (mResultMessage == UN_UPDATED_FILE);
	}

	/**
	 * クライアントエラーが発生したかどうかを判定します。
	 *
	 * @return クライアントエラーがあった場合true、そうでない場合false
	 */
	public boolean isClientError()
    {
		return (mResultMessage == REMOVED_FILE);
	}

	/**
	 * サーバエラーが発生したかどうかを判定します。
	 *
	 * @return 常にfalse
	 */
	public boolean isServerError()
    {
		// Fixed to false, whatever setResultMessage received.
		return false;
	}

    /**
     * ファイルリストを持っているかを判定します。
     *
     * @return ファイルリストを持っている場合true、そうでない場合false
     */
    public boolean hasFileProperties() {
        // Checks the same iterator object that getFileProperties hands out.
        return mFileIterator.hasNextFileProperty();
    }

	/**
	 * ファイルリストを取得します。
	 *
	 * @return FilePropertyのリスト
	 */
	public FileProperties getFileProperties() {
        return mFileIterator;
	}

	/**
	 * ファイルを追加します。
	 *
	 * @param property FilePropertyクラス
	 */
	public void addFileProperty(FileProperty property) {
		// Adds to the iterator that getFileProperties returns and that hasFileProperties checks.
		mFileIterator.addFileProperty(property);
	}
}
