/*
 * Reports the device's non-loopback IPv4 addresses by walking every network interface and skipping
 * any address whose text contains a colon, as IPv6 addresses do. Errors are printed rather than
 * thrown.
 */
package com.cyvovel.ddscreen;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPUtils
{
    /**
     * Returns the first match in interface enumeration order, or "" if there is none or an error
     * occurs.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())){
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(':') == -1) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    //获取所有子网IP地址
    public static String getLocalIpAddress_all() {
        // Joins every match with ";", e.g. two addresses A and B give "A;B"; an error partway
        // through keeps the addresses gathered before it.
        String strIP_all = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(intf.getInetAddresses())){
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(':') == -1){
                        if(strIP_all.length() > 0){
                            strIP_all += ";";
                        }
                        strIP_all += inetAddress.getHostAddress();
                    }
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        return strIP_all;
    }

}
