/*
 * Stand-in for Capacitor's Bridge: joins the activity and its WebView, and names the host that the
 * app's own pages are served from (Capacitor's default on Android).
 */
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class Bridge {

     private final Activity activity;

     private final WebView webView;

     public Bridge(Activity activity, WebView webView) {
          this.activity = activity;
          this.webView = webView;
     }

     public Context getContext() {
          return this.activity;
     }

     public WebView getWebView() {
          return this.webView;
     }

     public String getHost() {
          return "localhost";
     }

     public void setWebViewClient(BridgeWebViewClient client) {
          this.webView.setWebViewClient(client);
     }
}
