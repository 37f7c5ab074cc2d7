/*
 * Converts between URLs and local files through a URLTransfer and keeps a map from absolute file
 * paths to recently published URLs with their creation time. toLocalFile and isLocal turn a URL
 * into a file; toPublicURL and isPublishable turn a file into its public URL, and isPublishable
 * records each success in the map. Entries older than ten seconds are pruned when toPublicURL is
 * called with null.
 */
package jp.co.pelvalix.swc.net.http.urlsol;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.co.pelvalix.swc.net.http.URLTransfer;

/**
 * 目的のファイルとの変換を行うクラスです。<br>
 * <br>
 */
public class NdavURLPathSolver implements URLPathSolver
{
  /**
   * Keyed by absolute path with Temp values; raw types, so the casts below rely on only Temp
   * values being stored.
   */
  private Map mURLMap = new HashMap();
  private URLTransfer mTransfer;

  /**
   * このクラスのインスタンスを生成します。<br>
   * @param in URLTransfer
   */
  public NdavURLPathSolver(URLTransfer in)
  {
    // May be null; getRootURL checks for that, the other methods do not.
    mTransfer = in;
  }

  /**
   * 指定されたURLからローカルパス(ファイルパス)を算出して返却します。<br>
   * @param in URL
   * @return Fileオブジェクト
   * @throws URLTransferException URLTransferの例外が発生した場合
   */
  public File toLocalFile(URL in) throws URLTransferException
  {
    File result = null;

    if (in != null)
    {
      // file: URLs are resolved by path through the transfer; any other protocol goes through
      // getRequestFile, with its IOException wrapped.
      String protocol = in.getProtocol();

      // ドキュメントURLの場合
      if (protocol.equalsIgnoreCase("file"))
      {
        result = new File(mTransfer.getPath(in));
      }
      else
      {
        try
        {
          result = mTransfer.getRequestFile(in);
        }
        catch (IOException wrap)
        {
          throw new URLTransferException(wrap);
        }
      }
    }
    else
    {
      // A null URL is reported as a URLTransferException carrying a NullPointerException rather
      // than returned as null.
      throw new URLTransferException(new NullPointerException("inURL is null."));
    }

    return result;
  }

  /**
   * 指定されたURLがローカルのファイルに変換できる場合はtrue、それ以外の場合はfalseを返す。<br>
   * @param in URL
   * @return ローカルの場合true
   * @throws URLTransferException URLTransferの例外が発生した場合
   */
  public boolean isLocal(URL in) throws URLTransferException
  {
    // False only when the transfer yields null; failures propagate as exceptions.
    return (toLocalFile(in) != null);
  }
  
  /**
   * ディレクトリ名を指定されたファイルが変換可能なURLを算出して返却します。<br>
   * @param inFile Fileオブジェクト
   * @return 変換した結果のURLオブジェクト
   * @throws URLTransferException URLTransferの例外が発生した場合
   */
  public URL toPublicURL(File inFile) throws URLTransferException
  {
    // A null file returns null after pruning old map entries.
    URL result = null;

    // Null以外の場合
    if (inFile != null)
    {
      // すでにURLに変換しているかチェックします
      Temp temp = (Temp) mURLMap.get(inFile.getAbsolutePath());
      if ((temp != null) && (temp.isValid()))
      {
        result = temp.getURL();
      }

      // The transfer is always consulted, so its result replaces any value taken from the map
      // above.
      try
      {
        // 公開URLの作成を行う
        result = mTransfer.toPublicURL(inFile);
      }
      catch (IOException wrap)
      {
        wrap.printStackTrace();
        // The cause is passed on only as its toString text.
        throw new URLTransferException(wrap.toString());
      }
    }
    else
    {
      // Nullの場合は削除のみ
      removeInvalidTemp();
    }
    return result;
  }

  /**
   * 指定されたファイルをURL化可能かどうかを判定して返却します。<br>
   * @param inFile Fileオブジェクト
   * @return URL化 可能の場合true、それ以外の場合はfalse
   */
  public boolean isPublishable(File inFile)
  {
    boolean result = true;

    try
    {
      URL url = toPublicURL(inFile);
      if (url != null)
      {
        // A success stamps the entry with the current time, replacing any older entry for that
        // path.
        mURLMap.put(inFile.getAbsolutePath(), new Temp(System.currentTimeMillis(), url));
      }
      else
      {
        result = false;
      }
    }
    catch (URLTransferException e)
    {
      // A conversion failure simply yields false.
      result = false;
      // 特に例外ログは出力しない
    }
    return result;
  }

  /**
   * 無効なキャッシュを削除します。<br>
   */
  protected void removeInvalidTemp()
  {
    // ファイル名とURLパスを取得
    Map.Entry[] entrys = (Map.Entry[]) mURLMap.entrySet().toArray(new Map.Entry[0]);

    // ファイル分ループ
    for (int loop = 0; loop < entrys.length; loop++)
    {
      // Iterates over a copied array so removing from the map inside the loop does not disturb
      // iteration.
      Temp temp = (Temp) entrys[loop].getValue();
      // isValid is true once an entry is more than ten seconds old, so those entries are removed.
      if (!temp.isValid())
      {
        String key = (String) entrys[loop].getKey();
        mURLMap.remove(key);
      }
    }
  }

  /**
   * URLパスのベースとなるURLを返します。<br>
   * @return URL
   */
  public URL getRootURL()
  {
    if (mTransfer != null)
    {
      return mTransfer.getBaseURL();
    }
    return null;
  }

  /**
   * URLのtmp管理を行うクラスです。<br>
   * <br>
   */
  class Temp
  {
    /**
     * Milliseconds since the epoch when the entry was created.
     */
    private final long mTime;
    private final URL mURL;

    private Temp(long in, URL url)
    {
      mTime = in;
      mURL = url;
    }

    // 無効なファイルであると判断する。
    private final boolean isValid()
    {
      // 10秒以上経過していれば無効とする.
      if (System.currentTimeMillis() - mTime > 10 * 1000)
      {
        // Created at time 0, the check gives false at 10,000 ms and true at 10,001 ms.
        return true;
      }
      return false;
    }

    // URLを取得する。
    private final URL getURL()
    {
      return mURL;
    }
  }
}
