/*
 * Mutable holder passed to WiSystemj.GetDiskFreeSpaceEx, carrying a directory name, three byte
 * counts and two flags; that method returns void, so its results can arrive only through this
 * object.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiDiskInfoEx {

    public void printClassName () {
        System.out.println ("jp.co.pelvalix.equios.stuff.wapi.ni.WiDiskInfoEx");
    }

    public WiDiskInfoEx () {
    }

    /**
     * Both flags start true explicitly; without these initializers Java would default them to
     * false.
     */
    public boolean mStatus = true;
    public String mDirectoryName = null;
    public long mFreeBytesAvailableToCaller = 0;
    public long mTotalNumberOfBytes = 0;
    public long mTotalNumberOfFreeBytes = 0;
    public boolean mWantFreeflag = true;

}
