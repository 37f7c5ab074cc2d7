package jp.co.pelvalix.swc.net.rac.dav;

/**
 * 独自でレスポンスの拡張箇所，フォルダーメタデータを解析して 格納するコンテナクラスです．
 */
public class FolderDataContainer {

   /**
    * フォルダ自身もしくはファイルの位置
    */
   private String mURL = null;

   /**
    * 外部からマウントされているか
    */
   private boolean mBroken = false;

   /**
    * フォルダ自身がフォルダかソフトリンクなどか
    */
   private String mType = "Collection";

   /**
    * 自身がフォルダかファイルかなどの種類
    */
   private String mFolderType = "Collection";

   /**
    * フォルダの処理種類
    */
   private String mActivation = "False";

   /**
    * ステータス
    */
   private String mStatus = "Ready";

   /**
    * 自身がフォルダではなくファイルの場合のタイプ
    */
   private String mFileType = "PSPDF";

   /**
    * 割り当て
    */
   private String mColorLabel = "None";

   /**
    * プロセッサ
    */
   private String mProcessor = "k-rip";

   /**
    * Gを見 N-Up m n
    */
   private String mNumberUp = "1 1";

   /**
    * Gを見 Sides m n
    */
   private String mSides = "OneSidedFront";

   /**
    * Gを見 パターンの種類
    */
   private String mPatternFormat = "Normal";

   /**
    * Gを見 綴じの方向
    */
   private String mBindingDirection = "Top";

   /**
    * 刷り割り ページ分割。
    */
   private String mPageDistributionScheme = "Perfect";

   /**
    * 画面到着予約の編集可否
    */
   private String mEditableMakeup = "Editable";

   /**
    * メイキッコリストの編集可否
    */
   private String mEditablePlate = "Unknown";
   
   /**
    * ベースポイントが追加・修正
    */
   private String mModifiedMakeupBasePoint = "false";

   /**
    * バージョン
    */
   private String mVersionNumber = "100";

   /**
    * 刷り割  Gを見  重なる部分
    */
   private String mAccessoryGathering = "None";

   /**
    * mURLを設定します
    * 
    * @param mURL mURLをこのメソッドに設定します
    */
   public void setURL( String url ) {
      // Values are kept as given, with no check or conversion; defaults come from the field
      // initialisers.
      this.mURL = url;
   }

   /**
    * mURLを取得します
    * 
    * @return mURLをこのメソッドで取得します
    */
   public String getURL() {
      return this.mURL;
   }

   /**
    * mBrokenを設定します
    * 
    * @param mBroken mBrokenをこのメソッドに設定します
    */
   public void setBroken( boolean broken ) {
      // mBroken is the only boolean field; every other value is held as text.
      this.mBroken = broken;
   }

   /**
    * mBrokenを取得します
    * 
    * @return mBrokenをこのメソッドで取得します
    */
   public boolean isBroken() {
      return this.mBroken;
   }

   /**
    * mTypeを設定します
    * 
    * @param mType mTypeをこのメソッドに設定します
    */
   public void setType( String type ) {
      this.mType = type;
   }

   /**
    * mTypeを取得します
    * 
    * @return mTypeをこのメソッドで取得します
    */
   public String getType() {
      return this.mType;
   }

   /**
    * mFolderTypeを設定します
    * 
    * @param mFolderType mFolderTypeをこのメソッドに設定します
    */
   public void setFolderType( String folderType ) {
      this.mFolderType = folderType;
   }

   /**
    * mFolderTypeを取得します
    * 
    * @return mFolderTypeをこのメソッドで取得します
    */
   public String getFolderType() {
      return this.mFolderType;
   }

   /**
    * mActivationを設定します
    * 
    * @param mActivation mActivationをこのメソッドに設定します
    */
   public void setActivation( String activation ) {
      this.mActivation = activation;
   }

   /**
    * mActivationを取得します
    * 
    * @return mActivationをこのメソッドで取得します
    */
   public String getActivation() {
      return this.mActivation;
   }

   /**
    * mStatusを設定します
    * 
    * @param mStatus mStatusをこのメソッドに設定します
    */
   public void setStatus( String status ) {
      this.mStatus = status;
   }

   /**
    * mStatusを取得します
    * 
    * @return mStatusをこのメソッドで取得します
    */
   public String getStatus() {
      return this.mStatus;
   }

   /**
    * mNumberUpをセットします
    * 
    * @param mNumberUp 設定値
    */
   public void setNumberUp( String numberUp ) {
      // Kept as one string; the default "1 1" holds two numbers separated by a space.
      this.mNumberUp = numberUp;
   }

   /**
    * mNumberUpを取得します
    * 
    * @return ret 設定値
    */
   public String getNumberUp() {
      return mNumberUp;
   }

   /**
    * mSidesをセットします
    * 
    * @param mSides 設定値
    */
   public void setSides( String sides ) {
      this.mSides = sides;
   }

   /**
    * mSidesを取得します
    * 
    * @return ret 設定値
    */
   public String getSides() {
      return mSides;
   }

   /**
    * mPatternFormatをセットします
    * 
    * @param mPatternFormat 設定値
    */
   public void setPatternFormat( String patternFormat ) {
      this.mPatternFormat = patternFormat;
   }

   /**
    * mPatternFormatを取得します
    * 
    * @return ret 設定値
    */
   public String getPatternFormat() {
      return mPatternFormat;
   }

   /**
    * mBindingDirectionをセットします
    * 
    * @param mBindingDirection 設定値
    */
   public void setBindingDirection( String bindingDirection ) {
      this.mBindingDirection = bindingDirection;
   }

   /**
    * mBindingDirectionを取得します
    * 
    * @return ret 設定値
    */
   public String getBindingDirection() {
      return mBindingDirection;
   }

   /**
    * mFileTypeを設定します
    * 
    * @param fileType 設定値
    */
   public void setFileType( String fileType ) {
      // null is ignored, so the "PSPDF" default or the last value stays; most other setters here
      // store null as given.
      if( fileType != null ) {
         this.mFileType = fileType;
      }
   }

   /**
    * mFileTypeを取得します
    * 
    * @return ret このメソッドで取得します
    */
   public String getFileType() {
      return mFileType;
   }

   /**
    * mPageDistributionSchemeを設定します
    * 
    * @param pageDistributionScheme
    */
   public void setPageDistributionScheme( String pageDistributionScheme ) {
      // null is ignored, keeping "Perfect" or the last value set.
      if( pageDistributionScheme != null ) {
         this.mPageDistributionScheme = pageDistributionScheme;
      }
   }

   /**
    * mPageDistributionSchemeを取得します
    * @return ret このメソッドで取得します
    */
   public String getPageDistributionScheme() {
      return mPageDistributionScheme;
   }

   /**
    * mEditableMakeupを設定します
    * @param mEditableMakeup 設定値
    */
   public void setEditableMakeup( String editableMakeup ) {
      this.mEditableMakeup = editableMakeup;
   }

   /**
    * mEditableMakeupを取得します
    * 
    * @return ret このメソッドで取得します
    */
   public String getEditableMakeup() {
      return mEditableMakeup;
   }

   /**
    * mEditablePlateを設定します
    * @param mEditablePlate 設定値
    */
   public void setEditablePlate( String EditablePlate ) {
      this.mEditablePlate = EditablePlate;
   }

   /**
    * mEditablePlateを取得します
    * @return ret このメソッドで取得します
    */
   public String getEditablePlate() {
      return mEditablePlate;
   }
   
   /**
    * mModifiedMakeupBasePointを設定します
    * @param mModifiedMakeupBasePoint 設定値
    */
   public void setModifiedMakeupBasePoint( String modifiedMakeupBasePoint ) {
      // This is text, not a boolean: the default is the string "false", so compare it with equals.
      this.mModifiedMakeupBasePoint = modifiedMakeupBasePoint;
   }

   /**
    * mModifiedMakeupBasePointを取得します
    * @return ret このメソッドで取得します
    */
   public String getModifiedMakeupBasePoint() {
      return mModifiedMakeupBasePoint;
   }

   /**
    * mVersionNumberを設定します
    * 
    * @param mVersionNumber mVersionNumberをこのメソッドに設定します
    */
   public void setVersionNumber( String versionNumber ) {
      // The version is text as well; the default is "100".
      this.mVersionNumber = versionNumber;
   }

   /**
    * mVersionNumberを取得します
    * 
    * @return mVersionNumberをこのメソッドで取得します
    */
   public String getVersionNumber() {
      return this.mVersionNumber;
   }

   /**
    * mAccessoryGatheringを取得します
    * 
    * @return mAccessoryGatheringをこのメソッドで取得します
    */
   public String getAccessoryGathering() {
      return this.mAccessoryGathering;
   }
   /**
    * mAccessoryGatheringを設定します
    * 
    * @param mAccessoryGatheringをこのメソッドに設定します
    */
      public void setAccessoryGathering( String AccessoryGathering ) {
      this.mAccessoryGathering = AccessoryGathering;
   }

   /**
    * @return ret このメソッドで取得します
    */ 
  public String getColorLabel() {
     return mColorLabel;
  }
  /**
   * @param colorLabel
   */  
      public void setColorLabel( String colorLabel ) {
         // Stored as given, including null; the default is "None".
         this.mColorLabel = colorLabel;
      }
   /**
    * @return ret このメソッドで取得します
    */ 
  public String getProcessor() {
     return mProcessor;
  }
  /**
   * @param processor
   */  
      public void setProcessor( String processor ) {
         this.mProcessor = processor;
      }
}
