package jp.co.pelvalix.swc.net.rac.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import jp.co.pelvalix.swc.util.IPManager;
import jp.co.pelvalix.swc.util.InetAddressEx;

/**
 * This is a container to restain from repeating solving the host or the IP
 * warrant.
 */
public class HostIPMap extends HashMap {
    /** Separator between host name and port number. */
    private static final String PORT_SEPARATOR = ":";

    /**
     * It acquires the IP warrant to which the host corresponds.
     *
     * @param host  Host.
     * @return IP warrant to which the host corresponds.
     */
    public String getIP(String host) {
        // Failed lookups are never stored, so each later call for that host resolves again and
        // returns null.
        if (!super.containsKey(host)) {
            // The container registers an IP warrant because the good IP
            // warrant was not found yet if there is not the host.
            put(host);
        }

        return (String) super.get(host);
    }

    /**
     * IP warrant that the host solves it and corresponds to the host is
     * acquired and it registers it after sending to you.
     *
     * @param host  Host.
     */
    public void put(String host) {
        // Keys keep any port text, so "srv:8080" and "srv" are separate entries that resolve the
        // same host.
        String ip = changeHostToIp(host);
        // An unresolvable host leaves the map unchanged.
        if (ip == null) {
            return;
        }
        super.put(host, ip);
    }

    /**
     * IP address is acquired from the IPManager to return the IP warrant if
     * it is localhost or (it stops) it.
     *
     * @param host Host.
     * @return IP address.
     */
    protected String changeHostToIp(String host) {
        String address = null;
        InetAddress inetAddress = null;
        // If there is a port number to the host, you delete.
        host = getHostNameWithoutPort(host);
        // Assume localhost IP address.
        if (RacUtil.isLocalHost(host)) {
            // A local host maps to the address from IPManager rather than to the loopback address.
            address = IPManager.getInstance().getGlobaIPAddress();
        } else {
            try {
                inetAddress = InetAddressEx.getByName(host);
            } catch (UnknownHostException e) {
                return null;
            } catch (Exception e) {
                return null;
            }
            address = inetAddress.getHostAddress();
        }

        return address;
    }

    /**
     * It eliminates the part of the port No. from the host.
     *
     * @param host  Host.
     * @return The part of the port No. was deleted.
     */
    protected static String getHostNameWithoutPort(String host) {
        String h = host;
        String port = null;

        // Only the text before the first ':' is kept, e.g. "srv:8080" gives "srv".
        int index = h.indexOf(PORT_SEPARATOR);
        if (index != -1) {
            port = h.substring(0, index);
        } else {
            return h;
        }

        return port;
    }
}
