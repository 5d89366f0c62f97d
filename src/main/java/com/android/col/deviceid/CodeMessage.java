/*
 * Pairs an integer code with a message and stores "" for a null message, so message is never null
 * after construction.
 */
package com.android.col.deviceid;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        if (message == null) {
            this.message = "";
        } else {
            this.message = message;
        }
    }
}
