/*
 * Builds message 2 for a purchase: callback URL, callback info, total amount, purchase id and
 * product id.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.utils.ByteBuffer2;

public final class PayMessage extends RequestMessage {
    public PayMessage(PayInfo payInfo,String purchaseId,String productId) {
        super(2);
        ByteBuffer2 writer = getWriter();
        
        // Null callback fields are sent as empty strings so the field order holds; purchaseId and
        // productId are written as given.
        if (payInfo.callbackUrl == null) {
            writer.writeString("", 2);
        } else {
            writer.writeString(payInfo.callbackUrl, 2);
        }
        if (payInfo.callbackInfo == null) {
            writer.writeString("", 2);
        } else {
            writer.writeString(payInfo.callbackInfo , 2);
        }
        // The amount is unit price times count; for example, 600 and 2 give 1200.
        writer.writeInt(payInfo.unitPrice * payInfo.defaultCount);
        writer.writeString(purchaseId, 2);
        writer.writeString(productId, 2);
    }

    @Override
    public void prepare() {
        
    }
}
