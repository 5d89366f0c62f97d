package com.belsanex.cn.ganga.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsanex.cn.ganga.utils.ByteBuffer2;
import com.belsanex.cn.ganga.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] content = new byte[20000];
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    private String base;

    /** Each state the listener is told, with whether it came on the main looper. */
    private final List<String> states = new ArrayList<>();
    private final StateListener listener = state ->
            states.add(state + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));

    @Before
    public void startServer() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        new Random(1).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> {
            ranges.add("200");
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        });
        server.createContext("/missing", ex -> {
            ranges.add("404");
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Submits a download, waits for its thread and runs what it posted to the main looper. */
    private DownloadTask download(String url, Object target) throws Exception {
        DownloadTask task = (DownloadTask) new RequestManager()
                .submit(new DownloadRequest(url, target, listener, null), true);
        Thread worker = task.worker;
        if (worker != null) worker.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void getIntoFileEndsWithTheFileDeleted() throws Exception {
        // The part and meta suffixes are hidden (empty), so both files are the target itself:
        // the target's deletion before the rename takes the downloaded file with it, the rename
        // fails, and so does each attempt.
        File file = new File(tmp.getRoot(), "game.zip");
        DownloadTask task = download(base + "/file", file);
        assertEquals(List.of("200", "200", "200", "200"), ranges);
        assertEquals(List.of(RequestState.COMPLETED + "@main"), states);
        assertEquals(content.length, ((FileDownloader) task.handler).downloadedBytes);
        assertFalse(file.exists());
    }

    @Test
    public void cutOffDownloadStartsOverWithoutRange() throws Exception {
        // Resuming needs the resume option and the range headers, which are hidden; so the part
        // left by a cut-off response is dropped and the next attempts fetch the whole file (each
        // failing at the rename, as above).
        ServerSocket raw = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread rawServer = new Thread(() -> {
            for (int cut : new int[]{7000, content.length, content.length, content.length}) {
                try (Socket s = raw.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    String range = "null";
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("range:")) range = line;
                    }
                    ranges.add(range);
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + content.length
                            + "\r\n\r\n").getBytes());
                    s.getOutputStream().write(content, 0, cut);
                } catch (Exception e) {
                    ranges.add(e.toString());
                }
            }
        });
        rawServer.start();
        File file = new File(tmp.getRoot(), "game.zip");
        download("http://127.0.0.1:" + raw.getLocalPort() + "/file", file);
        raw.close();
        assertEquals(List.of("null", "null", "null", "null"), ranges);
        assertEquals(List.of(RequestState.COMPLETED + "@main"), states);
    }

    @Test
    public void downloadIntoStreamAndBuffer() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DownloadTask task = download(base + "/file", stream);
        assertArrayEquals(content, stream.toByteArray());
        assertEquals(content.length, ((StreamDownloader) task.handler).writtenBytes);
        ByteBuffer2 buffer = new ByteBuffer2();
        download(base + "/file", buffer);
        assertArrayEquals(content, buffer.toByteArray());
    }

    @Test
    public void missingFileAndUnreachableServerEndAfterTheRetries() throws Exception {
        File file = new File(tmp.getRoot(), "gone.zip");
        download(base + "/missing", file);
        // Four tries (the first and three retries), then the loop ends in COMPLETED with no file.
        assertEquals(List.of("404", "404", "404", "404"), ranges);
        assertFalse(file.exists());
        server.stop(0);
        DownloadTask task = download(base + "/file", file);
        assertEquals(List.of(RequestState.COMPLETED + "@main", RequestState.COMPLETED + "@main"), states);
        assertEquals(4, task.retryCount);
        assertNull(task.responseCode);
        assertFalse(file.exists());
    }
}
