package jp.co.pelvalix.swc.net.rac.dav;

import java.net.URL;

import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.net.rac.FileProperty;
import jp.co.pelvalix.swc.net.rac.util.StringVector;

/**
 * HTTPファイルを表すオブジェクトです。
 */
public class HttpProperty implements FileProperty
{
    /*
     * フィールド
     */

    /** ファイルのリソースタイプを示します。 */
    protected int mResourceType;
    /** ファイルのURLを示します。 */
    protected URL mURL = null;
    /** コネクションより得られたHTTP Header */
    protected StringVector mHeader = null;
    /** コンテントの最終更新日時(GMT) */
    protected String mLastModified;
    /** コンテントの長さ */
    protected long mContentLength;

    /**
     * コンストラクタ<br>
     * 与えられたファイル情報から、新しいHttpPropertyオブジェクトを生成します。
     * <br><br>
     *
     * @param url HTTPアクセス先のURL
     * @param resourceType リソースタイプ
     * @param header HTTPヘッダ
     */
    public HttpProperty(URL url, int resourceType, StringVector header) {
        mResourceType = resourceType;
        mURL = url;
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
     * ファイルがコレクションかどうかを取得します。
     * @return ファイルがコレクションである場合true、そうでない場合false
     */
    public boolean isCollection() {
        // A resource type of 0 marks a collection; every other value is a plain file.
        if(mResourceType == 0) {
            return true;
        }
        return false;
    }

    /**
     * ファイルの最終更新日時(GMT)を取得します。<br>
     * @return Last-Modifiedヘッダの文字列、無い場合(PUT、MKCOLの応答)はDateヘッダの文字列
     */
    public String getLastModifiedGMTDate() {
        String lastModified = getFieldValue(mHeader, "Last-Modified");
        return lastModified != null ? lastModified : getFieldValue(mHeader, "Date");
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
        return mContentLength;
    }

    /**
     * MKCOL処理にてのレスポンスに「Already exists」コードであるかどうかの確認。
     * @return レスポンスコードが405の場合 trueとする。
     */
    public boolean alreadyExistsMkcol() {
        // A missing status line gives -1, which never matches, so the answer is false.
        int i = getResponseCode(mHeader);
        // A WebDAV server answers MKCOL on a path that already exists with 405.
        if(i == 405){
            return true;
        }
        return false;
    }

    /**
     * PUT処理にてのレスポンスに「Already exists」コードであるかどうかの確認。
     * @return レスポンスコードが412の場合 trueとする。
     */
    public boolean alreadyExists() {
        int i = getResponseCode(mHeader);
        // 412 (Precondition Failed) is read as the target already existing.
        if(i == 412){
            return true;
        }
        return false;
    }

    /**
     * このクラスではファイルの読み込みを行いません。
     * @param data バイト配列で表すバッファー
     * @return 常に-1を返します。
     */
    public int readDocument(byte[] data) {
        return -1;
    }

    /**
     * 指定された fieldNameに該当するlong値を戻します。
     * fieldNameが StringVectorに存在しない場合、
     * このメソッドは-1を戻します。<br>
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

                if(substr.regionMatches(true, 0, fieldName, 0, fieldName.length())) {
                    // The first line that begins with fieldName wins, compared case-insensitively.
                    // The value is the trimmed text after the first colon: "Content-Length: 1024"
                    // gives "1024".
                    return( substr.substring( substr.indexOf(":")+1).trim());
                }
            }
        } catch (Exception e) {
            // A null header list ends here with null, without printing a stack trace.
            return null;
        }

        return returnStr;
    }

    /**
     * レスポンスコードを取得します。<br>
     * @return レスポンスコード
     */
    public int getResponseCode() {
        return getResponseCode(mHeader);
    }

    /**
     * HTTPヘッダのステータス行からレスポンスコードを戻します。
     * ステータス行が存在しない場合、このメソッドは-1を戻します。<br>
     * @param v HTTP Header
     * @return レスポンスコード
     */
    protected int getResponseCode(StringVector v) {
        int returnInt = -1;

        try
        {
            for(int i = 0; i < v.size(); i++) {
                String substr = v.getString(i);

                // Only the first line starting with "HTTP/" counts. The code is the three
                // characters after the first space: "HTTP/1.1 404 Not Found" gives 404.
                if(substr.startsWith("HTTP/")) {
                    int k = substr.indexOf(" ");
                    String tmpStr = substr.substring(k+1, k+4);
                    return new Integer(tmpStr).intValue();
                }
            }
        } catch (Exception e) {
            // A status line too short to hold three characters after the space, or characters that
            // do not parse, also give -1.
            return -1;
        }

        return returnInt;
    }

    /**
     * ファイルのZip-Resultを取得します。<br>
     * @return Zip-Resultヘッダの文字列
     */
    public String getZipResult() {
        return getFieldValue(mHeader, "Zip-Result");
    }
}
