/*
 * Decides whether a client address may connect. With the firewall enabled, an address passes when
 * the permission list is empty or contains it; with it disabled, every address passes. The
 * permission list starts as a subnet-matching SubNetPermissionAddress and can be replaced through
 * setPermissionAddress.
 */
package jp.co.pelvalix.swc.net.http.fire;

import java.net.InetAddress;

public class DefaultFireWall implements FireWall {

    /**
     * 現在利用されているIPアドレスが許可されたかどうかを判断する。<br>
     * 
     * @return true:許可する / false:許可しない
     */
    public boolean permitAddress(InetAddress address) {
        // Example: when enabled, an empty list admits 10.0.0.9. A local-only list never counts as
        // empty, so containsAddress alone decides for it.
        if(mEnabledFireWall){
            PermissionAddress permit = getPermissionAddress();
            return (permit.isEmpty() || permit.containsAddress(address));
        }
        return true;
    }

    /**
     * ファイアウォールによって許可されたIPアドレス一覧を取得する。<br>
     * 
     * @return ファイアウォールによって許可されたIPアドレス一覧
     */
    public PermissionAddress getPermissionAddress() {
        return mPermitIPAddress;
    }
    
    public void setPermissionAddress(PermissionAddress permit) {
        mPermitIPAddress = permit;
    }
    
    /**
     * デフォルトコンストラクタ
     */
    public DefaultFireWall() {
        setPermissionAddress(new SubNetPermissionAddress());
    }

    // ファイアウォールを有効とする
    protected void enableFireWall(){
        mEnabledFireWall = true;
    }
    
    // ファイアウォールを無効とする
    protected void disableFireWall(){
        mEnabledFireWall = false;
    }
    
    // ファイアウォールが有効か否か
    protected boolean isEnabledFireWall(){
        return mEnabledFireWall;
    }
    
    
    /**
     * enable と IPアドレスをセットで表示させるための文字列を取得する。<br>
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new StringBuffer("enabled : ").append(mEnabledFireWall)
        .append(" address : ").append(mPermitIPAddress)
        .toString();
    }
    

    /** ファイアウォールが有効か否かを保持 */
    private boolean mEnabledFireWall = true;
    
    /** 許可されたIPアドレス一覧を保持 */
    private PermissionAddress mPermitIPAddress;

}
