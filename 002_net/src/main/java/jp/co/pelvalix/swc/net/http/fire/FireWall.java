/*
 * Contract for a check that admits or refuses a client address.
 */
package jp.co.pelvalix.swc.net.http.fire;

import java.net.InetAddress;

public interface FireWall {
    
    /**
     * 現在利用されているIPアドレスが許可されたかどうかを判断する。<br>
     * 
     * @return true:許可する / false:許可しない
     */
    public boolean permitAddress(InetAddress address);

}
