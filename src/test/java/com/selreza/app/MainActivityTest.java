/*
 * Checks the timing of the launch overlay that MainActivity puts over its WebView, using Launch's
 * helpers to run the activity with paused frames, move the clock and report the page finished.
 * Each test fixes the time of that signal (early, never, late or twice) and asserts when the
 * overlay is opaque, fading or detached.
 */
package com.selreza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ViewGroup contentRoot;
    private WebView webView;
    private View overlay;
    private long shownAt;

    @Before
    public void start() {
        MainActivity activity = Launch.start();
        // Taken right after setup, so every time passed to advanceTo counts from when the activity
        // was shown.
        shownAt = SystemClock.uptimeMillis();
        contentRoot = activity.findViewById(android.R.id.content);
        // Precondition for every test: the WebView sits at index 0 and the overlay at index 1,
        // above it.
        assertEquals(2, contentRoot.getChildCount());
        webView = (WebView) contentRoot.getChildAt(0);
        overlay = contentRoot.getChildAt(1);
    }

    private void advanceTo(long ms) {
        Launch.advanceTo(shownAt, ms);
    }

    private void pageLoaded() {
        Launch.pageLoaded(webView);
    }

    private void assertOverlayOpaque() {
        assertSame(contentRoot, overlay.getParent());
        assertEquals(1f, overlay.getAlpha(), 0f);
    }

    private void assertOverlayGone() {
        assertNull(overlay.getParent());
        assertSame(contentRoot, webView.getParent());
    }

    @Test
    public void earlyLoadKeepsOverlayForTheMinimumThenFadesItOut() {
        advanceTo(900);
        assertTrue(overlay.getHeight() > 0);
        assertEquals(contentRoot.getWidth(), overlay.getWidth());
        assertEquals(contentRoot.getHeight(), overlay.getHeight());
        assertTrue(overlay.findViewById(R.id.launchScreenImage) instanceof ImageView);
        pageLoaded();
        // The page loaded at 900 ms, yet the overlay must stay opaque until 2600 ms and be fading
        // by 2800 ms.
        advanceTo(2599);
        assertOverlayOpaque();
        advanceTo(2800);
        assertSame(contentRoot, overlay.getParent());
        assertTrue(overlay.getAlpha() > 0f && overlay.getAlpha() < 1f);
        advanceTo(3100);
        assertOverlayGone();
    }

    @Test
    public void silentPageIsDroppedByTheFailsafe() {
        // With no signal, the overlay must stay opaque up to 3999 ms and be gone by 4500 ms.
        advanceTo(3999);
        assertOverlayOpaque();
        advanceTo(4500);
        assertOverlayGone();
    }

    @Test
    public void lateLoadDismissesAboutAQuarterSecondAfterIt() {
        advanceTo(3000);
        pageLoaded();
        // Signal at 3000 ms plus about 250 ms gives an opaque overlay up to 3249 ms.
        advanceTo(3249);
        assertOverlayOpaque();
        advanceTo(3700);
        assertOverlayGone();
    }

    @Test
    public void repeatedSignalsStartNoSecondFade() {
        advanceTo(3000);
        pageLoaded();
        advanceTo(3100);
        // A second signal arrives during the first fade.
        pageLoaded();
        advanceTo(3700);
        assertOverlayGone();
        advanceTo(4100);
        assertOverlayGone();
        // At 4100 ms the overlay is still detached and its alpha still 0, so the second signal
        // started no new fade.
        assertEquals(0f, overlay.getAlpha(), 0f);
    }
}
