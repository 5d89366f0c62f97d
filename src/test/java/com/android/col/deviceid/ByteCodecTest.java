/*
 * Checks that values written by ByteWriter and ResizableWriter read back through ByteReader in the
 * same order, that reading past the given length sets the reader's error flag, and how
 * ServerConfig parses its JSON text.
 */
package com.android.col.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteCodecTest {

    @Test
    public void writtenValuesReadBack() {
        ByteWriter writer = new ByteWriter();
        writer.writeVarint(300);
        writer.writeString("h\u00e9llo");
        writer.writeInt(-2);
        writer.writeString("");
        ByteReader reader = new ByteReader(writer.buffer, 0, writer.size);
        assertEquals(300, reader.readRawVarint());
        assertEquals("h\u00e9llo", reader.readString());
        assertEquals(-2, reader.readInt());
        assertEquals("", reader.readString());
        assertFalse(reader.error);

        // a preset buffer is written from start on, and grows past its capacity
        ResizableWriter resizable = new ResizableWriter(new byte[4], 2, 4);
        resizable.writeVarint(1L << 40);
        resizable.writeString("id");
        resizable.writeInt(0x01020304);
        // Reading starts at offset 2, where the writer began, and covers size - 2 bytes, so size
        // counts from the buffer's start.
        reader = new ByteReader(resizable.buffer, 2, resizable.size - 2);
        assertEquals(1L << 40, reader.readRawVarint());
        assertEquals("id", reader.readString());
        assertEquals(0x01020304, reader.readInt());
        assertFalse(reader.error);

        // Every written byte has been read by now, so another readInt finds nothing: it returns 0
        // and raises error.
        assertEquals(0, reader.readInt());
        assertTrue(reader.error);
    }

    @Test
    public void aStringLongerThanTheBufferIsAnError() {
        ByteWriter writer = new ByteWriter();
        writer.writeString("abcdef");
        // A length of 4 covers only part of the six-character string, so readString gives "" and
        // flags error instead of reading past the limit.
        ByteReader reader = new ByteReader(writer.buffer, 0, 4);
        assertEquals("", reader.readString());
        assertTrue(reader.error);
    }

    @Test
    public void serverConfigFromValidAndInvalidJson() {
        ServerConfig config = new ServerConfig("{\"p\":1,\"v\":3,\"u\":\"http://ppc.example/r\"}");
        assertTrue(config.enabled);
        assertEquals(3, config.version);
        assertEquals("http://ppc.example/r", config.url);

        // A p of 2 leaves the config disabled, and with no u key the url is "".
        config = new ServerConfig("{\"p\":2}");
        assertFalse(config.enabled);
        assertEquals("", config.url);

        // Text that isn't JSON leaves every field at its default: false, 0 and null.
        config = new ServerConfig("not json");
        assertFalse(config.enabled);
        assertEquals(0, config.version);
        assertNull(config.url);
    }
}
