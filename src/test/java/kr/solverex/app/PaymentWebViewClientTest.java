/*
 * The payment client's jobs, through the client that a launched MainActivity puts on its WebView:
 * payment-app links, intent: URLs with their store fallback, and web pages of other hosts.
 */
package kr.solverex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebViewClientTest {

     /**
      * Each test gets a freshly launched activity from launch(), so intents recorded by one test
      * never reach another.
      */
     private MainActivity activity;

     private WebView webView;

     @Before
     public void launch() {
          // Taken from MainActivityTest so the activity starts through the package's launch
          // intent.
          this.activity = MainActivityTest.launch();
          this.webView = MainActivityTest.webViewOf(this.activity);
     }

     // Loads the URL as the WebView would ask the client about it.
     private boolean load(String url) {
          // WebResourceRequest is an interface; the proxy answers every call with the parsed URL,
          // which is what getUrl gives the client.
          WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));

          // True means the client handled the URL itself by starting an intent; false means the
          // WebView loads the page.
          return shadowOf(this.webView).getWebViewClient().shouldOverrideUrlLoading(this.webView, request);
     }

     // From here on only apps that the test installs answer, one for the given scheme.
     private void installOnly(String scheme) {
          // With activity checking on, Robolectric throws ActivityNotFoundException from
          // startActivity when no registered activity resolves the intent.
          shadowOf(this.activity.getApplication()).checkActivities(true);
          // The package is built from the scheme, so "market" gives org.example.market.
          ComponentName app = new ComponentName("org.example." + scheme, "Viewer");
          IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
          filter.addCategory(Intent.CATEGORY_DEFAULT);
          filter.addDataScheme(scheme);
          // The activity must be registered before an intent filter can be attached to it.
          shadowOf(this.activity.getPackageManager()).addActivityIfNotPresent(app);
          shadowOf(this.activity.getPackageManager()).addIntentFilterForActivity(app, filter);
     }

     /**
      * Pops the oldest recorded started intent, or null when nothing was started.
      */
     private Intent started() {
          return shadowOf(this.activity).getNextStartedActivity();
     }

     @Test
     public void paymentSchemeOpensItsApp() {
          // Checking is off here, so the intent is recorded even though no payment app is
          // installed.
          assertTrue(load("ispmobile://pay?id=1"));
          Intent intent = started();
          assertEquals(Intent.ACTION_VIEW, intent.getAction());
          assertEquals("ispmobile://pay?id=1", intent.getDataString());
     }

     @Test
     public void missingPaymentAppOpensItsStorePage() {
          // Only market resolves, so starting the bankpay link fails and the client falls back to
          // the store page.
          installOnly("market");
          assertTrue(load("kftc-bankpay://pay"));
          assertEquals("market://details?id=com.kftc.bankpay.android", started().getDataString());
     }

     @Test
     public void missingPaymentAppAndStoreOpensThePlayWebsite() {
          // Neither bankpay nor market resolves, so the fallback goes one step further to the
          // https store page.
          installOnly("https");
          assertTrue(load("kftc-bankpay://pay"));
          assertEquals("https://play.google.com/store/apps/details?id=com.kftc.bankpay.android", started().getDataString());
     }

     @Test
     public void unknownSchemeWithoutAppStartsNothing() {
          installOnly("market");
          // The return value is left open; only the absence of a started intent is checked.
          load("unknownpay://pay");
          assertNull(started());
     }

     // Android keeps a package only on the selector when the URL names one, so the package itself
     // is checked by the store fallback below.
     @Test
     public void intentUrlIsStartedByActionAndDataOnly() {
          assertTrue(load("intent://pay#Intent;scheme=ispmobile;component=kvp.jjy.MispAndroid320/.Main;"
                    + "SEL;package=kvp.jjy.MispAndroid320;end"));
          Intent intent = started();
          assertEquals("ispmobile://pay", intent.getDataString());
          assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
          // Component and selector come back empty, so the system picks the app by action,
          // category and data alone.
          assertNull(intent.getComponent());
          assertNull(intent.getSelector());
     }

     @Test
     public void intentUrlWithoutAppOpensStorePageOfItsPackage() {
          installOnly("market");
          // The store page is built from the package= extra of the intent URL.
          assertTrue(load("intent://pay#Intent;scheme=payco;package=com.nhnent.payapp;end"));
          assertEquals("market://details?id=com.nhnent.payapp", started().getDataString());
     }

     @Test
     public void otherHostsLoadInTheWebView() {
          // False hands the page to the WebView instead of starting an app.
          assertFalse(load("https://pay.example.com/checkout"));
          assertNull(started());
     }

     @Test
     public void appHostInAnyCaseGoesToTheWebView() {
          // Host matching ignores case, so "LocalHost" counts as the app's own host "localhost".
          assertFalse(load("https://LocalHost/cart"));
     }
}
