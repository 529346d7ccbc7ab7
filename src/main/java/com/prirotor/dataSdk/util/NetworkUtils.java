/*
 * Measures network quality: Wi-Fi signal strength and round-trip delays to the Wi-Fi gateway, to a
 * public address chosen from IpEntryLoader's entries for an area, and to a given game server.
 * Every delay comes from pingDelay, which runs the system ping command and parses its average
 * line, returning whole milliseconds as a string. "2000" is both the fallback when no measurement
 * is possible and the ceiling for slow results.
 */
package com.prirotor.dataSdk.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.prirotor.dataSdk.services.IpEntry;
import com.prirotor.dataSdk.services.IpEntryLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {
    //获取wifi信号强度
    public static String getWifiSignalStrength(Context context) {
        DebugLog.info("getWifiSignalIntensity(获取wifi信号强度) start");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                DebugLog.info("getWifiSignalIntensity(获取wifi信号强度) end");
                // getRssi reports signal strength in dBm, so the result is a negative number such
                // as "-55"; "" means no Wi-Fi service or connection info.
                return String.valueOf(wifiInfo.getRssi());
            }
        }
        DebugLog.info("getWifiSignalIntensity(获取wifi信号强度) end");
        return "";
    }

    //获取路由延时
    public static String getRouterDelay(Context context) {
        DebugLog.info("getRouterDelay(获取路由器延时) start");
        String ip = getGatewayIp(context);
        DebugLog.info("路由器ip=" + ip);
        String delay = pingDelay(ip, 5);
        DebugLog.info("路由器延时=" + delay + "ms");
        return delay;
    }

    public static String getGatewayIp(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpinfo = wifimanager.getDhcpInfo();
        // DhcpInfo holds the gateway as an int with the first octet in the low byte; intToIp turns
        // it into dotted text.
        return intToIp(dhcpinfo.gateway);
    }

    //判断网络设备及刷新延时
    public static String getBaseStationDelay(Context context, String area) {
        DebugLog.info("getBaseStationDelay(刷新基站延时/社区宽带延时) start");

        List<IpEntry> list = new IpEntryLoader(context).load(area, 5);

        for (int i = 0; i < list.size(); i++) {
            DebugLog.info(list.get(i).toString());
        }

        // Takes the first entry with an address outside the private ranges.
        IpEntry entry = findPublicEntry(list);
        if (entry != null) {
            try {
                String ip = entry.getIp();
                String delay = NetworkUtils.pingDelay(ip, 5);

                DebugLog.info("社区带宽/基站ip =" + ip);
                DebugLog.info("社区带宽/基站延时=" + delay + "ms");
                DebugLog.info("getBaseStationDelay(刷新基站延时/社区宽带延时) end");
                return delay;
            } catch (Exception e) {
                DebugLog.warn("getBaseStationDelay fail");
                e.printStackTrace();
            }
        }
        DebugLog.info("getBaseStationDelay(刷新基站延时/社区宽带延时) end");
        // Reached when no entry has a public address or the ping threw, so callers get the ceiling
        // value.
        return "2000";
    }

    private static IpEntry findPublicEntry(List<IpEntry> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        for (IpEntry k : list) {
            String ip = k.getIp();
            if (isPublicIp(ip)) {
                return k;
            }
        }

        return null;
    }

    // Returns true when ip does not match the 10.x, 172.16-31.x or 192.168.x ranges.
    public static boolean isPublicIp(String ip) {
        Pattern p = Pattern.compile("^(192\\.168|172\\.(1[6-9]|2\\d|3[0,1]))(\\.(2[0-4]\\d|25[0-5]|[0,1]?\\d?\\d)){2}$|"
                + "^10(\\.([2][0-4]\\d|25[0-5]|[0,1]?\\d?\\d)){3}$");
        Matcher m = p.matcher(ip);
        return !m.find();
    }

    //获取游戏服务器延时
    public static String getGameServerDelay(String ip) {
        DebugLog.info("游戏服ip=" + ip);
        String delay = pingDelay(ip, 5);
        DebugLog.info("互联网延时=" + delay + "ms");
        return delay;
    }

    public static String pingDelay(String ip, int count) {
        // Both start at the fallback, so an empty ip or a run with no avg line returns "2000".
        String delay = "2000";
        String avgDelay = "2000";
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader in = null;
        try {
            DebugLog.info("getNetWorkDealy 中ip=" + ip);
            if (TextUtils.isEmpty(ip)) {
                return delay;
            }

            // A count below 1 is raised to 1 so ping gets a valid -c value.
            if (count < 1) {
                count = 1;
            }
            // Passing an array makes ip a single argument to ping with no shell involved.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), ip});
            in = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(in);
            String str = new String();
            long startTime = new Date().getTime();
            while ((str = reader.readLine()) != null) {
                DebugLog.info("str=" + str);
                long endTime = new Date().getTime();
                // the time limit is that of five pings, whatever the count
                if ((endTime - startTime) > 2000L * 5) {
                    DebugLog.info("执行ping5次的命令超时");
                    avgDelay = "2000";
                    break;
                }
                // Parses a summary line such as "rtt min/avg/max/mdev = 12.345/23.456/34.567/1.234
                // ms": the first slash at or after index 20 follows the min value (index 29), the
                // next dot is at 32, so the substring is "23", the average truncated to whole
                // milliseconds.
                if (str.contains("avg")) {
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    avgDelay = str.substring(i + 1, j);
                    continue;
                }
            }
            if ("".equals(avgDelay)) avgDelay = "2000";
            // Averages above the ceiling are clamped, so "2350" becomes "2000".
            if (Double.valueOf(avgDelay) > 2000) avgDelay = "2000";


            delay = avgDelay;
        } catch (Exception e) {
            DebugLog.error("error :" + e.getMessage(), e);
            delay = avgDelay;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // destroy stops ping if the loop left early on the time limit.
                process.destroy();
            }
        }

        if ("".equals(delay)) {
            delay = "2000";
        }

        return delay;
    }

    /**
     * Reads the low byte first: 0x0101A8C0 gives 192.168.1.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + (0xFF & i >> 8) + "."
                + (0xFF & i >> 16) + "." + (0xFF & i >> 24);
    }
}
