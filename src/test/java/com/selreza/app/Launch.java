package com.selreza.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app under Robolectric and prints what its content root holds as time passes.
 * Robolectric's WebView loads nothing, so at -Dpage.loaded.ms the page is reported finished
 * through the bridge's own WebViewClient; with no value the page never signals.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts MainActivity with frames drawn only as the clock moves, as on a device. */
    static MainActivity start() {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Moves the clock to {@code ms} after {@code start} in 10 ms steps, under a frame, running what falls due. */
    static void advanceTo(long start, long ms) {
        long now;
        while ((now = SystemClock.uptimeMillis()) < start + ms) {
            // At most 10 ms per step so frames and timers run near their due time; e.g. now 95,
            // target 100 steps 5 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, start + ms - now)));
        }
    }

    static void pageLoaded(WebView webView) {
        // Uses the bridge's own client, so its listeners see what a real load sends.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    @Test
    public void run() {
        MainActivity activity = start();
        long start = SystemClock.uptimeMillis();
        ViewGroup contentRoot = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) contentRoot.getChildAt(0);
        String loadedAt = System.getProperty("page.loaded.ms", "");
        // An empty value gives Long.MAX_VALUE, which hits no window, so the page never signals.
        long pageLoaded = loadedAt.isEmpty() ? Long.MAX_VALUE : Long.parseLong(loadedAt);

        // Stops once the overlay leaves the content root, or after 7000 ms.
        for (long t = 0; t <= 7000 && contentRoot.getChildCount() > 1; t += 100) {
            // A signal due in [t-100, t) is sent at its own time, e.g. 1250 before the 1300 line.
            if (pageLoaded >= t - 100 && pageLoaded < t) {
                advanceTo(start, pageLoaded);
                System.out.println(pageLoaded + " ms: page loaded");
                pageLoaded(webView);
            }
            advanceTo(start, t);
            StringBuilder line = new StringBuilder(t + " ms:");
            for (int i = 0; i < contentRoot.getChildCount(); i++) {
                View child = contentRoot.getChildAt(i);
                line.append(child == webView ? " web view"
                    : String.format(" | launch overlay, alpha %.2f", child.getAlpha()));
            }
            System.out.println(line);
        }
    }
}
