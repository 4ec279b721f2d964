/*
 * Stand-in for Capacitor's BridgeWebViewClient: the WebView loads the bridge's own host, and any
 * other URL goes to the system as a VIEW intent, as Capacitor does outside its allowNavigation list.
 */
package com.getcapacitor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

     private final Bridge bridge;

     public BridgeWebViewClient(Bridge bridge) {
          this.bridge = bridge;
     }

     @Override
     public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          Uri url = request.getUrl();

          if (this.bridge.getHost().equalsIgnoreCase(url.getHost())) {
               return false;
          }

          try {
               this.bridge.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
          } catch (ActivityNotFoundException exception) {
               // No app takes the URL, so nothing happens.
          }

          return true;
     }
}
