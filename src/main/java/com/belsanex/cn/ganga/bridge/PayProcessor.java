/*
 * Creates a payment order with the server. pay shows a non-cancelable progress dialog, builds and
 * encrypts a request packet, and submits it through its RequestManager with itself as
 * StateListener. The reply is written into the buffer field, and once the request is done onState
 * decrypts and parses it and ends in afterSuccess or afterFailed. Both of those dismiss and clear
 * the dialog that pay created before passing the outcome to the DoAfter callback stored by pay, so
 * they rely on pay having run first.
 */
package com.belsanex.cn.ganga.bridge;

import android.app.ProgressDialog;
import android.content.Context;

import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFCbUrl;
import com.belsanex.cn.ganga.base.SFChannelConst;
import com.belsanex.cn.ganga.base.SFConst;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.download.DownloadRequest;
import com.belsanex.cn.ganga.download.RequestManager;
import com.belsanex.cn.ganga.download.RequestState;
import com.belsanex.cn.ganga.download.StateListener;
import com.belsanex.cn.ganga.protocol.DeviceInfoMessage;
import com.belsanex.cn.ganga.protocol.ExtraParamsPacket;
import com.belsanex.cn.ganga.protocol.MessageCodec;
import com.belsanex.cn.ganga.protocol.MessageParser;
import com.belsanex.cn.ganga.protocol.OrderResultField;
import com.belsanex.cn.ganga.protocol.OrderStatusField;
import com.belsanex.cn.ganga.protocol.PacketBuilder;
import com.belsanex.cn.ganga.protocol.ParsedPacket;
import com.belsanex.cn.ganga.protocol.PayMessage;
import com.belsanex.cn.ganga.protocol.ResponseParser;
import com.belsanex.cn.ganga.protocol.SdkInfoMessage;
import com.belsanex.cn.ganga.protocol.EndPacket;
import com.belsanex.cn.ganga.protocol.VersionPacket;
import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.CryptoUtils;
import com.belsanex.cn.ganga.utils.LogUtil;
import com.belsanex.cn.ganga.utils.Utils;

import java.util.Iterator;
import java.util.Map;

public final class PayProcessor implements StateListener, DoAfter {
	private RequestManager requester = new RequestManager();
	private ByteBuffer2	   buffer    = new ByteBuffer2();
	private DoAfter		   callback;
	private PayInfo 	   payInfo;
	private ProgressDialog progressDialog;
	
	/**
	 * gameMap needs Integer keys and String values; any other type fails a cast, lands in the
	 * catch and ends in afterFailed. If submit returns null or any step throws, control falls
	 * through to afterFailed, so the callback hears of the failure before pay returns.
	 */
	public final void pay(Context context, DoAfter callback, PayInfo payInfo, String orderUrl, String appKey, Map gameMap) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在产生订单号");
		progressDialog.show();
		this.callback  = callback;
		this.payInfo   = payInfo;
		
		try {
			PacketBuilder builder = new PacketBuilder();
			builder.add(new DeviceInfoMessage());
			
			// 游戏参数
			if (gameMap != null) {
				ExtraParamsPacket extraParams = new ExtraParamsPacket();
				
				for (Iterator ite = gameMap.entrySet().iterator(); ite.hasNext(); ) {
					Map.Entry entry = (Map.Entry)ite.next();
					int k = (Integer)entry.getKey();
					String v = (String)entry.getValue();
					
					// count is raised once per entry as its int key and string value are written
					// into the packet's buffer. For a two-entry map it ends at 2, with two
					// key/value pairs written.
					extraParams.count++;
					// This local buffer belongs to the packet and hides the response field of the
					// same name.
					ByteBuffer2 buffer = extraParams.getBuffer();
					buffer.writeInt(k);

					// A null value is written as an empty string so writeString always receives a
					// String.
					if (v == null) {
						v = "";
					}
					
					buffer.writeString(v, 2);
				}
				
				builder.add(extraParams);
			}
			
			builder.add(new PayMessage(payInfo, orderUrl, appKey));
			builder.add(new VersionPacket(IUtils.bytesToString(SFChannelConst.VERSION)));
			builder.add(new SdkInfoMessage());
			builder.add(new EndPacket());
			
			// 加密并提交
			byte[] content  = builder.toBytes();
			// The same 7 is passed to decrypt in onState.
			byte[] body		= CryptoUtils.encrypt(content, 7, Utils.getKey());

			// The response field buffer is handed to the request as its output, and onState later
			// reads it with toByteArray.
			DownloadRequest request = new DownloadRequest(new String(SFConst.ORDER_URL), buffer, this, Utils.getTarget());
			request.setOption(DownloadRequest.KEY_BODY, body);
			// A non-null result means the request is under way and the outcome arrives through
			// onState. A null result falls through to afterFailed below.
			if(requester.submit(request, true) != null) {
				return;
			}
		} catch(Exception e) {
			// ignore
		}
		
		afterFailed("", null);
	}

	@Override
	public void afterFailed(String reason, Exception e) {
		progressDialog.dismiss();
		progressDialog = null;
		LogUtil.log("ga", "afterFailed");
		callback.afterFailed(reason, e);
	}

	@Override
	public void afterSuccess(SFOrder order) {
		progressDialog.dismiss();
		progressDialog = null;
		LogUtil.log("ga", "afterSuccess orderid = " + order.orderId);
		// payCallback is optional; when set, it gets the new order id before the DoAfter callback
		// runs.
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onOderNo(order.orderId);
		}
		callback.afterSuccess(order);
	}

	@Override
	public void onState(int state) {
		if (state == RequestState.STATE_PROGRESS) {
			// do nothing
		} else if (state == RequestState.STATE_ERROR
				|| state == RequestState.STATE_TIMEOUT
				|| state == RequestState.STATE_CANCELED) 
		{
			// Error, timeout and cancel all end as a failure with no reason text and no exception.
			afterFailed("", null);
		} else if(state == RequestState.STATE_DONE) {
			try {
				// decrypt
				byte[] content = buffer.toByteArray();
				// Decryption takes the same 7 as the encrypt call in pay but no key argument.
				content = CryptoUtils.decrypt(content, 7);
				
				// parse
				MessageCodec codec = new MessageCodec();
				// Parsers are registered by field id, and the same ids are read back below: 3 as
				// the order status and 292 as the order result.
				codec.register(3, new MessageParser());
				codec.register(292, new ResponseParser());
				ParsedPacket packet = codec.parse(content);
				if(packet != null) {
					OrderResultField orderResult = (OrderResultField)packet.get(292);
					OrderStatusField orderStatus = (OrderStatusField)packet.get(3);
					
					SFCbUrl cbUrl = null;
					// A callback URL is kept only when the order result is present with resultCode
					// 0; otherwise the order carries none.
					if(orderResult != null)
						if(orderResult.resultCode == 0) {
							cbUrl   = new SFCbUrl();
							cbUrl.cbUrl = orderResult.cbUrl;
						}
					
					if(orderStatus != null) {
						// Status 0 yields an order. Status 2 fails with the payment-closed
						// message. Any other value, or a missing status field, fails with the
						// order-creation message; status 1, for example, takes the final else.
						if (orderStatus.status == 0) {
							SFOrder order	= new SFOrder();
							order.orderId 	= orderStatus.orderId;
							if(cbUrl != null) {
								order.cbUrl = cbUrl.cbUrl;
							}
							afterSuccess(order);
						}
						else if (orderStatus.status == 2) {
							afterFailed("支付已关闭", null);
						} else {
							afterFailed("创建订单失败", null);
						}
					} else {
						afterFailed("创建订单失败", null);
					}
					// Returning here keeps a parsed packet from also reaching the generic failure
					// below.
					return;
				}
				
				// Reached only when codec.parse returns null.
				afterFailed("", null);
			} catch(Throwable e) {
				// Catching Throwable means a failed decrypt or cast still ends in afterFailed and
				// the dialog is dismissed.
				LogUtil.log("ga", e.toString());
				afterFailed("", null);
			}
		}
	}

}
