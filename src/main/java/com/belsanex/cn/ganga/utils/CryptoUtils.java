/*
 * Builds and opens the SDK's packets. encrypt writes the mode, the key length and the key, then
 * the ciphered content. decrypt checks that header, takes the key back out of the packet and runs
 * the same cipher again. This works because CTR mode applies the same keystream XOR both ways. The
 * file helpers read or write a whole file in one call.
 */
package com.belsanex.cn.ganga.utils;

import com.belsanex.cn.ganga.bridge.RequestTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's wire cipher and file helpers. A packet is the mode byte, the key's length and the key,
 * then the content under AES/CTR keyed by the MD5 of the key, so decrypt needs only the mode.
 */
public final class CryptoUtils {

    public static byte[] encrypt(byte[] content, int mode, byte[] key) throws GeneralSecurityException {
        // The key length goes in a single byte, so decrypt can read back keys of at most 255
        // bytes.
        return new ByteBuffer2().writeByte(mode).writeByte(key.length).write(key)
                .write(cipher(content, mode, key)).toByteArray();
    }

    public static byte[] decrypt(byte[] packet, int mode) throws GeneralSecurityException {
        // Rejects a packet whose first byte is not mode or that is too short to hold its own key.
        // For mode 3 and a 16-byte key, the packet must start 3, 16 and be at least 18 bytes long.
        if (packet.length < 2 || packet[0] != (byte) mode || packet.length < 2 + (packet[1] & 0xFF)) {
            throw new GeneralSecurityException("bad packet");
        }
        int start = 2 + (packet[1] & 0xFF);
        // With a 16-byte key, start is 18: bytes 2 to 17 are the key and the rest is the body. An
        // empty body gives an empty result.
        return cipher(Arrays.copyOfRange(packet, start, packet.length), mode, Arrays.copyOfRange(packet, 2, start));
    }

    private static byte[] cipher(byte[] content, int mode, byte[] key) throws GeneralSecurityException {
        // The IV is all zero except its first byte, which is the mode. A different mode therefore
        // yields a different keystream from the same key.
        byte[] iv = new byte[16];
        iv[0] = (byte) mode;
        Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
        // ENCRYPT_MODE serves both directions under CTR. The 16-byte MD5 digest of the key of any
        // length becomes an AES-128 key.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"),
                new IvParameterSpec(iv));
        return c.doFinal(content);
    }

    public static byte[] readFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // Passes the file's size as an int, a 4096-byte chunk and no ProgressListener to
            // RequestTask.readBytes.
            return RequestTask.readBytes(in, (int) file.length(), 4096, null);
        }
    }

    public static void writeFile(byte[] content, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates an existing file before the write.
            out.write(content);
        }
    }
}
