/*
 * Checks through the package manager that the launcher entry is VideoReader. It then starts the
 * player with the same system properties that Box.board sets, but without Box's shadows of the
 * vendor API, and expects an empty content frame.
 */
package net.pelbetro.maraiptv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The launcher opens VideoReader; with the vendor API's stand-ins it refuses the box. */
    @Test
    public void launcherOpensThePlayerWhichStaysEmptyOffALicensedBox() throws Exception {
        ShadowSystemProperties.override("ro.product.manufacturer", "Pelbetro");
        ShadowSystemProperties.override("ro.build.product", "G4S110E");
        ShadowSystemProperties.override("ro.board.platform", "hi3716");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        assertEquals(VideoReader.class.getName(), launcher.name);

        ActivityController<VideoReader> player = Robolectric.buildActivity(VideoReader.class, intent).setup();
        Activity activity = player.get();
        // No child under android.R.id.content means the player put no view on screen.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // The teardown must complete without throwing, even though the screen was never filled.
        player.pause().stop().destroy();
    }
}
