/*
 * Builds message 1 in prepare: a field count followed by five device and app strings, each tagged
 * with a numeric code.
 */
package com.belsanex.cn.ganga.protocol;

import android.content.Context;
import android.os.Build;

import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.Utils;

public final class DeviceInfoMessage extends RequestMessage {

    /**
     * Counts the fields added in the current prepare; it is reset at the start and written into
     * the placeholder at the end.
     */
    private int count;
    

    public DeviceInfoMessage() {
        super(1);
        
    }

    @Override
    public void prepare() {
        count = 0;
        ByteBuffer2 writer = getWriter();
        // 占位
        writer.writeShort(0);
        
        Context context = Utils.getContext();
        addField(1, Build.MODEL);
        addField(2, context.getPackageName());
        addField(3, Utils.getDeviceInfo());
        addField(4, Utils.getAppInfo(context));
        addField(5, Utils.getAppExtraInfo(context));
        // Patches the leading placeholder with the final count, 5 here. This assumes the writer
        // was empty when prepare began, so the placeholder sits at offset 0.
        writer.writeShortAt(count, 0);
    }

    /**
     * Each field is a short code followed by its string; a null value becomes an empty string, so
     * every code still carries a value.
     */
    private void addField(int code, String value) {
        
        count++;
        ByteBuffer2 writer = getWriter();
        writer.writeShort(code);
        if (value == null) {
            value = "";
        }
        writer.writeString(value, 2);
    }

}
