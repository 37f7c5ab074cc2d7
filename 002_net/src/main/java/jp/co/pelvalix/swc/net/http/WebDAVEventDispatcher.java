package jp.co.pelvalix.swc.net.http;

import java.io.File;

import jp.co.pelvalix.swc.net.http.err.ConflictAtDispatcherException;
import jp.co.pelvalix.swc.net.http.err.DispatcherException;
import jp.co.pelvalix.swc.net.http.err.OutOfBoundsAtDispatcherException;
import jp.co.pelvalix.swc.net.http.err.ProcJobPublishingException;

/**
 * WebDAVイベントを制御するコントローラIF.<br>
 * このIFを実装することで、WebDAVのイベントを監視して、独自の処理を行うことが出来る.<br>
 */
public interface WebDAVEventDispatcher {

    /**
     * ファイルのアップロード要求を表すイベント.<br>
     *
     * @param requestFile リクエストファイル.
     * @return 転送先ファイル.
     * @throws ConflictAtDispatcherException すでに存在している場合の拒否(アップロード)の決まり.
     * @throws OutOfBoundsAtDispatcherException 新規のファイルで許可されない状態になった場合(スキップ)の決まり.
     * @throws DispatcherException 処理拒否(アップロード)の決まり.
     * @throws Exception その他処理エラー.
     */
    public File notifyUploadRequested(File requestFile) throws ConflictAtDispatcherException,
            OutOfBoundsAtDispatcherException, DispatcherException, Exception;

    /**
     * ファイルのアップロードの完了を表すイベント.<br>
     *
     * @param requestedFile リクエストファイル.
     * @param destinationFile 転送先実ファイル.
     * @param contentType コンテントタイプ.
     * @throws DispatcherException 処理エラー.
     * @throws ProcJobPublishingException プロジョブエントリエラー.
     * @throws Exception その他処理エラー.
     */
    public void notifyUploadCompleted(File requestedFile, File destinationFile, String contentType)
            throws DispatcherException, ProcJobPublishingException, Exception;

    /**
     * ファイルのアップロードの失敗を表すイベント.<br>
     *
     * @param requestedFile リクエストファイル.
     * @param destinationFile 転送先実ファイル.
     */
    public void notifyUploadFailed(File requestedFile, File destinationFile);

}
