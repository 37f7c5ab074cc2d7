package jp.co.pelvalix.swc.net.rac.dav;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jp.co.pelvalix.swc.net.rac.ConnectException;
import jp.co.pelvalix.swc.net.rac.ProtocolException;
import jp.co.pelvalix.swc.net.rac.ProtocolService;
import jp.co.pelvalix.swc.net.rac.Reception;
import jp.co.pelvalix.swc.net.rac.util.Canceler;
import jp.co.pelvalix.swc.net.rac.util.ProgressAccepter;

/**
 * プロトコル"HTTP"を提供します。
 */
public class HttpProtocolService implements ProtocolService
{
    /**
     * Compared without regard to case by supported and returned by getSupportProtocol; "https"
     * does not match.
     */
    private static final String PROTOCOL = "http";

    /**
     * このプロトコルサービスがURLのスキームをサポートしているかどうかを調べます。
     *
     * @return このプロトコルがURLのスキームをサポートする場合にtrueを返します。
     */
    public boolean supported(String scheme)
    {
        // A null scheme throws inside the try and is reported as unsupported.
        try {
            return scheme.equalsIgnoreCase(PROTOCOL);

        } catch(Exception e) {
            return false;
        }
    }

    /**
     * GetRequest情報よりリソースを取得します。
     *
     * @param url アクセス先URL。
     * @param bytes リソース取得における開始バイト位置。
     * @return 処理結果。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception getResource(URL url, long bytes)
      throws ConnectException, ProtocolException
    {
        // The pool picks the client by this URL; bytes is passed on as the starting position.
        return HttpConnectionPool.getClient(url).getResouce(url, bytes);
    }


    /**
     * ProppFindRequest情報よりファイルプロパティを取得します。
     *
     * @param url アクセス先URL。
     * @param depth 取得の深さ。
     * @return ファイルプロパティを含む処理結果。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception requestProperties(URL url, int depth)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).requestProperties(url, depth);
    }

    /**
     * HttpMkcolRequest情報よりフォルダの作成を行います。
     *
     * @param url フォルダ作成を行うURL。
     * @return 処理結果。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception mkcol(URL url)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).mkcol(url);
    }

    /**
     * FilePutRequest情報よりファイルのアップロードします。
     *
     * @param url アップロード先URL
     * @param file アップロードするファイル
     * @param overwrite 上書きアップロードする場合 <b>true</b> でする場合 <b>false</b>
     * @return 入力された情報による応答。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception put(URL url, File file, boolean overwrite)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).put(url, file, overwrite);
    }

    /**
     * FileZipPutRequest情報よりフォルダをアップロードします。
     *
     * @param url アップロード先URL
     * @param file アップロードするフォルダ
     * @param overwrite 上書きアップロードする場合 <b>true</b> でする場合 <b>false</b>
     * @return 入力された情報による応答。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception zipPut(URL url, File file, boolean overwrite)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).zipPut(url, file, overwrite);
    }

    /**
     * FileZipRequest情報よりフォルダをダウンロードします。
     *
     * @param url ダウンロード先URL
     * @return 入力された情報による応答。
     * @throws ConnectException
     * @throws ProtocolException
     * @throws MalformedURLException
     * @see Reception
     */
    public Reception getZipResource(URL url)
      throws ConnectException, ProtocolException, MalformedURLException
    {
        return HttpConnectionPool.getClient(url).getZipResource(url);
    }

    /**
     * HttpCopyRequest情報よりファイルをコピーします。
     *
     * @param srcURL コピー元のURL
     * @param destURL コピー先のURL
     * @return 入力された情報による応答。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception copy2(URL srcURL, URL destURL)
      throws ConnectException, ProtocolException
    {
        // The client is chosen by the source URL; the destination is only passed along.
        return HttpConnectionPool.getClient(srcURL).copy(srcURL, destURL);
    }

    /**
     * HttpCopyRequest情報よりファイルをコピーします。
     *
     * @param srcURL コピー元のURL
     * @param destURL コピー先のURL
     * @param fileNameList コピー対象ファイル名リスト。
     * @return 入力された情報による応答。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception copy2(URL srcURL, URL destURL, List fileNameList)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(srcURL).copy(srcURL, destURL, fileNameList);
    }

    /**
     * HttpMoveRequest情報よりファイルを移動します。
     *
     * @param srcURL 移動元のURL
     * @param destURL 移動先のURL
     * @return 入力された情報による応答。
     * @throws ConnectException
     * @throws ProtocolException
     * @see Reception
     */
    public Reception move2(URL srcURL, URL destURL)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(srcURL).move(srcURL, destURL);
    }

    /**
     * 実行可能かどうかのチェックを行います。<br>
     *
     * @param url アクセス先URL。
     * @param count カウント数。
     * @return 実行可能の場合true
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean head(URL url, int count)
      throws ConnectException, ProtocolException
    {
        // The client receives the URL in its string form together with count.
        return HttpConnectionPool.getClient(url).head(url.toString(),count);
    }

    /**
     * 実行可能かどうかのチェックを行います。<br>
     *
     * @param url アクセス先URL。
     * @return 実行可能の場合true
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean head(URL url)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).head(url.toString());
    }

    /**
     * フォルダを作成します。<br>
     *
     * @param url アクセス先URL。
     * @return 通信の成否
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean create(URL url)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).mkcol(url.toString());
    }

    /**
     * HttpCopyRequest情報よりファイルをコピーします。<br>
     *
     * @param from コピー元のURL
     * @param to コピー先のURL
     * @return 通信の成否
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean copy(URL from, URL to)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(from).copy(from.toString(), to.toString());
    }

    /**
     * HttpCopyRequest情報よりファイルをコピーします。<br>
     *
     * @param from コピー元のURL
     * @param to コピー先のURL
     * @param fileNameList コピー対象ファイル名リスト。
     * @return 通信の成否
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean copy(URL from, URL to, List fileNameList)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(from).copy(from.toString(), to.toString(), fileNameList);
    }

    /**
     * HttpMoveRequest情報よりファイルを移動します。<br>
     *
     * @param from 移動元のURL
     * @param to 移動先のURL
     * @return 通信の成否
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean move(URL from, URL to)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(from).move(from.toString(), to.toString());
    }

    /**
     * FilePutRequest情報よりファイルのアップロードします。<br>
     *
     * @param filename アップロードするファイル
     * @param to アップロード先のURL
     * @return 通信の成否
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean put(URL to, File filename)
      throws ConnectException, ProtocolException
    {
        // The client takes the local file name first and the target URL second, the reverse of
        // this method's parameters.
        return HttpConnectionPool.getClient(to).put11(filename.toString(), to.toString());
    }

    /**
     * リクエストURLのファイルを削除します。<br>
     *
     * @param url 削除対象ファイルのURL。
     * @return 通信の成否
     * @throws ConnectException
     * @throws ProtocolException
     */
    public boolean delete(URL url)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).delete(url.toString());
    }

    /**
     * リクエストURLのデータをデプス1で取得します。<br>
     *
     * @param url リクエストURL
     * @return 取得したデータのストリーム
     * @throws ConnectException
     * @throws ProtocolException
     */
    public InputStream propfindGetData(URL url)
      throws ConnectException, ProtocolException
    {
        // Fixed at depth 1; use the two-argument form for any other depth.
        return HttpConnectionPool.getClient(url).propfindGetData(url.toString(), 1);
    }

    /**
     * リクエストURLのデータを取得します。<br>
     *
     * @param url リクエストURL
     * @param depth デプス
     * @return 取得したデータのストリーム
     * @throws ConnectException
     * @throws ProtocolException
     */
    public InputStream propfindGetData(URL url, int depth)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).propfindGetData(url.toString(), depth);
    }

    /**
     * リクエストURLに対してminpropを実行します。<br>
     *
     * @param url リクエストURL
     * @param depth デプス
     * @return 取得したデータのストリーム
     * @throws ConnectException
     * @throws ProtocolException
     */
    public InputStream minprop(URL url, int depth)
      throws ConnectException, ProtocolException
    {
        return HttpConnectionPool.getClient(url).minprop(url.toString(), depth);
    }


    public static String send(String cmd, URL url, String path)
      throws ProtocolException, ConnectException
    {
        // Unlike the other operations this builds a new MessageClient for each call instead of
        // taking one from the pool, which is why the method can be static.
        MessageClient client = new MessageClient();
        return client.send(cmd, url.toString(), path);
    }

    public String putContents(String url, String proxyhost, String proxyport, URL contentsUrl, ProgressAccepter progressAccepter , Canceler canceler)
      throws ProtocolException, ConnectException
    {
        // The client is chosen by contentsUrl, not by url; url is passed on as text together with
        // the proxy settings.
        return HttpConnectionPool.getClient(contentsUrl).putContents(url, proxyhost, proxyport, contentsUrl.toString(), progressAccepter,canceler);
    }

    /**
     * @see ProtocolService#get(URL, String)
     */
    public boolean get(URL src, String dest)
      throws ConnectException, ProtocolException
    {
        MessageClient client = HttpConnectionPool.getClient(src);
        return client.get11(src.toString(), dest);
    }

    /**
     * ローカルファイルのプロパティを、指定の深さまで再帰的に追加します。
     */
    private final void makeFileProperty(File file, HttpReception response, int depth) {
        // depth counts how many directory levels to descend: 0 adds only this file, 1 adds its
        // children too. A negative depth never reaches 0, so the whole tree is walked.
        if(depth != 0 && file.isDirectory()) {
            File[] list = file.listFiles();
            // listFiles returns null for a directory that cannot be read; it is then added without
            // children.
            if(list != null) {
                // Decremented once here, so every child gets the same remaining depth.
                depth--;
                int size = list.length;
                for(int i = 0; i < size; i++) {
                    makeFileProperty(list[i], response, depth);
                }
            }
        }
        // Children are added before their directory, so a directory always follows its contents in
        // the result.
        try {
            // A LocalFileProperty that fails to build is left out without notice.
            response.addFileProperty(new LocalFileProperty(file));
        } catch(IOException ipe) {}
    }

    /**
     * @see ProtocolService#getSupportProtocol()
     */
    public String[] getSupportProtocol() {
        // A new array on every call, so a caller may change it without affecting others.
        return new String[]{PROTOCOL};
    }
}
