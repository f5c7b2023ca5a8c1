// Stand-in for Capacitor's Bridge: owns the app's WebView and hands each page event of its
// WebViewClient on to every listener added with addWebViewListener.
package com.getcapacitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class Bridge {

    final WebView webView;
    private final List<WebViewListener> listeners = new ArrayList<>();

    Bridge(Context context) {
        webView = new WebView(context);
        // Unlike Capacitor's client, this one forwards no load errors to listeners.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                for (WebViewListener listener : listeners) listener.onPageStarted(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                for (WebViewListener listener : listeners) listener.onPageLoaded(view);
            }
        });
    }

    public void addWebViewListener(WebViewListener listener) {
        listeners.add(listener);
    }
}
