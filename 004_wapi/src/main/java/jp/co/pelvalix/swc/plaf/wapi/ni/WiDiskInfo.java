/*
 * Plain mutable holder for cluster and sector counts, a root path and a status flag; it is the
 * parameter of WiSystemj.GetDiskFreeSpace, which returns void.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiDiskInfo {

    public void printClassName () {
        // Prints a fixed literal rather than getClass().getName(), so the output does not follow
        // this class's package.
        System.out.println("jp.co.pelvalix.gaia.nt.WiDiskInfo");
    }

    public void cleanUp () {
    }

    public WiDiskInfo () {
    }

    public long mSectorsPerCluster;
    public long mBytesPerSector;
    public long mNumberOfFreeClusters;
    public long mTotalNumberOfClusters;

    public String mRootPathName;
    public boolean status;

}
