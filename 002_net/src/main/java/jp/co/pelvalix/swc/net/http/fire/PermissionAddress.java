/*
 * Defines a list of permitted client addresses. Entries are added or removed by string, membership
 * is tested by string or by InetAddress, and a flag limits access to the local machine.
 */
package jp.co.pelvalix.swc.net.http.fire;

import java.net.InetAddress;

public interface PermissionAddress {

    public void addPermitAddress(String address) throws FireWallException;
    public void removeAddress(String address) throws FireWallException;
    
    public boolean containsAddress(String address) throws FireWallException;
    public boolean containsAddress(InetAddress address);
    public boolean isEmpty();
    
    public void setLocalAccessOnly(boolean localAccessOnly);
    public boolean isLocalAccessOnly();

}
