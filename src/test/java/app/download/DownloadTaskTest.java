package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] data = new byte[20000];
    /** Range header of each request, "" when none */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    private File saveFile;

    @Before
    public void startServer() throws Exception {
        new Random(5).nextBytes(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, from, data.length - from);
            }
        });
        server.start();
        saveFile = new File(folder.getRoot(), "app.apk");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private DownloadRequest request() {
        DownloadRequest request = new DownloadRequest(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        request.setSavePath(saveFile.getPath());
        return request;
    }

    private File tempFile() {
        return new File(saveFile.getPath() + ".tmp");
    }

    @Test
    public void downloadWritesFileAndReportsProgress() throws Throwable {
        final List<long[]> progress = new ArrayList<>();
        File file = new DownloadTask(request(), (pos, max) -> progress.add(new long[]{pos, max})).download();

        assertEquals(saveFile, file);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertFalse(tempFile().exists());
        assertArrayEquals(new long[]{0, 20000}, progress.get(0));
        assertArrayEquals(new long[]{20000, 20000}, progress.get(progress.size() - 1));
    }

    @Test
    public void resumeRequestsFromOverlapAndChecksMd5() throws Throwable {
        Files.write(tempFile().toPath(), Arrays.copyOf(data, 10000));
        DownloadRequest request = request();
        request.setMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))));

        File file = new DownloadTask(request, null).download();

        assertEquals(Arrays.asList("bytes=9488-"), ranges);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumeWithMismatchedOverlapStartsAgain() throws Throwable {
        byte[] stale = new byte[10000];
        Arrays.fill(stale, (byte) 1);
        Files.write(tempFile().toPath(), stale);

        File file = new DownloadTask(request(), null).download();

        assertEquals(Arrays.asList("bytes=9488-", ""), ranges);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void savedFileOfRightLengthButOtherStartIsDownloadedWhole() throws Throwable {
        byte[] stale = new byte[data.length];
        Arrays.fill(stale, (byte) 1);
        Files.write(saveFile.toPath(), stale);

        File file = new DownloadTask(request(), null).download();

        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void md5MismatchDeletesDownload() throws Throwable {
        DownloadRequest request = request();
        request.setMd5("00000000000000000000000000000000");
        try {
            new DownloadTask(request, null).download();
            fail("MD5 mismatch must fail");
        } catch (IllegalArgumentException expected) {
            assertEquals("MD5 not match", expected.getMessage());
        }
        assertFalse(saveFile.exists());
        assertFalse(tempFile().exists());
        assertTrue(ranges.size() == 1);
    }
}
