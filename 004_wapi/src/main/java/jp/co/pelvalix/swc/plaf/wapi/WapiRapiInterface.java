package jp.co.pelvalix.swc.plaf.wapi;

/**
 * Read-only licence queries. WapiRapi answers them from values captured once at construction.
 */
public interface WapiRapiInterface {
    /**
     * ITEM を持っているか否か
     * @return 所有の場合true,所有していない場合false
     */
    public abstract boolean hasRapi();

    /**
     * ドングルに登録されている鍵と一致しているか否か
     * @return 一致の場合、true、そうでない場合false
     */
    public abstract boolean isConsistent();

    /**
     * マスターライセンスか否か。
     * @return マスターライセンスの場合、true、そうでない場合false。
     */
    public abstract boolean isMaster();

    /**
     * デモライセンスか否か。
     * @return デモライセンスの場合、true、そうでない場合false。
     */
    public abstract boolean isDemo();

    /**
     * デモライセンスの残日数
     * @return デモライセンスの期間内の場合、残日数。
     *         期間外の場合、-1
     *         それ以外の場合、0
     */
    public abstract int getRestDate();

    /**
     * JLのバージョンを判別します。
     * @return JLのバージョンがConstantのものより新しい場合true、
     *         そうでない場合false。
     */
    public abstract boolean isLicenceVerConsitent();
    
    /**
     * 緊急利用モードか否か。<br>
     * 緊急利用モードとは、<br>
     *   ・ソフトウェアドングルの種別が緊急利用である<br>
     * 。<br>
     * @return 緊急利用モードの場合は true。<br>
     *         それ以外の場合は false。
     */
    public boolean isEmergency();

    /**
     * 緊急利用モードの残日数。<br>
     * @return 緊急利用モードの期間内の場合、残日数。<br>
     *         期間外の場合、-1<br>
     *         それ以外の場合、0<br>
     */
    public int getEmergencyRestDate();
    
    /**
     * Returns the software dongle expiry as "yyyyMMdd", the day before the stored end date, or
     * null when no end date is set or the dongle detail was not read.
     */
    public String getExpireDateSoftDongle();
}
