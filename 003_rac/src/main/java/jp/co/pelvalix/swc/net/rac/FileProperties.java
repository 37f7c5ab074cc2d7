package jp.co.pelvalix.swc.net.rac;

/**
 * １コレクションに含まれるファイルのプロパティ群 <br>
 *
 * Reception内でwhileを使いfile property を取得する。<br>
 * 
 * @see FileProperty <br>
 * @see Reception#getFileProperties <br>
 *
 */
public interface FileProperties
{
	/**
	 * コレクション内に接続を開始していないプロパティがあればTrueを戻す<br>
	 *
	 * @return boolean true =  まだ接続していないプロパティあり<br>
	 *                 false =  全て接続済み
	 */
	public abstract boolean hasNextFileProperty();

	
	/**
	 * 次のファイルのプロパティを取得する。<br>
	 * 
	 * @return FileProperty <br>
	 */
	public abstract FileProperty getNextFileProperty();


	/**
	 * 前のファイルのプロパティを戻す。
	 *
	 * @return FileProperty <br>
	 */
	public FileProperty getBeforeFileProperty();

	
	/**
	 * 前のファイルのプロパティを削除する。
	 *
	 * @return FileProperty 削除したFileProperty
	 */
	public FileProperty removeFileProperty();

	
	/**
	 * 一番最初のプロパティ群を指すようにする。
	 * 
	 */
	public abstract void reset();
}
