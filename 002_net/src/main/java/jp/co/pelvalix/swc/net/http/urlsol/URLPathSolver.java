package jp.co.pelvalix.swc.net.http.urlsol;

import java.io.File;
import java.net.URL;

/**
 * 目的のファイルとの変換を行うクラスです。<br>
 */
public interface URLPathSolver
{
  /**
   * 指定されたURLからローカルパス(ファイルパス)を算出して返却します。<br>
   * @param in URL
   * @return Fileオブジェクト
   * @throws URLTransferException URLTransferの例外が発生した場合
   */
  public File toLocalFile(URL in) throws URLTransferException;

  /**
   * 指定されたURLがローカルのファイルに変換できる場合はtrue、それ以外の場合はfalseを返す。<br>
   * @param in URL
   * @return ローカルの場合true
   * @throws URLTransferException URLTransferの例外が発生した場合
   */
  public boolean isLocal(URL in) throws URLTransferException;

  /**
   * ディレクトリ名を指定されたファイルが変換可能なURLを算出して返却します。<br>
   * @param inFile Fileオブジェクト
   * @return 変換した結果のURLオブジェクト
   * @throws URLTransferException URLTransferの例外が発生した場合
   */
  public URL toPublicURL(File inFile) throws URLTransferException;

  /**
   * 指定されたファイルをURL化可能かどうかを判定して返却します。<br>
   * @param inFile Fileオブジェクト
   * @return URL化 可能の場合true、それ以外の場合はfalse
   */
  public boolean isPublishable(File inFile);

  /**
   * URLパスのベースとなるURLを返します。<br>
   * @return URL
   */
  public URL getRootURL();
}
