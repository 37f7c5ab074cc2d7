/*
 * Handles a COPY whose request may carry an Except-Suffix header listing file suffixes to leave
 * out. Without the header, the whole request goes to the inherited CopyServlet.doAction. With it,
 * the copy runs through a UtilFile whose isPermissionResource override reports a file as not
 * permitted when its suffix matches a header value, ignoring case. A false result from the copy
 * becomes 403. An IOException becomes 507 when the destination disk has less free space than the
 * request Content-Length, and 403 otherwise.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;
import java.io.IOException;

import jp.co.pelvalix.swc.net.http.Header;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.InsufficientStorageException;
import jp.co.pelvalix.swc.net.http.util.UtilFile;
import jp.co.pelvalix.swc.plaf.wapi.DiskInformation;

/**
 * COPYしたリソースが読み込み対象を含む場合リソースを転送しない
 * Except-Suffix: *
 */
public class ExceptSuffixCopyServlet extends CopyServlet {

	/** リクエストヘッダー(Except-Suffix) **/
	public static final String EXCEPT_SUFFIX = "Except-Suffix";

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		Header header = request.getRequestHeader().getHeader(EXCEPT_SUFFIX);
		if (header == null) {
			super.doAction(request, response);
		} else {
			final String[] headers = header.getValues();
			UtilFile file = null;
			try {
				file = new UtilFile(request.getRequestFile(), "") {
					protected boolean isPermissionResource(File target) {
						try {
							String name = target.getName();
							// Only a dot after the first character counts as a suffix: "a.TXT"
							// gives "TXT", while ".profile" (index 0) and "README" (index -1) fall
							// through to the final return true and are permitted.
							int lastIndexOf = name.lastIndexOf('.');
							if (lastIndexOf > 0) {
								String suffix = name.substring(lastIndexOf + 1);
								for (int i = 0; i < headers.length; i++) {
									if (suffix.equalsIgnoreCase(headers[i])) {
										return false;
									}
								}
								return true;
							}
						} catch (NullPointerException e) {
							// A NullPointerException during the check marks that file as not
							// permitted instead of ending the copy.
							return false;
						}
						return true;
					}
				};
				if (!file.copies(request.getRequestHeader().getDestinationFile(), request.getRequestHeader().getDepth())) {
					throw new ForbiddenException("failed  copy.");
				}
			} catch (IOException e) {
				try {
					File file1 = request.getRequestHeader().getDestinationFile();
					// For a regular source file, free space is read from the destination's parent
					// directory; otherwise the destination path itself is queried.
					if (file.exists() && file.isFile()) {
						file1 = file1.getParentFile();
					}
					long freeSpace = DiskInformation.getFreeBytesAvailable(file1);
					if (freeSpace < getRequest().getRequestHeader().getContentLength()) {
						throw new InsufficientStorageException();
					}
				} catch (IOException e2) {
				}
				throw new ForbiddenException(e);
			}
		}
	}

}
