/*
 * Matches permitted entries as patterns instead of exact addresses. A 255 byte in an entry acts as
 * a wildcard for that byte and every byte after it. Local addresses are still decided by the
 * inherited local flag.
 */
package jp.co.pelvalix.swc.net.http.fire;

import java.net.InetAddress;
import java.util.Iterator;

public class SubNetPermissionAddress extends SimplePermissionAddress {

    /**
     * 指定したアドレスが一致しているかを判断する。<br>
     * 
     * @param address IPv4のIPアドレス
     */
    public boolean containsAddress(InetAddress address){

        if(isLocalhost(address)){
            return isLocalEntry();
        }

        if(!isLocalAccessOnly()){
            Iterator entry = iterator();
            for(; entry.hasNext() ;){
            	InetAddress host = (InetAddress) entry.next();
                if (containsAddress(host,address)) {
                    return true;
                }
            }
        }

        return false;
    }
    
    /**
     * Pattarn -> Targetが包括されるか否か<br>
     * @param pattern
     * @param target
     * @return true:含まれている false:含まれていない
     */
    protected boolean containsAddress(InetAddress pattern, InetAddress target){
    	
        boolean hit = true;
        
        byte[] pat = pattern.getAddress();
        byte[] tgt = target.getAddress();
        
        for (int i = 0; i < pat.length; i++) {
        	
            // '255' があったら無条件で一致
            if(pat[i] == (byte)255){
                break;
            }
            else if(pat[i] == tgt[i]){
                continue;
            }
            else{
                hit = false;
                break;
            }
        }

    	return hit;
    }
}
