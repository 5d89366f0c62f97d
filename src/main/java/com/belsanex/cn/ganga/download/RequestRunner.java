/*
 * Runs one DownloadTask's HTTP exchange on a worker thread. It retries until a response is
 * accepted, the retry budget is spent, the redirect limit is reached or the task is stopped. Each
 * attempt opens a fresh HttpURLConnection on task.url and applies timeouts, method, the handler
 * hook and headers. It then sends any body and sorts the response code into accept, redirect or
 * retry. All state lives on the shared DownloadTask: the retry and redirect counters, the current
 * URL and connection, and the final state reported through its CallbackHolder.
 */
package com.belsanex.cn.ganga.download;

import android.os.Handler;

import com.belsanex.cn.ganga.bridge.RequestTask;
import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Runnable for executing a load.
 */
final class RequestRunner implements Runnable
{

    /**
     * The task whose fields run reads and writes throughout; the runner keeps no other state.
     */
    private DownloadTask  task;

    RequestRunner(DownloadTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        DownloadTask task = this.task;
        // Anything thrown by the loop or the dispatch is swallowed here, so the worker slot below
        // is still cleared.
        try {
            // Cleared once a response has been accepted.
            boolean completeWhenDone = true;

            // Check for retry.
            while ((task.retryCount <= task.maxRetries || task.maxRetries == -1)
                    // Validate state.
                    && task.getState() != RequestState.STOPPED) {
                // stop ends the loop after this attempt without counting a retry; connected marks
                // a response that was accepted as success.
                boolean stop = false;
                boolean connected = false;

                // Execute.
                try {
                    // This exception, like any failure in the attempt, falls to the catch-all
                    // below and becomes another attempt after the pause.
                    if (!Utils.isNetworkAvailable()) throw new IOException("NNC");
                    String apn = Utils.getApnName();
                    Proxy proxy = null;
                    // A proxy is built only when the APN name equals one of two DownloadTask
                    // constants; it points at the host held in ACCEPT_ENCODING_HEADER, port 80.
                    if (apn != null && (apn.equals(DownloadTask.CONNECTION_HEADER) || apn.equals(DownloadTask.CACHE_CONTROL_HEADER))) {
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(DownloadTask.ACCEPT_ENCODING_HEADER, 80));
                    }
                    // Even with a matching APN, the proxy is used only once retryCount is above 1:
                    // attempts with retryCount 0 or 1 connect directly, and attempts from 2 on go
                    // through the proxy.
                    if (proxy != null && task.retryCount > 1) {
                        task.connection = (HttpURLConnection) task.url.openConnection(proxy);
                    } else {
                        task.connection = (HttpURLConnection) task.url.openConnection();
                    }
                    // The read timeout comes from the KEY_HOST option, 30000 ms if absent, and the
                    // connect timeout falls back to that value, so with neither option both are
                    // 30000 ms. A non-Integer option fails the cast and ends the attempt.
                    Integer readTimeout = (Integer) task.request.getOptionOrDefault(
                            DownloadRequest.KEY_HOST, 30000);
                    task.connection.setReadTimeout(readTimeout);
                    Integer connectTimeout = (Integer) task.request.getOptionOrDefault(
                            DownloadRequest.KEY_PRIORITY, readTimeout);
                    task.connection.setConnectTimeout(connectTimeout);
                    // An explicit KEY_NAME option wins; otherwise the method is POST when the task
                    // has a body, else GET.
                    String method =(String) task.request.getOption(DownloadRequest.KEY_NAME);
                    if (method != null) {
                        task.connection.setRequestMethod(method);
                    } else {
                        task.connection.setRequestMethod(task.hasBody() ? "POST" : "GET");
                    }
                    if (task.handler != null) {
                        task.connection.setDoInput(true);
                        // The hook sees the connection before applyHeaders and connect run, so it
                        // can still change request settings.
                        task.handler.onRequest(task.connection, task.request,
                                task.url);
                    }
                    DownloadTask.applyHeaders(task.connection, task.request);

                    // Only the length goes out here, in the header named by USER_AGENT_HEADER; for
                    // example, a 1024-byte array gives "1024". Other body types, and a SizedBody
                    // reporting a negative length, get no such header.
                    Object body = DownloadTask.getBody(task.request);
                    if (body != null) {
                        task.connection.setDoOutput(true);
                        if (body instanceof byte[]) {
                            task.connection.addRequestProperty(DownloadTask.USER_AGENT_HEADER,
                                    Integer.toString(((byte[]) body).length));
                        } else if (body instanceof File) {
                            File file = (File) body;
                            task.connection.addRequestProperty(DownloadTask.USER_AGENT_HEADER,
                                    Long.toString(file.length()));
                        } else if (body instanceof ByteBuffer) {
                            ByteBuffer buffer = (ByteBuffer) body;
                            task.connection.addRequestProperty(DownloadTask.USER_AGENT_HEADER,
                                    Integer.toString(buffer.remaining()));
                        } else if (body instanceof ByteBuffer2) {
                            ByteBuffer2 buffer = (ByteBuffer2) body;
                            task.connection.addRequestProperty(DownloadTask.USER_AGENT_HEADER,
                                    Integer.toString(buffer.remaining()));
                        } else if (body instanceof SizedBody) {
                            long length = ((SizedBody) body).length();
                            if (length >= 0) {
                                task.connection.addRequestProperty(
                                        DownloadTask.USER_AGENT_HEADER,
                                        Long.toString(length));

                            }
                        }
                    }

                    // Request properties must all be set before this call, because
                    // HttpURLConnection rejects changes once connected.
                    task.connection.connect();

                    // Writing depends on hasBody(), while the length header above depended only on
                    // getBody returning non-null.
                    if (task.hasBody()) {
                        HttpURLConnection connection = task.connection;
                        // The body is fetched again because the earlier value is only used for
                        // headers.
                        body = DownloadTask.getBody(task.request);
                        if (body != null) {
                            OutputStream output = connection.getOutputStream();
                            if (body instanceof byte[]) {
                                output.write((byte[]) body);
                            } else if (body instanceof File) {
                                File file = (File) body;
                                // try-with-resources closes the file stream even if copying fails.
                                try (FileInputStream input = new FileInputStream(file)) {
                                    RequestTask.copyStream(input, -1, output, 4096,
                                            null);
                                }
                            } else if (body instanceof ByteBuffer) {
                                ByteBuffer buffer = (ByteBuffer) body;
                                // This writes the remaining bytes straight from the backing array
                                // without moving the buffer's position. The buffer must therefore
                                // be array-backed; a direct buffer makes array() throw, which ends
                                // the attempt.
                                output.write(buffer.array(), buffer.arrayOffset()
                                        + buffer.position(), buffer.remaining());
                            } else if (body instanceof ByteBuffer2) {
                                ByteBuffer2 buffer = (ByteBuffer2) body;
                                buffer.writeTo(output);
                            } else if (body instanceof SizedBody) {
                                ((SizedBody) body).writeTo(output);
                            }
                            // Closing the stream finishes the request body before the response
                            // code is read.
                            output.close();
                        }
                    }

                    // The code is kept on the task, so it is still available after the loop ends.
                    task.responseCode = task.connection.getResponseCode();
                    if (task.responseCode.intValue() == HttpURLConnection.HTTP_MOVED_PERM
                            || task.responseCode.intValue() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        // 301 and 302 are followed only when retryEnabled is set; otherwise they
                        // count as an ordinary failed attempt.
                        if (task.retryEnabled) {
                            task.redirectCount++;
                            // redirectCount persists across attempts and is compared with
                            // timeoutSeconds. With a limit of 5, the fifth redirect stops the loop
                            // and no further attempt is made.
                            if (task.redirectCount >= task.timeoutSeconds) {
                                // Too many redirects: give up without further attempts.
                                stop = true;
                            } else {
                                // The new location comes from the header named by ACCEPT_HEADER.
                                // The next pass connects to it, and the pass that follows a
                                // redirect still uses up one retry.
                                String redirect = task.connection
                                        .getHeaderField(DownloadTask.ACCEPT_HEADER);
                                if (redirect != null) {
                                    URL originalUrl = task.url;
                                    try {
                                        task.url = new URL(redirect);
                                    } catch (MalformedURLException e) {
                                        // The previous URL is restored so the next attempt retries
                                        // it, and the rethrow reaches the catch-all.
                                        task.url = originalUrl;
                                        throw e;
                                    }
                                }
                            }
                        }
                    } else if (task.responseCode.intValue() == HttpURLConnection.HTTP_OK
                            || task.responseCode.intValue() == HttpURLConnection.HTTP_PARTIAL) {
                        // 200 and 206 are accepted after the handler sees the response, and 304 is
                        // accepted without onResponse; any other code leads to a retry.
                        if (task.handler != null) task.handler.onResponse(task.connection);
                        connected = true;
                    } else if (task.responseCode.intValue() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        connected = true;
                    }
                } catch (Throwable e) {
                    // Any failure leads to another attempt.
                }

                if (connected) {
                    try {
                        task.setState(RequestState.CONNECTED);
                        // stop is set only after setState succeeds, so if setState throws, the
                        // loop tries again.
                        stop = true;
                    } catch (Throwable e) {
                        // Another attempt follows.
                    }
                    // This is cleared even when setState failed, so this run never later marks the
                    // task COMPLETED.
                    completeWhenDone = false;
                }
                // Each attempt's connection is released before the runner decides whether to stop
                // or retry.
                task.disconnect();
                if (stop) break;

                // Counting comes after the stop check, so an accepted or redirect-limited attempt
                // uses no retry.
                task.retryCount++;
                try {
                    final int bufferSize = task.bufferSize;
                    // bufferSize serves as the pause in milliseconds between attempts, and zero or
                    // negative retries at once. An interrupt only cuts the pause short.
                    if (bufferSize > 0) Thread.sleep(bufferSize);
                } catch (InterruptedException e) {
                }
            }

            // Handle a successful state transition.
            if (completeWhenDone && task.getState() == RequestState.RUNNING) {
                // This line is also reached when retries run out or the redirect limit stops the
                // loop, so a task still RUNNING is then reported as COMPLETED.
                task.setState(RequestState.COMPLETED);
            }

            CallbackHolder dispatcher = task.dispatcher;
            // The state is read once, so the value delivered is the one current after the loop.
            int state = task.getState();
            // Without a listener, nothing is reported.
            if (dispatcher.listener != null) {
                if (dispatcher.handler != null && dispatcher.handler instanceof Handler) {
                    // Deliver the state on the handler's thread.
                    ((Handler) dispatcher.handler).post(new StateUpdateTask(dispatcher, state));
                } else {
                    // With no Handler, the listener runs synchronously on this worker thread.
                    dispatcher.listener.onState(state);
                }
            }
        } catch (Exception | Error ignored) {}

        // This line is always reached, so the task drops its reference to this runner once run
        // returns.
        task.worker = null;
    }
}
