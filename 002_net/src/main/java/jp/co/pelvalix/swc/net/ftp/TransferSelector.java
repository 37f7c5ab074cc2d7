/*
 * Builds a new PDFPrintTransfer per call and plugs in FTPTransfer when useFTP is true, otherwise
 * UNCTransfer; the result is not yet logged in.
 */
package jp.co.pelvalix.swc.net.ftp;

/**
 * ＴｒａｎｓｆｅｒＴｙｐｅ選択機能クラス
 * ＦＴＰ転送＆ＵＮＣ転送の切り替え機能を実装
 *
 */
public class TransferSelector {

	/**
	 * FileTransfer取得(外字PDF用)
	 *
	 * @param useFTP 外字PDF転送用FTP→true or UNC→false設定
	 *
	 */
	public static Transfer getTransfer(boolean useFTP){

		PDFPrintTransfer transfer = new PDFPrintTransfer();

		if(useFTP){
			transfer.setFileTransfer(new FTPTransfer());
		}else{
			transfer.setFileTransfer(new UNCTransfer());
		}
		return transfer;
	}
}
