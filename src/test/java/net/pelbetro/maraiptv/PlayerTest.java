/*
 * Drives VideoReader as a viewer would, through remote keys, connectivity broadcasts and looper
 * time, on the licensed box that Box sets up, and checks what it plays and shows. Channels are
 * added before start because the player reads its list when it starts. waitFor polls until the
 * shadow media player reports the expected data source, since opening a stream involves the
 * player's worker threads.
 */
package net.pelbetro.maraiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends Box {

    @Test
    public void playsTheLastChannelWithItsBanner() {
        channels.addCategory("News", "news.m3u", "0");
        channel("Alpha", "http://tv.example/alpha", 1, false);
        // Beta is locked and no parental_lock is set, so it is left out of the list: two rows,
        // with Gamma shown as number 2.
        channel("Beta +18", "http://tv.example/beta", 1, true);
        int gamma = channel("Gamma", "rtsp://tv.example/gamma", 1, false);
        channels.setPropertyData("update_mode", "2");
        // lastch holds the id of the channel to start on, here Gamma's.
        channels.setPropertyData("lastch", String.valueOf(gamma));

        start(G4);
        network(true);
        run(600);
        // 600 ms after the network comes up the buffering screen is showing; it is gone once Gamma
        // plays and the banner is up.
        assertTrue(shown(player, R.id.BufferingLayout));
        waitFor(() -> playing() != null);

        assertEquals(source("rtsp://tv.example/gamma"), playing());
        assertEquals(2, ((ListView) player.findViewById(R.id.list_view)).getCount());
        assertEquals("2", text(player, R.id.banner_ch_num));
        assertEquals("Gamma", text(player, R.id.banner_ch_name));
        assertEquals("News", text(player, R.id.banner_cate_name));
        assertTrue(shown(player, R.id.channel_banner));
        assertFalse(shown(player, R.id.BufferingLayout));
    }

    /**
     * Alpha is the first row, so it is the one that plays once the network is up.
     */
    private void threeChannelsPlayingTheFirst(String platform) {
        channel("Alpha", "http://tv.example/alpha", 0, false);
        channel("Beta", "http://tv.example/beta", 0, false);
        channel("Gamma", "rtmp://tv.example/gamma", 0, false);
        channels.setPropertyData("update_mode", "2");
        start(platform);
        network(true);
        waitFor(() -> source("http://tv.example/alpha").equals(playing()));
    }

    /**
     * key sends both the down and up events and idles the looper; the switch itself still has to
     * be awaited.
     */
    private void zapTo(int keyCode, String url) {
        key(keyCode);
        waitFor(() -> source(url).equals(playing()));
    }

    @Test
    public void channelKeysStepAndWrap() {
        threeChannelsPlayingTheFirst(G4);
        // Channel up and down step one row each: down from the first row wraps to Gamma, and up
        // from the last row wraps to Alpha.
        zapTo(KeyEvent.KEYCODE_CHANNEL_UP, "http://tv.example/beta");
        zapTo(KeyEvent.KEYCODE_CHANNEL_DOWN, "http://tv.example/alpha");
        zapTo(KeyEvent.KEYCODE_CHANNEL_DOWN, "rtmp://tv.example/gamma");
        zapTo(KeyEvent.KEYCODE_CHANNEL_UP, "http://tv.example/alpha");

        // The old remote sends key code 0 with its own scan code for CH+.
        player.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, 0, 0, 0, 0, 0xb8));
        // An up event alone is enough here to switch to Beta.
        waitFor(() -> source("http://tv.example/beta").equals(playing()));
    }

    @Test
    public void digitsPickAChannelAndAnUnknownNumberNone() {
        threeChannelsPlayingTheFirst(G4);
        // A digit alone shows its channel on the banner at once, and Enter then plays it.
        key(KeyEvent.KEYCODE_3);
        assertEquals("Gamma", text(player, R.id.banner_ch_name));
        zapTo(KeyEvent.KEYCODE_ENTER, "rtmp://tv.example/gamma");

        // Without Enter, a digit still switches after a delay, which fits within waitFor's ten
        // seconds.
        zapTo(KeyEvent.KEYCODE_2, "http://tv.example/beta");

        // There are only three channels, so 9 picks none and Beta is still playing 3000 ms later.
        key(KeyEvent.KEYCODE_9);
        run(3000);
        assertEquals(source("http://tv.example/beta"), playing());
    }

    @Test
    public void okOpensTheListWhoseRowsPlayAndPage() {
        for (int i = 1; i <= 20; i++) {
            channel("Channel " + i, "http://tv.example/" + i, 0, false);
        }
        channels.setPropertyData("update_mode", "2");
        // Channel ids run from 1 to 20 in the order added, so lastch 2 starts on Channel 2; the
        // extra 3100 ms lets its banner hide before the list opens.
        channels.setPropertyData("lastch", "2");
        start(G4);
        network(true);
        waitFor(() -> source("http://tv.example/2").equals(playing()));
        run(3100);

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        ListView list = player.findViewById(R.id.list_view);
        assertTrue(shown(player, R.id.linearLayout1));
        // The list opens with the playing channel's row selected, row 1.
        assertEquals(1, list.getSelectedItemPosition());
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        // Channel keys move the selection by 15 rows: down goes from 1 to 16, then stops at the
        // last row, 19; up goes back to 4.
        assertEquals(16, list.getSelectedItemPosition());
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(19, list.getSelectedItemPosition());
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(4, list.getSelectedItemPosition());

        // Rows count from 0, so row 6 plays Channel 7; Back then hides the list without closing
        // the player.
        shadowOf(list).performItemClick(6);
        waitFor(() -> source("http://tv.example/7").equals(playing()));
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shown(player, R.id.linearLayout1));
        assertFalse(player.isFinishing());
    }

    @Test
    public void infoTogglesTheBannerAndAStreamErrorShowsNoSignal() {
        threeChannelsPlayingTheFirst(G4);
        // 3100 ms after playing starts, the banner has hidden; Info shows it, and a second Info
        // hides it again.
        run(3100);
        assertFalse(shown(player, R.id.channel_banner));
        key(KeyEvent.KEYCODE_INFO);
        assertTrue(shown(player, R.id.channel_banner));
        assertEquals("Alpha", text(player, R.id.banner_ch_name));
        key(KeyEvent.KEYCODE_INFO);
        assertFalse(shown(player, R.id.channel_banner));

        // An error reported by the media player brings up the no-signal screen and the video-error
        // toast.
        shadowOf(player.m_MediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        run(100);
        assertTrue(shown(player, R.id.NoSignalLayout));
        assertEquals(player.getString(R.string.toast_video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingTheNetworkShowsTheErrorWhoseOkExits() {
        start(G5);
        // No channels are needed: losing ethernet while wifi is also down brings up the disconnect
        // popup, whose OK button closes the player.
        network(false);
        run(100);
        CommonPopupDialog popup = (CommonPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(player.getString(R.string.video_network_disconnect),
                ((TextView) popup.findViewById(R.id.id_common_popup_msg)).getText().toString());
        popup.findViewById(R.id.id_common_popup_ok).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        start(G5);
        // The first Back only warns. After 2100 ms the warning has lapsed, so the next Back warns
        // again, and only a Back right after that one closes the player.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(player.getString(R.string.exit_toast_message), ShadowToast.getTextOfLatestToast());
        run(2100);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void showToastMessageShowsItsTextCentred() {
        start(G5);
        player.showToastMessage("Hello");
        // The toast's view is a LinearLayout whose first child holds the text.
        LinearLayout layout = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("Hello", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void waitLayoutBlocksKeysUntilItHides() {
        start(G5);
        player.onActivityResult(2, Activity.RESULT_OK, null);
        // run(0) only idles the looper, which is enough to show the wait screen; the last
        // key-blocking call is then mode 1 with null, which Box records as all keys.
        run(0);
        assertTrue(shown(player, R.id.WaitingLayout));
        Object[] blocked = LicensedControlApi.keyBlocking.get(LicensedControlApi.keyBlocking.size() - 1);
        assertEquals(Arrays.asList(1, null), Arrays.asList(blocked));
        run(1100);
        assertFalse(shown(player, R.id.WaitingLayout));
        Object[] unblocked = LicensedControlApi.keyBlocking.get(LicensedControlApi.keyBlocking.size() - 1);
        // Once the wait screen hides, the last call is mode 1 with this list of key codes.
        assertEquals(Arrays.asList(1, Arrays.asList(128, 167, 194, 217, 366, 388, 412)), Arrays.asList(unblocked));
    }

    @Test
    public void aControlApiThatFailsToStartLeavesTheKeysAlone() {
        // With the control API's constructor throwing, setup must still finish, and setKeyBlocking
        // is never called.
        LicensedControlApi.broken = true;
        Robolectric.buildActivity(VideoReader.class).setup();
        assertTrue(LicensedControlApi.keyBlocking.isEmpty());
    }

    @Test
    public void closingBeforeTheListLoadsLeavesNoReceiverBehind() {
        // The player is closed before the 1100 ms in which it loads its list; running that time
        // afterwards must not leave a connectivity receiver registered.
        Robolectric.buildActivity(VideoReader.class).setup().pause().stop().destroy();
        run(1100);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void yesNoCancelPopupReportsTheChosenButton() {
        start(G5);
        // A one-slot array lets the anonymous callback record the chosen button.
        int[] chosen = {0};
        CommonPopupDialog popup = new CommonPopupDialog(player, "Title", "Message",
                CommonPopupDialog.DIALOG_BTN_YES_NO_CANCEL, new CommonPopupDialog.DialogCallBack() {
                    public void requestFocus() { }
                    public void requestSelect(boolean yes) { }
                    public void requestSelect(int select) {
                        chosen[0] = select;
                    }
                });
        popup.show();
        // In this mode the OK button is not shown; Cancel reports 3 and dismisses the popup.
        assertFalse(popup.findViewById(R.id.id_common_popup_ok).isShown());
        popup.findViewById(R.id.id_common_popup_cancel).performClick();
        assertEquals(3, chosen[0]);
        assertFalse(popup.isShowing());
    }
}
