/*
 * Reads a series JSON string. parseAxis collects the first element of each "axis" entry.
 * parseFirstData takes the first object of the top-level "data" array and turns the second element
 * of each of its entries into a float. Top-level parse errors return null, and a failed entry
 * leaves null or 0 in its slot.
 */
package com.dranonia.property.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSeriesParser {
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
                entityCodes[i] = jsonItem.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entityCodes;
    }

    public static float[] parseFirstData(String jsonStr) {
        float[] series = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArr = jsonObj.getJSONArray("data");
            jsonObj = jsonArr.getJSONObject(0);
            jsonArr = jsonObj.getJSONArray("data");
            series = parseSeriesArray(jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return series;
    }

    private static float[] parseSeriesArray(JSONArray jsonArray) {
        int length = jsonArray.length();
        float[] series = new float[length];
        for (int i = 0; i < length; i++) {
            try {
                JSONArray jsonItem = jsonArray.getJSONArray(i);
                // Index 1 is the value of each pair, so [["a","2.5"],["b",7]] yields {2.5, 7.0}; a
                // non-numeric value throws NumberFormatException past the catch.
                series[i] = Float.parseFloat(jsonItem.getString(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return series;
    }
}
