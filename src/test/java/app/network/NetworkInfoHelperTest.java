package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.prefs.VendorPrefs;

import java.net.InetAddress;

import objects.DeviceObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** NetworkInfoHelper with Robolectric's Wi-Fi and connectivity shadows as the device. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInfoHelperTest {

    Application app;
    NetworkInfoHelper helper;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh helper and application per test, so no stored scan result carries over between
        // tests.
        helper = new NetworkInfoHelper(app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The device's own address becomes ipAddress, and its address class decides the subnet
        // mask.
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf(wifi).setConnectionInfo(info);
        // DHCP addresses as the device gives them: the first octet in the low byte.
        DhcpInfo dhcp = new DhcpInfo();
        // The assertions in myDeviceFromTheWifiConnection give the dotted forms that these three
        // values must produce.
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x3500000A;
        dhcp.dns2 = 0x3600000A;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    @Test
    public void myDeviceFromTheWifiConnection() {
        // Build fields are set in the test itself; deviceName joins manufacturer and model with a
        // single space.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");
        DeviceObject device = helper.getMyDevice();
        assertEquals("192.168.1.23", device.ipAddress);
        // The mask does not come from DHCP: it is derived from the address class, and 192 is class
        // C.
        assertEquals("255.255.255.0", device.subnetMask);
        assertEquals("192.168.1.1", device.gateway);
        assertEquals("10.0.0.53", device.dns1);
        assertEquals("10.0.0.54", device.dns2);
        assertEquals("Acme Phone 7", device.deviceName);
    }

    @Test
    public void scanReadsFirstIpAndMacOfEachLineAndGivesTheRouterItsMac() throws Exception {
        // Before any scan the router's macAddress is this fixed value rather than an empty string.
        assertEquals("02:00:00:00:00:00", helper.getMyRouter("192.168.1.1").macAddress);

        helper.scanMacsFromNetwork();
        // The scan stores its IP-to-MAC map as a JSON string under json_map_ip_mac, in preferences
        // named after the package. If nothing was written, the empty default makes JSONObject
        // throw and the test fails.
        JSONObject map = new JSONObject(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("json_map_ip_mac", ""));
        assertEquals(2, map.length());
        assertEquals("AA:BB:CC:DD:EE:01", map.getString("192.168.1.1"));
        assertEquals("AA:BB:CC:DD:EE:07", map.getString("192.168.1.7"));

        // After the scan the same call takes the MAC from the stored map, while the mask and DNS
        // values still come from the address class and DHCP.
        DeviceObject router = helper.getMyRouter("192.168.1.1");
        assertEquals("AA:BB:CC:DD:EE:01", router.macAddress);
        assertEquals("255.255.255.0", router.subnetMask);
        assertEquals("10.0.0.53", router.dns1);
    }

    @Test
    public void netmaskByClassAndBadInput() {
        assertEquals("255.0.0.0", helper.netmaskFor("10.1.2.3"));
        assertEquals("255.255.0.0", helper.netmaskFor("172.16.0.1"));
        assertEquals("255.255.255.0", helper.netmaskFor("192.168.0.1"));
        assertEquals("0.0.0.0", helper.netmaskFor("224.0.0.1"));
        assertEquals("0.0.0.0", helper.netmaskFor("0.1.2.3"));
        assertEquals("0.0.0.0", helper.netmaskFor("router"));
        assertEquals("0.0.0.0", helper.netmaskFor(""));
        assertEquals("0.0.0.0", helper.netmaskFor(null));
    }

    @Test
    public void wifiConnectedOnlyWithAConnectedWifiNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing first removes the shadow's default networks, so only the three added here
        // count.
        connectivity.clearAllNetworks();
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        connectivity.addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A disconnected Wi-Fi network plus a connected mobile network is not enough; the helper
        // needs one network that is both Wi-Fi and connected.
        assertFalse(helper.isWifiConnected());
        connectivity.addNetwork(ShadowNetwork.newInstance(3), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(helper.isWifiConnected());
    }

    @Test
    public void vendorPrefsIgnoreABlankKeyOrValue() {
        VendorPrefs prefs = new VendorPrefs(app);
        // A blank key or a blank value must write nothing, so the lookup below still returns the
        // empty default.
        prefs.setVendorName("", "AA:BB:CC:DD:EE:01");
        prefs.setVendorName("AA:BB:CC", "");
        assertEquals("", prefs.getVendorName("AA:BB:CC"));
        // Reads the prefs field of VendorPrefs directly, to show that no entry with an empty key
        // was stored.
        assertFalse(prefs.prefs.contains(""));
        prefs.setVendorName("AA:BB:CC", "AA:BB:CC:DD:EE:01");
        assertEquals("AA:BB:CC:DD:EE:01", prefs.getVendorName("AA:BB:CC"));
    }
}
