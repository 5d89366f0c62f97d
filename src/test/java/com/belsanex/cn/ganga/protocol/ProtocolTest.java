/*
 * Round-trips a request built by PacketBuilder through CryptoUtils and reads every message back
 * with MessageCodec, then builds order answers by hand to test the status and result parsers and
 * the codec's rejections. Requests and answers share the entry layout but not the header, so
 * readRequest rewrites a request's header into an answer's before parsing. Each message body is
 * then read field by field through ByteReader, in the order the test expects on the wire.
 */
package com.belsanex.cn.ganga.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.belsanex.cn.ganga.base.LoginInfo;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.ByteReader;
import com.belsanex.cn.ganga.utils.CryptoUtils;
import com.belsanex.cn.ganga.utils.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * First int of every answer the codec parses; both readRequest and orderAnswer write it so
     * that MessageCodec accepts their bytes.
     */
    private static final int RESPONSE_MAGIC = -1610708706;

    /** Reads each message of a request back through MessageCodec, after the request's own header. */
    private static ParsedPacket readRequest(byte[] request, int... ids) {
        // A request opens with its own int tag and then nine more bytes (one, then eight) that an
        // answer lacks. After these are checked and skipped, the rest is copied behind
        // RESPONSE_MAGIC so that the answer parser reads the same entries.
        ByteReader header = new ByteReader(request);
        assertEquals(-1610708707, header.readInt());
        header.skip(1 + 8);
        byte[] asResponse = new ByteBuffer2().writeInt(RESPONSE_MAGIC)
                .write(request, header.position, header.remaining()).toByteArray();
        MessageCodec codec = new MessageCodec();
        // One PayloadMessageParser per expected id keeps each entry's raw body; an id with no
        // parser is skipped, as the last test shows.
        for (int id : ids) {
            codec.register(id, new PayloadMessageParser(id));
        }
        return codec.parse(asResponse);
    }

    /**
     * Reads the raw body stored for one id; if that id was not parsed, get returns null and the
     * field access throws.
     */
    private static ByteReader payload(ParsedPacket packet, int id) {
        return new ByteReader(((PayloadMessage) packet.get(id)).payload.toByteArray());
    }

    @Test
    public void encryptedRequestReadsBackWithTheSameFields() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        PacketBuilder builder = new PacketBuilder();
        builder.add(new DeviceInfoMessage());
        builder.add(new LoginMessage(new LoginInfo("ann", "app7", "ch3", "u42")));
        // The count is raised by hand to match the one int-and-string entry written into the
        // buffer, and it reads back as the payload's leading short.
        ExtraParamsPacket extra = new ExtraParamsPacket();
        extra.count++;
        extra.getBuffer().writeInt(9).writeString("lvl", 2);
        builder.add(extra);
        builder.add(new PayMessage(new PayInfo("gem", 300, 2, "http://cb.example/", null, null), "p1", "k2"));
        builder.add(new VersionPacket("v1"));
        builder.add(new SdkInfoMessage());
        builder.add(new EndPacket());

        // Encrypts with 7 and the app key, then decrypts with 7 alone; the round trip must give
        // back builder.toBytes() for readRequest to find the request tag.
        byte[] wire = CryptoUtils.encrypt(builder.toBytes(), 7, Utils.getKey());
        // Ids follow the order in which the messages were added: device 1, login 4, params 5, pay
        // 2, version 246, sdk 247 and the end marker 0.
        ParsedPacket packet = readRequest(CryptoUtils.decrypt(wire, 7), 1, 4, 5, 2, 246, 247, 0);

        assertEquals(7, packet.packets.size());
        // The device body opens with a short of 5, then tag 1 with Build.MODEL and tag 2 with the
        // package name; any entries after these are not read.
        ByteReader device = payload(packet, 1);
        assertEquals(5, device.readUnsignedShort());
        assertEquals(1, device.readUnsignedShort());
        assertEquals(Build.MODEL, device.readString(-1, 2));
        assertEquals(2, device.readUnsignedShort());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.readString(-1, 2));
        // LoginInfo("ann", "app7", "ch3", "u42") is written as app7, ch3, u42 and then ann, so the
        // first constructor argument goes last.
        ByteReader login = payload(packet, 4);
        assertEquals(Arrays.asList("app7", "ch3", "u42", "ann"), Arrays.asList(login.readString(-1, 2),
                login.readString(-1, 2), login.readString(-1, 2), login.readString(-1, 2)));
        ByteReader params = payload(packet, 5);
        assertEquals(1, params.readUnsignedShort());
        assertEquals(9, params.readInt());
        assertEquals("lvl", params.readString(-1, 2));
        // The pay body holds the callback URL, then an empty string where the info passes null,
        // then the int 600 for PayInfo's 300 and 2 (their product), then the two strings given to
        // PayMessage.
        ByteReader pay = payload(packet, 2);
        assertEquals("http://cb.example/", pay.readString(-1, 2));
        assertEquals("", pay.readString(-1, 2));
        assertEquals(600, pay.readInt());
        assertEquals("p1", pay.readString(-1, 2));
        assertEquals("k2", pay.readString(-1, 2));
        assertEquals("v1", payload(packet, 246).readString(-1, 2));
        // The end marker's entry carries an empty body.
        assertEquals(0, payload(packet, 0).remaining());
        // Each of these readers must still have its error flag clear after all the reads above.
        assertTrue(!device.error && !pay.error && !login.error);
    }

    /**
     * Lays out an answer: RESPONSE_MAGIC, an entry count of 2, then for each entry a short id, an
     * int body length and the body. Id 3 carries a long status and an order id, and id 292 a long
     * result code and a callback URL.
     */
    private static byte[] orderAnswer(long status, String orderId, long result, String cbUrl) {
        ByteBuffer2 statusBody = new ByteBuffer2().writeLong(status).writeString(orderId, 2);
        ByteBuffer2 resultBody = new ByteBuffer2().writeLong(result).writeString(cbUrl, 2);
        return new ByteBuffer2().writeInt(RESPONSE_MAGIC).writeShort(2)
                .writeShort(3).writeInt(statusBody.remaining()).write(statusBody.toByteArray())
                .writeShort(292).writeInt(resultBody.remaining()).write(resultBody.toByteArray()).toByteArray();
    }

    /**
     * Maps id 3 to MessageParser and 292 to ResponseParser, whose results come back as
     * OrderStatusField and OrderResultField.
     */
    private static ParsedPacket parseOrder(byte[] answer) {
        MessageCodec codec = new MessageCodec();
        codec.register(3, new MessageParser());
        codec.register(292, new ResponseParser());
        return codec.parse(answer);
    }

    @Test
    public void orderAnswerParsesToItsStatusAndResult() throws Exception {
        byte[] wire = CryptoUtils.encrypt(orderAnswer(2, "ord-9", 0, "http://cb.example/x"), 7, Utils.getKey());
        ParsedPacket packet = parseOrder(CryptoUtils.decrypt(wire, 7));
        OrderStatusField status = (OrderStatusField) packet.get(3);
        OrderResultField result = (OrderResultField) packet.get(292);
        assertEquals(2, status.status);
        assertEquals("ord-9", status.orderId);
        assertEquals(0, result.resultCode);
        assertEquals("http://cb.example/x", result.cbUrl);
    }

    @Test
    public void malformedAnswersAreRejected() throws Exception {
        byte[] answer = orderAnswer(0, "o", 0, "u");
        // Zeroing the first byte breaks the magic, which is reported as "BM". Dropping the last
        // three bytes leaves the final entry shorter than its stated length, which is reported as
        // "BP".
        byte[] badMagic = answer.clone();
        badMagic[0] = 0;
        byte[] cut = Arrays.copyOf(answer, answer.length - 3);
        for (byte[] bad : new byte[][]{badMagic, cut}) {
            try {
                parseOrder(bad);
                fail();
            } catch (ProtocolException e) {
                assertEquals(bad == badMagic ? "BM" : "BP", e.getMessage());
            }
        }
        // An entry with no parser is skipped and the next one still found.
        MessageCodec codec = new MessageCodec();
        codec.register(292, new ResponseParser());
        ParsedPacket packet = codec.parse(answer);
        // An id with no registered parser gives null from get instead of an entry.
        assertNull(packet.get(3));
        assertEquals("u", ((OrderResultField) packet.get(292)).cbUrl);
    }
}
