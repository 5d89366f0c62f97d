package com.belsanex.cn.ganga.base;

public final class SFChannelConst {
    /** Hidden: its bytes are not given here. */
    public static final byte[] VERSION = {};
}
