/*
 * Reads the licence state for one application from the WiRapi dongle library once, at
 * construction, and then answers licence questions from cached fields. The constructor opens a
 * native handle for an optional folder. It tries the series ID from getSeriesID and then the one
 * from getPPPseriesID, and keeps the handle only if the library reports the dongle as its own.
 * With a handle, initDemo, initMaster, initConsistent and initLicneceVerConsistent fill the
 * fields, and then the handle is deleted; with no handle every flag stays false and the day count
 * stays 0. hasRapi combines the master, key-match, demo and remaining-day fields into one yes/no
 * answer.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiRapi;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

public class WapiRapi implements WapiRapiInterface {
    
    /**  このサービスの対象アプリケーションのバージョン */
    private static final String APPLICATION_VERSION  = "3.0";
    
    /** このサービスがLicenceKeyと適合しているか否か*/
    private boolean     mIsConsistent;
    
    /** マスターライセンス(LicenseApplicationManagerサービス用)か否か */
    private boolean     mIsMaster;
    
    /** デモ期間中か否か */
    private boolean     mIsDemo;
    
    /** デモ期間の残日数*/
    private int         mRestDate;
    
    /** バージョンがあっているか */
    private boolean     mIsLicenceVerConsisitent; 
    
    /**
     * ソフトウェアドングル時のライセンスの有効期限
     * */
    private String mDateSoftDongle = null;
    
    /**
     * 一日のミリ秒数.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * 緊急利用モードか否か。<br>
     */
    private boolean mIsEmergency;
    
    /**
     * Primary series ID passed to the native handle constructor; createHandle falls back to
     * getPPPseriesID only when this one yields no usable handle. Being protected, it can be
     * overridden by subclasses.
     */
    protected int getSeriesID(){
        return 131072;
    }
    
    /**
     * Fileを引数にとるコンストラクタ。
     * @param ucFile
     *
     **/
    public WapiRapi(File ucFile) {
        // All native work happens here, so each instance is a snapshot: a dongle inserted or
        // removed later is not seen until a new instance is built. A null file selects the
        // path-less native constructor.
        init(ucFile);
    }
    
    /**
     * @see jp.co.pelvalix.swc.plaf.wapi.WapiRapiInterface#hasRapi()
     */
    public boolean hasRapi(){
        // Master licences pass regardless of key match or demo state; otherwise the key must match
        // and, for a demo, days must remain. The version flag is not consulted here.
        boolean rep = false;
        if(isMaster()){
            /* マスターライセンスなら問題なし */
            rep = true ;
        }else{
            if(isConsistent()){
                if(!isDemo()){
                    /*製品ライセンス、題Nありなら問題なし */
                    rep = true ;
                }else{
                    /*デモライセンスなら題Nが残っていればよし*/
                    if(getRestDate()>0){
                        // A negative day count, set when the dongle dates do not cover today,
                        // fails here even though isDemo reports true.
                        rep = true ;
                    }
                }
            }
        }
        return rep;
    }
    
    /**
     * @see jp.co.pelvalix.swc.plaf.wapi.WapiRapiInterface#isConsistent()
     * @return
     */
    public boolean isConsistent(){
        return mIsConsistent;
    }
    /**
     * @see jp.co.pelvalix.swc.plaf.wapi.WapiRapiInterface#isMaster()
     * @return
     */
    public boolean isMaster(){
        return mIsMaster;
    }
    /**
     * @see jp.co.pelvalix.swc.plaf.wapi.WapiRapiInterface#isDemo()
     * @return
     */
    public boolean isDemo(){
        return mIsDemo;
    }
    /**
     * @see jp.co.pelvalix.swc.plaf.wapi.WapiRapiInterface#getRestDate()
     * @return
     */
    public int getRestDate(){
        return mRestDate;
    }
    /**
     * @see jp.co.pelvalix.swc.plaf.wapi.WapiRapiInterface#isLicenceVerConsitent()
     * @return
     */
    public boolean isLicenceVerConsitent(){
        return mIsLicenceVerConsisitent;
    }
    /**
     * サービスの初期化
     * @param ucFile
     */
    private void init(File ucFile){
        String folderName = null ;
        if(ucFile != null){
            folderName = ucFile.getAbsolutePath() ;
        }
        init(folderName) ;
    }
    
    private void init(String folderName){
        // Zero means neither series produced a usable handle; the fields then keep their defaults
        // and hasRapi returns false.
        long hJL = createHandle(folderName);
        if(hJL != 0){
            initDemo(hJL);
            initMaster(hJL);
            initConsistent(hJL);
            initLicneceVerConsistent(hJL);
        }
        // Runs whether or not initialisation happened; deleteHandle ignores 0, so no handle
        // outlives the constructor and later getters touch no native state.
        deleteHandle(hJL) ;
    }
    
    private long createHandle(String folderName){
        long jlHandle = 0 ;
        // ハンドル作成、取得できなければPPPシリーズで再試行
        jlHandle = createHandle(folderName, getSeriesID());
        if(jlHandle==0){
            jlHandle = createHandle(folderName,getPPPseriesID());
        }
        return jlHandle;
    }

    private long createHandle(String folderName, int seriesID){
        long jlHandle = 0 ;
        if(folderName == null){
            jlHandle = WiRapi.JL_NEW_XPATH(seriesID);
        }else{
            // The native side expects a NUL-terminated path, so '\0' is appended to the absolute
            // path.
            jlHandle = WiRapi.JL_NEW(folderName+'\0',seriesID) ;
        }
        if(jlHandle!=0){
            // A handle for a dongle the library does not accept as its own is released at once and
            // reported as 0, so callers only receive handles that passed this check.
            if(!WiRapi.JL_HasMyDongle(jlHandle)){
                deleteHandle(jlHandle);
                jlHandle = 0;
            }
        }
        return jlHandle;
    }
    
    private void deleteHandle(long jlHandle){
        if(jlHandle != 0){
            WiRapi.JL_DELETE(jlHandle) ;
        }
    }

    /**
     * デモ期間情報の初期化
     * @param hJl
     */
    private void initDemo(long hJl){
        if(hJl != 0){
            // ※デモ期間情報取得
            mRestDate = WiRapi.JL_GetDEMO(hJl);
            // Keeps the raw library value for the debug log, since mRestDate may be overwritten
            // below.
            int rest = mRestDate;
            long restTemp = Long.MIN_VALUE;

            DongleDetail dd = new DongleDetail();

            // デモ期間が残っているか
            if (mRestDate >= 0) {
                // 現在のドングル情報の取得
                WiRapi.JL_GetCurrentDongleDetail(hJl, dd);
                // Detail is read only when the library's count is 0 or more; for a negative count
                // dd stays freshly constructed, the expiry string stays null, emergency stays
                // false and restTemp keeps Long.MIN_VALUE as a marker in the log.
                mDateSoftDongle = initExpireDateSoftDongle(dd);
                // ドングル詳細情報から残日数を取得
                restTemp = toRestDate(dd);
                mIsEmergency = isEmergency(dd);

                // restTemp is 0 when every dongle date field is 0, meaning no date range; the
                // library count is then kept as is.
                if (restTemp != 0) {
                    // 期限切れドングルの場合、ドングル詳細情報から残日数が取得できない場合あり
                    // 例）拡張コードがシステム日時に戻された場合
                    // 例）ソフトウェアドングル（年単位→日単位）に変更後、ハードウェアドングルを挿してアプリを起動し、
                    //     アプリをアンインストール後に、ハードウェアドングルをソフトウェアドングルに変換し、再び
                    //     アプリをインストールした場合（ソフトウェアドングルの利用開始年月日情報が年単位）
                    if (mRestDate == 0 || mRestDate > restTemp) {
                        // The date-based count wins when the library reports 0 or a larger figure.
                        // Example: library 30 and dates giving 10 yields 10; library 0 with today
                        // outside the range yields -1.
                        mRestDate = (int) restTemp;
                    }
                }
            }

            // Any non-zero count, including -1, marks a demo; hasRapi separately requires a
            // positive count.
            mIsDemo  = (mRestDate != 0);

            // デバッグ用
            StringBuffer msg = new StringBuffer() ;
            // Built on every call but logged only at verbose level; it records both the library
            // value and the date-based value, showing which one was chosen.
            msg.append("\n");
            msg.append("\tJL_GetDEMO = " + rest + "\n");
            msg.append("\t<DongleDetail>\n" + dd.toString() + "\n");
            msg.append("\ttoRestDate() = " + restTemp + "\n");
            msg.append("\tmIsDemo = " + mIsDemo + "\n");
            msg.append("\tmRestDate = " + mRestDate + "\n");
            LoggerHolder.getLogger().verbose(
                    new LogMessage(msg.toString(), "initDemo", getClass().getName()));
        }
    }
    
    /**
     * マスターライセンス情報の初期化
     * @param hJL
     */
    private void initMaster(long hJL){
        if(hJL != 0){
            mIsMaster = WiRapi.JL_IsMaster(hJL) ;
        }
    }
    
    /**
     * 鍵の一致情報の初期化
     * @param hJL
     */
    private void initConsistent(long hJL){
        if(hJL != 0){
            int ret = WiRapi.JL_CompareKey(hJL);
            // JL_CompareKey signals a match by returning 0; any other code counts as a mismatch.
            mIsConsistent =  (ret == 0) ;
        }
    }
    
    /**
     * ライセンスバージョン情報の初期化
     * @param hJL
     */
    private void initLicneceVerConsistent(long hJL){
        if(hJL != 0){
            String licenceVersion = WiRapi.JL_GetVersion(hJL);
            
            // Defaults to true, so a licence whose version text can't be parsed is not rejected.
            mIsLicenceVerConsisitent = true ;
            
            double version;
            try {
                version = Double.parseDouble(licenceVersion);
                double application = Double.parseDouble(APPLICATION_VERSION);
                // The licence passes when its version is at least the application's. Example:
                // licence 2.5 gives 3.0 - 2.5 = 0.5 > 0, so false; 3.0 or 3.5 give true.
                mIsLicenceVerConsisitent = ! ((application - version) > 0);
            }catch(NumberFormatException ex){
                mIsLicenceVerConsisitent = true ;
            }
        }
    }
    
    /**
     * Fallback series ID tried by createHandle after getSeriesID; also protected, so subclasses
     * may change it.
     */
    protected int getPPPseriesID(){
        return 32;
    }
    
    /**
     * ドングル詳細情報の利用開始/終了年月日から残日数を返す
     * @return 残日数
     */
    private long toRestDate(DongleDetail dd) {
        // Stays 0 when dd is null or carries no dates at all, which initDemo reads as no date
        // information.
        long restDate = 0;

        if (dd != null) {

            int startYear  = dd.getStartYear();
            int startMonth = dd.getStartMonth();
            int startDay   = dd.getStartDay();

            int endYear  = dd.getEndYear();
            int endMonth = dd.getEndMonth();
            int endDay   = dd.getEndDay();

            if (   startYear  != 0 || startMonth != 0 || startDay   != 0
                    || endYear  != 0 || endMonth != 0 || endDay   != 0) {

                // 期限切れドングルの場合、ドングル詳細情報から残日数を取得
                try {

                    // Today is rebuilt as a zero-padded yyyy/MM/dd string and parsed with the same
                    // pattern as the start and end dates, so all three Dates sit at local midnight
                    // and compare by whole days.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

                    // システム日付を取得
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = (cal.get(Calendar.MONTH)) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    // 10未満の場合は、0詰め
                    String strMonth = month + "";
                    if (month < 10) {
                        strMonth = "0" + month;
                    }

                    String strDay = day + "";
                    if (day < 10) {
                        strDay = "0" + day;
                    }

                    String cDateStr = year + "/" + strMonth + "/" + strDay;
                    Date cDate = sdf.parse(cDateStr);

                    // 10未満の場合は、0詰め
                    String strStartMonth = startMonth + "";
                    if (startMonth < 10) {
                        strStartMonth = "0" + startMonth;
                    }

                    String strstartDay = startDay + "";
                    if (startDay < 10) {
                        strstartDay = "0" + startDay;
                    }

                    String startDateStr = startYear + "/" + strStartMonth
                    + "/" + strstartDay;
                    Date startDate = sdf.parse(startDateStr);

                    // 10未満の場合は、0詰め
                    String strendMonth = endMonth + "";
                    if (endMonth < 10) {
                        strendMonth = "0" + endMonth;
                    }

                    String strendDay = endDay + "";
                    if (endDay < 10) {
                        strendDay = "0" + endDay;
                    }

                    String endDateStr = endYear + "/" + strendMonth + "/"
                    + strendDay;
                    Date endDate = sdf.parse(endDateStr);

                    // Start is inclusive and end exclusive. Example: starting today and ending ten
                    // days later gives 10; on the end date itself, or before the start, the result
                    // is -1.
                    if (startDate.getTime() <= cDate.getTime()
                            && cDate.getTime() < endDate.getTime()) {
                        restDate = (endDate.getTime() - cDate.getTime()) / ONE_DAY;
                    } else {
                        restDate = -1;
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                    // Unparseable date fields are treated like an out-of-range date, giving -1.
                    restDate = -1;
                }
            }
        }
        return restDate;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmergency() {
        return mIsEmergency;
    }

    /**
     * {@inheritDoc}
     */
    public int getEmergencyRestDate() {
        int restDate = 0;

        // 緊急利用モードの場合のみ取得可能とする
        if (isEmergency()) {
            // Same count as getRestDate, but only when the soft-key type marked the dongle as
            // emergency; otherwise 0.
            restDate = getRestDate();
        }

        return restDate;
    }

    /**
     * ドングルフォームファクタが、<br>
     *   ソフトウェアドングル かつ 緊急利用の場合に true を返す。<br>
     * @param dd DongleDetail
     * @return
     */
    private static boolean isEmergency(DongleDetail dd) {
        // Both conditions must hold; calling equals on the literals keeps a null form factor or
        // key type from throwing and yields false.
        String dongleFormFactor = dd.getFormFactor();
        String type = dd.getSoftKeyType();
        boolean result1 = "SOFT".equals(dongleFormFactor);
        boolean result2 = "EMER".equals(type);
        return result1 && result2;
    }

    /**
     * ソフトウェアドングルの有効期限を初期化する
     * @return
     */
    private String initExpireDateSoftDongle(DongleDetail dd) {
        int endYear  = dd.getEndYear();
        int endMonth = dd.getEndMonth();
        int endDay   = dd.getEndDay();

        String endDateStr = null;

        // デモ有効期限を取得
        // NOTE:終了日の前日を有効期限とする。
        if (endDay  == 0 || endYear == 0 || endMonth == 0) { endDateStr = null;}
        else {

            // Only reached when all three end fields are non-zero; a zero in any of them leaves
            // the expiry null.
            try {

                // 10未満の場合は、0詰め
                String strendMonth = endMonth + "";
                if (endMonth < 10) {
                    strendMonth = "0" + endMonth;
                }

                String strendDay = endDay + "";
                if (endDay < 10) {
                    strendDay = "0" + endDay;
                }

                String endDateStrTemp = endYear + strendMonth + strendDay;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date endDate = sdf.parse(endDateStrTemp);

                // The stored expiry is the day before the dongle's end date, matching the
                // exclusive end used by toRestDate. Example: an end on the first of a month yields
                // the last day of the previous month, formatted yyyyMMdd.
                endDate = new Date(endDate.getTime() - ONE_DAY);

                endDateStr = sdf.format(endDate);

            } catch (Exception e) {
                e.printStackTrace();
                endDateStr = null;
            }
        }

        return endDateStr;
    }

    /**
     * ソフトドングル有効期限を取得する
     * @return
     */
    public String getExpireDateSoftDongle(){
        // Null when no handle was obtained, when the library's demo count was negative, or when
        // the end date was missing or failed to parse.
        return mDateSoftDongle;
    }
}
