/*
 * StickerDownloader fetches an image from a URL, packs it into a zip as the entry
 * pksticker/forehead/forehead_000.png, and hands the zip's path to a callback. The zip is named
 * pksticker plus the URL's MD5 plus .zip. The first test checks that a second download of the same
 * URL returns the cached zip without fetching new bytes. The second test runs two downloads at
 * once for five rounds and checks that each zip holds only its own image. Both tests serve images
 * from the JDK HttpServer on a free local port.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloaderTest {

    @Test
    public void anImageIsRepackedIntoTheStickerTemplateOnceAndCached() throws Exception {
        // The bytes are only compared: they must come back unchanged inside the zip.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // This is a one-slot holder, so the handler lambda serves whatever body is placed in it
        // later.
        byte[][] served = {image};
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/s.png", ex -> {
            ex.sendResponseHeaders(200, served[0].length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(served[0]);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/s.png";
        // The capacity is 2, and add throws if a third path arrives.
        BlockingQueue<String> paths = new ArrayBlockingQueue<>(2);
        try {
            StickerDownloader.create(url).download(path -> {
                paths.add(path);
                return null;
            });
            // poll waits up to 10 seconds; a null result makes the File constructor throw.
            String zip = paths.poll(10, TimeUnit.SECONDS);
            assertEquals("pksticker" + Md5Util.md5(url) + ".zip", new File(zip).getName());
            try (ZipFile z = new ZipFile(zip)) {
                assertArrayEquals(image, z.getInputStream(z.getEntry("pksticker/forehead/forehead_000.png")).readAllBytes());
            }

            // The same url again: the packed zip is handed back without repacking.
            served[0] = new byte[]{1};

            StickerDownloader.create(url).download(path -> {
                paths.add(path);
                return null;
            });
            assertEquals(zip, paths.poll(10, TimeUnit.SECONDS));
            try (ZipFile z = new ZipFile(zip)) {
                assertArrayEquals(image, z.getInputStream(z.getEntry("pksticker/forehead/forehead_000.png")).readAllBytes());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void twoImagesDownloadedAtOnceEachGetTheirOwnFrame() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets both handlers run at the same time. On a single thread, the first
        // handler's latch wait would hold back the second request until the timeout.
        server.setExecutor(Executors.newCachedThreadPool());
        // This is a holder, so each round can swap in a fresh latch that the handler sees.
        CountDownLatch[] bothAsked = {new CountDownLatch(2)};
        server.createContext("/", ex -> {
            // 200 000 bytes, each equal to the first character of the path ('a' or 'b'), so a
            // mixed-up frame shows at either end.
            byte[] image = new byte[200_000];
            Arrays.fill(image, (byte) ex.getRequestURI().getPath().charAt(1));
            bothAsked[0].countDown();
            try {
                bothAsked[0].await(10, TimeUnit.SECONDS); // both answers leave together
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(200, image.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            for (int round = 0; round < 5; round++) {
                // The fresh latch must be in place before this round's two requests arrive.
                bothAsked[0] = new CountDownLatch(2);
                BlockingQueue<String> paths = new ArrayBlockingQueue<>(2);
                for (String name : new String[]{"a", "b"}) {
                    // The round parameter makes each URL new. Since the zip name comes from the
                    // URL's MD5, no round is answered from an earlier round's cache.
                    StickerDownloader.create("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".png?round=" + round)
                            .download(path -> {
                                // The one-character name is put before the path so the reader can
                                // tell the zips apart; substring(1) strips it off again.
                                paths.add(name + path);
                                return null;
                            });
                }
                for (int i = 0; i < 2; i++) {
                    String got = paths.poll(10, TimeUnit.SECONDS);
                    try (ZipFile z = new ZipFile(got.substring(1))) {
                        byte[] frame = z.getInputStream(z.getEntry("pksticker/forehead/forehead_000.png")).readAllBytes();
                        // A full-length frame whose first and last bytes both match the name shows
                        // that neither zip took the other's image.
                        assertEquals(200_000, frame.length);
                        assertEquals(got.charAt(0), (char) frame[0]);
                        assertEquals(got.charAt(0), (char) frame[frame.length - 1]);
                    }
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
