package jp.co.pelvalix.swc.plaf.wapi;

import java.io.File;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiRapi;

/**
 * SWCのLicence Managerとして動作する
 * WAPiのラッパークラス
 */
public class RCWapiRapi implements WapiRapiInterface {
	
	/** バージョン比較に用いるアプリケーションのバージョン */
	private static final String APPLICATION_VERSION = "5.0";
	
	/** ディレクトリの中にキーの一致するdongleがあるか*/
	private boolean mIsConsistent;
	/** ディレクトリの中にmasterのdongleがあるか*/
	private boolean mIsMaster;
	/** ディレクトリの中にデモdongleがあるか*/
	private boolean mIsDemo;
	/** 使用可能残日数*/
	private int mRestDate;
	/** ライセンスのバージョンがアプリケーションのバージョン以上か*/
	private boolean mIsLicenceVerConsisitent;
	
	/**
	 * 指定SeriseIDのLicneceManagerとして動作する場合はoverride
	 */
	protected int getSeriesID(){
		// Subclasses override this to act for another series. createHandle tries this ID before
		// the fallback.
		return 1;
	}
	
	protected int getPPPseriesID(){
		// Tried only when no dongle is found for getSeriesID().
		return 32;
	}

	/**
	 * コンストラクタ
	 */
	public RCWapiRapi(File inDir){
		init(inDir);
	}

	/**
	 * ライセンスコントロールを行うべきかを判定
	 * 	masterであれば無条件で行うが、<br>
	 * 非masterの場合、consistentであり、demo中で無いか、demoの残日数がある場合コントロールを行う<br>
	 * 	<br>
	 * @return boolean 
	 * 	true : ライセンスを制御しなければならない<br>
	 *	false : ライセンス制御しなくてもよい<br>
	 */
	public boolean hasRapi(){
		// A master dongle decides outright. Otherwise a consistent key is needed, and in demo mode
		// the remaining days must also be above 0.
		boolean hasRapi = false;
		if(isMaster()){
			hasRapi = true;
		}else if(isConsistent()){
			// if not demo 
			if(!isDemo()){
				hasRapi = true;
			}else{
				// rest demo date more than zero
				// set hasRapi true
				if(getRestDate() > 0){
					hasRapi = true;
				}
			}
		}
		return hasRapi;
	}
	
	/**
	 * HAS dongle 
	 * detect consistent dongle or software key exist.
	 * 
	 * @return
	 */
	public boolean isConsistent(){
		return mIsConsistent;
	}

	/**
	 * HAS master dongle
	 * @return
	 */
	public boolean isMaster(){
		return mIsMaster;
	}
	
	/**
	 * demonstration mode
	 * true	demonstration mode
	 * false normal mode
	 * @return
	 */
	public boolean isDemo(){
		return mIsDemo;
	}
	
	/**
	 * return if demo or rpro rest days;
	 * @return
	 */
	public int getRestDate(){
		// Outside demo mode this is always 0, whatever initDemo stored.
		return mIsDemo ? mRestDate : 0;
	}
	
	/**
	 * check WAPI/RAPI for application version is Consitent
	 * @return
	 */
	public boolean isLicenceVerConsitent(){
		return mIsLicenceVerConsisitent;
	}

	/**
	 * 初期化
	 * WiRapiから情報を取得、設定する
	 * @param inDir
	 */
	private void init(File inDir){
		String dir = null;
		//create rapi handle
		if(inDir != null)
			dir = inDir.getAbsolutePath();
		init(dir);
	}
	
	/**
	 * 指定のディレクトリでWiRapiの初期化をし<br>マスタ・コンシステント・デモの情報を取得
	 * 取得できなければすべてのフラグがfalseとなる。
	 * 
	 * @param inDir 環境ファクトリ
	 */
	private void init(String inDir){
		// The handle is released on every path. When no handle is obtained, every flag stays false
		// and mRestDate stays 0.
		long handle = createHandle(inDir);
		if(handle != 0){
			initDemo(handle);
			initMaster(handle);
			initConsistent(handle);
			initLicneceVerConsistent(handle);
		}
		deleteHandle(handle);
	}
	
	/**
	 * RAPIコンテキストのハンドルを取得する
	 * 
	 * @param inDir 環境ファクトリ
	 * @return ハンドル <br>
	 *  SeriesIDのドングルを使用<br>
	 *  存在しなければPPP用のSeriesIDのドングルを使用<br>
	 *  取得できない場合 0 が返る
	 */
	private long createHandle(String inDir){
		long handle = 0;
		handle = createHandle(inDir,getSeriesID());
		if(handle == 0)
			handle = createHandle(inDir,getPPPseriesID());
		return handle;
	}
	
	/**
	 * WiRApiハンドルの取得。<br>
	 * 
	 * @param inDir 環境ファクトリ
	 * @param inSeriesId SeriseId
	 * @return ハンドル。取得できなければ 0 が返る
	 */
	private long createHandle(String inDir,int inSeriesId){
		long handle = 0;
		// * Lコンテキスト取得[JL_NEW]の処理
		if(inDir == null){
			handle = WiRapi.JL_NEW_XPATH(inSeriesId);
		}else{
			// The directory is passed with a trailing NUL character. A null directory uses
			// JL_NEW_XPATH instead.
			handle = WiRapi.JL_NEW(inDir + '\0', inSeriesId);
		}
		
		// * ハードkeyが存在しない場合はハンドルを解放し、<br>ハンドルを0に設定
		if(handle != 0){
			// A context without a matching dongle is released here, so callers only ever see 0 or
			// a handle with a dongle.
			if(!WiRapi.JL_HasMyDongle(handle)){
				deleteHandle(handle);
				handle = 0;
			}
		}
		return handle;
	}
	
	/**
	 * 受け取った　RAPIコンテキストを削除する
	 * @param inHandle
	 */
	private void deleteHandle(long inHandle){
		if(inHandle != 0)
			WiRapi.JL_DELETE(inHandle);
	}
	
	/**
	 * ライセンスに制限がかかっているドングルが存在するかフラグを設定
	 * @param inHandle
	 */
	private void initDemo(long inHandle){
		if(inHandle != 0){
			mRestDate = WiRapi.JL_GetDEMO(inHandle);
			// Any non-zero day count, negative included, counts as demo mode.
			mIsDemo = 	(mRestDate != 0 ) ? true : false;
		}
		
	}
	
	/**
	 * マスタDongleが存在するかのフラグを設定
	 * @param inHandle	RAPIコンテキストのハンドル
	 */
	private void initMaster(long inHandle){
		if(inHandle!= 0)
			mIsMaster = WiRapi.JL_IsMaster(inHandle);
	}
	
	/**
	 * コンシステントDongleが存在するかのフラグを設定
	 * @param inHandle	RAPIコンテキストのハンドル
	 */
	private void initConsistent(long inHandle){
		// Only a JL_CompareKey result of 0 counts as consistent.
		if(inHandle != 0)
			mIsConsistent = WiRapi.JL_CompareKey(inHandle) == 0 ? true : false;
	}
	
	/**
	 * RAPIからwapiアプリケーションのバージョンを取得し
	 * <code>APPLICATION_VERSION</code>と比較する。
	 * 取得したバージョンが<code>APPLICATION_VERSION</code>以上、
	 * または数値として解釈できなければtrueを設定
	 * @param inHandle
	 */
	private void initLicneceVerConsistent(long inHandle){
		if(inHandle != 0){
			String ver = WiRapi.JL_GetVersion(inHandle);
			// 既定値はtrue
			mIsLicenceVerConsisitent = true;
			try{
				// Compared as numbers against "5.0". E.g. "5.0" or "6.1" gives true and "4.9"
				// gives false; a string that does not parse as a number leaves true.
				double verDouble = Double.parseDouble(ver);
				// if apVersion > ver, false (影響リスクあり)
				mIsLicenceVerConsisitent = Double.parseDouble(APPLICATION_VERSION) - verDouble > 0 ? false : true;
			}catch(NumberFormatException e){
			}
		}
	}
	
	 
	
	/**
	 * 常にfalseを返す。<br>
	 */
	public boolean isEmergency(){
		return false;
	}
	/**
	 * ソフトドングルのrest_dateを返す。常に0。
	 * 
	 * @return ソフトドングルのrest_date
	 */
	public int getEmergencyRestDate(){
		return 0;
	}
	
	/**
	 * ソフトドングルのexpire_dateを返す。常にnull。
	 * 
	 * @return ソフトドングルの満了日
	 */
	public String getExpireDateSoftDongle(){
		return null;
	}
}
