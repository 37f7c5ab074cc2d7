package jp.co.pelvalix.swc.plaf.wapi;

import java.io.File;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiFC_Utilities2j;
import jp.co.pelvalix.swc.plaf.wapi.ni.WiFC_Utilitiesj;

/**
 * Wapiの関数を用いてファイルのタイプを取得するクラス。
 */
public class WapiFileType {
	// プロセス終了待ち時間
	// 無限大を意味する。
	private static final int WAIT_INFINITE = -1;
	// アウトラインPDF実行ファイル名
	private static final String IS_OUTLINE_PLD_EXE_FILENAME = "isOutlinePDL.exe";
	// アウトラインPDF実行ファイルパス
	public static File mOutLinePldExeFilePath = null;
	
	/**
	 * Wapiを使用して inFileNameのファイルタイプを取得する。
	 * @param inFileName タイプを取得するファイルのファイルパス
	 * @return ファイルタイプ
	 */
	public static long getFileType(String inFileName) {
		return WiFC_Utilities2j.getFileType(inFileName);
	}
	
	/**
	 * 指定したファイルがDS出力ソフトによって作られたかどうか返す。
	 * 0 - this is DS Created PS( DS made PS)
	 * 1 - this is Acrobat Distiller , but not from DS. 
	 * @param inFileName チェックを行うファイル名
	 * @return 判定結果
	 */
	public static int checkDSCreator(String inFileName){
		return WiFC_Utilities2j.checkDSCreator(inFileName);
	}
	
	/**
	 * 指定したファイルがDS出力ソフトによって作られたかどうか、もしくは
	 * アウトラインPDFかどうかを判定する。
	 * @param inFileName チェックを行うファイル名
	 * @return true 指定したファイルがDS出力ソフトによって作られた、またはアウトラインPDF
	 *         false 指定したファイルがDS出力ソフト以外で作られ、アウトライン化されていないPDF
	 */
	public static boolean isDsRIPedPDL(String inFileName){
		// Both checks always run, so the outline executable is launched even when the creator
		// check already returned 0.
		boolean isDSCreated = (checkDSCreator(inFileName) == 0);
		boolean isOutlinePDF = isOutlinePDF(inFileName);
		return isDSCreated || isOutlinePDF;
	}
	
	/**
	 * isOutlinePDL.exeのパスを返す。
	 * mOutLinePldExeFilePathが指すファイルを返す。
	 * @return isOutlinePDL.exeのパス
	 */
	private static File getIsOutlinePDLExePath(){
		return mOutLinePldExeFilePath;
	}
	
	/**
	 * isOutlinePDL.exeのパスを設定する。
	 * システムのローカルパスを取得して
	 * その上位階層に <inParentPath>パラメータで指定されたパスを挿入する。
	 * @param inParentPath isOutlinePDL.exeの親ディレクトリ
	 */
	public static void setIsOutlinePDLExePath(String inParentPath) {

		String localPath = WiFC_Utilitiesj.GetLocalPath_SYSTEM();
		if (localPath == null)
			throw new NullPointerException("Unknown system path.");
		File local = new File(localPath);
		// The executable lives beside the system directory. E.g. system path C:\App\System with
		// "Tools" gives C:\App\Tools\isOutlinePDL.exe.
		File parent = new File(local.getParentFile(), inParentPath);
		mOutLinePldExeFilePath = new File(parent, IS_OUTLINE_PLD_EXE_FILENAME);
	}

	/**
	 * 指定したファイル名のPDFがアウトラインPDFかどうか返す。
	 * @param inFileName アウトラインPDFかどうか判定するファイル
	 * @return true アウトラインPDF、false 通常のPDF
	 */
	public static boolean isOutlinePDF(String inFileName) {
		// setIsOutlinePDLExePath must have run first; otherwise this throws NullPointerException.
		File outLineExeFile = getIsOutlinePDLExePath();
		String commandLine = createCommandLine(outLineExeFile
				.getAbsolutePath(), inFileName);
		WinProcess process = null;
		try {
			// The process runs with the executable's own directory as its working directory.
			process = WinProcess.CreateProcess(commandLine, outLineExeFile
					.getParent());
		} catch (WapiException e) {
			e.printStackTrace();
		}
		if (process == null)
			throw new NullPointerException("created process is null.");
		int exitCode = -1;
		boolean isOutLinePDF = false;
		// Waits with no time limit. Only an exit code above 0 means an outline PDF; 0 or a
		// negative code gives false.
		process.waitProcess(WAIT_INFINITE);
		exitCode = (int) process.GetExitCodeProcess();
		process.closeProcess();
		if (exitCode > 0) {
			isOutLinePDF = true;
		} else {
			isOutLinePDF = false;
		}
		return isOutLinePDF;
	}
	
	/**
	 * 指定したファイルタイプがPSかを返す。
	 * @param inFileType ファイルタイプ
	 * @return ファイルタイプがPS true PSではない false 
	 */
	public static boolean isPS(long inFileType){
		boolean isPS = false;
		// Type codes are grouped in tens: 10–19 PS, 20–29 EPS, 30–39 PDF, 40–49 TIF, 50–59 JTF.
		if ( ( 10L <= inFileType ) && ( inFileType < 20L )){
			isPS = true;
		}
		return isPS;
		
	}

	/**
	 * 指定したファイルタイプがEPSかを返す。
	 * @param inFileType ファイルタイプ
	 * @return ファイルタイプがEPSである true EPSではない false 
	 */
	public static boolean isEPS(long inFileType){
		boolean isEPS = false;
		if ( ( 20L <= inFileType ) && ( inFileType < 30L )){
			isEPS = true;
		}
		return isEPS;
	}
	
	/**
	 * 指定したファイルタイプがPDFかを返す。
	 * @param inFileType ファイルタイプ
	 * @return ファイルタイプがPDFである true PDFではない false 
	 */
	public static boolean isPDF(long inFileType){
		boolean isPDF = false;
		if ( ( 30L <= inFileType ) && ( inFileType < 40L )){
			isPDF = true;
		}
		return isPDF;
	}
	
	/**
	 * 指定したファイルタイプがTIFかを返す。
	 * @param inFileType ファイルタイプ
	 * @return ファイルタイプがTIFである true TIFではない false 
	 */
	public static boolean isTIF(long inFileType){
		boolean isTIF = false;
		if ( ( 40L <= inFileType ) && ( inFileType < 50L )){
			isTIF = true;
		}
		return isTIF;
	}
	
	/**
	 * 指定したファイルタイプがJTF(JOBTICKET)かを返す。
	 * @param inFileType ファイルタイプ
	 * @return ファイルタイプがJTFである true JTFではない false 
	 */
	public static boolean isJTF(long inFileType){
		boolean isJTF = false;
		if ( ( 50L <= inFileType ) && ( inFileType < 60L )){
			isJTF = true;
		}
		return isJTF;
	}
	
	/**
	 * 指定したファイルタイプがピュアリファイされたPDFかを返す。
	 * @param inFileType ファイルタイプ
	 * @return ピュアリファイされたPDFである true そうではない false 
	 */
	public static boolean isPurifiedPDF(long inFileType){
		boolean isJTF = false;
		// 35 lies inside the PDF range, so a purified PDF also satisfies isPDF.
		if ( 35L == inFileType ){
			isJTF = true;
		}
		return isJTF;
	}

	
	/**
	 * 実行ファイルと引数のファイルパスからコマンドラインを作成する。
	 * @param inExePath 実行ファイルのパス
	 * @param inPjtf 引数として渡すファイルのパス
	 * @return コマンドライン文字列
	 */
	private static String createCommandLine(String inExePath, String inPjtf) {
		if (inExePath == null)
			throw new NullPointerException("in exe is null.");
		if (inPjtf == null)
			throw new NullPointerException("in pjtf is null.");

		// Both the executable path and the file argument are quoted.
		StringBuffer buf = new StringBuffer();
		buf.append("\"");
		buf.append(inExePath);
		buf.append("\"");
		buf.append(" ");
		buf.append("\"");
		buf.append(inPjtf);
		buf.append("\"");
		return buf.toString();
	}
}
