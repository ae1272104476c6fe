/*
 * Robolectric tests of the two timed ads, a text bar added to the decor view and a dialog
 * interstitial. Each test launches the game activity and then moves the paused main looper's
 * virtual clock so delayed posts fire without real waiting.
 */
package com.calrolio.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyralor.bloodpk.AppLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    private static void idle(long seconds) {
        // Runs every main-looper task due within that span of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void adBarShowsAfterFiveSecondsForSix() {
        ViewGroup decor = (ViewGroup) AppLaunch.launch().get().getWindow().getDecorView();
        // Counted before time passes, so the bar shows up as the one extra child at this index.
        int children = decor.getChildCount();
        idle(5);
        assertEquals(children + 1, decor.getChildCount());
        TextView bar = (TextView) decor.getChildAt(children);
        assertTrue(bar.getText().toString().startsWith("88F5E955"));
        URLSpan link = ((Spanned) bar.getText()).getSpans(0, bar.length(), URLSpan.class)[0];
        // The bar's link must point at the same download address that AppUtils opens.
        assertEquals("https://download.cdn.gamebox.example/channel/GameBox_100002.apk", link.getURL());
        // Eleven seconds after launch the bar must be gone again.
        idle(6);
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void interstitialShowsAfterTenSecondsUnlessFinishing() {
        Activity activity = AppLaunch.launch().get();
        // Launch alone must already have recorded the ad time.
        assertTrue(activity.getSharedPreferences("kybox_state", Context.MODE_PRIVATE).contains("ad_shown"));
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertEquals("广告", ((TextView) content.getChildAt(0)).getText().toString());

        // Cleared so the first launch's dialog cannot satisfy the null check below.
        ShadowDialog.reset();
        Activity finishing = AppLaunch.launch().get();
        // Finishing before the 10 s mark must keep the interstitial from showing.
        finishing.finish();
        idle(10);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
