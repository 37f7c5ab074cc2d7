/*
 * Holds permitted addresses as an exact-match list plus two flags: one admits the loopback and the
 * machine's own address, and the other limits access to the local machine only. String entries are
 * resolved with InetAddress.getByName, and loopback entries toggle the local flag instead of
 * entering the list. containsAddress checks the local case before it scans the list. Subclasses
 * reuse the list through iterator and replace only the matching rule.
 */
package jp.co.pelvalix.swc.net.http.fire;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimplePermissionAddress implements PermissionAddress {
    
    public Iterator iterator(){
        return mIPAddressList.iterator();
    }
    
    /**
     * ファイアウォールによって許可されたIPアドレスを追加する。<br>
     * @param address IPv4のIPアドレス文字列
     */
    public void addPermitAddress(String address) throws FireWallException {
        // A null address is refused. A duplicate is not added again; duplicates are judged by
        // containsAddress, so by a subclass's matching rule when it is overridden.
        if (address != null) {
            try {
            	InetAddress permit = InetAddress.getByName(address);
                if (!containsAddress(permit)) {
                    if(permit.isLoopbackAddress()){
                        mLocalEntry = true;
                    }
                    else{
                    	mIPAddressList.add(permit);
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                throw new FireWallException(e.toString());
            }
        } else {
            throw new FireWallException("not found address : " + address);
        }
    }
    
    /**
     * ファイアウォールによって許可されたIPアドレスを削除する。<br>
     * @param address IPv4のIPアドレス文字列
     */
    public void removeAddress(String address) throws FireWallException{
        if (address != null) {
            try {
            	InetAddress permit = InetAddress.getByName(address);
                if(permit.isLoopbackAddress()){
                    mLocalEntry = false;
                }
                else{
                    mIPAddressList.remove(permit);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                throw new FireWallException(e.toString());
            }
        }
        else {
            throw new FireWallException("not found address : " + address);
        }
    }
    
    /**
     * 指定したアドレスが一致しているかを判断する。<br>
     * @param address IPv4のIPアドレス文字列
     */
    public boolean containsAddress(String address) throws FireWallException{
        try {
            return containsAddress(InetAddress.getByName(address));
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throw new FireWallException(e.toString());
        }
    }
    
    /**
     * 指定したアドレスが一致しているかを判断する。<br>
     * @param address IPv4のIPアドレス
     */
    public boolean containsAddress(InetAddress address){

        // The machine's own address and the loopback are decided only by the local flag, so they
        // never reach the list scan.
        if(isLocalhost(address)){
            return mLocalEntry;
        }

        // In local-only mode the listed addresses are ignored and every non-local address is
        // refused.
        if(!isLocalAccessOnly()){
            Iterator entry = iterator();
            for(; entry.hasNext() ;){
            	InetAddress host = (InetAddress) entry.next();
                if(host.equals(address)){
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * A null address, or a LOCAL_HOST that could not be resolved, throws NullPointerException into
     * the handler. The handler retries getLocalHost when needed, compares again and returns false
     * for a null address.
     */
    protected boolean isLocalhost(InetAddress address){
        try {
            return LOCAL_HOST.equals(address) || address.isLoopbackAddress();
        } catch (NullPointerException e) {
            if(LOCAL_HOST == null){
                try {
                    LOCAL_HOST = InetAddress.getLocalHost();
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                }
            }
        
            return address != null && (address.equals(LOCAL_HOST) || address.isLoopbackAddress());
        }
    }
    
    public boolean isEmpty(){
        // A local-only list never counts as empty, so DefaultFireWall cannot treat it as allowing
        // everyone.
        if(!isLocalAccessOnly()){
            return mIPAddressList.size() == 0;
        }
        return false;
    }
    
    public SimplePermissionAddress() {
        mIPAddressList = new ArrayList();

        try {
            // If the local host cannot be resolved, LOCAL_HOST stays null and isLocalhost retries
            // later.
            LOCAL_HOST = InetAddress.getLocalHost();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
    
    protected void setLocalEntry(boolean localAccess){
        mLocalEntry = localAccess;
    }
    
    protected boolean isLocalEntry(){
        return mLocalEntry;
    }

    /**
     * @param localAccess The localAccess to set.
     */
    public void setLocalAccessOnly(boolean localAccess) {
        mLocalAccessOnly = localAccess;
    }
    
    public boolean isLocalAccessOnly(){
        return mLocalAccessOnly;
    }
    
    private List mIPAddressList;
    /**
     * True by default, so local clients are admitted until a loopback entry is removed or
     * setLocalEntry(false) is called.
     */
    private boolean mLocalEntry = true;
    private boolean mLocalAccessOnly;
    private InetAddress LOCAL_HOST;
    
}
