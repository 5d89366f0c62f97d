/*
 * Sends payment results to a Unity GameObject method as a JSON string with "result" and "data"
 * keys. The result is "1" on failure, "0" on success and "2" when an order number arrives.
 * gameObject and methodName are public fields read on every callback, and getInstance creates one
 * instance lazily and returns it on later calls.
 */
package com.belsanex.cn.ganga.bridge;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

// 支付结果
public final class PayResultSender implements SFOnlinePayResultListener {
	private static 	PayResultSender instance;
	
	public static PayResultSender getInstance() {
		if(instance == null)
			instance = new PayResultSender();
		return instance;
	}
	public String gameObject;
	public String methodName;
	
	
	@Override
	public void onFailed(String msg) {
		String ret = buildResult("1", msg);
		UnityPlayer.UnitySendMessage(gameObject, methodName, ret);
	}

	
	@Override
	public void onSuccess(String msg) {
		String ret = buildResult("0", msg);
		UnityPlayer.UnitySendMessage(gameObject, methodName, ret);
	}

	
	@Override
	public void onOderNo(String msg) {
		String ret = buildResult("2", msg);
		UnityPlayer.UnitySendMessage(gameObject, methodName, ret);
	}
	
	/**
	 * If a put throws, the stack trace is printed and the object is returned with whatever keys
	 * were already added. ExitResultSender uses this too.
	 */
	public static String buildResult(String result, String data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("result", result);
			obj.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj.toString();
	}
}
