package jp.co.pelvalix.swc.net.rac.dav;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.net.rac.FileProperty;
import jp.co.pelvalix.swc.net.rac.util.StringVector;

/**
 * HTTPファイルを表すオブジェクトです。
 * <br><br>
 * <b>使用法：</b><br>
 * <ul>
 *  <li>このクラスは基本的に受信データを蓄積しません。取得されたデータは
 *  readDocumentメソッドにより、渡されたバッファに直接書き込まれます。</li>
 * </ul>
 */
public class HttpGetProperty implements FileProperty
{
    /*
     * フィールド
     */

    /** ファイルのリソースタイプを示します。 */
    private int mResourceType;
    /** ファイルのURLを示します。 */
    private URL mURL = null;
    /** コネクションより得られたHTTP Header */
    private StringVector mHeader = null;
    /** コンテントの長さ */
    private long mLength = -1;
    /** 入力ストリーム */
    private InputStream mInput;
    /** 既読フラグ */
    private boolean EOF;
    /** 既読サイズ */
    private int readed;

    /**
     * コンストラクタ<br>
     * 与えられたファイル情報から、新しいHttpGetPropertyオブジェクトを生成します。
     * <br><br>
     *
     * @param url HTTPアクセス先のURL
     * @param resourceType リソースタイプ
     * @param input 入力ストリーム
     * @param header HTTPヘッダ
     * @throws FileNotFoundException
     */
    public HttpGetProperty(URL url, int resourceType, InputStream input, StringVector header)
    throws FileNotFoundException {
        mResourceType = resourceType;
        mURL = url;
        mInput = input;
        mHeader = header;
    }

    // FileProperty のメソッド

    /**
     * ファイルのURLを取得します。
     * @return ファイルのURL
     */
    public URL getHref(){
        return mURL;
    }

    /**
     * ファイルがコレクションかどうかを取得します。<br>
     * @return ファイルがコレクションである場合true、そうでない場合false
     */
    public boolean isCollection() {
        // A resource type of 0 marks a collection; every other value, including negatives, is
        // treated as a plain file.
        if(mResourceType == 0) {
            return true;
        }
        return false;
    }

    /**
     * ファイルの最終更新日時(GMT)を取得します。<br>
     * @return Last-Modifiedヘッダの文字列
     */
    public String getLastModifiedGMTDate() {
        return getFieldValue(mHeader, "Last-Modified");
    }

    /**
     * ファイルの最終更新日時(GMT)を取得します。<br>
     * @return 最終更新日時
     */
    public long getLastModifiedTime() {
        return UtilDate.toTime(getLastModifiedGMTDate());
    }

    /**
     * ファイルのサイズを取得します。<br>
     * @return バイト数
     */
    public long getContentLength() {
        // -1 means the header has not been read yet. When Content-Length is absent or not a number
        // the result stays -1, so the header is scanned again on every call.
        if(mLength == -1) {
            mLength = getLongValue(mHeader, "Content-Length");
            return mLength;
        } else {
            return mLength;
        }
    }

    /**
     * ファイルをbuffへダウンロードします。<br><br>
     * 一度に読み込めるデータ量は、引数で与えるbuff配列の大きさによります。
     * 配列の大きさいっぱい分データ量が存在する場合は、次の読み込みでも同じ呼び出し
     * を行ってください。
     * @param buff バイト配列で表すバッファー
     * @return 読み込んだサイズ。既に全て読み終わっている場合は-1
     * @exception IOException 読み込みに失敗した場合発生します。
     */
    public int readDocument(byte[] buff) throws IOException {
        int prop = 0;
        if (EOF) {
            return -1;
        }
        long length = getContentLength();
        if (length != 0) {
            prop = mInput.read(buff, 0, buff.length);
            if (prop < 0) {
                EOF = true;
                return -1;
            }
            readed +=prop;
        }
        // With no usable Content-Length the length is -1, so reading goes on until the stream
        // ends. A length of 0 ends on the first call.
        if (length >= 0 && readed >= length) { // データ全て読み終わっている場合
            EOF = true;
        }
        return prop;
    }

    /**
     * 指定された fieldNameに該当するlong値を戻します。
     * fieldNameが StringVectorに存在しない場合、
     * このメソッドは-1を戻します。
     *
     * @param v HTTP Header
     * @param fieldName フィールド名
     * @return 生成されたlong値
     */
    protected long getLongValue(StringVector v, String fieldName) {
      long l = -1;
      try {
        String tmp = getFieldValue(v, fieldName);
        if (tmp == null) {
          return -1;
        }
        // Text such as "1024" becomes 1024; text that is not a whole number is caught and leaves
        // -1.
        l = new Long(tmp).longValue();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return l;
    }

    /**
     * 指定された fieldNameに該当するString値を戻します。
     * fieldNameが StringVectorに存在しない場合、
     * このメソッドは nullを戻します。<br>
     * @param v HTTP Header
     * @param fieldName フィールド名
     * @return 生成されたString値
     */
    protected String getFieldValue(StringVector v, String fieldName) {
        String returnStr = null;

        try
        {
            for(int i = 0; i < v.size(); i++) {
                String substr = v.getString(i);

                // The first header line that begins with fieldName wins, compared
                // case-insensitively. The value is the trimmed text after the first colon:
                // "Content-Length: 1024" gives "1024".
                if(substr.regionMatches(true, 0, fieldName, 0, fieldName.length())) {
                    return( substr.substring( substr.indexOf(":")+1).trim());
                }
            }
        } catch (Exception e) {
            // A null header list ends here and yields null.
            e.printStackTrace();
            return null;
        }

        return returnStr;
    }

    /**
     * ファイルのZip-Resultを取得します。<br>
     * @return Zip-Resultヘッダの文字列
     */
    public String getZipResult() {
        return getFieldValue(mHeader, "Zip-Result");
    }
}
