package jp.co.pelvalix.swc.net.http.urlsol;

/**
 * URLPathSolverの例外用のクラスです。<br>
 * <br>
 */
public class URLTransferException extends Exception
{

	/**
	 * コンストラクタです。<br>
	 */
	protected URLTransferException()
	{
		super();
	}

	/**
	 * コンストラクタです。<br>
	 * @param inReason 原因
	 */
	protected URLTransferException(Object inReason)
	{
		super(inReason.toString());
	}
}
