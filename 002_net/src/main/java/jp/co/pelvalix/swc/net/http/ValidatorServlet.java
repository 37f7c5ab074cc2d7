/*
 * Abstract servlet base that holds the server, connection, request and response for one request
 * and offers reusable precondition checks that throw HTTP error exceptions. Each request gets its
 * own copy of a prototype instance through getCloneServlet, which sets the request and response.
 * init(Server, Connection) then stores the server and connection and calls the template
 * init(HttpRequest, HttpResponse). Finally validate() hands the stored pair to the subclass's
 * abstract validate. WebServer.notifyAcceptRequest calls them in exactly that order, so getServer
 * and getConnection return null before init, and subclasses combine the protected checks inside
 * their validate.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;

import jp.co.pelvalix.swc.net.http.err.ConflictException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.LengthRequiredException;
import jp.co.pelvalix.swc.net.http.err.MethodNotAllowedException;
import jp.co.pelvalix.swc.net.http.err.NotFoundException;
import jp.co.pelvalix.swc.net.http.err.NotModifiedException;
import jp.co.pelvalix.swc.net.http.err.PreconditionFailedException;
import jp.co.pelvalix.swc.net.http.err.UnauthorizedException;
import jp.co.pelvalix.swc.net.http.util.UtilDate;

/**
 * 妥当性チェック並びに基本情報のガッチャンコを行う拡張などを行うservletの実装クラス.<br>
 */
public abstract class ValidatorServlet implements BaseServlet {

    /** サーバ */
    private Server mServer;

    /** HTTPリクエスト情報 */
    private HttpRequest mRequest;

    /** HTTPレスポンス */
    private HttpResponse mResponse;

    /** 接続情報 */
    private Connection mConnection;

    /**
     * @return リクエスト.
     */
    protected HttpRequest getRequest() {
        return mRequest;
    }

    /**
     * @return レスポンス.
     */
    protected HttpResponse getResponse() {
        return mResponse;
    }

    /**
     * Stores the server and connection, then passes the request and response set earlier by
     * setInitParam to the template init, so getCloneServlet must run first or the template
     * receives nulls.
     */
    public void init(Server server, Connection connection) throws RequestException {
        mServer = server;
        mConnection = connection;
        init(mRequest, mResponse);
    }

    /**
     * @return 接続.
     */
    public Connection getConnection() {
        return mConnection;
    }

    /**
     * 妥当性チェック.
     *
     * @throws RequestException エラー.
     */
    void validate() throws RequestException {
        // Package-private entry point the server calls; it supplies the stored fields so
        // subclasses implement only the two-argument form.
        validate(mRequest, mResponse);
    }

    /**
     * 妥当性チェック.
     *
     * @param request リクエスト.
     * @param response レスポンス.
     * @throws RequestException エラー.
     */
    protected abstract void validate(HttpRequest request, HttpResponse response)
        throws RequestException;

    /**
     * リクエストファイルの存在チェック.<br>
     *
     * @throws NotFoundException リクエストファイルが無い場合.
     */
    protected void validateExistResource() throws NotFoundException {
        // Existence is checked before the directory test, so a missing path and a path naming a
        // directory both end as NotFoundException.
        validateExistFile();
        File file = getRequest().getRequestFile();
        if (file.isDirectory()) {
            // フォルダと形式に指定されている場合にも404を返す.
            throw new NotFoundException(file.toString());
        }
    }

    /**
     * リクエストファイルの存在チェック.<br>
     *
     * @throws NotFoundException リクエストファイルが無い場合.
     */
    protected void validateExistFile() throws NotFoundException {
        File file = getRequest().getRequestFile();
        // A null request file is reported as missing rather than failing, and the exception
        // message becomes the text "null".
        if (file == null || !file.exists()) {
            throw new NotFoundException(String.valueOf(file));
        }
    }

    /**
     * ディスティネーションファイルが存在チェック.<br>
     *
     * @throws NotFoundException ディスティネーションファイルが無い場合.
     */
    protected void validateExistDestinationFile() throws NotFoundException {
        File file = getRequest().getRequestHeader().getDestinationFile();
        // Same rule as validateExistFile, applied to the destination file taken from the request
        // header.
        if (file == null || !file.exists()) {
            throw new NotFoundException(String.valueOf(file));
        }
    }

    /**
     * リクエストファイルの読み取り権限チェック.<br>
     *
     * @throws UnauthorizedException 権限エラー.
     * @throws ForbiddenException 権限エラー.
     */
    protected void validatePermissionReadFile() throws UnauthorizedException, ForbiddenException {
        User user = getRequest().getUser();

        // There are three outcomes. A logged-in user without the read right gets
        // ForbiddenException. An anonymous user gets UnauthorizedException whenever the server
        // config makes basic authentication available, whatever that user's rights. Otherwise the
        // anonymous user's own read right decides between passing and ForbiddenException.
        if (user.isLogined()) {
            if (!user.getRead()) {
                throw new ForbiddenException();
            }
        } else {
            if (getServer().getConfig().isAvailableBasicAuthentication()) {
                throw new UnauthorizedException();
            } else {
                if (!user.getRead()) {
                    throw new ForbiddenException();
                }
            }
        }
    }

    /**
     * リクエストファイルの書き込み権限チェック.<br>
     *
     * @throws UnauthorizedException 権限エラー.
     * @throws ForbiddenException 権限エラー.
     */
    protected void validatePermissionWriteFile() throws UnauthorizedException, ForbiddenException {
        User user = getRequest().getUser();

        // Same decision as validatePermissionReadFile, but on the write right.
        if (user.isLogined()) {
            if (!user.getWrite()) {
                throw new ForbiddenException();
            }
        } else {
            if (getServer().getConfig().isAvailableBasicAuthentication()) {
                throw new UnauthorizedException();
            } else {
                if (!user.getWrite()) {
                    throw new ForbiddenException();
                }
            }
        }
    }

    /**
     * リクエストファイルの更新日時チェック.<br>
     *
     * @throws NotModifiedException 未更新ファイル.
     */
    protected void validateModifiedDateFile() throws NotModifiedException {
        String modified = getRequest().getRequestHeader().getIfModifiedSince();

        // Without an If-Modified-Since header the check passes.
        if (modified != null) {
            File file = getRequest().getRequestFile();

            // The file time is cut down to whole seconds, matching the second precision of HTTP
            // dates: for example 12,345,678 ms becomes 12,345,000, so a header converted by
            // UtilDate.toTime to 12,345,000 or later throws NotModifiedException.
            long lastModified = file.lastModified() / 1000L * 1000L;
            long requestModified = UtilDate.toTime(modified);
            if (requestModified >= lastModified) {
                throw new NotModifiedException(file);
            }
        }
    }

    /**
     * リクエストヘッダにコンテンツ長の指定を検査.<br>
     * chunkedな場合は問題ない.
     *
     * @throws LengthRequiredException コンテンツ長が無い.
     */
    protected void validateContentLength() throws LengthRequiredException {
        String transferEncoding = getRequest().getRequestHeader().getTransferEncoding();
        // Chunked transfer carries its own framing, so no length is needed; the comparison is
        // case-sensitive, so only the exact lowercase value skips the check.
        if (transferEncoding != null && transferEncoding.equals("chunked")) {
            return;
        }

        long contentLength = getRequest().getRequestHeader().getContentLength();
        // A negative content length counts as absent: a PUT with -1 throws
        // LengthRequiredException, while a GET with -1 passes, as does any method with a length of
        // zero or more.
        if (contentLength < 0 && !getRequest().getMethod().equalsIgnoreCase("GET")) {
            // コンテンツ長が必要なのにない.
            throw new LengthRequiredException(contentLength);
        }
    }

    /**
     * すでにリクエストファイルが存在している場合にoverwriteモードかどうかをチェック.<br>
     *
     * @throws PreconditionFailedException overwriteモードでない場合エラー.
     */
    protected void validateOverWriteRequestFile() throws PreconditionFailedException {
        File file = getRequest().getRequestFile();
        // Only an existing target needs the Overwrite header; a null or missing file passes
        // without the header being read.
        if (file != null && file.exists()) {
            boolean isOverwrite = getRequest().getRequestHeader().getOverwrite();

            if (!isOverwrite) {
                throw new PreconditionFailedException();
            }
        }
    }

    /**
     * すでにディスティネーションが存在している場合にoverwriteモードかどうかをチェック.<br>
     *
     * @throws PreconditionFailedException overwriteモードでない場合エラー.
     */
    protected void validateOverWriteDestinationFile() throws PreconditionFailedException {
        File file = getRequest().getRequestHeader().getDestinationFile();
        // Mirrors validateOverWriteRequestFile for the destination named in the request header.
        if (file != null && file.exists()) {
            boolean isOverwrite = getRequest().getRequestHeader().getOverwrite();

            if (!isOverwrite) {
                throw new PreconditionFailedException();
            }
        }
    }

    /**
     * コレクション作成チェック.<br>
     * リクエストファイルが無いこととリクエストファイルディレクトリの存在を検査.
     *
     * @throws MethodNotAllowedException 既にリクエストファイルが存在.
     * @throws ConflictException 親ディレクトリが無い.
     */
    protected void validateMakeCollection() throws MethodNotAllowedException, ConflictException {
        File file = getRequest().getRequestFile();
        // Any existing path, file or directory, yields MethodNotAllowedException before the parent
        // is checked, so the parent test runs only for new collections.
        if (file.exists()) {
            throw new MethodNotAllowedException();
        }

        validateExistParentCollection();
    }

    /**
     * リクエストファイルの親ディレクトリがあるかどうかの確認.<br>
     *
     * @throws ConflictException 親ディレクトリが無い.
     */
    protected void validateExistParentCollection() throws ConflictException {
        // When the request file is null, the NullPointerException is swallowed and the check
        // passes; a path with no parent component, or whose parent does not exist, throws
        // ConflictException.
        try {
            File file = getRequest().getRequestFile();

            File parent = file.getParentFile();
            if (parent == null || !parent.exists()) {
                throw new ConflictException();
            }
        } catch (NullPointerException e) {
            /* nothing */
        }
    }

    /**
     * ディスティネーションファイルの親ディレクトリがあるかどうかの確認.<br>
     *
     * @throws ConflictException 親ディレクトリが無い.
     */
    protected void validateExistParentDestinationCollection() throws ConflictException {
        // Same handling as validateExistParentCollection, for the destination file from the
        // header; a null destination passes.
        try {
            File file = getRequest().getRequestHeader().getDestinationFile();
            File parent = file.getParentFile();

            if (parent == null || !parent.exists()) {
                throw new ConflictException();
            }
        } catch (NullPointerException e) {
            /* nothing */
        }
    }

    /**
     * このサーブレットの複製を作り、リクエストとレスポンスを設定して返す.<br>
     *
     * @param req リクエスト
     * @param res レスポンス
     * @return サーブレット.
     */
    public BaseServlet getCloneServlet(HttpRequest req, HttpResponse res) {
        ValidatorServlet result = null;
        try {
            // 使い回しはできないけどclone止まり.
            result = (ValidatorServlet) super.clone();
            result.setInitParam(req, res);
        } catch (CloneNotSupportedException e) {
            /* nothing */
        }
        // If cloning is refused, the exception is discarded and null is returned.
        return result;
    }

    /**
     * 引数の値を使って初期化する.<br>
     *
     * @param req リクエスト.
     * @param res レスポンス.
     */
    protected void setInitParam(HttpRequest req, HttpResponse res) {
        mRequest = req;
        mResponse = res;
    }

    /**
     * 初期化.<br>
     *
     * @param req リクエスト.
     * @param res レスポンス.
     * @throws RequestException リクエストエラー.
     */
    public void init(HttpRequest req, HttpResponse res) throws RequestException {
        /* nothing */
    }

    /**
     * @return サーバ.
     */
    public Server getServer() {
        return mServer;
    }

}
