package jp.co.pelvalix.swc.net.rac.dav;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.pelvalix.swc.net.rac.ConnectException;
import jp.co.pelvalix.swc.net.rac.ProtocolException;
import jp.co.pelvalix.swc.net.rac.ProtocolService;
import jp.co.pelvalix.swc.net.rac.Reception;
import jp.co.pelvalix.swc.net.rac.util.Canceler;
import jp.co.pelvalix.swc.net.rac.util.ProgressAccepter;

/**
 * 通信プロトコルの抽象化クラス
 *
 */
public class PlayClient {

    /** ProtocolServeのListを保持する */
    private static List mProtocolServiceList = Collections.synchronizedList(new ArrayList());

    /**
     * コンストラクタ
     */
    protected PlayClient() {
        // The constructor is protected and empty because every member is static; the class is only
        // used through its static methods.
        ;
    }

    /**
     * 登録
     * @param ps プロトコル処理
     */
    public static void addProtocolService(ProtocolService ps) {
        // A null service is ignored silently rather than raising an error.
        if (ps == null) {
            return;
        }

        // A service is added at most once, and only if at least one of its protocols has no
        // registered handler yet. An empty protocol array registers nothing.
        String[] protocolList = ps.getSupportProtocol();
        for (int i = 0; i < protocolList.length; i++) {
            if (hasEntryProtrocolService(protocolList[i]) == false) {
                // Returning right after the add keeps a service that supports several new
                // protocols from being added more than once.
                mProtocolServiceList.add(ps);
                return;
            }
        }
    }

    /**
     * 指定のプロトコル処理が登録されているか
     * @param protocol プロトコル
     * @return 判定
     */
    public static final boolean hasEntryProtrocolService(String protocol) {
        // This is true if any registered service claims the protocol, so a later service with the
        // same protocol would never be chosen.
        Iterator iterator = mProtocolServiceList.iterator();
        while (iterator.hasNext()) {
            ProtocolService ps = (ProtocolService)iterator.next();
            if (ps.supported(protocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * PROPFIND(depth:0)
     * @param url　対象URL
     * @return レスポンス
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception requestProperty(URL url) throws ProtocolException, ConnectException {
        // An unknown protocol raises UnsupportedProtocolException, which is a ProtocolException.
        // An IOException is wrapped as ConnectException, so callers see only these two types.
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            // Depth 0 asks for the properties of the target resource alone.
            return ps.requestProperties(url, 0);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * zipダウンロード
     * @param url 対象URL
     * @return レスポンス
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception getZipResource(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.getZipResource(url);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * PROPFIND(depth:1) 直下のリソースのプロパティを取得する
     * @param url 対象URL
     * @return レスポンス
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception requestProperties(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            // Depth 1 covers the target and its direct children.
            return ps.requestProperties(url, 1);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * PROPFIND(depth:-1) すべてのリソースのプロパティを取得する
     * @param url 対象URL
     * @return レスポンス
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception requestPropertiesAll(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            // Depth -1 asks for the whole subtree below the target.
            return ps.requestProperties(url, -1);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * リソースファイルを取得する
     * @param url 対象URL
     * @param bufferSize バッファサイズ
     * @return レスポンス
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception requestGetFile(URL url, long bufferSize) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.getResource(url, bufferSize);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * WebDAV : COPY2
     * @param beforeUrl コピー元対象URL
     * @param afterUrl コピー先対象URL
     * @return レスポンス（HTTP以外はnull）
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception copy2(URL beforeUrl, URL afterUrl) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(beforeUrl.getProtocol());
        // A non-HTTP service gives null here instead of an exception, so callers must check for
        // null.
        if (!(ps instanceof HttpProtocolService)) {
            return null;
        }
        try {
            HttpProtocolService hps = (HttpProtocolService)ps;
            return hps.copy2(beforeUrl, afterUrl);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * WebDAV : COPY2
     * @param beforeUrl コピー元対象URL
     * @param afterUrl コピー先対象URL
     * @param childElementList コピー時に処理するノードのList
     * @return レスポンス（HTTP以外はnull）
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception copy2(URL beforeUrl, URL afterUrl, List childElementList) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(beforeUrl.getProtocol());
        // As in the two-argument form, a non-HTTP service returns null.
        if (!(ps instanceof HttpProtocolService)) {
            return null;
        }
        try {
            HttpProtocolService hps = (HttpProtocolService)ps;
            return hps.copy2(beforeUrl, afterUrl, childElementList);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * WebDAV : MOVE2
     * @param beforeUrl 移動元対象URL
     * @param afterUrl 移動先対象URL
     * @return レスポンス
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception move2(URL beforeUrl, URL afterUrl) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(beforeUrl.getProtocol());
        try {
            return ps.move2(beforeUrl, afterUrl);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * リソースが有効かの判断
     * @param url　対象URL
     * @return 判断
     */
    public static boolean isActive(URL url) {
        // Every failure, including an unsupported protocol, is reported as false. Callers cannot
        // tell an error from an inactive resource.
        boolean isActive = false;
        try {
            // The HEAD check uses depth 1.
            isActive = head(url, 1);
        } catch (ProtocolException e) {
        } catch (ConnectException e) {
        } catch (Exception e) {
        }
        return isActive;
    }

    /**
     * HEAD
     * @param url　対象URL
     * @param depth depth
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean head(URL url, int depth) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        // A non-HTTP protocol answers false, which looks the same as a missing resource.
        if (!(ps instanceof HttpProtocolService)) {
            return false;
        }
        try {
            return ((HttpProtocolService)ps).head(url, depth);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * HEAD
     * @param url　対象URL
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean head(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        // As in the depth form, a non-HTTP protocol yields false.
        if (!(ps instanceof HttpProtocolService)) {
            return false;
        }
        try {
            return ((HttpProtocolService)ps).head(url);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * Create
     * @param urlString　対象URL
     * @return 判断
     */
    public static boolean create(String urlString) {
        // This overload swallows every error, including a malformed URL string, and returns false.
        URL url = null;
        boolean ret = false;
        try {
            url = new URL(urlString);
            ret = create(url);
        } catch (MalformedURLException e) {
        } catch (ProtocolException e) {
        } catch (ConnectException e) {
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Create
     * @param url　対象URL
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean create(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.create(url);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * コピー
     * @param beforeUrl　コピー元対象URL
     * @param afterUrl　コピー先対象URL
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean copy(URL beforeUrl, URL afterUrl) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(beforeUrl.getProtocol());
        try {
            return ps.copy(beforeUrl, afterUrl);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * WebDav用 コピーメソッド
     * @param beforeUrl　コピー元対象URL
     * @param afterUrl　コピー先対象URL
     * @param childElementList　コピー時に処理するノードのList
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean copy(URL beforeUrl, URL afterUrl,
                            List childElementList) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(beforeUrl.getProtocol());
        try {
            return ps.copy(beforeUrl, afterUrl,childElementList);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * 移動
     * @param beforeUrl　移動元対象URL
     * @param afterUrl　移動先対象URL
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean move(URL beforeUrl, URL afterUrl) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(beforeUrl.getProtocol());
        try {
            return ps.move(beforeUrl, afterUrl);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * 削除
     * @param url　削除対象URL
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean delete(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.delete(url);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * 送信
     * @param url 送信先URL
     * @param localFile 送信するファイル
     * @return 判断
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean put(URL url, File localFile) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.put(url, localFile);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * propfindの結果をInputStreamで取得する
     * depth=1
     * @param url 対象URL
     * @return データ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static InputStream getSubResourcePath(URL url) throws ProtocolException, ConnectException {
        // Depth defaults to 1, the target and its direct children.
        return getSubResourcePath(url, 1);
    }

    /**
     * propfindの結果をInputStreamで取得する
     * @param url 対象URL
     * @param depth depth
     * @return データ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static InputStream getSubResourcePath(String url, int depth) throws ProtocolException, ConnectException {
        URL newUrl = null;
        try {
            // A malformed URL string returns null rather than throwing, unlike the send overloads.
            newUrl = new URL(url);
        } catch (Exception e1) {
            return null;
        }
        return getSubResourcePath(newUrl, depth);
    }

    /**
     * propfindの結果をInputStreamで取得する
     * @param url 対象URL
     * @param depth depth
     * @return データ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static InputStream getSubResourcePath(URL url, int depth) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        // Null is returned for non-HTTP protocols, because only HttpProtocolService supports
        // propfindGetData.
        if (!(ps instanceof HttpProtocolService)) {
            return null;
        }
        try {
            return ((HttpProtocolService)ps).propfindGetData(url, depth);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * HTTP MINPROP
     * @param url 対象URL
     * @param depth depth
     * @return データ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static InputStream minprop(URL url, int depth) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        // Only HttpProtocolService supports minprop; other protocols get null.
        if (!(ps instanceof HttpProtocolService)) {
            return null;
        }
        try {
            return ((HttpProtocolService)ps).minprop(url, depth);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * putContens型の送信
     * データを送るインタフェースを持っているHTTPProtocolを取得して処理を依頼
     * @param contentXml コンテンツXML
     * @param boundary boundary
     * @param contentType コンテンツタイプ
     * @param sendUrl 送信先URL
     * @param accepter ProgressAccepter
     * @param canceler Canceler
     * @return メッセージ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static String putContents(String contentXml,
                                     String boundary,
                                     String contentType,
                                     URL sendUrl,
                                     ProgressAccepter accepter,
                                     Canceler canceler) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(sendUrl.getProtocol());
        // Non-HTTP protocols get null instead of an exception.
        if (!(ps instanceof HttpProtocolService)) {
            return null;
        }
        try {
            HttpProtocolService hps = (HttpProtocolService)ps;
            return hps.putContents(contentXml,
                    boundary,
                    contentType,
                    sendUrl,
                    accepter,
                    canceler);
        } catch (IOException e) {
            throw new ConnectException(e);
        }

    }

    /**
     * Getメソッド
     * @param url 対象URL
     * @param localFileName ローカル名
     * @return 判定
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static boolean get(URL url, String localFileName) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.get(url, localFileName);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * putメソッドのラップ
     * @param url 対象URL
     * @param inFile ファイル
     * @param isHeadSend HEADを送るか
     * @return メッセージ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception put(URL url, File inFile, boolean isHeadSend) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.put(url, inFile, isHeadSend);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * ZIPPUT
     * @param url 対象URL
     * @param zipFile ZIPファイル
     * @param isHeadSend HEADを送るか
     * @return メッセージ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception zipPut(URL url, File zipFile, boolean isHeadSend) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.zipPut(url, zipFile, isHeadSend);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    /**
     * ディレクトリの作成
     * @param url　対象URL
     * @return 判定
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static Reception createFolder(URL url) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(url.getProtocol());
        try {
            return ps.mkcol(url);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }

    public static String send(String message, URL sendUrl)
     throws ProtocolException, ConnectException {
    	// A null encode is passed down as is; what it means is decided by
    	// HttpProtocolService.send.
    	return send(message, sendUrl, null);
    }

    /**
     * 送信メソッド
     * @param message メッセージ
     * @param sendUrl 送信URL
     * @param encode エンコード
     * @return メッセージ
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public static String send(String message, URL sendUrl,String encode) throws ProtocolException, ConnectException {
        ProtocolService ps = getProtocolService(sendUrl.getProtocol());
        // Unlike most methods here, a non-HTTP protocol makes send throw rather than return null.
        if (!(ps instanceof HttpProtocolService)) {
            throw new ProtocolException("not implement protocol.");
        }
        try {
            // The static HttpProtocolService.send is called, so the looked-up instance only serves
            // to check the protocol.
            return HttpProtocolService.send(message, sendUrl,encode);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }
    public static String send(String message, String urlString)
    throws ProtocolException, ConnectException {
	   // The null literal cannot be a boolean, so this resolves to the String encode overload, not
	   // the proxyChange one.
	   return send(message,urlString,null);
    }

    public static String send(String message, String urlString,boolean proxyChange) throws ProtocolException, ConnectException {
        URL sendUrl = null;
        try {
            sendUrl = new URL(urlString);
        } catch (MalformedURLException e1) {
            // A malformed URL gets the same message as an unsupported protocol.
            throw new ProtocolException("not implement protocol.");
        }
        ProtocolService ps = getProtocolService(sendUrl.getProtocol());
        if (!(ps instanceof HttpProtocolService)) {
            throw new ProtocolException("not implement protocol.");
        }
        try {
            // This path sends through a new MessageClient, with a null encoding, instead of
            // HttpProtocolService. The registry is still required to hold an HTTP service for the
            // protocol.
            MessageClient client = new MessageClient();
            return client.send(message,urlString.toString(), null,proxyChange);
        } catch (IOException e) {
            throw new ConnectException(e);
        }
    }
    public static String send(String message, String urlString,String encode) throws ProtocolException, ConnectException {
        URL sendUrl = null;
        try {
            sendUrl = new URL(urlString);
        } catch (MalformedURLException e1) {
            // A malformed string is turned into a ProtocolException before delegating to the URL
            // overload.
            throw new ProtocolException("not implement protocol.");
        }
        return  send(message,sendUrl,encode);
    }

    /**
     * プロトコル可変設定
     * @param protocol プロトコル
     * @return ProtocolService
     * @throws UnsupportedProtocolException 未対応のプロトコル
     */
    private static final ProtocolService getProtocolService(String protocol) throws UnsupportedProtocolException {
        // Services are checked in registration order and the first one that supports the protocol
        // wins.
        Iterator iterator = mProtocolServiceList.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                ProtocolService ps = (ProtocolService)iterator.next();
                if (ps.supported(protocol)) {
                    return ps;
                }
            }
        }
        // Reaching here means no registered service matched, including the case of an empty
        // registry.
        throw new UnsupportedProtocolException(protocol);
    }
}
