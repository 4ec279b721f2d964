/*
 * Stand-in for Capacitor's BridgeActivity, which can't be had as a Maven package here. It shows a
 * WebView, makes the Bridge for it with a BridgeWebViewClient, and loads the app's own page.
 */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {

     protected Bridge bridge;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          WebView webView = new WebView(this);
          setContentView(webView);

          this.bridge = new Bridge(this, webView);
          this.bridge.setWebViewClient(new BridgeWebViewClient(this.bridge));
          webView.loadUrl("https://" + this.bridge.getHost() + "/");
     }
}
