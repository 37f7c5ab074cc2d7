package jp.co.pelvalix.swc.net.rac.dav;

import java.net.URL;

import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.net.rac.FileProperty;

/**
 * 外部ファイルに関するプロパティを格納します。
 */
public class HttpFindProperty implements FileProperty {

   /** リソースのURL */
   private URL mURL = null;

   /**リソースの更新日付 */
   private String mLastModified = null;

   /** リソースのサイズ */
   private long mContentLength = 0L;

   /** リソースタイプ */
   private int mResourceType = 0;

   /**
    * コンストラクタです。
    * @param url URL
    * @param resourceType リソースタイプ
    * @param lastModified 最終更新日付
    * @param contentLength コンテンツレングス
    */
   public HttpFindProperty( URL url, int resourceType, String lastModified, long contentLength ) {

      // Values are stored without checks; url and lastModified may be null.
      mResourceType = resourceType;
      mURL = url;
      mLastModified = lastModified;
      mContentLength = contentLength;
   }

   /**
    * リソースのハイパーリンクを返却します。
    * @return リソースのハイパーリンク<br/>
    */
   public URL getHref() {
      return mURL;
   }

   /**
    * コレクションなら、<code>true</code>をかえします．<br/>
    * @return コレクションなら、<code>true</code>をかえします．<br/>
    */
   public boolean isCollection() {
      // Any resourceType other than DavConstants.COLLECTION, including unknown values, counts as a
      // resource.
      return mResourceType == DavConstants.COLLECTION;
   }

   /**
    * 最終更新日付をGMTフォーマットで取得します．<br> 
    * @return 最終更新日付をGMTフォーマットで取得します．<br>
    */
   public String getLastModifiedGMTDate() {
      return mLastModified;
   }

   /**
    * 最終更新日付を時間変換します．<br/>
    * @return 最終更新日付を時間変換します．<br/>
    */
   public long getLastModifiedTime() {
      // The stored string is parsed again on every call.
      return UtilDate.toTime( mLastModified );
   }

   /**
    * リソースの大きさをバイト単位で取得します．<br/>
    * @return リソースの大きさをバイト単位で取得します．<br/>
    */
   public long getContentLength() {
      return mContentLength;
   }

   /**
    * このリソースを読み込みます．<br/>
    * 未実装
    * @param buf バッファ
    * @return 読み込んだデータの大きさ．読み込めなかったときは-1．<br/>
    */
   public int readDocument( byte[] buf ) {
      // Always returns -1; buf is left untouched.
      return -1;
   }

   /**
    * リソース処理結果を返却します<br>
    * 未実装
    * @return リソース処理結果
    */
   public String getZipResult() {

      // Always returns an empty string, never null.
      return "";
   }
}
