/*
 * Runs the channel update against a local JDK HttpServer that serves an M3U playlist at
 * /iptv/channel.m3u. The JVM's HTTP proxy properties point at that server, so a request to any
 * host reaches it. Each test sets the playlist body, the Last-Modified header or the cut flag,
 * starts the player, brings the network up, and checks which channels are stored and which stream
 * plays. serveFile also registers every playlist line with ShadowMediaPlayer so the shadow player
 * can prepare those URLs. serve runs before each test, and stop clears the proxy properties after
 * it.
 */
package net.pelbetro.maraiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.pelbetro.maraiptv.utils.CategoryInfo;
import net.pelbetro.maraiptv.utils.ChannelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The channel server, served by the JDK's HTTP server and reached through the JVM's proxy setting. */
public class UpdateTest extends Box {
    /**
     * Of these four entries the tests expect three stored (the category counts 3) and two listed:
     * News One and the rtmp Sport. Late +18 is stored as the second channel and is locked once
     * parental lock is on.
     */
    private static final String FILE = "#EXTM3U\n"
            + "#EXTINF:-1,News One\nhttp://tv.example/news\n"
            + "#EXTINF:-1,Late +18\nrtsp://tv.example/late\n"
            + "#EXTINF:-1,Sport\nudp://239.0.0.1:1234\n"
            + "#EXTINF:-1,Sport\nrtmp://tv.example/sport\n";

    private HttpServer server;
    /**
     * Volatile because the handler runs on the server's threads while tests replace these values.
     */
    private volatile byte[] body;
    private volatile String lastModified = "Tue, 01 Dec 2026 10:00:00 GMT";
    /**
     * Counts every request, which lets ask mode prove that answering No fetched nothing.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /** Set by a test: the connection then drops halfway through the file. */
    private volatile boolean cut;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which proxy then reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/iptv/channel.m3u", exchange -> {
            requests.incrementAndGet();
            exchange.getResponseHeaders().add("Last-Modified", lastModified);
            // A length of 0 makes HttpServer send a chunked body. Half the bytes are written and
            // then the exchange is aborted, so the client gets a truncated file.
            if (cut) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        proxy(server.getAddress().getPort());
        serveFile(FILE, StandardCharsets.UTF_8);
        // Each test starts in update mode "0" unless it sets another mode.
        channels.setPropertyData("update_mode", "0");
    }

    @After
    public void stop() {
        // Clearing the proxy properties keeps later tests from routing through a stopped server.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void serveFile(String m3u, Charset charset) {
        // The body is encoded in the given charset. Every line, including "#EXTM3U", is registered
        // as a data source with a 60000 ms duration and a 10 ms preparation delay.
        body = m3u.getBytes(charset);
        for (String line : m3u.split("\n")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(line)),
                    new ShadowMediaPlayer.MediaInfo(60000, 10));
        }
    }

    private List<String> listed() {
        List<String> rows = new ArrayList<>();
        for (ChannelInfo info : VideoReader.mChannelList) {
            // Each row is the name and the URL joined by one space.
            rows.add(info.getChannelName() + " " + info.getUrl());
        }
        return rows;
    }

    /** Connects the network and waits for the update dialog to close and the list to play. */
    private void connectAndPlay(String url) {
        network(true);
        run(100);
        // The latest dialog must be the update popup, or the network change did not trigger an
        // update.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdatePopupDialog);
        waitFor(() -> !update.isShowing());
        run(1100);
        waitFor(() -> source(url).equals(playing()));
    }

    @Test
    public void autoUpdateStoresTheServersChannelsAndPlaysTheFirst() {
        start(G4);
        connectAndPlay("http://tv.example/news");

        // The udp entry is not listed, and neither is the locked Late +18.
        assertEquals(List.of("News One http://tv.example/news", "Sport rtmp://tv.example/sport"), listed());
        CategoryInfo category = VideoReader.mCategoryList.get(1);
        assertEquals("MaraIPTV Channels", category.getName());
        assertEquals(3, category.getNumOfChannel());
        assertEquals("1796119200000", category.getDate());

        // With parental lock on, reloading the list exposes the stored Late entry at index 1,
        // marked as locked.
        channels.setPropertyData("parental_lock", "1");
        channels.updateChannelList();
        ChannelInfo late = channels.getChannelList().get(1);
        assertEquals("Late +18 rtsp://tv.example/late", late.getChannelName() + " " + late.getUrl());
        assertTrue(late.isLock());
    }

    @Test
    public void anUnchangedFileIsNotReadAgainAndANewerOneReplacesTheChannels() {
        start(G4);
        connectAndPlay("http://tv.example/news");

        // A new body with the same Last-Modified header is not applied: news still plays and two
        // channels stay listed.
        serveFile("#EXTM3U\n#EXTINF:-1,Movies\nhttp://tv.example/movies\n", StandardCharsets.UTF_8);
        connectAndPlay("http://tv.example/news");
        assertEquals(2, listed().size());

        // A newer header makes the next update replace the list with the new file.
        lastModified = "Wed, 02 Dec 2026 10:00:00 GMT";
        connectAndPlay("http://tv.example/movies");
        assertEquals(List.of("Movies http://tv.example/movies"), listed());
    }

    @Test
    public void askModeUpdatesOnYesAndPlaysTheOldListOnNo() {
        channel("Old", "http://tv.example/old", 0, false);
        channels.setPropertyData("update_mode", "1");
        start(G4);

        network(true);
        run(100);
        // Answering No plays the old list without any request reaching the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_popup_no).performClick();
        waitFor(() -> source("http://tv.example/old").equals(playing()));
        assertEquals(0, requests.get());

        network(true);
        run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_popup_yes).performClick();
        waitFor(() -> source("http://tv.example/news").equals(playing()));
    }

    @Test
    public void forcedUpdateButtonUpdatesAndThePlayerReloads() {
        channel("Old", "http://tv.example/old", 0, false);
        channels.setPropertyData("update_mode", "2");
        start(G4);
        network(true);
        waitFor(() -> source("http://tv.example/old").equals(playing()));

        // Settings is built directly, without going through the player's PIN menu.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.fragmentReplace(R.id.id_settings_update);
        run(0);
        settings.findViewById(R.id.id_forced_update).performClick();
        waitFor(() -> listed().size() == 2);
        assertEquals("News One http://tv.example/news", listed().get(0));
        // After run(3100) the waiting layout must be hidden.
        run(3100);
        assertFalse(shown(settings, R.id.WaitingLayout));
    }

    @Test
    public void anUnreachableServerKeepsTheOldChannels() throws Exception {
        channel("Old", "http://tv.example/old", 0, false);
        // The socket is closed straight after its port is read, so the proxy points at a port that
        // is no longer bound.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxy(closed.getLocalPort());
        }
        start(G4);
        connectAndPlay("http://tv.example/old");
        assertEquals(List.of("Old http://tv.example/old"), listed());
    }

    @Test
    public void aDownloadCutOffKeepsTheOldChannelsAndTheNextUpdateFetchesTheFile() {
        channel("Old", "http://tv.example/old", 0, false);
        // The first update receives only half the file and must keep the old channel.
        cut = true;
        start(G4);
        connectAndPlay("http://tv.example/old");
        assertEquals(List.of("Old http://tv.example/old"), listed());

        // With cut cleared, the next update fetches the whole file and replaces the old list.
        cut = false;
        connectAndPlay("http://tv.example/news");
        assertEquals(List.of("News One http://tv.example/news", "Sport rtmp://tv.example/sport"), listed());
    }

    @Test
    public void anEucKrFileKeepsItsKoreanNames() {
        // The EUC-KR bytes must decode back to the Korean name, and the mms entry is not listed.
        serveFile("#EXTM3U\n#EXTINF:-1,한국 뉴스\nhttp://tv.example/kr\nmms://tv.example/skip\n",
                Charset.forName("EUC-KR"));
        start(G4);
        connectAndPlay("http://tv.example/kr");
        assertEquals(List.of("한국 뉴스 http://tv.example/kr"), listed());
    }
}
