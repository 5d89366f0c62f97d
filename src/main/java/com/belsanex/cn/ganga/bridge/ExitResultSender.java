/*
 * Reports the SDK exit outcome to a Unity GameObject method as a JSON string built by
 * PayResultSender.buildResult. When the SDK answers, result is "0" and data is "true" or "false".
 * When no exit handler is provided, result is "1" with empty data.
 */
package com.belsanex.cn.ganga.bridge;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.unity3d.player.UnityPlayer;

// 退出结果
public final class ExitResultSender implements SFOnlineExitListener {
	private final String gameObject;
	private final String methodName;

	
	public ExitResultSender(String gameObject, String methodName) {
		this.gameObject = gameObject;
		this.methodName = methodName;
	}
	
	
	@Override
	public void onSDKExit(boolean isExit) {
		String result = PayResultSender.buildResult("0", isExit ? "true" : "false");
		UnityPlayer.UnitySendMessage(gameObject, methodName, result);
	}

	
	@Override
	public void onNoExiterProvide() {
		String result = PayResultSender.buildResult("1", "");
		UnityPlayer.UnitySendMessage(gameObject, methodName, result);
	}
}
