/*
 * Holds one table row as a column-to-string map: getString turns null or empty into "", while
 * getInt and getBoolean parse the raw value.
 */
package kal.FlightInfo.db;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractTBObject {
    protected Map<String, String> map = new HashMap<String, String>();

    protected AbstractTBObject() {
    }

    public void put(String col, String val) {
        map.put(col, val);
    }

    public String getString(String col) {
        String ret = map.get(col);
        if (StringUtils.isNotEmpty(ret)) {
            return ret;
        }
        return "";
    }

    public Integer getInt(String col) {
        // parseInt throws NumberFormatException on a null or non-numeric value.
        return Integer.parseInt(map.get(col));
    }

    public boolean getBoolean(String col) {
        return Boolean.parseBoolean(map.get(col));
    }
}
