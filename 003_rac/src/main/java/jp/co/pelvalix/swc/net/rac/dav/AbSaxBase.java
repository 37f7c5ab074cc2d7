/*
 * A SAX handler base for response parsers that supplies tag names, URL decoding and optional host
 * replacement. The element names are mutable statics shared by every subclass and instance, and
 * ELEMENT_* start as copies of DEF_*. Host replacement is per instance: setReplace switches it on
 * with a default address, and replaceIp then rewrites the host part.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.xml.sax.helpers.DefaultHandler;

/**
 * HttpUnmarshallerなどの親クラス<br>
 */
public abstract class AbSaxBase extends DefaultHandler {

   /**
    *  ディレクトリに直接アクセスするための文字コードです。
    */
   protected static String DEF_ENC = "UTF-8";

   /**
    * ローカルホストの文字列です
    */
   protected static String LOCAL_HOST      = "localhost";
   /**
    * setReplace installs this address as the replacement host.
    */
   protected static String LOCAL_HOST_IP   = "127.0.0.1";

   // XML解析に使われるタグ名です。
   protected static String DEF_ELEMENT_HLEF            = "a:href";
   protected static String DEF_ELEMENT_DISPLAYNAME     = "a:displayname";
   protected static String DEF_ELEMENT_LASTMODIFIED    = "a:getlastmodified";
   protected static String DEF_ELEMENT_RESPONSE        = "a:response";
   protected static String DEF_ELEMENT_CONTENTLENGTH   = "a:getcontentlength";
   protected static String DEF_ELEMENT_COLLECTION      = "a:collection";
   protected static String DEF_ELEMENT_RESOURCETYPE    = "a:resourcetype";

   // 実際に使う値
   protected static String ELEMENT_HLEF = DEF_ELEMENT_HLEF;
   protected static String ELEMENT_DISPLAYNAME = DEF_ELEMENT_DISPLAYNAME;
   protected static String ELEMENT_LASTMODIFIED = DEF_ELEMENT_LASTMODIFIED;
   protected static String ELEMENT_RESPONSE = DEF_ELEMENT_RESPONSE;
   protected static String ELEMENT_CONTENTLENGTH = DEF_ELEMENT_CONTENTLENGTH;
   protected static String ELEMENT_COLLECTION = DEF_ELEMENT_COLLECTION;

   /**
    * 取り消しですが、一応残しておきます。データを解析結果を<br>
    * 保存するプロパティファイルのファイル名です。<br>
    * 格納フォルダは
    * @see DEF_PROP_DIR
    */
   protected static String DEF_DAVPROP_FILENAME = "davprop.xml";
   /**
    * 取り消しですが、一応残しておきます。データを解析結果を<br>
    * 保存するプロパティファイルの格納フォルダ名です。<br>
    * 格納するファイル名は、
    * @see DEF_DAVPROP_FILENAME
    */
   protected static String DEF_PROP_DIR = "./work/cache/hf/";

   // 名称はひどいですが処理しているときのID
   protected String mCaractor = "";
   // コレクションの可能性あるのかないのか？
   protected boolean mIsCollection = false;

   // 戻りデータのドメインを替えるかのフラグ
   protected boolean mReplace = false;
   // 置き換えをするIP
   protected String mReplaceIP = null;

   /**
    * 取得したURLはエンコードなので、戻すためのものです。
    * 
    * @param addr エンコードされたアドレス
    * @return 読み取れる文字列
    */
   protected String decode( String addr ) {
      String strret = null;
      try {
         // Also turns '+' into a space, so 'a+b%20c' gives 'a b c'. A malformed escape such as a
         // lone '%' throws IllegalArgumentException, which is not caught here.
         strret = URLDecoder.decode( addr, DEF_ENC );
      } catch( UnsupportedEncodingException e ) {
         // On this fallback the encoded text is returned unchanged.
         strret = addr;
      }
      return strret;
   }

   /**
    * 戻りデータのドメインを置き換えるためのメソッドです。
    * 
    * @param str 置き換えるアドレス
    * @return 置き換えたあとの文字列
    * @see setReplace
    */
   protected String replaceIp( String str ) {
      if( !mReplace ) {
         return str;
      } else {
         URL url = null;
         try {
            url = new URL( str );
            String oldStr = url.getHost();
            int iOldLen = oldStr.length();
            int iOldStart = str.indexOf( oldStr );

            String replace = mReplaceIP;
            // 置き換え
            return str.substring( 0, iOldStart ) + replace
                  + str.substring( iOldStart + iOldLen );
         } catch( MalformedURLException e ) {
            // A string that does not parse as a URL is printed and returned unchanged.
            e.printStackTrace();
         }
         return str;
      }
   }

   /**
    * ターゲットにするDomain名を入れるためのメソッドです。なかったら localhostにされるためです。
    * 
    * @param ip IP文字列
    */
   public void setReplaceIP( String ip ) {
      // Does not enable replacement by itself. Call it after setReplace, which would otherwise
      // overwrite the address with the loopback default.
      this.mReplaceIP = ip;
      return;
   }

   /**
    * レプレースフラグをたたせるだけです。
    * 
    * @see replaceIp
    */
   public void setReplace() {
      mReplace = true;
      // Discards any address set earlier, so setReplaceIP must come afterwards to use another
      // host.
      mReplaceIP = LOCAL_HOST_IP;
   }
}
