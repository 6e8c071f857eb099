/*
 * Finds this device's non-loopback address on the eth0 or wlan0 interface, preferring IPv4 over
 * other address types.
 */
package com.melvebex.app.player.server;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Interface names are compared in lower case, so WLAN0 also matches; all other interfaces are
     * ignored. With no non-loopback address on either, the result is an empty string.
     */
    public static String getLocalIpAddress() throws SocketException {
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        String ip = "";
        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();

            if (ni.getName().toLowerCase().equals("eth0") || ni.getName().toLowerCase().equals("wlan0")) {
                Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress address = enumIpAddr.nextElement();
                    if (!address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        // an IPv4 address is returned at once, otherwise the last one seen is kept
                        if (address instanceof Inet4Address) {
                            return ip;
                        }
                    }
                }
            }
        }

        return ip;
    }
}
