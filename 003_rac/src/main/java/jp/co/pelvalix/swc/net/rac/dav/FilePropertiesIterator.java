package jp.co.pelvalix.swc.net.rac.dav;

import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.rac.FileProperties;
import jp.co.pelvalix.swc.net.rac.FileProperty;

/**
 * ファイルリストを管理するクラスです。
 * @see FileProperties
 */
public class FilePropertiesIterator implements FileProperties {
   /** リスト */
   private List mPropertyList = new ArrayList();

   /** イテレータのインデックス */
   private int mIndex = 0;

   /**
    * 指定されたプロパティをリストに追加します。
    * @param property プロパティ。
    */
   public void addFileProperty( FileProperty property ) {
      // null is dropped, so the list never holds null entries.
      if( null != property ) {
         mPropertyList.add( property );
      }
   }

   /**
    * イテレータを用いて、次の情報を持っているかを判定する．
    * これはスレッドセーフではないので、スレッド使用時の順番には注意。
    * @return 持っているならtrue
    */
   public boolean hasNextFileProperty() {
      return mIndex < mPropertyList.size();
   }

   /**
    * イテレータを用いて、次の情報を取り出す．
    * これはスレッドセーフではないので、スレッド使用時の順番には注意。
    * @return 外部ファイルのプロパティ。
    */
   public FileProperty getNextFileProperty() {
      // Past the end this throws IndexOutOfBoundsException; check hasNextFileProperty first.
      FileProperty returnDate = (FileProperty) mPropertyList.get( mIndex );
      ++mIndex;

      return returnDate;
   }

   /**
    * 指定されたインデックスのファイルプロパティを返却します。
    * @param i インデックス
    * @return ファイルプロパティを返却します。
    */
   public FileProperty getFileProperty( int i ) {
      // Only the upper bound is checked; a negative index throws.
      if( i > mPropertyList.size() - 1 ) {
         return null;
      } else {
         return (FileProperty) mPropertyList.get( i );
      }
   }

   /**
    * カーソルを一つ前に戻ります。
    * @return ひとつ前のデータです
    */
   public FileProperty getBeforeFileProperty() {
      if( mIndex > 0 ) {
         mIndex--;
      }
      // At index 0 the cursor stays put and the first entry is returned; an empty list throws.
      return (FileProperty) mPropertyList.get( mIndex );
   }

   /**
    * ファイルプロパティを削除します。
    * @return プロパティ
    */
   public FileProperty removeFileProperty() {
      // Removes the entry at the cursor, which after getNextFileProperty is the next unread one,
      // not the one just returned.
      return (FileProperty) mPropertyList.remove( mIndex );
   }

   /**
    * イテレータの
    * <code>public boolean hasNextFileProperty();</code>
    * <code>public FileProperty getNextFileProperty();</code>
    * の位置をリセットします。
    */
   public void reset() {
      mIndex = 0;
   }

}
