package jp.co.pelvalix.swc.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorResPropertiesDocument {

	/**
	 * Shared by all callers and keyed by canonical path, so different paths to one file share one
	 * entry.
	 */
	private static final Map mDocumentMap = new HashMap();
	private long mLastModified;
	private final ColorResProperties mProperties;

	private ColorResPropertiesDocument(long lastModified, String[] document) {
		mLastModified = lastModified;
		mProperties = new ColorResProperties(document);
	}

	private void updateDocument(long lastModified, String[] document) {
		mLastModified  = lastModified;
		mProperties.setDocument(document);
	}

	/**
	 * 設定ファイルを取得する 
	 */
	public static ColorResProperties readFile(File file) {
		
		String[] document = null;
		if (file != null) {
			try {
				String path = file.getCanonicalPath();
				if (mDocumentMap.containsKey(path)) {
					ColorResPropertiesDocument doc = (ColorResPropertiesDocument) mDocumentMap.get(path);
					// Rereads only when the file is newer. The cached ColorResProperties is
					// updated in place, so objects returned earlier see the new lines.
					if (file.lastModified() > doc.mLastModified) {
						document = read(file);
						doc.updateDocument(file.lastModified(), document);
					}
					return doc.mProperties;
					
				} else {
					document = read(file);
					
					// read always returns an array, so files read here are always cached.
					if (document != null) {
						ColorResPropertiesDocument doc = new ColorResPropertiesDocument(file.lastModified(), document);
						mDocumentMap.put(path, doc);
						
						return doc.mProperties;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached for a null file or a failed path lookup, giving an empty, uncached document.
		return new ColorResProperties(document);
	}

	private static String[] read(File inFile) {

		List list = new ArrayList();
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(inFile));
			int readInt = 0;
			
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// Reads byte by byte and splits on LF or CRLF. A CR followed by another byte stays in
			// the line. Stored lines keep their terminators and are decoded with the platform
			// default charset.
			while ((readInt = bis.read()) > -1) {
				bao.write(readInt);
				if (readInt == 13) {
					readInt = bis.read();
					if (readInt > -1) {
						bao.write(readInt);
						if (readInt == 10) {
							if (isValid(bao.toString())) {
								list.add(bao.toString());
							}
							bao = new ByteArrayOutputStream();
						}
					} else {
						// The file ended right after a CR.
						if (isValid(bao.toString())) {
							list.add(bao.toString());
						}
						bao = new ByteArrayOutputStream();
						break;
					}
					
				} else if (readInt == 10) {
					if (isValid(bao.toString())) {
						list.add(bao.toString());					
					}
					bao = new ByteArrayOutputStream();
				}
			}
			// The last line may have no line end.
			if (isValid(bao.toString())) {
				list.add(bao.toString());
			}
			
			return (String[]) list.toArray(new String[0]);

		} catch (Exception e) {
			
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
		}
		return (String[]) list.toArray(new String[0]);		
	}

	/**
	 * Blank, "#" and "//" lines are dropped when the file is read.
	 */
	protected static boolean isValid(String line) {

		if (line == null 
				|| line.trim().length() <= 0 
				|| line.trim().startsWith("#")
				|| line.trim().startsWith("//")) {
			return false;
		}
		return true;
	}
}
