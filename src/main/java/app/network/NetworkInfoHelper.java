package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import objects.DeviceObject;

import org.json.JSONObject;

public class NetworkInfoHelper {

    public Context context;
    public WifiManager wifiManager;

    public NetworkInfoHelper(Context context) {
        this.context = context;
        // The Wi-Fi manager comes from the application context and may be null, which the Wi-Fi
        // methods check before using it.
        wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String getMacFromIp(String ip) {

        try {

            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            // Before any scan there is no stored map, so an empty one is read.
            JSONObject jsonObject = new JSONObject(prefs.getString("json_map_ip_mac", "{}"));
            if (jsonObject.has(ip)) {

                return jsonObject.getString(ip);
            } else {

                // Only on Android 9 and below is the Utils fallback tried; on newer versions an IP
                // missing from the map goes straight to the placeholder.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    String mac = Utils.getMACFromIPAddress(ip);
                    if (mac != null && !mac.isEmpty()) {

                        return mac;
                    }
                }
            }
        } catch (Throwable e) {
            //ignored
        }

        // Returned when the map lacks the IP, the fallback yields null or empty, or anything
        // throws.
        return "02:00:00:00:00:00";
    }


    public final String intToIp(int i) {

        try {

            return String.valueOf(InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN) ? Integer.reverseBytes(i) : i).array())).substring(1);
        } catch (Throwable e) {

            return "";
        }
    }

    // classful netmask derived from the first octet
    public final String netmaskFor(String ip) {

        try {
            if (ip != null) {
                if (!ip.isEmpty()) {
                    int firstOct = Integer.parseInt(ip.substring(0, ip.indexOf('.')));

                    if (firstOct > 0 && firstOct < 224) {
                        if (firstOct < 128) return "255.0.0.0";
                        else if (firstOct < 192) return "255.255.0.0";
                        else return "255.255.255.0";
                    }
                }
            }
        } catch (Throwable e) {
            //ignored
        }

        return "0.0.0.0";
    }

    public boolean isWifiEnabled() {

        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // From Lollipop onward every network is checked for a connected Wi-Fi one; older
                // versions query the Wi-Fi type directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    for (Network net : cm.getAllNetworks()) {
                        NetworkInfo ni = cm.getNetworkInfo(net);
                        if (ni == null) {
                            continue;
                        }

                        if (ni.getType() == ConnectivityManager.TYPE_WIFI &&
                                ni.getState().equals(NetworkInfo.State.CONNECTED)) {

                            return true;
                        }
                    }
                } else {
                    @SuppressWarnings("deprecation")
                    NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (ni != null) {
                        if (ni.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }

    public DeviceObject getMyDevice() {

        DeviceObject device = new DeviceObject();

        try {

            if (wifiManager != null) {
                device.ipAddress = intToIp(wifiManager.getConnectionInfo().getIpAddress());
                device.subnetMask = netmaskFor(device.ipAddress);
                device.gateway = intToIp(wifiManager.getDhcpInfo().gateway);
                device.dns1 = intToIp(wifiManager.getDhcpInfo().dns1);
                device.dns2 = intToIp(wifiManager.getDhcpInfo().dns2);
                device.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                // If any step throws, the remaining fields keep the values DeviceObject starts
                // with.
                device.macAddress = getWlanMacAddress();
            }
        } catch (Throwable e) {
            //ignored
        }

        return device;
    }

    public DeviceObject getMyRouter(String routerIp) {
        DeviceObject router = new DeviceObject();

        try {

            if (wifiManager != null) {

                router.ipAddress = routerIp;
                router.subnetMask = netmaskFor(routerIp);
                // The router gets an empty gateway, and its DNS servers are taken from the
                // device's own DHCP info.
                router.gateway = "";
                router.dns1 = intToIp(wifiManager.getDhcpInfo().dns1);
                router.dns2 = intToIp(wifiManager.getDhcpInfo().dns2);
                router.macAddress = getMacFromIp(routerIp);
            }

        } catch (Throwable e) {
            //ignored
        }

        return router;
    }

    public final String getWlanMacAddress() {

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {

                // Only the interface named wlan0, matched case-insensitively, is used; with none
                // present the placeholder MAC is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // OR-ing with 0x100 forces three hex digits so substring(1) leaves a
                    // zero-padded pair, e.g. byte 0x0A gives "10a" and then "0a".
                    res1.append(Integer.toHexString(0x100 | (b & 0xFF)).substring(1));
                    res1.append(":");
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    res1.deleteCharAt(res1.length() - 1);
                }

                return res1.toString().toUpperCase();
            }
        } catch (Throwable e) {
            //ignored
        }

        return "02:00:00:00:00:00";
    }

    public void scanMacsFromNetwork(){

        try {

            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Each output line is searched for the first IPv4 address and the first six
            // colon-separated pairs; lines lacking either are skipped.
            Process process = Runtime.getRuntime().exec("ip neigh");
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line = null;
            JSONObject map = new JSONObject();
            while ((line = bufferedReader.readLine()) != null) {
                System.out.println(line);

                Pattern ipPattern = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
                Pattern macPattern = Pattern.compile("..:..:..:..:..:..");

                Matcher ipMatcher = ipPattern.matcher(line);
                Matcher macMatcher = macPattern.matcher(line);

                if (ipMatcher.find() && macMatcher.find()) {

                    MatchResult ipMatch = ipMatcher.toMatchResult();
                    MatchResult macMatch = macMatcher.toMatchResult();

                    String ip = ipMatch.group().toUpperCase();
                    String mac = macMatch.group().toUpperCase();

                    // Only the first MAC seen for an IP is kept.
                    if (!map.has(ip)) {

                        map.put(ip, mac);
                    }
                }

            }
            bufferedReader.close();
            process.destroy();

            String mapString = map.toString();
            SharedPreferences.Editor editor = prefs.edit();
            // The new map replaces the stored one, so IPs absent from this scan are forgotten.
            editor.putString("json_map_ip_mac", mapString);
            editor.apply();

        } catch (Throwable e) {
            //ignored
        }
    }
}
