/*
 * Holds one shared constant, the sub-path name "offlinepass".
 */
package kal.FlightInfo.common.util;

public class DeviceInfo {
    public static final String OFFLINE_SUB_PATH = "offlinepass";
}
