/*
 * Receives state changes from a download request and turns the final state into one
 * listener.response call. Failure, timeout and cancellation answer false. Completion decrypts the
 * bytes held in buffer, parses them with a codec keyed by requestCode and returns the payload
 * wrapped in IPR. requestCode and listener must be set before a final state arrives. Static
 * helpers also compute an uppercase MD5 hex string and copy or read streams, with or without a
 * byte limit.
 */
package com.belsanex.cn.ganga.bridge;

import com.belsanex.cn.ganga.base.IHttpListener;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.protocol.MessageCodec;
import com.belsanex.cn.ganga.protocol.ParsedPacket;
import com.belsanex.cn.ganga.protocol.PayloadMessage;
import com.belsanex.cn.ganga.protocol.PayloadMessageParser;
import com.belsanex.cn.ganga.download.StateListener;
import com.belsanex.cn.ganga.download.RequestManager;
import com.belsanex.cn.ganga.download.RequestState;
import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.CryptoUtils;
import com.belsanex.cn.ganga.utils.LogUtil;
import com.belsanex.cn.ganga.utils.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import lombok.SneakyThrows;

/**
 * 请求任务
 */
public final class RequestTask implements StateListener {

    public int requestCode;
    public IHttpListener listener;
    public RequestManager requester = new RequestManager();
    public ByteBuffer2 buffer = new ByteBuffer2();

    @Override
    public final void onState(int state) {

        // RUNNING is intermediate and produces no callback. A state other than the five checked
        // here produces none either.
        if (state == RequestState.RUNNING) {
            return;
        }
        if (state == RequestState.FAILED) {
            listener.response(false, null, "");

        } else if (state == RequestState.TIMEOUT) {
            listener.response(false, null, "");

        } else if (state == RequestState.CANCELLED) {
            listener.response(false, null, "");

        } else if (state == RequestState.COMPLETED) {
            try {
                // The whole buffer is decrypted in one step, which only happens once the request
                // has reported completion.
                byte[] decrypted = CryptoUtils.decrypt(this.buffer.toByteArray(), 7);

                MessageCodec codec = new MessageCodec();
                PayloadMessageParser parser = new PayloadMessageParser(this.requestCode);
                // A fresh codec is built for each response with a single parser registered under
                // requestCode, so the packet is looked up under that same code below.
                codec.register(this.requestCode, parser);
                ParsedPacket packet = codec.parse(decrypted);

                // A null packet, a missing message or a null payload falls through to the false
                // response at the end, as does any Throwable from decryption or parsing.
                if (packet != null) {
                    PayloadMessage msg = (PayloadMessage) packet.get(this.requestCode);
                    if (msg != null && msg.payload != null) {
                        this.listener.response(true, new IPR(msg.payload.toByteArray()), "");
                        return;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.error("ga",e.toString());
            }
            this.listener.response(false, null, "");
        }
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 32 uppercase hex
     * characters; for example, a digest byte 0x3F becomes "3F". It returns null if MD5 cannot be
     * obtained.
     */
    public static String md5Hex(String text) {
        char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] bytes = text.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();

            int j = digest.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; ++i) {
                byte b = digest[i];
                // The byte is promoted to a signed int before the shift, and & 0xF keeps only the
                // high nibble, so -91 (0xA5) gives 0xFFFFFFA5 >>> 4 = 0x0FFFFFFA, then index 10,
                // which is 'A'.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xF];
                str[k++] = HEX_DIGITS[b & 0xF];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SneakyThrows
    public static void copyStream(InputStream input, long limit, OutputStream output, int buffer_size, ProgressListener progress) {
        if (limit == 0) return;
        if (buffer_size <= 0)
            buffer_size = 4096;
        if (limit > 0 && limit < buffer_size) {
            buffer_size = (int) limit;
        }
        byte[] buf = new byte[buffer_size];
        if (limit < 0) {
            for (; ; ) {
                int n = input.read(buf, 0, buffer_size);
                // A zero-byte read writes nothing and reports no progress, and the loop reads
                // again.
                if (n < 0) break;
                if (n > 0) {
                    output.write(buf, 0, n);
                    if (progress != null)
                        progress.onProgress(n);
                }
            }
        } else {
            while (limit > 0) {
                // Each read asks for at most the remaining limit, so no bytes past the limit are
                // consumed from the input.
                int n = input.read(buf, 0, (int) Math.min(limit, buffer_size));
                if (n < 0) throw new IOException("unexpected end of stream");
                if (n > 0) {
                    output.write(buf, 0, n);
                    if (progress != null)
                        progress.onProgress(n);
                    limit -= n;
                }
            }
        }
    }

    /**
     * Equivalent to copyStream with limit -1, which copies until the input reports end of stream.
     */
    public static void copyStreamUnbounded(InputStream input, OutputStream output, int buffer_size, ProgressListener progress) {
        copyStream(input, -1, output, buffer_size, progress);
    }

    /**
     * A positive limit allocates exactly limit bytes and fills them with repeated reads, throwing
     * if the stream ends early. A negative limit collects everything through copyStream into a
     * ByteArrayOutputStream. buffer_size is used only in the negative case.
     */
    @SneakyThrows
    public static byte[] readBytes(InputStream input, int limit, int buffer_size, ProgressListener progress) {
        if (limit == 0) return new byte[0];
        if (limit > 0) {
            byte[] buffer = new byte[limit];
            int offset = 0;
            while (offset < limit) {
                int n = input.read(buffer, offset, limit - offset);
                if (n < 0) throw new IOException("unpected end of stream");
                // Progress is reported once per read, with that read's byte count.
                offset += n;
                if (progress != null)
                    progress.onProgress(n);
            }
            return buffer;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            copyStream(input, -1, bo, buffer_size, progress);
        } finally {
            bo.close();
        }
        return bo.toByteArray();
    }
}
