// Stand-in for the Matomo Android SDK (not served): numbered name/value pairs, written out as JSON.
package org.matomo.sdk.extra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class CustomVariables {

    private final Map<Integer, String[]> variables = new TreeMap<>();

    public CustomVariables put(int index, String name, String value) {
        if (index > 0 && name != null && value != null) {
            variables.put(index, new String[]{name, value});
        }
        return this;
    }

    /**
     * {"1":["name","value"],...}
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, String[]> entry : variables.entrySet()) {
                JSONArray pair = new JSONArray();
                pair.put(entry.getValue()[0]);
                pair.put(entry.getValue()[1]);
                json.put(String.valueOf(entry.getKey()), pair);
            }
        } catch (Exception e) {
            return "{}";
        }
        return json.toString();
    }
}
