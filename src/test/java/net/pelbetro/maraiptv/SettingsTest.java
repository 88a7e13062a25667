/*
 * Drives the player's PIN-guarded menu and the Settings activity under Robolectric. It checks that
 * the PIN dialog accepts the stored code and closes after repeated wrong ones, that the four
 * colour keys reset the PIN, that each settings list stores the chosen row index as a property,
 * and that the player applies the chosen options when control returns to it. The helpers chain
 * together: menu opens the dialog, enter types and confirms a PIN, settingsStarted reports whether
 * a Settings intent followed, and openSettings combines them to build a live Settings activity
 * from that intent.
 */
package net.pelbetro.maraiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends Box {

    /**
     * The cast fails the test if MENU leads to any dialog other than a PinCodeDialog.
     */
    private PinCodeDialog menu() {
        key(KeyEvent.KEYCODE_MENU);
        run(100);
        return (PinCodeDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types the PIN and presses the yes button, then calls run(0) so the click's effects are in
     * place before the caller asserts.
     */
    private static void enter(PinCodeDialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.input)).setText(pin);
        dialog.findViewById(R.id.btn_yes).performClick();
        run(0);
    }

    /**
     * getNextStartedActivity consumes the intent, so a given start is seen by one call only; the
     * result is null when nothing was started or when the next start is another activity.
     */
    private Intent settingsStarted() {
        Intent intent = shadowOf(player).getNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(Settings.class.getName()) ? intent : null;
    }

    /**
     * Entering whatever PIN channels currently holds means this works after a test has changed the
     * PIN.
     */
    private Settings openSettings() {
        start(G5);
        enter(menu(), channels.getPinCode());
        return Robolectric.buildActivity(Settings.class, settingsStarted()).setup().get();
    }

    @Test
    public void menuAsksTheStoredPinAndFailsAfterThreeMoreWrongTries() {
        start(G5);
        PinCodeDialog dialog = menu();
        // "0000" opens Settings here, so it is the stored PIN in this setup.
        enter(dialog, "0000");
        assertFalse(dialog.isShowing());
        assertTrue(settingsStarted() != null);

        dialog = menu();
        // Each of three wrong tries shows the mismatch toast, clears the field and leaves the
        // dialog open.
        for (int i = 0; i < 3; i++) {
            enter(dialog, "1234");
            assertEquals(player.getString(R.string.error_toast_goods_missmatch_password), ShadowToast.getTextOfLatestToast());
            assertEquals("", ((EditText) dialog.findViewById(R.id.input)).getText().toString());
            assertTrue(dialog.isShowing());
        }
        // The fourth wrong try closes the dialog without starting Settings.
        enter(dialog, "1234");
        assertFalse(dialog.isShowing());
        assertNull(settingsStarted());
    }

    @Test
    public void colourKeysResetThePinAndOpenSettings() {
        channels.setPinCode("4321");
        start(G5);
        PinCodeDialog dialog = menu();
        EditText input = dialog.findViewById(R.id.input);
        // Scan codes 190 to 193 are paired with KEYCODE_PROG_RED plus the same offset, so scan
        // code 192 goes with KEYCODE_PROG_RED + 2. Typed into the PIN field, the whole sequence
        // must reset the PIN to "0000" and open Settings with no PIN entered.
        for (int scanCode = 190; scanCode <= 193; scanCode++) {
            input.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED + scanCode - 190, 0, 0, 0, scanCode));
        }
        run(0);
        assertEquals("0000", channels.getPinCode());
        assertTrue(settingsStarted() != null);
    }

    /**
     * Among the list's child views, only checkedRow may have its box ticked. If checkedRow is
     * outside the child range, every box must be unchecked.
     */
    private static void assertChecked(Activity settings, int listId, int checkedRow) {
        ListView list = settings.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == checkedRow, ((CheckBox) list.getChildAt(i).findViewById(R.id.id_listview_checkbox)).isChecked());
        }
    }

    /**
     * Requires row 0 to be ticked first, then clicks the row. The property must then hold the row
     * index as text (row 2 stores "2"), and the tick must move to that row.
     */
    private void choose(Settings settings, int listId, int row, String property) {
        assertChecked(settings, listId, 0);
        shadowOf((ListView) settings.findViewById(listId)).performItemClick(row);
        run(0);
        assertEquals(String.valueOf(row), channels.getPropertyData(property));
        assertChecked(settings, listId, row);
    }

    @Test
    public void settingsPagesStoreTheChosenOption() {
        Settings settings = openSettings();
        assertEquals("Version : 1.0", text(settings, R.id.id_version));
        choose(settings, R.id.id_settings_loading_bar_list, 1, "loading_bar");

        settings.findViewById(R.id.id_settings_parentallock).performClick();
        run(0);
        choose(settings, R.id.id_settings_parentallock_list, 1, "parental_lock");

        // Resetting auto_run to "0" keeps choose's precondition that row 0 is ticked when the
        // auto-run page opens.
        channels.setPropertyData("auto_run", "0");
        settings.findViewById(R.id.id_settings_autorun).performClick();
        run(0);
        choose(settings, R.id.id_settings_autorun_list, 1, "auto_run");

        settings.fragmentReplace(R.id.id_settings_update);
        run(0);
        choose(settings, R.id.id_settings_update_list, 2, "update_mode");
    }

    private void changePin(Settings settings, String old, String pin, String confirm) {
        ((EditText) settings.findViewById(R.id.id_setting_pin_old)).setText(old);
        ((EditText) settings.findViewById(R.id.id_setting_pin_new)).setText(pin);
        ((EditText) settings.findViewById(R.id.id_setting_pin_confirm)).setText(confirm);
        settings.findViewById(R.id.id_pin_ok).performClick();
        run(0);
    }

    @Test
    public void pinPageChangesThePinWhichTheMenuThenAsks() {
        Settings settings = openSettings();
        settings.findViewById(R.id.id_settings_pincode).performClick();
        run(0);

        // The same old and new PIN gives fail2, and a confirm that differs from the new PIN gives
        // fail3; in both cases the PIN is not changed.
        changePin(settings, "0000", "0000", "0000");
        assertEquals(settings.getString(R.string.settings_passwd_fail2), ShadowToast.getTextOfLatestToast());
        changePin(settings, "0000", "1111", "2222");
        assertEquals(settings.getString(R.string.settings_passwd_fail3), ShadowToast.getTextOfLatestToast());
        // "7962" is accepted as the old PIN, and the new PIN is stored.
        changePin(settings, "7962", "1111", "1111");
        assertEquals(settings.getString(R.string.settings_passwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1111", channels.getPinCode());

        // Now that the PIN is "1111", an old PIN of "0000" gives fail1. The third wrong try shows
        // the error popup instead of a toast, and the PIN stays unchanged.
        changePin(settings, "0000", "2222", "2222");
        assertEquals(settings.getString(R.string.settings_passwd_fail1), ShadowToast.getTextOfLatestToast());
        changePin(settings, "0000", "2222", "2222");
        changePin(settings, "0000", "2222", "2222");
        assertEquals(settings.getString(R.string.settings_password_error_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_common_popup_title)).getText().toString());
        assertEquals("1111", channels.getPinCode());

        // Request code 2 with RESULT_OK hands control back to the player, and after run(1100) the
        // menu asks for the new PIN.
        player.onActivityResult(2, Activity.RESULT_OK, null);
        run(1100);
        enter(menu(), "1111");
        assertTrue(settingsStarted() != null);
    }

    @Test
    public void backInThePlayerTheLoadingBarAndParentalLockApply() {
        channel("Open", "http://tv.example/open", 0, false);
        channel("Locked", "http://tv.example/locked", 0, true);
        channels.setPropertyData("update_mode", "2");
        start(G4);
        // Only one of the two stored channels is listed before the settings change.
        assertEquals(1, VideoReader.mChannelList.size());

        // With both options set to "1", returning with RESULT_CANCELED reloads the list: both
        // channels appear, the buffering layout stays hidden and the open channel plays.
        channels.setPropertyData("loading_bar", "1");
        channels.setPropertyData("parental_lock", "1");
        player.onActivityResult(2, Activity.RESULT_CANCELED, null);
        run(1600);
        assertEquals(2, VideoReader.mChannelList.size());
        assertFalse(shown(player, R.id.BufferingLayout));
        waitFor(() -> source("http://tv.example/open").equals(playing()));
    }
}
