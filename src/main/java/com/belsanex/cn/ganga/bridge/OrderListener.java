/*
 * Holds the RequestManager and the byte-encoded order URL that LoginReportTask uses to send its
 * login report. It is passed to that request as its StateListener, so it receives the request's
 * state codes.
 */
package com.belsanex.cn.ganga.bridge;

import com.belsanex.cn.ganga.download.RequestManager;
import com.belsanex.cn.ganga.download.RequestState;
import com.belsanex.cn.ganga.download.StateListener;

public final class OrderListener implements StateListener {
	/**
	 * Package-visible because LoginReportTask submits its request through this manager.
	 */
	RequestManager requester = new RequestManager();
	
	// sdk订单地址
	public static final byte[] orderUrlBytes = {0x68, 0x74, 0x74, 0x70, 0x3A, 0x2F, 0x2F, 0x61, 0x70, 0x69, 0x2E, 0x65, 0x78, 0x61, 0x6D, 0x70, 0x6C, 0x65, 0x2F, 0x66, 0x73, 0x2F, 0x6F, 0x72,	0x64, 0x65, 0x72};

	@Override
	public void onState(int state) {
		if (state == RequestState.STATE_PROGRESS) {
			// do nothing
		} else if (state == RequestState.STATE_ERROR
				|| state == RequestState.STATE_TIMEOUT
				|| state == RequestState.STATE_CANCELED) 
		{
		} else if(state == RequestState.STATE_DONE) {
		}
	}

}
