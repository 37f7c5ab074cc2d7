/*
 * Mutable holder of a string buffer and a length, passed to WiSystemj.GetLogicalDriveStrings
 * alongside that method's long return value.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiDriveInfo  {

    public void printClassName () {
        System.out.println("jp.co.pelvalix.gaia.nt.WiDriveInfo");
    }

    public void cleanUp () {
    }

    public WiDriveInfo () {
    }

    public String mlpBuffer;

    public long mLength;

}
