package com.selreza.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

/**
 * BridgeActivity renders a full-bleed custom splash (`R.layout.launch_screen`)
 * inside the content root and keeps it visible until the WebView has finished
 * loading its page, but at least MIN_SHOW_MS. A hard timeout makes sure the
 * overlay is removed even if `onPageLoaded` never fires.
 */
public class MainActivity extends BridgeActivity {

    /** Minimum time the overlay stays visible, regardless of WebView load. */
    private static final long MIN_SHOW_MS = 2600L;

    /** Absolute upper bound — if the WebView never signals, drop the overlay anyway. */
    private static final int HARD_TIMEOUT_MS = 4000;

    /** Fade-out animation length when we remove the launch view. */
    private static final int FADE_OUT_DURATION = 400;

    private View launchScreenView;
    private long shownAt;
    private boolean launchScreenDismissed = false;
    private boolean dismissQueued = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add the launch overlay *after* super.onCreate so it sits on top of
        // the content the bridge has already set up.
        showLaunchScreen();
        registerLoadListener();
    }

    /** Adds the full-bleed launch overlay on top of the content view. */
    private void showLaunchScreen() {
        try {
            // Inflated with a null parent, so the layout's root params are ignored; the explicit
            // MATCH_PARENT params below decide its size.
            launchScreenView = getLayoutInflater().inflate(R.layout.launch_screen, null);
            ViewGroup contentRoot = findViewById(android.R.id.content);
            contentRoot.addView(
                launchScreenView,
                new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            );
            // Uptime is used rather than wall-clock time, so a clock change during launch cannot
            // shorten or stretch the minimum window.
            shownAt = SystemClock.uptimeMillis();
            // Failsafe: if the WebView never signals, drop the overlay ourselves
            // so the user never gets stuck on the brand screen.
            launchScreenView.postDelayed(this::attemptDismiss, HARD_TIMEOUT_MS);
        } catch (Exception e) {
            // If inflation fails for any reason, the app still boots without the overlay.
            launchScreenView = null;
        }
    }

    /** Wires a Capacitor WebView listener so we know when the first page finished. */
    private void registerLoadListener() {
        // Runs after showLaunchScreen, so the overlay exists and gets faded out rather than never
        // shown.
        if (getBridge() == null) {
            // No bridge to listen on; remove the overlay right away.
            dismissLaunchScreen();
            return;
        }

        getBridge().addWebViewListener(new WebViewListener() {
            @Override
            public void onPageLoaded(WebView webView) {
                // Give the page ~250ms to paint its first frame before we fade.
                if (webView != null) {
                    // Posted on the WebView; attemptDismiss still enforces MIN_SHOW_MS afterwards,
                    // so this delay only ever adds time.
                    webView.postDelayed(() -> attemptDismiss(), 250L);
                } else {
                    attemptDismiss();
                }
            }

            @Override
            public void onPageStarted(WebView webView) {
                // Intentionally unused — we want the overlay held during the
                // entire loading phase, not dismissed at navigation start.
            }
        });
    }

    /**
     * Removes the overlay if the minimum show window has elapsed since we added it,
     * otherwise schedules another attempt for when it has.
     */
    private void attemptDismiss() {
        // Runs from three sources (hard timeout, page load, its own reschedule), so it must be
        // idempotent; once dismissed or when no overlay was inflated, every later call is a no-op.
        if (launchScreenDismissed || launchScreenView == null) return;

        long elapsed = SystemClock.uptimeMillis() - shownAt;
        // Example: a page load at 900ms after shownAt leaves 2600 - 900 = 1700ms to wait; a call
        // from the 4000ms timeout gives -1400 and dismisses at once.
        long remaining = MIN_SHOW_MS - elapsed;
        if (remaining <= 0) {
            dismissLaunchScreen();
            return;
        }
        // Only one pending reschedule at a time, so duplicate calls (e.g. both a
        // page-load and the hard-timeout postDelayed firing) don't stack up.
        if (!dismissQueued) {
            dismissQueued = true;
            // The flag is cleared before re-entering, so the retried call can queue again if the
            // clock has not yet reached the minimum.
            launchScreenView.postDelayed(() -> {
                dismissQueued = false;
                attemptDismiss();
            }, remaining);
        }
    }

    private void dismissLaunchScreen() {
        if (launchScreenDismissed || launchScreenView == null) return;
        // Set before the fade starts so a call arriving during the 400ms animation does not start
        // a second fade on the same view.
        launchScreenDismissed = true;
        final View view = launchScreenView;

        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        fade.setDuration(FADE_OUT_DURATION);
        fade.setInterpolator(new LinearInterpolator());
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The parent is checked at the end of the animation because the view may already
                // be detached by then.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
        fade.start();
    }
}
