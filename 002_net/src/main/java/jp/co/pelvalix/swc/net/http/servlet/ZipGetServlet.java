package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;

import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

/**
 * GETメソッドに対応したサーブレットクラスです。<br>
 * リクエストされたデータがファイルの場合はそのまま、フォルダの場合はzipにして返します。<br>
 * @see jp.co.pelvalix.swc.net.http.servlet.PutServlet
 */
public class ZipGetServlet extends GetServlet
{
	/**
	 * このクラスの名前です。<br>
	 */
	public static final String CLASS_NAME = "ZipGetServlet";

	/**
	 * リクエスアドレスがバリデートの検証を行います。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 * @throws RequestException リクエスト例外が発生した場合
	 */
	protected void validate(HttpRequest inRequest, HttpResponse inResponse) throws RequestException
	{
		validateExistFile();
		validateModifiedDateFile();
		validatePermissionReadFile();
	}

	/**
	 * レスポンス処理をします。
	 * ファイルでない場合はフォルダをzipにして返します。
	 * ファイルの場合はそのまま返します。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 * @throws RequestException リクエスト例外が発生した場合
	 */
	public void doAction(HttpRequest inRequest, HttpResponse inResponse) throws RequestException
	{
		File requestFile = inRequest.getRequestFile();
		if(requestFile.isFile())
		{
			inResponse.setAttachedDocument(requestFile, true);
		}
		else
		{
			inResponse.setAttachedDocumentWithZip(requestFile, true);
		}
	}
}
