package com.belsanex.cn.ganga.protocol;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed messages of a response, in order and by id.
 */
public final class ParsedPacket {
    public final List<Packet> packets = new ArrayList<Packet>();
    public final SparseArray<Packet> byId = new SparseArray<Packet>();

    public Packet get(int messageId) {
        return byId.get(messageId);
    }
}
