/*
 * Resolves host names through InetAddress.getByName, using a single-thread executor per host name.
 * The outcome, an address or an UnknownHostException, is cached in synchronized maps keyed by
 * name. The first caller for a name creates and registers the executor and submits the lookup.
 * Every caller then polls until that executor terminates and reads the result maps. Executor
 * entries are never removed, so each name is resolved at most once, and later calls return the
 * cached address or rethrow the same exception object.
 */
package jp.co.pelvalix.swc.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * InetAdressに対して設定、保持などをさせるクラスです<br />
 */
public final class InetAddressEx {
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private InetAddressEx() { }

    /** InetAdressを保持するコンテナ */
    private static Map<String, InetAddress> mHostNames =  Collections.synchronizedMap(
            new HashMap<String, InetAddress>());

    /** エラーとなったホスト名のコンテナ */
    private static Map<String, UnknownHostException> mErroeHostNames =
        Collections.synchronizedMap(new HashMap<String, UnknownHostException>());

    /** ホスト名ごとの取得スレッドのコンテナ */
    private static Map<String, ExecutorService> mExecutorServices =
        Collections.synchronizedMap(new HashMap<String, ExecutorService>());

    /**
     * 一度取得したInetAdressを保持し、再取得を行わずに返します<br />
     *
     * 実際にInetAdress取得処理は別スレッド(子スレッド)を作成し行います。
     * この取得処理が終わるまでスレッド待ちし、取得したInetAdressを
     * Mapに登録します
     *
     * @param hostName 取得したいホスト名
     * @return InetAdress クラス
     * @throws UnknownHostException ホストが不明な場合
     */
    public static InetAddress getByName(final String hostName) throws UnknownHostException {
        final String host = hostName;
        // The class lock makes the check and the registration atomic, so concurrent first calls
        // for one name share a single executor and lookup.
        synchronized (InetAddressEx.class) {
            // まずは取得していないか確認します
            if (!mExecutorServices.containsKey(hostName)) {
                // 新規で取得が必要な場合
                // 指定したホストに対してInetAddress取得スレッドをスタートさせます
                ExecutorService executor = Executors.newSingleThreadExecutor();
                mExecutorServices.put(hostName, executor);
                // Runs on the executor's thread and stores the outcome in one of the two maps
                // before that executor can terminate.
                Runnable runable = new Runnable() {
                    public void run() {
                        try {
                            InetAddress address = InetAddress.getByName(host);
                            // コンテナにInetAdressを登録します
                            doCashInetAdress(host, address);
                        } catch (UnknownHostException e) {
                            doChashErrorHost(host, e);
                        }
                    }
                };
                // スレッドを開始します
                executor.submit(runable);
                // 投入したタスクの完了後に終了するようにします
                executor.shutdown();
            }
        }
        // Waiting happens outside the class lock, because the worker's refreshCashingInfo is
        // static synchronized on that same lock and must be able to run. isTerminated turns true
        // only after the submitted task ends, since shutdown was called right after submit.
        ExecutorService executorService = mExecutorServices.get(hostName);
        boolean interrupted = false;
        // 取得処理が終了するまで待ちます
        while (!executorService.isTerminated()) {
            // Because sleep throws, the interrupt status is cleared, so it is recorded and restored
            // once the wait ends.
            try {
                // 1ms幅の間隔でスリープ
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // 割込みは出力と記録を行い、待ちを継続します
                e.printStackTrace();
                // An interrupt does not end the wait; the lookup result is still awaited.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // 一連の処理が終了した場合
        // 処理の結果の保持先を探します
        if (mErroeHostNames.containsKey(hostName)) {
            // エラーの場合はエラーコンテナにエラー情報が入っていますのでこれを投げます
            throw mErroeHostNames.get(hostName);
        } else {
            // 成功の場合は保持しているInetAdressを返します
            return mHostNames.get(hostName);
        }
    }

    /**
     * ホスト名が引けた場合InetAdressをキャッシュします<br />
     * 引数となる情報は、ホスト名とInetAdressです<br />
     *
     * @param hostName ホスト名
     * @param address InetAdress クラス
     */
    @SuppressWarnings("unused")
    private static void doCashInetAdress(final String hostName, final InetAddress address) {
       // Success path. The shared updater first removes any error entry for the name, because
       // getByName checks the error map before the address map.
       refreshCashingInfo(hostName, address, null, true);
    }

    /**
     * ホスト名を引けなかった場合エラーキャッシュをつくります<br />
     * 引数となる情報は、ホスト名とUnknownHostExceptionです<br />
     *
     * @param hostName ホスト名
     * @param exception UnknownHostException 例外
     */
    @SuppressWarnings("unused")
    private static void doChashErrorHost(final String hostName, final UnknownHostException exception) {
        // Failure path. The shared updater removes any cached address, so the name is reported
        // only through the stored exception.
        refreshCashingInfo(hostName, null, exception, false);
    }

    /**
     * 指定されたホスト名のキャッシュ情報を更新します
     *
     * @param hostName ホスト名
     * @param address InetAddress クラス
     * @param exception UnknownHostException クラス
     * @param isOne コンテナの場合 true=成功コンテナ false=エラーコンテナ
     */
    private static synchronized void refreshCashingInfo(
            final String hostName, final InetAddress address, final UnknownHostException exception, final boolean isOne) {
        // コンテナにInetAdressを登録します
        if (isOne) {
            // 指定されたホスト名の残基をエラーコンテナから削除します
            mErroeHostNames.remove(hostName);
            // 正常にホスト名が解決できたためコンテナに登録します
            mHostNames.put(hostName, address);
        } else {
            // 指定されたホスト名の残基コンテナから削除します
            mHostNames.remove(hostName);
            // 正常にホスト名が解決されなかった場合
            // エラーコンテナを作成します
            mErroeHostNames.put(hostName, exception);
        }
    }
}
