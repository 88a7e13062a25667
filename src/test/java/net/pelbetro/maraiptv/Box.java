package net.pelbetro.maraiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.innoapi.InnoApi;
import android.innoapi.InnoControlApi;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.pelbetro.maraiptv.utils.ChannelDBProvider;
import net.pelbetro.maraiptv.utils.ChannelManager;
import net.pelbetro.maraiptv.utils.DataBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/**
 * Base of the tests: plays the licensed box's part through the tests' own calls (system
 * properties, and shadows of the vendor API that give the verify and buyer codes), gives each
 * test an empty channel database and drives the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Box.LicensedControlApi.class, Box.LicensedApi.class})
public abstract class Box {
    public static final String G4 = "hi3716";
    public static final String G5 = "bigfish";

    @Implements(value = InnoControlApi.class, isInAndroidSdk = false)
    public static class LicensedControlApi {
        /** Every setKeyBlocking call: its mode, and the keys it names (null for all keys). */
        static final List<Object[]> keyBlocking = new ArrayList<>();
        /** Set by a test: the vendor API then fails to start, as where the box's service is missing. */
        static boolean broken;

        @Implementation
        protected void __constructor__(Context context) {
            if (broken) {
                throw new IllegalStateException("no control service");
            }
        }

        @Implementation
        protected int setVerify() {
            return 10203;
        }

        @Implementation
        protected void setKeyBlocking(int mode, List<Integer> keys) {
            keyBlocking.add(new Object[] {mode, keys});
        }
    }

    @Implements(value = InnoApi.class, isInAndroidSdk = false)
    public static class LicensedApi {
        @Implementation
        protected String getBuyerCode() {
            return "24006";
        }
    }

    protected Context context;
    protected ChannelManager channels;
    protected VideoReader player;

    @Before
    public void emptyDatabase() {
        context = RuntimeEnvironment.getApplication();
        board(G4);
        new File(DataBase.DATABASE_PATH).mkdirs();
        new File(DataBase.DATABASE_PATH_NAME).delete();
        new File(DataBase.DATABASE_PATH_NAME + "-journal").delete();
        Robolectric.setupContentProvider(ChannelDBProvider.class, DataBase.AUTHORITY);
        channels = new ChannelManager(context);
        LicensedControlApi.keyBlocking.clear();
        LicensedControlApi.broken = false;
    }

    protected static void board(String platform) {
        ShadowSystemProperties.override("ro.product.manufacturer", "Pelbetro");
        ShadowSystemProperties.override("ro.build.product", "G4S110E");
        ShadowSystemProperties.override("ro.board.platform", platform);
    }

    /** Adds a channel the way the update does and lets the player open its stream. */
    protected int channel(String name, String url, int category, boolean lock) {
        channels.addChannel(url, name, category, lock ? 1 : 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(60000, 10));
        return channels.getIdByUrl(url, name);
    }

    /** Starts the player on a licensed box and lets it load its channel list. */
    protected VideoReader start(String platform) {
        ShadowSystemProperties.override("ro.board.platform", platform);
        player = Robolectric.buildActivity(VideoReader.class).setup().get();
        run(1100);
        return player;
    }

    protected void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_ETHERNET, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets the main looper's clock run on, and the player's worker threads with it. */
    protected static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected String playing() {
        if (player.m_MediaPlayer == null || !player.m_MediaPlayer.isPlaying()) {
            return null;
        }
        return shadowOf(player.m_MediaPlayer).getDataSource().toString();
    }

    protected static String source(String url) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)).toString();
    }

    protected void key(int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
