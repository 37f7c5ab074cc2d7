/*
 * Checked error for firewall list operations; its message gets a prefix, so "x" becomes
 * "FireWallException : x".
 */
package jp.co.pelvalix.swc.net.http.fire;

public class FireWallException extends Exception {

    public FireWallException(String message){
        super(FIREWALL_ERR + message);
    }

    private static final String FIREWALL_ERR = "FireWallException : ";

}
