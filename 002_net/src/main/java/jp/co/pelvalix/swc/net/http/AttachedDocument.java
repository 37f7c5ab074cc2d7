/*
 * Defines a writer for attached data or header information: the caller supplies an output stream,
 * then calls write.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 添付データ／ヘッダ情報を書き込むためのインタフェース
 */
public interface AttachedDocument
{
    public void setOutputStream(OutputStream out);
    public void write() throws IOException;
}
