package com.android.col.deviceid;

/**
 * The device's advertising identifiers. Any of them may be null when its source has none.
 */
public class DeviceIds {
    public String udid;
    public String oaid;
    public String vaid;
    public String aaid;

    public DeviceIds() {
    }

    public DeviceIds(String udid, String oaid, String vaid, String aaid) {
        this.udid = udid;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }
}
