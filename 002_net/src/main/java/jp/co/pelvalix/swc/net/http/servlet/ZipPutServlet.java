/*
 * Handles PUT like the parent servlet and then, when the path contains .zip, extracts the written
 * archive into a folder named by the part before .zip, replacing any older folder. The archive is
 * then deleted and the number of extracted files is stored on the response through isZipAction.
 * Paths without .zip stay plain files.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

import jp.co.pelvalix.swc.net.http.RequestBody;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.InsufficientStorageException;
import jp.co.pelvalix.swc.net.http.err.NotFoundException;
import jp.co.pelvalix.swc.net.http.err.RequestTimeoutException;
import jp.co.pelvalix.swc.net.http.err.ServiceUnavailableException;
import jp.co.pelvalix.swc.net.http.util.ZipDecompresser;
import jp.co.pelvalix.swc.plaf.wapi.DiskInformation;
import jp.co.pelvalix.swc.util.FileUtil;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * PUTメソッドに対応したサーブレットクラスです。<br>
　* 要求されたリソースが存在しない場合、ファイルを作成し、bodyの内容を格納します。
 * また、要求されたリソースが存在する場合は、上書きを行います。<br>
 * Zipファイルの場合解凍を行います。
 * @see jp.co.pelvalix.swc.net.http.servlet.GetServlet
 */
public class ZipPutServlet extends PutServlet
{
	/**
	 * このクラスの名前です。<br>
	 */
	public static final String CLASS_NAME = "ZipPutServlet";

	/**
	 * ファイルの作成
	 *
	 * Zipファイルの場合解凍処理も行う
	 * @param inFile 作成するファイル
	 * @param inRequest リクエストボディ
	 * @throws RequestException  リクエスト例外が発生した場合
	 */
	protected void createFile(File inFile, RequestBody inRequest) throws RequestException
	{
		// The write step repeats the parent's createFile with the same mapping of timeouts, full
		// disks, write errors and open failures to HTTP exceptions; any of them skips extraction.
		BufferedOutputStream writer = null;
		try
		{
			writer = new BufferedOutputStream(new FileOutputStream(inFile));
			byte[] buffer = new byte[8192];
			int readSize = 0;
			try
			{
				int all = 0;
				while ((readSize = inRequest.read(buffer,0,buffer.length)) > -1)
				{
					writer.write(buffer, 0 , readSize);
				}
				writer.flush();
			}
			catch (InterruptedIOException exception)
			{
				throw new RequestTimeoutException();
			}
			catch (IOException exception)
			{
				try
				{
					long freeBytesAvailable = DiskInformation.getFreeBytesAvailable(inFile.getParentFile());
					if(freeBytesAvailable < inRequest.getContentLength())
					{
						throw new InsufficientStorageException();
					}
				}
				catch (IOException exception2) {}

				throw new ForbiddenException(exception.getMessage());
			}
			catch (Exception exception)
			{
				throw new ServiceUnavailableException(exception);
			}

		}
		catch (FileNotFoundException exception)
		{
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
					writer.close();
				}
				catch (IOException exception){}
			}
		}

		ZipDecompresser zip = new ZipDecompresser();
		// zipファイルのAbsPath
		String zipAbsPath = inFile.getAbsolutePath();
		// lastIndexOf matches .zip anywhere in the path: /d/a.zip gives the folder /d/a, and
		// /d/a.zip.bak also gives /d/a.
		int extIndex = zipAbsPath.lastIndexOf(".zip");
		if (extIndex < 0)
		{
			return;
		}
		// 解凍後のフォルダのAbsPath
		String dirPath = zipAbsPath.substring(0, extIndex);
		// 解凍後のフォルダのあるかを確認して、あったら削除する
		File decompresFile = new File(dirPath);
		// An existing folder of that name is removed first so files from an earlier upload do not
		// mix with the new contents.
		if(decompresFile.exists())
		{
			FileUtil.deleteFolder(decompresFile);
		}
		// 解凍処理
		try {
			// On failure the error is logged and a service-unavailable error thrown; the archive
			// stays because the delete below is not reached.
			zip.unZip(zipAbsPath, dirPath);
		} catch(Exception e) {
			LoggerHolder.getLogger().error(new LogMessage(e.getMessage() + "Restore failed target = " + zipAbsPath, "createFile()", CLASS_NAME));
			throw new ServiceUnavailableException(e);
		}
		// 解凍後にzipファイルを削除する
		inFile.delete();

		// 解凍したフォルダの中にあるファイルの数を確認してレスポンスボディのzipActionの値に設定する。
		File targetFile = new File(dirPath);
		// Counts regular files in the extracted tree starting from zero; folders add nothing.
		int index = 0;
		index = getTargetFolderListSize(index, targetFile);
		getResponse().isZipAction(String.valueOf(index));
	}

	/**
	 * リクアエストされたフォルダ以下にあるファイルをカウントして返す。
	 * @param index カウントする数
	 * @param file フォルダをFile型で設定
	 * @return フォルダ以下のファイルの数
	 */
	private int getTargetFolderListSize(int index, File file)
	{
		// listFiles returns null when the path is not a folder or cannot be read, so the running
		// count comes back unchanged.
		File[] files = file.listFiles();
		// フォルダが存在しない場合はカウントしない
		if(files == null)
		{
			return index;
		}
		// The count is threaded through the recursion: a folder holding a.txt, sub/b.txt and
		// sub/c.txt yields 3.
		for(int i = 0; i < files.length; i++)
		{
			File targetFile = files[i];
			if(targetFile.isDirectory())
			{
				index = getTargetFolderListSize(index, targetFile);
			}
			else
			{
				index++;
			}
		}
		return index;
	}

}
