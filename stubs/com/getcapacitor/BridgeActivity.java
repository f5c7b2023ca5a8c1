// Stand-in for Capacitor's BridgeActivity, which can't be built here: it makes the Bridge,
// shows its WebView as the content view and loads the app's start page.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

public class BridgeActivity extends Activity {

    private Bridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        setContentView(bridge.webView);
        // The web app's build is copied into the assets by Capacitor's tooling.
        bridge.webView.loadUrl("file:///android_asset/public/index.html");
    }

    public Bridge getBridge() {
        return bridge;
    }
}
