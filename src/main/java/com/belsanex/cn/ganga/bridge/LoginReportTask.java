/*
 * After login, builds a packet of device info, the login details, the channel version and SDK
 * info. It encrypts the packet with Utils.getKey() and submits it as the body of a request to the
 * URL held in OrderListener.orderUrlBytes. The response goes into a fresh ByteBuffer2, and the
 * owning OrderListener receives the request's state codes. Any exception is swallowed.
 */
package com.belsanex.cn.ganga.bridge;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.LoginInfo;
import com.belsanex.cn.ganga.base.SFChannelConst;
import com.belsanex.cn.ganga.download.DownloadRequest;
import com.belsanex.cn.ganga.protocol.DeviceInfoMessage;
import com.belsanex.cn.ganga.protocol.LoginMessage;
import com.belsanex.cn.ganga.protocol.PacketBuilder;
import com.belsanex.cn.ganga.protocol.SdkInfoMessage;
import com.belsanex.cn.ganga.protocol.VersionPacket;
import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.CryptoUtils;
import com.belsanex.cn.ganga.utils.Utils;

// 登陆后提交数据
final class LoginReportTask implements Runnable {
	private OrderListener owner;
	private final LoginInfo loginInfo;
	
	
	LoginReportTask(OrderListener owner, LoginInfo loginInfo) {
		this.owner = owner;
		this.loginInfo = loginInfo;
	}

	@Override
	public final void run() {
		try {
			ByteBuffer2 buffer = new ByteBuffer2();
			PacketBuilder builder = new PacketBuilder();
			builder.add(new DeviceInfoMessage());
			builder.add(new LoginMessage(loginInfo));
			builder.add(new VersionPacket(IUtils.bytesToString(SFChannelConst.VERSION)));
			builder.add(new SdkInfoMessage());
			
			byte[] content  = builder.toBytes();
			// The 7 here is the same value PayProcessor passes to encrypt for its order request.
			byte[] body		= CryptoUtils.encrypt(content, 7, Utils.getKey());

			// new String(byte[]) decodes the URL bytes with the platform default charset.
			DownloadRequest request = new DownloadRequest(new String(OrderListener.orderUrlBytes), buffer, owner, Utils.getTarget());
			request.setOption(DownloadRequest.KEY_BODY, body);
			owner.requester.submit(request, true);
		} catch(Exception e) {
			// ignore
		}
	}

}
