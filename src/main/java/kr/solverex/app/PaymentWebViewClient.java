/*
 * Decides, for each WebView navigation, whether another app should take the URL. handleUrl sends
 * non-web schemes out as VIEW intents, parses intent: URLs, and opens an app-store page when no
 * app answers. shouldOverrideUrlLoading lets other web hosts load in the WebView and leaves the
 * bridge's own host to the Capacitor base client. Every launch goes through startExternal.
 */
package kr.solverex.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebViewClient;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class PaymentWebViewClient extends BridgeWebViewClient {

     // Map with URI scheme bound to application package name.
     private static final Map<String, String> SCHEME_PACKAGES = new HashMap<>();

     // Context used to start external activities.
     private final Context context;

     private final Bridge bridge;

     static {
          // Only these schemes get a store fallback in handleUrl; keys must match the parsed
          // scheme exactly.
          SCHEME_PACKAGES.put("ispmobile", "kvp.jjy.MispAndroid320");
          SCHEME_PACKAGES.put("kftc-bankpay", "com.kftc.bankpay.android"); // KFTC
     }

     public PaymentWebViewClient(Bridge bridge) {
          super(bridge);

          this.bridge = bridge;
          this.context = bridge.getContext();
     }

     @Override
     public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          String url = request.getUrl().toString();

          // True means an external app, a store page or a refused intent took the URL, so the
          // WebView must not load it.
          if (handleUrl(url)) {
               return true;
          }

          // False lets the WebView load other sites itself; the app's own host still goes to the
          // base client.
          if (URLUtil.isNetworkUrl(url) && !isAppHost(request.getUrl())) {
               // Allows external servers.
               return false;
          }

          return super.shouldOverrideUrlLoading(view, request);
     }

     private boolean isAppHost(Uri uri) {
          String host = uri.getHost();

          return host != null && host.equalsIgnoreCase(this.bridge.getHost());
     }

     private boolean handleUrl(String url) {
          // These are left to shouldOverrideUrlLoading and the WebView.
          if (URLUtil.isNetworkUrl(url) || URLUtil.isJavaScriptUrl(url)) {
               return false;
          }

          Uri uri;

          try {
               uri = Uri.parse(url);
          } catch (Exception exception) {
               return false;
          }

          if ("intent".equals(uri.getScheme())) {
               return startSchemeIntent(url);
          }

          try {
               startExternal(new Intent(Intent.ACTION_VIEW, uri));

               return true;
          } catch (Exception exception) {
               // No app handles the scheme, so try to open the market page of its known app.
               String packageName = SCHEME_PACKAGES.get(uri.getScheme());

               // For example, an unhandled kftc-bankpay link opens the store page of
               // com.kftc.bankpay.android, while an unknown scheme returns false.
               if (!TextUtils.isEmpty(packageName)) {
                    openMarket(packageName);

                    return true;
               }
          }

          return false;
     }

     private boolean startSchemeIntent(String url) {
          Intent intent;

          try {
               intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
          } catch (URISyntaxException exception) {
               return false;
          }

          // With the BROWSABLE category and a cleared component and selector, Android resolves the
          // intent by action, data and category, not by a class named in the URL.
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          intent.setComponent(null);
          intent.setSelector(null);

          try {
               startExternal(intent);

               return true;
          } catch (SecurityException exception) {
               // Still counted as handled, so the WebView does not try to load the intent URL.
               return true;
          } catch (ActivityNotFoundException exception) {
               String packageName = intent.getPackage();

               if (!TextUtils.isEmpty(packageName)) {
                    openMarket(packageName);

                    return true;
               }
          }

          return false;
     }

     /**
      * Tries the market: link first, then the same page on the Play website; if neither resolves,
      * nothing happens.
      */
     private void openMarket(String packageName) {
          try {
               // Try to open the market app page.
               startExternal(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
          } catch (ActivityNotFoundException e) {
               try {
                    // Try to open a separate web browser page.
                    startExternal(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
               } catch (ActivityNotFoundException e2) {
                    // Nothing is left.
               }
          }
     }

     private void startExternal(Intent intent) {
          // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
          // Android throws.
          if (!(this.context instanceof Activity)) {
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          }

          this.context.startActivity(intent);
     }
}
