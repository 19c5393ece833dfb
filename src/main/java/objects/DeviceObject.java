/*
 * Mutable holder for one network device's addresses and name. Every field starts as an empty
 * string, never null.
 */
package objects;

public class DeviceObject {

    public String ipAddress = "";
    public String subnetMask = "";
    public String gateway = "";
    public String dns1 = "";
    public String dns2 = "";
    public String deviceName = "";
    public String macAddress = "";
}
