/*
 * Handles an HTTP PUT by writing the request body into the file mapped from the request URI,
 * creating the file or overwriting it. validate checks an existing target for overwrite and write
 * permission, or a missing target's parent collection, and then checks the content length and the
 * byte length of the file name. doAction hands the file and body to createFile, which copies the
 * stream and maps each kind of failure to a specific HTTP error exception. requestSuccess fills
 * Location and Allow, while init and release log the request and response.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.HttpServletFacade;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestBody;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.InsufficientStorageException;
import jp.co.pelvalix.swc.net.http.err.NotFoundException;
import jp.co.pelvalix.swc.net.http.err.RequestTimeoutException;
import jp.co.pelvalix.swc.net.http.err.RequestURITooLong;
import jp.co.pelvalix.swc.net.http.err.ServiceUnavailableException;
import jp.co.pelvalix.swc.plaf.wapi.DiskInformation;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * PUTメソッドに対応したサーブレットクラスです。<br>
　* 要求されたリソースが存在しない場合、ファイルを作成し、bodyの内容を格納します。
 * また、要求されたリソースが存在する場合は、上書きを行います。<br>
 * @see jp.co.pelvalix.swc.net.http.servlet.GetServlet
 */
public class PutServlet extends HttpServlet
{
	/**
	 * このクラスの名前です。<br>
	 */
	public static final String CLASS_NAME = "PutServlet";

	/**
	 * リクエスアドレスがバリデートの検証を行います。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 * @throws RequestException リクエスト例外が発生した場合
	 */
	protected void validate(HttpRequest inRequest, HttpResponse inResponse) throws RequestException
	{
		// A NotFoundException from any of the three checks is taken as a missing target, so the
		// request becomes a create and only the parent collection is checked; other request
		// exceptions propagate.
		try
		{
			validateExistResource();
			validateOverWriteRequestFile();
			validatePermissionWriteFile();
			// Reached only for an existing, writable target; getResponseCode itself always returns
			// 201.
			setResponseStatus(204, "No Content");
		}
		catch (NotFoundException exception)
		{
			validateExistParentCollection();
		}
		// Runs for both the overwrite path and the create path.
		validateContentLength();

		// リクエストURIの長さが設定値を越えるか検証します
		// 長さは要求されたリソースのファイル名のバイト数で判定します
		if(inRequest.getRequestFile().getName().getBytes().length > getServer().getConfig().getMaxFileName())
		{
			// The limit counts bytes of the file name alone, in the platform default charset:
			// under UTF-8 the name 報告.txt is 10 bytes (3 per kanji plus 4), so a limit of 8
			// rejects it.
			throw new RequestURITooLong(inRequest.getURI());
		}
	}

	/**
	 * PUTメソッドに対応するdoActionメソッドを呼び出します。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 * @throws RequestException リクエスト例外が発生した場合
	 */
	public void doAction(HttpRequest inRequest, HttpResponse inResponse) throws RequestException
	{
		// Subclasses change how the body is stored by overriding createFile, as ZipPutServlet
		// does.
		createFile(inRequest.getRequestFile(), inRequest.getRequestBody());
	}

	/**
	 * HTTPリクエストメソッドに対応した HTTPレスポンスのコードを返します。
	 * @return HTTPレスポンスのコード
	 */
	public int getResponseCode()
	{
		return 201;
	}

	/**
	 * 要求されたリソースのファイルを作成します。
	 * @param inFile 作成するファイル
	 * @param inRequest リクエストボディ
	 * @throws RequestException  リクエスト例外が発生した場合
	 */
	protected void createFile(File inFile, RequestBody inRequest) throws RequestException
	{
		// Declared outside the try so the finally block can close whatever stream was opened.
		BufferedOutputStream writer = null;
		try
		{
			// FileOutputStream truncates an existing file, which is how overwrite works; if the
			// file cannot be opened it throws FileNotFoundException, handled by the outer catch.
			writer = new BufferedOutputStream(new FileOutputStream(inFile));
			byte[] buffer = new byte[8192];
			int readSize = 0;
			try
			{
				// read returns -1 at the end of the body, which ends the loop.
				while ((readSize = inRequest.read(buffer,0,buffer.length)) > -1)
				{
					writer.write(buffer, 0 , readSize);
				}
				writer.flush();
			}
			catch (InterruptedIOException exception)
			{
				// Caught before IOException because InterruptedIOException is a subclass; a
				// timed-out read becomes a request timeout.
				throw new RequestTimeoutException();
			}
			catch (IOException exception)
			{
				try
				{
					// Free space in the parent folder is compared with the declared length: with
					// 1,000,000 bytes free and a Content-Length of 2,000,000, the error becomes
					// InsufficientStorageException.
					long freeBytesAvailable = DiskInformation.getFreeBytesAvailable(inFile.getParentFile());
					if(freeBytesAvailable < inRequest.getContentLength())
					{
						throw new InsufficientStorageException();
					}
				}
				catch (IOException exception2) {}

				// With enough space, or when the free-space query fails, the write error is
				// reported as forbidden.
				throw new ForbiddenException(exception.getMessage());
			}
			catch (Exception exception)
			{
				// Any other exception from the copy loop becomes a service-unavailable error.
				throw new ServiceUnavailableException(exception);
			}
		}
		catch (FileNotFoundException exception)
		{
			// An existing file that cannot be opened is refused; a missing one means part of the
			// path is absent, so not found.
			if (inFile.exists())
			{
				throw new ForbiddenException(inFile.getPath() + exception);
			}
			throw new NotFoundException(inFile.getPath() + exception);
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					// Close errors are ignored so they do not replace an exception already thrown.
					writer.close();
				}
				catch (IOException exception){}
			}
		}
	}

	/**
	 * リクエスト正常受付後、レスポンス情報を設定します。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 * @throws RequestException リクエスト例外が発生した場合
	 */
	protected void requestSuccess(HttpRequest inRequest, HttpResponse inResponse) throws RequestException
	{
		//Locationの設定
		inResponse.setLocation(getServer().getURLTransfer().getEncodeURL(inRequest.getURI()));

    	//Allowの設定
		inResponse.setAllow(HttpServletFacade.getGlobalMethods());
	}

	/**
	 *[verbose] サーブレットインスタンス生成時に呼ばれます.処理を開始します。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 * @throws RequestException リクエスト例外が発生した場合
	 */
	public void init(HttpRequest inRequest, HttpResponse inResponse) throws RequestException
	{

		// The base class is initialised first; getConnection below is read after this call.
		super.init(inRequest, inResponse);

		LoggerHolder.getLogger().verbose(new LogMessage( "\n\n" + inRequest.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME));

		// One CSV line with method, URI, protocol version and client IP address.
		Log.verbose.println(new DavCSVFormat().
				setMethod(inRequest.getMethod()).
				setURI(inRequest.getURI()).
				setVersion(inRequest.getVersion()).
				setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	/**
	 *[verbose] サーブレット処理終了後に呼ばれます.終了処理を行います。
	 * @param inRequest リクエストのメッセージ情報
	 * @param inResponse レスポンスのメッセージ情報
	 */
	public void release(HttpRequest inRequest, HttpResponse inResponse)
	{
		super.release(inRequest, inResponse);

		LoggerHolder.getLogger().verbose(new LogMessage("\n\n" + inResponse.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME));

		// Mirrors init's CSV line, with the response code and phrase instead of method and
		// version.
		Log.verbose.println(new DavCSVFormat().
				setURI(inRequest.getURI()).
				setCode(inResponse.getResponseCode()).
				setComment(inResponse.getResponseMessage()).
				setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	/**
	 * HTTPリクエストメソッドに対応した HTTPレスポンスのフレーズを返します。
	 * @return HTTPレスポンスのフレーズ
	 */
	public String getResponseMessage()
	{
		return "Created";
	}
}
