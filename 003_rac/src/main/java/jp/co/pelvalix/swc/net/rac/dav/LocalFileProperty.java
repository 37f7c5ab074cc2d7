/*
 * Exposes a file on the local disk through the FileProperty interface. Its URL, directory flag,
 * timestamp and size are read from java.io.File on every call, so they follow the file as it
 * changes. readDocument opens a FileInputStream on its first call and keeps it between calls. The
 * stream is closed and dropped only when a read reaches end of file or throws, so the next call
 * opens the file again and reads from its beginning.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.net.rac.FileProperty;

/**
 * ローカルファイルを表すオブジェクトです。
 */
public class LocalFileProperty implements FileProperty
{
    /*
     * フィールド
     */
    /**
     * java.io.Fileクラス
     */
    private File mLocalFile;

    /**
     * Null until the first readDocument call, and null again after end of file or a read error.
     */
    private FileInputStream mInput;

    /**
     * コンストラクタ<br>
     * 与えられたファイルから、新しいLocalFilePropertyオブジェクトを生成します。
     * <br><br>
     *
     * @param file 対象のローカルファイル
     * @throws IOException
     */
    public LocalFileProperty(File file) throws IOException
    {
        // The file is not checked here. For a missing file, length and lastModified give 0 and
        // isDirectory gives false.
        mLocalFile = file;
    }

    // FileProperty のメソッド

    /**
     * ファイルのURLを取得します。<br>
     * @return ファイルのURL
     */
    public URL getHref(){
        try{
            // A MalformedURLException is swallowed, and the method then returns null.
            return mLocalFile.toURL();
        } catch(MalformedURLException mue) {
        }
        return null;
    }

    /**
     * ファイルがディレクトリかどうかを取得します。<br>
     * @return ディレクトリである場合true、そうでない場合false
     */
    public boolean isCollection() {
        return mLocalFile.isDirectory();
    }

    /**
     * ファイルの最終更新日時(GMT)を取得します。<br>
     * @return GMT形式の文字列
     */
    public String getLastModifiedGMTDate() {
        // Formats the same millisecond value that getLastModifiedTime returns, which is 0 for a
        // missing file.
        return UtilDate.toGMTDate(mLocalFile.lastModified());
    }

    /**
     * ファイルの最終更新日時を取得します。<br>
     * @return 最終更新日時
     */
    public long getLastModifiedTime() {
        return mLocalFile.lastModified();
    }

    /**
     * ファイルのサイズを取得します。<br>
     * @return バイト数
     */
    public long getContentLength() {
        return mLocalFile.length();
    }

    /**
     * ファイルをbuffへ読み込みます。<br><br>
     * 一度に読み込めるデータ量は、引数で与えるbuff配列の大きさによります。
     * 配列の大きさいっぱい分データ量が存在する場合は、次の読み込みでも同じ呼び出し
     * を行ってください。
     * @param buff バイト配列で表すバッファー
     * @return 読み込んだサイズ。終端に達した場合、またはファイルを開けない場合は-1
     * @exception IOException 読み込みに失敗した場合発生します。
     */
    public int readDocument(byte[] buff) throws IOException {
        // Stays -1 when the file cannot be opened, so to the caller a missing file looks the same
        // as end of file.
        int readed = -1;
        if (mInput == null) {
            try {
                // An opening failure is printed, not thrown, and the next call tries to open the
                // file again.
                mInput = new FileInputStream(mLocalFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mInput != null) {
            try {
                // Reads up to buff.length bytes. A zero-length buff returns 0 without reaching end
                // of file.
                readed = mInput.read(buff); //　受信データをbuffに入れる
            } catch (IOException e) {
                try {
                    // The stream is closed and cleared before the exception is rethrown, so a
                    // later call reopens the file from offset 0.
                    mInput.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mInput = null;
                throw e;
            }
            // The -1 is still returned after the stream is released.
            if (readed < 0) {
                try {
                    mInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mInput = null;
            }
        }
        return readed;
    }

    public String getZipResult() {
      // Local files carry no Zip-Result header, so an empty string is returned instead of null.
      return "";
    }
}
