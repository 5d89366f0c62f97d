/*
 * Builds and starts one download from a DownloadRequest. The constructor parses the URL and picks
 * a response handler by the target's runtime type: a path String or File goes to FileDownloader,
 * and streams, buffers and byte arrays go to StreamDownloader. It then reads the retry,
 * buffer-size, timeout and retry-enabled options. start runs a RequestRunner on a new thread after
 * moving state from IDLE to RUNNING under stateLock, and static helpers apply option headers and
 * fetch the request body.
 */
package com.belsanex.cn.ganga.download;

import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.ByteBuffer2OutputStream;
import com.belsanex.cn.ganga.utils.ByteBufferOutputStream;
import com.belsanex.cn.ganga.utils.Utils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * 主要是用于开始请求处理
 */
public final class DownloadTask implements DownloadHandle {

    static final String USER_AGENT_HEADER = Utils.decode(new byte[]{});

    static final String ACCEPT_HEADER = Utils.decode(new byte[]{});

    static final String ACCEPT_ENCODING_HEADER = Utils.decode(new byte[]{});

    static final String CONNECTION_HEADER = Utils.decode(new byte[]{});

    static final String CACHE_CONTROL_HEADER = Utils.decode(new byte[]{});

    public DownloadRequest request;
    URL url;
    ConnectionHandler handler;
    HttpURLConnection connection;
    Thread worker;
    private int state = RequestState.IDLE;
    private Object stateLock = new Object();
    CallbackHolder dispatcher;
    int retryCount;
    int maxRetries = 3;
    int bufferSize = 1000;
    int timeoutSeconds = 30;
    boolean retryEnabled = true;
    int redirectCount;
    Integer responseCode;

    public DownloadTask(DownloadRequest request) {
        this.request = request;
        try {
            // A malformed URL is a checked exception, and sneakyThrow rethrows it unchanged from a
            // constructor that declares none.
            url = new URL(request.url);
            ResponseHandler responseHandler = null;
            Object target = this.request.target;
            // A null target, or one of any type not listed below, leaves handler null.
            if (target != null) {
                if (target instanceof String) {
                    responseHandler = new FileDownloader(new File((String) target));
                } else if (target instanceof File) {
                    responseHandler =
                            new FileDownloader(((File) target).getAbsoluteFile());
                } else if (target instanceof OutputStream) {
                    // false is passed for a caller-supplied stream, and true for the wrapper
                    // streams created here over buffers and arrays.
                    responseHandler = new StreamDownloader((OutputStream) target, false);
                } else if (target instanceof ByteBuffer2) {
                    responseHandler =
                            new StreamDownloader(new ByteBuffer2OutputStream((ByteBuffer2) target), true);
                } else if (target instanceof ByteBuffer) {
                    responseHandler =
                            new StreamDownloader(new ByteBufferOutputStream((ByteBuffer) target), true);
                } else if (target instanceof byte[]) {
                    // ByteBuffer.wrap does not copy the array, so the buffer is backed by the
                    // caller's byte[].
                    responseHandler =
                            new StreamDownloader(new ByteBufferOutputStream(ByteBuffer.wrap((byte[]) target)), true);
                }
            }
            handler = responseHandler;
            // Each of these options must hold an Integer or a Boolean. Any other type fails the
            // cast and the constructor throws ClassCastException.
            maxRetries = (Integer) this.request.getOptionOrDefault(DownloadRequest.KEY_RETRY_COUNT, 3);
            bufferSize = (Integer) this.request.getOptionOrDefault(DownloadRequest.KEY_BUFFER_SIZE, 100);
            timeoutSeconds = (Integer) this.request.getOptionOrDefault(DownloadRequest.KEY_TIMEOUT, 30);
            retryEnabled = (Boolean) this.request.getOptionOrDefault(DownloadRequest.KEY_RETRY_ENABLED, true);
            this.dispatcher = new CallbackHolder(request.listener, request.tag);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    //设置当前的状态
    final void setState(int state) {
        synchronized (stateLock) {
            this.state = state;
        }
    }

    @Override
    public final void start() {
        // Only an IDLE task starts. RUNNING is set before the thread starts, so repeat calls do
        // nothing and getState already reports RUNNING.
        if (getState() == RequestState.IDLE) {
            worker = new Thread(new RequestRunner(this));
            setState(RequestState.RUNNING);
            worker.start();
        }
    }

    //断开连接
    final void disconnect() {
        // The field is read once into a local, so the null check and the disconnect call act on
        // the same object. Every exception and error from disconnect is swallowed.
        HttpURLConnection conn = connection;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
    }

    final boolean hasBody() {
        return request.getOption(DownloadRequest.KEY_BODY) != null;
    }

    static void applyHeaders(HttpURLConnection conn, DownloadRequest request) {
        // Keys starting with "@" are skipped as non-header options. Every other key with a
        // non-null value becomes a request property, and that value is cast to String.
        for (String key : (Set<String>) request.options.keySet()) {
            if (key.startsWith("@")) {
                continue;//跳过以@开头的key
            }
            String value = (String) request.options.get(key);
            if (value == null) {
                continue;
            }
            conn.setRequestProperty(key, value);
        }
    }

    static Object getBody(DownloadRequest request) {
        return request.getOption(DownloadRequest.KEY_BODY);
    }

    public final int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    @Override
    public final void finalize() {
        // Reads state without taking stateLock and disconnects only while RUNNING, swallowing any
        // Throwable.
        if (connection != null && state == RequestState.RUNNING) {
            try {
                connection.disconnect();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The generic T lets a checked Throwable be thrown without a throws clause. The cast is
     * erased, so the original exception propagates unchanged, and the return type only lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
