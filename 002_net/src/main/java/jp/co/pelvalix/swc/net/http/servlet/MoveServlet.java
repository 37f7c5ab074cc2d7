/*
 * Moves a resource to the target named in the Destination header. validate requires the source to
 * exist. It then either checks the overwrite rules for an existing destination, switching the
 * status to 204 No Content, or requires the destination's parent collection to exist; after that
 * it limits the destination name length and checks write permission. doAction moves the file with
 * UtilFile and maps failures to 403 or 507. requestSuccess sets Location to the destination,
 * attaches the destination file and sets the content length to 0. init and release log at verbose
 * level, and init also records the destination URL.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.InsufficientStorageException;
import jp.co.pelvalix.swc.net.http.err.NotFoundException;
import jp.co.pelvalix.swc.net.http.err.RequestURITooLong;
import jp.co.pelvalix.swc.net.http.util.UtilFile;
import jp.co.pelvalix.swc.plaf.wapi.DiskInformation;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * MOVE Protocol
 */
public class MoveServlet extends HttpServlet {

	public static final String CLASS_NAME = "MoveServlet";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		/* 移動元リソースが存在しなければならない */
		validateExistFile();
		// A NotFoundException from validateExistDestinationFile means the move creates a new
		// resource: the default 201 Created stays, and only the parent collection has to exist. An
		// existing destination must pass the overwrite check, and the reply becomes 204 No
		// Content.
		try {
			validateExistDestinationFile();
			/* 移動先の上書き可否の確認 */
			validateOverWriteDestinationFile();
			setResponseStatus(204, "No Content");
		} catch (NotFoundException e) {
			validateExistParentDestinationCollection();
		}
		// As in MkcolServlet, the limit applies to the byte length of the destination's last path
		// segment in the default charset, not to the full URI.
		if (request.getRequestHeader().getDestinationFile().getName().getBytes().length > getServer().getConfig().getMaxFileName()) {
			// ファイル名が長すぎる場合は 414
			throw new RequestURITooLong(request.getURI());
		}
		validatePermissionWriteFile();
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		UtilFile source = new UtilFile(request.getRequestFile(), "");
		try {
			if (!source.moves(request.getRequestHeader().getDestinationFile())) {
				throw new ForbiddenException("failed move.");
			}
		} catch (IOException e) {
			try {
				File targetDirectory = request.getRequestHeader().getDestinationFile();
				// For a regular source file, free space is read from the destination's parent
				// directory; for anything else, the destination path itself is queried.
				if (source.exists() && source.isFile()) {
					targetDirectory = targetDirectory.getParentFile();
				}
				long freeSpace = DiskInformation.getFreeBytesAvailable(targetDirectory);
				// Free space below the size of the source gives 507. Any other I/O failure
				// gives 403.
				if (freeSpace < source.length()) {
					throw new InsufficientStorageException();
				}
			} catch (IOException e2) {
				// 空き容量が取得できない場合は Forbidden とする
			}
			throw new ForbiddenException(e);
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseCode()
	 */
	public int getResponseCode() {
		return 201;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseMessage()
	 */
	public String getResponseMessage() {
		return "Created";
	}

	protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException {
		try {
			// Location uses getDestination(false), while init logs getDestination() with no
			// argument. A MalformedURLException skips all three settings, including the zero
			// content length.
			response.setLocation(request.getRequestHeader().getDestination(false).toExternalForm());
			response.setAttachedDocument(request.getRequestHeader().getDestinationFile(), false);
			response.setContentLength(0);
		} catch (MalformedURLException e) {
		}
	}

	public void init(HttpRequest request, HttpResponse response) throws RequestException {
		super.init(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().verbose(message);
		URL destination;
		try {
			destination = request.getRequestHeader().getDestination();
		} catch (MalformedURLException e) {
			// A malformed Destination only leaves the URL out of the CSV log line; it does not
			// make init fail.
			destination = null;
		}
		Log.verbose.println(new DavCSVFormat().setMethod(request.getMethod()).setURI(request.getURI())
				.setVersion(request.getVersion()).setDestinationURL(destination)
				.setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	public void release(HttpRequest request, HttpResponse response) {
		super.release(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().verbose(message);
		Log.verbose.println(new DavCSVFormat().setURI(request.getURI()).setCode(response.getResponseCode())
				.setComment(response.getResponseMessage()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

}
