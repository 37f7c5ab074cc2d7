/*
 * Reads and adds entries of a file's access control list by running the Windows cacls command as a
 * child process. getACLs runs cacls on the file's absolute path and drains its error output on a
 * background InputStreamCleaner thread. It reads standard output on the calling thread through
 * readAllLines and trims each line with distilACL. distilObjectInheritACLs reduces such lines to
 * account-plus-last-letter entries, and setACLs hands entries back to cacls to grant them. Both
 * cacls runs are logged at debug level with their exit codes.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.Logger;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * ACL設定用ユーティリティクラス
 * 
 */
public class ACLsUtility {
	// ロガー
	private static Logger sLogger = LoggerHolder.getLogger();

	/**
	 * 指定した Fileインスタンスに対してcaclsで表示されるACLを
	 * String配列で返す
	 * 
	 * @param inFile 対象となる Fileインスタンス
	 * @return caclsコマンドの出力情報を整形した String配列
	 */
	public static String[] getACLs(File inFile) {
		String context = "getACLs(" + inFile + ")";
		String commandLine = null;
		String[] returnString = null;
		if (inFile == null) throw new NullPointerException("argument is null.");
		// Stays -1 when the process cannot start or the wait is interrupted, and that value then
		// appears in the debug log.
		int exitCode = -1;
		java.lang.Process process = null;
		List aclList = new ArrayList();
		String fileName = inFile.getAbsolutePath();

		// cacls exec
		try {
			ProcessBuilder processBuilder = new ProcessBuilder("cacls",
					inFile.getAbsolutePath());
			process = processBuilder.start();
			
			// 後始末
			clearInputStream(process.getErrorStream());
			// The error stream is already being emptied on its own thread, so cacls cannot stall
			// on a full error pipe while this thread reads standard output to its end; waitFor
			// runs only after that.
			String[] outputLines = readAllLines(process.getInputStream());
			if (outputLines != null) {
				for (int i = 0; i < outputLines.length; i++) {
					// For example, with fileName 'C:\work' the line 'C:\work
					// BUILTIN\Users:(OI)(CI)R' becomes 'BUILTIN\Users:(OI)(CI)R', and indented
					// lines just lose their spaces.
					String aCL = distilACL(outputLines[i],fileName);
					if (aCL != null) {
						aclList.add(aCL);
					}
				}
			}
			exitCode = process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag cleared by the caught exception so callers can still see
			// it.
			Thread.currentThread().interrupt();
		}
		// On failure the list may be partly filled or empty, so the caller gets a possibly empty
		// array, never null.
		returnString = (String[]) aclList.toArray(new String[0]);

		// ログの書き込み
		commandLine = exitCode + ":" + "cacls " + inFile.getAbsolutePath();
		LogMessage log = new LogMessage(commandLine, context, ACLsUtility.class.getName());
		sLogger.debug(log);

		return returnString;
	}

	
	/**
	 * 指定したACLsのうち"(OI)"の権限を持ち、アカウント名に"\"を含むものについて
	 * アカウント名と最後の1文字の権限だけを取り出して
	 * String配列で返す.
	 * 
	 * 例）　BUILTIN\Administrators:(OI)(CI)F
	 *       BUILTIN\Users:(OI)(CI)R
	 *       ⇒ ["BUILTIN\Administrators:F",
	 *           "BUILTIN\Users:R"]
	 * @param inACLs getACLs で取得したString配列
	 * @return　ACLs　取り出したACLs
	 */	
	public static String[] distilObjectInheritACLs(String[] inACLs) {
		// ログ	
		String context = "distilObjectInheritACLs(" + inACLs + ")";
		String optionString2 = null;
		String optionString3 = null;
		String logString = null;

		List distilACLs = new ArrayList();
		String[] returnArray = new String[] {};
		// inACLs must be non-null because its length is read directly.
		for (int i = 0; i <inACLs.length; i++ ) {
			String currentACL = inACLs[i];
			int startIndexOfOI = -1;
			startIndexOfOI = currentACL.indexOf("(OI)");
			// Entries with '(OI)' after the first character are kept; an entry that begins with it
			// is skipped like one without it.
			if (startIndexOfOI > 0) {
				// Keeps the account name with its colon: 'BUILTIN\Users:(OI)(CI)R' has ':' at
				// index 13, giving 'BUILTIN\Users:'. With no colon indexOf yields -1 and the name
				// is empty.
				String userName = currentACL.substring(0,currentACL.indexOf(':')+1);
				String lastOption = null;
				// Entries with no backslash after the first character are dropped; otherwise only
				// the last character is appended.
				int startIndexOfYPath = currentACL.indexOf('\\');
				if (startIndexOfYPath > 0) {
					lastOption = currentACL.substring(currentACL.length() - 1);
				} else {
					continue;
				}
				String distilACL = userName + lastOption;
				distilACLs.add(distilACL);

				// ログ
				logString = "acl[" + i + "]:" + distilACL;
				LogMessage log = new LogMessage(logString, context, ACLsUtility.class.getName());
				sLogger.debug(log);
			}
		}
		returnArray = (String[]) distilACLs.toArray(new String[0]);
		return returnArray;
	}
	
	
	/**
	 * 指定した Fileインスタンスに対してcaclsで
	 * 指定したACLを追加する
	 * 
	 * @param inFile 対象となる Fileインスタンス
	 * @param inACLs 追加したいACLsの String配列
	 */
	public static void setACLs(File inFile, String[] inACLs) {
		// ログ
		String context = "setACLs(" + inFile + ", " + inACLs + ")";
		String startCommand = null;
		String endCommand = null;
		String logString = null;
		java.lang.Process process = null;
		if ( inFile == null || inACLs == null ) {
			throw new NullPointerException("argument is null.");
		}
		// An empty array is rejected before any process starts.
		if (inACLs.length < 1) {
			throw new IllegalArgumentException("inACLs is empty.");
		}
		// Arguments go to ProcessBuilder as separate items, so the path and entries need no
		// quoting; /e edits the existing ACL instead of replacing it, and /g grants each following
		// entry.
		List commandLine = new ArrayList();
		commandLine.add("cacls");
		commandLine.add(inFile.getAbsolutePath());
		commandLine.add("/e");
		commandLine.add("/g");

		for (int i = 0; i < inACLs.length; i++) {
			commandLine.add(inACLs[i]);
		}
		int exitCode = -1; 
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(commandLine);
			process = processBuilder.start();

			// 後始末
			clearInputStream(process.getInputStream());
			// Both output streams are drained on background threads before waiting, so cacls
			// cannot block on a full pipe; these threads are not joined.
			clearInputStream(process.getErrorStream());
			exitCode = process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}

		// ログの書き込み
		logString = exitCode + ":" + commandLine;
		LogMessage log = new LogMessage(logString, context, ACLsUtility.class.getName());
		sLogger.debug(log);
		// Logging comes first, so a failed run, including exit code -1 from a failed start, is
		// recorded before the exception.
		if (exitCode != 0) {
			throw new IllegalStateException("cacls failed with exit code " + exitCode);
		}
	}
	
	/**
	 * inputStreamを別スレッドで吸い取り捨てをさせる
	 * @param inInputStream　吸い取り捨てをさせたいInputStream
	 */
	private static void clearInputStream(InputStream inInputStream){
		// Starts the thread and returns at once; a null stream is ignored.
		if (inInputStream != null) new InputStreamCleaner(inInputStream).start();
		return;
	}

	/**
	 * 対象のinputStreamから1行ずつ読み込んで String配列で返す
	 * @param inInputStream　対象のinputStream
	 * @return 対象の inputStreamの各行を String配列に入れたもの inputStreamがnullの場合、returnAllLinesはnullとなる
	*/
	private static String[] readAllLines(InputStream inInputStream){
		String[] returnAllLines = null;
		if (inInputStream != null){
			List linesList = new ArrayList();
			InputStreamReader streamReader = new InputStreamReader(inInputStream);
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			String lineInput = null;
			// Empty lines are skipped, and an IOException ends the loop as if the stream had
			// ended, keeping the lines read so far.
			do {
				try{
					lineInput = bufferedReader.readLine();
					if (lineInput != null && lineInput.length() > 0) {
						linesList.add(lineInput);
					}
				}catch(IOException e){
					lineInput = null;
				}
			}while(lineInput != null);
			// 後始末
			try{
				inInputStream.close();
			}catch(IOException e){
				// close ERROR
				e.printStackTrace();
			}
			returnAllLines = (String[]) linesList.toArray(new String[0]);
		}
		return returnAllLines;
	}
	
	/**
	 * String からfilePathと空白を取り除いたものを返す
	 * @param inString 処理対象のString
	 * @return filePath と空白を取り除いたString inStringが nullのとき、返り値は null
	 */
	private static String distilACL(String inString, String filePath){
		String returnString = inString;
		if (returnString != null){
			String filePathCopy = filePath;
			// The path is removed only when the line starts with it exactly.
			if (returnString.startsWith(filePathCopy)) {
				returnString = returnString.substring(filePathCopy.length());
			}
			// Only space characters are trimmed, not tabs.
			while (returnString.startsWith(" ")) {
				returnString = returnString.substring(1);
			}
			while (returnString.endsWith(" ")) {
				returnString = returnString.substring(0,returnString.length()-1);
			}
		}
		return returnString;
	}
	
	/**
	 * InputStreamを吸い取り捨てさせるインナークラス
	 * コンストラクターに InputStreamを渡す
	 */
	public static class InputStreamCleaner extends Thread{
		private InputStream mInputStream;
		/**
		 * コンストラクタ
		 * @param inInputStream InputStreamを渡す
		 */
		public InputStreamCleaner(InputStream inInputStream){
			this.mInputStream = inInputStream;
		}
		/**
		 * 吸い取り捨てをさせる
		 */
		public void run(){
			// Reads byte by byte until end of stream; any exception counts as the end, so the
			// thread finishes and then closes the stream.
			if (mInputStream != null){
				int inCode = -1;
				do{
					try{
						inCode = mInputStream.read();
					}catch(Exception e){
						inCode = -1;
					}
				}while(inCode != -1);
				try{
					mInputStream.close();
				}catch(IOException e){
					e.printStackTrace();
				}				
			}
		}		
	}
}
