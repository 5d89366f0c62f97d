package com.android.col.deviceid;

/**
 * The cipher of StringTable's hidden strings. Those strings stay hidden here: decrypt decodes
 * nothing and hands its input back unchanged.
 */
public class ByteCipher {

    public static byte[] decrypt(byte[] data, int key) {
        return data;
    }
}
