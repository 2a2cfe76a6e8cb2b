/*
 * Turns a chart JSON string into arrays. parseAxis takes the first element of each "axis" entry as
 * a label. parseFirstData and parseSecondData read the "data" array of the first and second object
 * in the top-level "data" array as floats. A top-level parse error returns null, and an entry that
 * fails leaves a null label or 0 in its slot.
 */
package com.dranonia.property.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonChartParser {

    public static String[] parseAxis(String jsonStr) {
        String[] entitys = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObj.getJSONArray("axis");
            entitys = parseAxisArray(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entitys;
    }


    private static String[] parseAxisArray(JSONArray jsonArray) {
        int length = jsonArray.length();
        String[] entityCodes = new String[length];
        for (int i = 0; i < length; i++) {
            try {
                JSONArray jsonItem = jsonArray.getJSONArray(i);
                // For "axis":[["Mon",5],["Tue",7]] this yields {"Mon","Tue"}.
                entityCodes[i] = jsonItem.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityCodes;
    }

    public static float[] parseFirstData(String jsonStr) {
        float[] vehicleNum = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArr = jsonObj.getJSONArray("data");
            jsonObj = jsonArr.getJSONObject(0);
            jsonArr = jsonObj.getJSONArray("data");
            vehicleNum = parseFloatArray(jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vehicleNum;
    }

    private static float[] parseFloatArray(JSONArray jsonArray) {
        int length = jsonArray.length();
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            try {
                // getString also accepts JSON numbers, so 3 and "3" both give 3.0; a non-numeric
                // string throws NumberFormatException, which the JSONException catch does not
                // stop.
                values[i] = Float.parseFloat(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return values;

    }

    public static float[] parseSecondData(String jsonStr) {
        float[] utilizationRate = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArr = jsonObj.getJSONArray("data");
            // Index 1 needs at least two series objects; with only one, the JSONException makes
            // the method return null.
            jsonObj = jsonArr.getJSONObject(1);
            jsonArr = jsonObj.getJSONArray("data");
            utilizationRate =  parseFloatArray(jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utilizationRate;
    }

}
