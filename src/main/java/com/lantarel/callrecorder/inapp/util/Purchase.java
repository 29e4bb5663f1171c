package com.lantarel.callrecorder.inapp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as Google Play hands it to the app, read from its purchase data JSON.
 */
public class Purchase {
	private String orderId;
	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
	}
	public String getOrderId() {
		return orderId;
	}
}
