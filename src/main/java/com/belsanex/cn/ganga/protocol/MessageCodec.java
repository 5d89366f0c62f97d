/*
 * Decodes a response packet. After a fixed leading int and an entry count, each entry is a 2-byte
 * key, a 4-byte size and that many bytes. Those bytes go to the parser registered for the key, and
 * entries without a parser are skipped.
 */
package com.belsanex.cn.ganga.protocol;

import android.util.SparseArray;

import com.belsanex.cn.ganga.utils.ByteReader;

public final class MessageCodec {
    private SparseArray parsers;

    public MessageCodec() {
        parsers = new SparseArray();
    }

    ;

    /**
     * A later registration for the same key replaces the earlier parser.
     */
    public void register(int key, PacketParser parser) {
        parsers.put(key, parser);
    }

    public ParsedPacket parse(byte[] buffer) {
        return parseMessages(buffer, 0, buffer.length);
    }

    private ParsedPacket parseMessages(byte[] buffer, int pos, int length) {

        ParsedPacket packet = new ParsedPacket();

        ByteReader reader = new ByteReader(buffer, pos, length);
        // Response magic number
        int header = reader.readInt();
        // Any other leading value rejects the whole buffer.
        if (header != -1610708706)
            throw new ProtocolException("BM");

        int count = reader.readUnsignedShort();
        // A count larger than the bytes left cannot be valid, since every entry needs header bytes
        // of its own.
        if (reader.error || count > reader.remaining())
            throw new ProtocolException(("BP"));

        for (int i = 0; i < count; i++) {
            int key = reader.readUnsignedShort();
            int size = reader.readInt();

            // An entry that claims more bytes than remain is rejected before any parser reads it.
            if (reader.error || size > reader.remaining())
                throw new ProtocolException(("BP"));

            PacketParser parser = (PacketParser) this.parsers.get(key);
            if (parser != null) {
                try {
                    // Parsers get the absolute position in the shared array and read their own
                    // slice. They never move this reader, which skip advances below.
                    Packet message = parser.parse(buffer, reader.position, size);
                    packet.packets.add(message);
                    // byId keeps only the last packet for each message id, while packets keeps
                    // every packet in order.
                    packet.byId.put(message.messageId, message);
                } catch (ParseException e) {
                    throw new ProtocolException("BC", e);
                }

            }
            reader.skip(size);
        }
        return packet;

    }

}
