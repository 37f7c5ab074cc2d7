/*
 * Keeps one DefaultFireWall per port in a static map and offers static shortcuts that look up that
 * port's instance and read or change its enabled flag and permission list. A lookup creates and
 * registers a default firewall the first time a port is asked for. Changing the settings of a port
 * not yet seen therefore starts from the defaults: enabled, with an empty subnet list.
 */
package jp.co.pelvalix.swc.net.http.fire;

import java.util.HashMap;
import java.util.Map;

public class FireWallManager {
    
    public static final PermissionAddress getPermissionAddress(int port){
        DefaultFireWall firewall = (DefaultFireWall) getFireWall(port);
        if(firewall != null){
            return firewall.getPermissionAddress();
        }else{
            return null;
        }
    }
    
    public static final void setPermissionAddress(int port, PermissionAddress iplist){
        DefaultFireWall firewall = (DefaultFireWall) getFireWall(port);
        if(firewall != null){
            firewall.setPermissionAddress(iplist);
        }
    }

    /**
     * The cast requires that everything stored through putFireWall is a DefaultFireWall; ports are
     * boxed to Integer keys.
     */
    public static final FireWall getFireWall(int port) {
        DefaultFireWall firewall = (DefaultFireWall) mFireWallMap.get(new Integer(port));
        if(firewall == null){
            firewall = new DefaultFireWall();
            putFireWall(port, firewall);
        }
        return firewall;
    }
    
    public static final void enableFireWall(int port){
        DefaultFireWall firewall = (DefaultFireWall) getFireWall(port);
        if(firewall != null){
            firewall.enableFireWall();
        }
    }
  
    public static final void disableFireWall(int port){
        DefaultFireWall firewall = (DefaultFireWall) getFireWall(port);
        if(firewall != null){
            firewall.disableFireWall();
        }
    }
    
    public static final boolean isEnabledFireWall(int port) {
        DefaultFireWall firewall = (DefaultFireWall) getFireWall(port);
        if(firewall != null){
            return firewall.isEnabledFireWall();
        }
        else{
            return false;
        }
    }
    
    protected static final void putFireWall(int port, DefaultFireWall firewall){
        mFireWallMap.put(new Integer(port), firewall);
    }
    
    /**
     * Protected constructor, since the class is used through its static methods.
     */
    protected FireWallManager(){
    }
    
    private static final Map mFireWallMap = new HashMap();

}
