/*
 * Starts the Capacitor bridge activity, then replaces its WebView client with one that hands
 * payment-app URLs to other apps, and lets the WebView accept third-party cookies.
 */
package kr.solverex.app;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          // Creating a client that fires an intent for URIs with non-http:// or https:// scheme.
          this.bridge.setWebViewClient(new PaymentWebViewClient(this.bridge));

          CookieManager.getInstance().setAcceptThirdPartyCookies(bridge.getWebView(), true);
     }
}
