package jp.co.pelvalix.swc.net.rac.dav;

/**
 * たくさんの共通の定数が出てくるので、定数クラスとして定義します。
 */
public final class DavConstants {

   /**
    * ディレクトリに直接アクセスするための文字コードです。
    */
   public static final String DEF_ENC = "UTF-8";

   // ========================== ▽ホストIP プロトコル型
   // =====================================

   /**
    * ローカルホストの文字列です
    */
   public static final String LOCAL_HOST = "localhost";

   /**
    * LocalHost
    */
   public static final String LOCAL_HOST_IP = "127.0.0.1";

   // ========================== ▽ファイルタイプ =====================================

   /**
    * コレクションです
    */
   public static final int COLLECTION = 0;

   /**
    * リソースです
    */
   public static final int RESOURCE = 1;

   // ========================== ▽エラーコード
   // =====================================
   /**
    * BadRequest(エラーコード)。
    */
   public static final int BAD_REQUEST_CODE = 400;

   /**
    * PreconditionFailed(エラーコード)。
    */
   public static final int PRECONDITION_FAILED_CODE = 412;

   /**
    * MethodNotAllowed(エラーコード)。
    */
   public static final int METHOD_NOT_ALLOWED_CODE = 405;

   // ========================== ▽HTTPリソース
   // =====================================

   /**
    * "Content-Length"の文字列です。
    */
   public static final String CONTENT_LENGTH = "Content-Length";

   /**
    * "Last-Modified"の文字列です。
    */
   public static final String LAST_MODIFIED = "Last-Modified";
   
   /** 日付 */
   public static final String DATE = "Date";

   // ========================== ▽解析 =====================================
   // タグ名です。PROPFINDを実行したときのサーバレスポンスの解析で使用します。

   /**
    * 参照先URL("a:href"の文字列です)。
    */
   public static final String ELEMENT_HLEF = "a:href";

   /**
    * ファイル名("a:displayname"の文字列です)。
    */
   public static final String ELEMENT_DISPLAYNAME = "a:displayname";

   /**
    * 最終更新日("a:getlastmodified"の文字列です)。
    */
   public static final String ELEMENT_LASTMODIFIED = "a:getlastmodified";

   /**
    * リソースタイプ( "a:resourcetype")。
    */
   public static final String ELEMENT_RESOURCETYPE = "a:resourcetype";

   /**
    * "a:response"です。
    */
   public static final String ELEMENT_RESPONSE = "a:response";

   /**
    * ディレクトリの判別に使われます。"a:collection"です。
    */
   public static final String ELEMENT_COLLECTION = "a:collection";

   /**
    * ファイルサイズの長さ("a:getcontentlength"です)。
    */
   public static final String ELEMENT_CONTENTLENGTH = "a:getcontentlength";

   // ========================== ▽リクエストで渡すXML
   // =====================================
   /**
    * PROPFINDリクエストのXMLです。
    */
   public static final String PROPFIND_REQUEST
   = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
      + "<propfind xmlns=\"DAV:\">"
      + "<prop>"
      + "<displayname/>"
      + "<resourcetype/>"
      + "<getcontentlength/>"
      + "<getlastmodified/>"
      + "</prop></propfind>";

   /** 対象外のコレクション名 */
   public static final String[] NONTARGET_COLLECTION_NAME
   = {
      "Network Trash Folder",
      "HFControl",
      "TheFindByContentFolder",
      "TheVolumeSettingsFolder",
      "Temporary Items",
   };

}
