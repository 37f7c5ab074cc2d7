/*
 * Listening socket on the configured port that turns accepted connections into servlet-handled
 * HTTP requests. Construction binds the port, loads the content-type and servlet tables, creates
 * the servlet facade and a URLTransfer for that port, then calls the init template. acceptClient
 * filters each socket through the port's firewall. notifyAcceptRequest runs one request through
 * lookup, cloning, init, validation, the optional 100 Continue, the action and success marking,
 * then sends the response and sets keep-alive from it. The active flag set by start and stop is
 * only stored here and read through isActive.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import jp.co.pelvalix.swc.net.http.err.NotFoundException;
import jp.co.pelvalix.swc.net.http.err.NotImplementedException;
import jp.co.pelvalix.swc.net.http.fire.FireWall;
import jp.co.pelvalix.swc.net.http.fire.FireWallManager;
import jp.co.pelvalix.swc.util.IPManager;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * WebServer.java.
 */
public abstract class WebServer extends ServerSocket implements RequestAcceptor, Server {

    /** このクラス名 */
    public static final String CLASS_NAME = "WebServer";

    /** Configuration */
    private Config mConfig;

    /** URLトランスファ */
    private URLTransfer mUrlTransfer;

    /** Servlet map */
    private HttpServletFacade mServletMap;

    /** Active */
    private boolean mActive;

    /**
     * コンストラクタ.<br>
     *
     * @param config configuration.
     * @throws IOException 初期化エラー.
     */
    protected WebServer(Config config) throws IOException {
        // The superclass constructor binds the port before any configuration loads, so a port
        // already in use fails here with IOException.
        super(config.getPort());

        init(config);
    }

    /**
     * initialize.
     *
     * @param config config
     * @throws IOException 初期化エラー.
     */
    private void init(Config config) throws IOException {
        mConfig = config;

        // Both tables are loaded through static methods before createFacade asks for the facade of
        // this port.
        ContentType.load(mConfig.getContentTypeFile());
        HttpServletFacade.load(mConfig.getServletFile());

        int port = mConfig.getPort();
        mServletMap = HttpServletFacade.createFacade(port);

        mUrlTransfer = new URLTransfer(mConfig.getDavRoot(),
                                       IPManager.getInstance().getGlobaIPAddress(), port);

        // The subclass hook runs last, once config, facade and URLTransfer are all set.
        init();
    }

    /**
     * Template method.<br>
     */
    protected void init() {

    }

    /**
     * start webDAV.
     */
    public void start() {
        mActive = true;
    }

    /**
     * stop webDAV.
     */
    public void stop() {
        mActive = false;
    }

    /**
     * @return configration.
     */
    public Config getConfig() {
        return mConfig;
    }

    /**
     * クライアントの接続を受け付ける.
     *
     * @return connection.
     */
    protected HttpConnection acceptClient() {
        try {
            Socket socket = accept();
            if (socket == null) {
                return null;
            }

            FireWall fire = FireWallManager.getFireWall(mConfig.getPort());
            // With no firewall registered for the port, every connection is closed, so a port must
            // have one to serve anything.
            if (fire == null) {
                socket.close();
                return null;
            }

            // Rejected addresses are logged as warnings and closed; the caller receives null for
            // each refusal and for an IOException, which is only printed.
            if (!fire.permitAddress(socket.getInetAddress())) {
                LoggerHolder.getLogger().warning(new LogMessage("block attack from " + socket));
                socket.close();
                return null;
            }

            return new HttpConnection(socket, this);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @return URLTransfer.
     */
    public URLTransfer getURLTransfer() {
        return mUrlTransfer;
    }

    /**
     * @return Active.
     */
    public boolean isActive() {
        return mActive;
    }

    public void notifyAcceptRequest(HttpConnection connection) {
        HttpRequest request = connection.getRequest();
        HttpResponse response = connection.getResponse();

        HttpServlet httpServlet = null;

        try {
            try {
                // find servlet
                httpServlet = mServletMap.getServlet(request.getMethod(), request.getURI());

                if (httpServlet == null) {
                    throw new NotImplementedException();
                }

                // create and init servlet
                httpServlet = (HttpServlet) httpServlet.getCloneServlet(request, response);
                // Runs on the per-request copy, so concurrent requests do not share servlet
                // fields.
                httpServlet.init(this, connection);

                // check request or throw http error.
                httpServlet.validate();

                // check request body.
                checkBody(request, response);

                // do action.
                httpServlet.doAction();

                // mark request success.
                httpServlet.requestSuccess();

            } catch (NotFoundException e) {
                // A NotFoundException is logged only at debug level and other request errors at
                // verbose; either way the error goes into the response, which is then sent as
                // usual.
                response.setError(e);

                String message = e.getMessage();
                if (message != null) {
                    LoggerHolder.getLogger().debug(
                                                   new LogMessage(message,
                                                                  "notifyAcceptRequest(HttpConnection)",
                                                                  CLASS_NAME));
                }
            } catch (RequestException e) {
                response.setError(e);

                String message = e.getMessage();
                if (message != null) {
                    LoggerHolder.getLogger().verbose(
                                                     new LogMessage(message,
                                                                    "notifyAcceptRequest(HttpConnection)",
                                                                    CLASS_NAME));
                }

            }

            // send response.
            response.sendResponse();

            // release runs after sending whether the request succeeded or failed; httpServlet is
            // null only when no servlet was obtained.
            if (httpServlet != null) {
                httpServlet.release();
            }

            // set keepAlive
            connection.setKeepAlive(response.isKeepAlive());

        } catch (IOException e) {
            // An I/O failure while handling or sending ends the connection: the servlet is
            // released and the connection closed instead of being kept alive.
            LoggerHolder.getLogger().warning(
                                             new LogMessage("failed: " + e.toString(),
                                                            "notifyAcceptRequest(HttpConnection)",
                                                            CLASS_NAME));

            if (httpServlet != null) {
                httpServlet.release();
            }

            connection.close();
        }
    }

    /**
     * Expectヘッダが100-continueの場合、100 Continueを送信する.<br>
     * @param request リクエスト.
     * @param response レスポンス.
     * @throws IOException 入出力エラー.
     */
    protected void checkBody(HttpRequest request, HttpResponse response) throws IOException {
        String expect = request.getRequestHeader().getExpect();

        // Matched case-insensitively; the interim status is sent at once so the client transmits
        // the body the action then reads.
        if (expect != null && expect.equalsIgnoreCase("100-continue")) {
            response.setResponseStatus(100, "Continue");
            response.sendResponse();
        }
    }

    public Server cloneServer() {
        WebServer server = null;
        try {
            // Object.clone makes a shallow copy that shares config, facade and URLTransfer with
            // this server; a refused clone becomes InternalError.
            server = (WebServer) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
        return server;
    }

}
