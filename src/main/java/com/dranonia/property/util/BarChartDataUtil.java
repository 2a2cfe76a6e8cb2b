/*
 * Turns a chart JSON string into bar-chart labels and values. The labels come from "axis", where
 * each entry is an array whose first element is the label. The values come from the "data" array
 * of the first object in the top-level "data" array. A bad document makes either getter print the
 * error and return null, while a bad single entry leaves its slot null or 0.
 */
package com.dranonia.property.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarChartDataUtil {

	public static String[] getXData(String jsonStr) {
		String[] xArray = null;
		try {
			JSONObject json = new JSONObject(jsonStr);

			JSONArray axisArray = json.getJSONArray("axis");
			xArray = BarChartDataUtil.jsonArray2StringArray(axisArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return xArray;
	}

	public static float[] getYData(String jsonStr) {
		float[] yArray = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject dataObj = json.getJSONArray("data").getJSONObject(0);
			// A missing "name" throws here, so getYData returns null even when the values are
			// present.
			String series1Name = dataObj.getString("name");// 车流量
			JSONArray dataArray = dataObj.getJSONArray("data");
			yArray = BarChartDataUtil.jsonArray2FloatArray(dataArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return yArray;
	}

	/**
	 * JSONArray转Float数组
	 */
	private static float[] jsonArray2FloatArray(JSONArray arr) {
		int length = arr.length();

		float[] array = new float[length];

		for (int i = 0; i < length; i++) {
			try {
				// Each entry is read as text and then parsed, so 12.5 and "12.5" both give 12.5f;
				// an entry that can't be read or parsed stays 0.
				array[i] = Float.parseFloat(arr.getString(i));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return array;
	}

	/**
	 * JSONArray转String数组
	 */
	private static String[] jsonArray2StringArray(JSONArray arr) {
		int length = arr.length();

		String[] array = new String[length];

		for (int i = 0; i < length; i++) {
			try {
				array[i] = arr.getJSONArray(i).getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return array;
	}
}
