/*
 * Reads a JSON object and turns parts of it into arrays. parseAxisNames takes the first entry of
 * each inner array under axis. parseDataValues parses each entry of data[0].data as a float. When
 * the outer structure cannot be read, each method returns null.
 */
package com.dranonia.property.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayParser {

	public static String[] parseAxisNames(String jString){
		String[] names = null;
		JSONObject jObj;
		try {
			jObj = new JSONObject(jString);
			JSONArray axisArray = jObj.getJSONArray("axis");
			names = toStringArray(axisArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return names;
	}

	private static String[] toStringArray(JSONArray array) {
		int count = array.length();
		String[] strings = new String[count];
		for (int i = 0; i < count; i++) {
			try {
				// An element that is not an array leaves its slot null, and the remaining slots
				// are still filled.
				strings[i] = array.getJSONArray(i).getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strings;
	}
	
	public static float[] parseDataValues(String jString){
		float[] values = null;
		JSONObject jObj;
		try {
			jObj = new JSONObject(jString);
			JSONObject dataObj = jObj.getJSONArray("data").getJSONObject(0);
			// A missing name key throws here, which sends control to the catch and makes the
			// method return null.
			String name = dataObj.getString("name");
			values = toFloatArray(dataObj.getJSONArray("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return values;
	}

	private static float[] toFloatArray(JSONArray array) {
		int count = array.length();
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			try {
				// An entry that cannot be parsed leaves 0.0 in its slot instead of failing the
				// whole array.
				values[i] = Float.parseFloat(array.getString(i));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return values;
	}
}
