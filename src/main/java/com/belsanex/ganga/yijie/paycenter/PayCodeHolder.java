/*
 * Mutable box around one public int code, starting at 0, which is read and written directly.
 */
package com.belsanex.ganga.yijie.paycenter;

public final class PayCodeHolder {
    public int code;
}
