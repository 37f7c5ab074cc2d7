/*
 * Serves "file" URLs by working directly on the local file system, turning each URL's path into a
 * File and acting on it with commons-io FileUtils. Status queries fill a LocalProtocolReception
 * with a result code and the LocalFileProperty entries built by the recursive makeFileProperty
 * helper. The Reception-returning variants such as mkcol, copy2 and move2 do their file operation
 * first and then call requestProperties with depth 0 on the target. Most boolean operations catch
 * IOException, print the stack trace and return false rather than throw. zipPut chains create, a
 * move, an unzip and a delete to unpack an uploaded archive into a folder named after it.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.ZipCompresser;
import jp.co.pelvalix.swc.net.http.util.ZipDecompresser;
import jp.co.pelvalix.swc.net.rac.ConnectException;
import jp.co.pelvalix.swc.net.rac.ProtocolException;
import jp.co.pelvalix.swc.net.rac.ProtocolService;
import jp.co.pelvalix.swc.net.rac.Reception;

import org.apache.commons.io.FileUtils;

/**
 * LocalProtocolServiceクラス.
 * <p>
 * 
 */
public class LocalProtocolService implements ProtocolService {

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#supported(java.lang.String)
	 */
	public boolean supported(String protocol) {
		// The match ignores case, so "FILE" and "file" both succeed; a null protocol throws
		// NullPointerException inside the try and yields false.
		try {
			return protocol.equalsIgnoreCase(PROTOCOL) ? true : false;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#getResource(java.net.URL,
	 *      long)
	 */
	public Reception getResource(URL url, long oldModified)
			throws ConnectException, ProtocolException {

		// Builds a status result with no recursion into folders: for example, with oldModified
		// 1000 a file stamped 1500 is UPDATED_FILE, one stamped 1000 is UN_UPDATED_FILE, and a
		// missing path is REMOVED_FILE.
		File file = new File(url.getFile());
		LocalProtocolReception reception = new LocalProtocolReception();
		// 0:更新あり、1:更新なし、2:ファイルなし
		if (file.exists()) {
			if (file.lastModified() > oldModified) {
				reception.setResultMessage(LocalProtocolReception.UPDATED_FILE);
			} else {
				reception.setResultMessage(LocalProtocolReception.UN_UPDATED_FILE);
			}
		} else {
			reception.setResultMessage(LocalProtocolReception.REMOVED_FILE);
		}
		// A property for the path is still attempted when the file is missing; an IOException
		// while building it is swallowed by makeFileProperty, leaving the reception without that
		// entry.
		makeFileProperty(file, reception, 0);
		return reception;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#requestProperties(java.net.URL,
	 *      int)
	 */
	public Reception requestProperties(URL url, int depth)
			throws ConnectException, ProtocolException {
		// Only checks existence, so an existing path is reported as UPDATED_FILE regardless of its
		// timestamp; depth controls how many folder levels below the path are described.
		LocalProtocolReception reception = new LocalProtocolReception();
		File file = new File(url.getFile());
		// 0:ファイルあり、2:ファイルなし
		if (file.exists()) {
			reception.setResultMessage(LocalProtocolReception.UPDATED_FILE);
		} else {
			reception.setResultMessage(LocalProtocolReception.REMOVED_FILE);
		}
		makeFileProperty(file, reception, depth);
		return reception;
	}

	/**
	 * カウントがゼロになるまで再帰的にプロパティを取得.
	 * 
	 * @param file
	 *            ファイル
	 * @param reception
	 *            Reception
	 * @param count
	 *            カウント
	 */
	private final void makeFileProperty(File file,
			LocalProtocolReception reception, int count) {
		// Depth 0 adds only the given path, and depth 1 adds a folder plus its direct children. A
		// negative depth never reaches 0 by decrementing, so it walks the whole tree.
		if (count != 0 && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				// Decremented once per level, not per child, so every sibling gets the same
				// remaining depth.
				--count;
				for (int i = 0; i < files.length; i++) {
					makeFileProperty(files[i], reception, count);
				}
			}
		}
		// Runs after the recursion, so children are added before their parent folder; a null from
		// listFiles, such as on a read error, just skips the children.
		try {
			reception.addFileProperty(new LocalFileProperty(file));
		} catch (IOException e) {
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#getSupportProtocol()
	 */
	public String[] getSupportProtocol() {
		return new String[] { PROTOCOL };
	}

	/**
	 * zip形式のファイルを作成して、そのファイルのReceptionを返します.
	 * 
	 * @param url
	 *            url
	 * @return reception
	 * @throws ConnectException
	 *             接続例外
	 * @throws ProtocolException
	 *             プロトコル例外
	 * @throws MalformedURLException
	 */
	public Reception getZipResource(URL url) throws ConnectException,
			ProtocolException, MalformedURLException {
		LocalProtocolReception reception = new LocalProtocolReception();
		File file = new File(url.getFile());
		// The archive is built from the URL's path, and only the resulting archive file, not its
		// contents, is described at depth 0.
		ZipCompresser zipCompresser = new ZipCompresser(file);
		// Any failure prints the stack trace and returns an unsuccessful reception instead of throwing.
		try {
			makeFileProperty(zipCompresser.archive(), reception, 0);
		} catch (Exception e) {
			e.printStackTrace();
			reception.setResultMessage(LocalProtocolReception.REMOVED_FILE);
		}
		return reception;
	}

	/**
	 * The only scheme this service reports and accepts in supported.
	 */
	private static final String PROTOCOL = "file";

	/**
	 * ファイルをUrlからUrlへコピーします.
	 * 
	 * @param url
	 *            コピー元
	 * @param destinationUrl
	 *            コピー先
	 * @return boolean コピーに成功すればtrue、失敗すればfalse
	 * 
	 * @throws ConnectException
	 *             接続例外
	 * @throws ProtocolException
	 *             プロトコル例外
	 */
	public boolean copy(URL url, URL destinationUrl)
			throws ProtocolException, ConnectException {
		try {
			// The URL path is used as-is, so percent-escapes such as %20 are not decoded. Anything
			// that is not a regular file, including a missing path, takes the directory branch.
			File file = new File(url.getPath());
			if (file.isFile())
				FileUtils.copyFile(file, new File(destinationUrl.getPath()));
			else
				FileUtils.copyDirectory(file, new File(destinationUrl.getPath()));
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#copy(java.net.URL,
	 *      java.net.URL, java.util.List)
	 */
	public boolean copy(URL url, URL destinationUrl, List checkList)
			throws ConnectException, ProtocolException {
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#create(java.net.URL)
	 */
	public boolean create(URL url)
			throws ConnectException, ProtocolException {
		// forceMkdir also creates missing parent folders and succeeds if the folder already
		// exists; an existing plain file at the path makes it throw, and false is returned.
		try {
			FileUtils.forceMkdir(new File(url.getPath()));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#delete(java.net.URL)
	 */
	public boolean delete(URL url) throws ProtocolException,
			ConnectException {
		try {
			// Folders are removed with all their contents.
			File file = new File(url.getPath());
			if(file.isFile())
				FileUtils.forceDelete(file);
			else
				FileUtils.deleteDirectory(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#get(java.net.URL,
	 *      java.lang.String)
	 */
	public boolean get(URL url, String localFile) throws ProtocolException,
			ConnectException {
		try {
			// Copies from the URL's path to the local path, the reverse direction of put.
			File file = new File(url.getPath());
			if(file.isFile())
				FileUtils.copyFile(file, new File(localFile));
			else
				FileUtils.copyDirectory(file, new File(localFile));
				
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#mkcol(java.net.URL)
	 */
	public Reception mkcol(URL url) throws ConnectException,
			ProtocolException {
		// フォルダ作成
		if (create(url)) {
			// フォルダ作成出来ればプロパティ情報を取得
			return requestProperties(url, 0);
		}
		// Null signals that the folder could not be created; no reception is built in that case.
		return null;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#move(java.net.URL,
	 *      java.net.URL)
	 */
	public boolean move(URL url, URL destinationUrl)
			throws ConnectException, ProtocolException {
		try {
			File file = new File(url.getPath());
			if(file.isFile())
				FileUtils.moveFile(file, new File(destinationUrl.getPath()));
			else
				FileUtils.moveDirectory(file, new File(destinationUrl.getPath()));
				
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#put(java.net.URL,
	 *      java.io.File)
	 */
	public boolean put(URL url, File localFile) throws ConnectException,
			ProtocolException {
		try {
			// Copies the local file or folder onto the URL's path.
			File file = new File(localFile.getPath());
			if(file.isFile())
				FileUtils.copyFile(file, new File(url.getPath()));
			else
				FileUtils.copyDirectory(file, new File(url.getPath()));
				
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#put(java.net.URL,
	 *      java.io.File, boolean)
	 */
	public Reception put(URL url, File localFile, boolean overwrite) throws ProtocolException,
			ConnectException {
		try {
			File file = new File(localFile.getPath());
			if(file.isFile())
				FileUtils.copyFile(file, new File(url.getPath()), overwrite);
			else
				FileUtils.copyDirectory(file, new File(url.getPath()), overwrite);
				
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Reached only after a successful copy, so the reception describes the destination at
		// depth 0; a failed copy returns null instead.
		return requestProperties(url, 0);

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#zipPut(java.net.URL,
	 *      java.io.File, boolean)
	 */
	public Reception zipPut(URL url, File localFile, boolean overwrite) throws ProtocolException,
			ConnectException {
		// localFile is the archive to unpack; newFile later tracks where it ends up after the
		// move, so the cleanup below can find either copy.
		File file = localFile;
		File newFile = null;
		LocalProtocolReception reception = new LocalProtocolReception();
		// Unsuccessful until the archive is unpacked.
		reception.setResultMessage(LocalProtocolReception.REMOVED_FILE);
		// The folder name is the URL path minus a trailing lowercase ".zip", so "/data/in/a.zip"
		// unpacks into "/data/in/a"; a name ending in ".ZIP" is left unchanged.
		try {
			// 新しくフォルダを作成
			URL newUrl = new URL(PROTOCOL, null, url.getFile().replaceAll("\\.zip$", ""));
			// If the folder cannot be created, an unsuccessful reception is returned and localFile
			// stays where it was.
			if (create(newUrl)) {
				// 新フォルダーに旧ファイルを移動
				File tmpFolder = new File(newUrl.getFile());
				// With createDestDir set to true, the folder is created here too if it is still
				// missing, and the archive leaves its original location.
				FileUtils.moveFileToDirectory(file, tmpFolder, true);

				// 新フォルダ内の圧縮ファイルを解凍
				newFile = new File(tmpFolder.getPath() + "/" + file.getName());

				if(newFile.exists()) {
					ZipDecompresser decompresser = new ZipDecompresser();
					// The archive sits inside the folder it is unpacked into; only the folder
					// itself, at depth 0, is described on success.
					if (decompresser.unZip(newFile.getPath(), tmpFolder.getPath())) {
						// ファイルデータ作成
						makeFileProperty(tmpFolder, reception, 0);
						reception.setResultMessage(LocalProtocolReception.UPDATED_FILE);
					}
					// The moved archive is deleted whether or not unzipping succeeded; a false
					// result leaves the message at REMOVED_FILE.
					FileUtils.forceDelete(newFile);
				}

			}
	
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure both the original and the moved archive are removed if still present,
			// and an unsuccessful reception is returned.
			reception.setResultMessage(LocalProtocolReception.REMOVED_FILE);
			// Cleanup failures are only printed, so the method still returns the unsuccessful
			// reception rather than throwing.
			try {
				if(file != null && file.exists())
					FileUtils.forceDelete(file);
				if(newFile != null && newFile.exists())
					FileUtils.forceDelete(newFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return reception;
	}

	/* (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#copy2(java.net.URL, java.net.URL)
	 */
	public Reception copy2(URL url, URL destinationUrl)
			throws ProtocolException, ConnectException {
		try {
			File file = new File(url.getPath());
			if (file.isFile())
				FileUtils.copyFile(file, new File(destinationUrl.getPath()));
			else
				FileUtils.copyDirectory(file, new File(destinationUrl.getPath()));
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Describes the destination, not the source, once the copy has finished.
		return requestProperties(destinationUrl, 0);
	}

	/* (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#copy2(java.net.URL, java.net.URL, java.util.List)
	 */
	public Reception copy2(URL url, URL destinationUrl, List checkList)
			throws ProtocolException, ConnectException {
		return null;
	}

	/* (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.rac.ProtocolService#move2(java.net.URL, java.net.URL)
	 */
	public Reception move2(URL url, URL destinationUrl)
			throws ConnectException, ProtocolException {
		try {
			File file = new File(url.getPath());
			if (file.isFile())
				FileUtils.moveFile(file, new File(destinationUrl.getPath()));
			else
				FileUtils.moveDirectory(file, new File(destinationUrl.getPath()));
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// After a move the source no longer exists, so the properties come from the destination
		// URL.
		return requestProperties(destinationUrl, 0);
	}

}
