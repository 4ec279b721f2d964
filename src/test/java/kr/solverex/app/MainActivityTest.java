/*
 * The start: Android's launch intent for the package starts MainActivity, whose WebView then carries
 * the PaymentWebViewClient. The other tests take their client from an activity started this way.
 */
package kr.solverex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

     static MainActivity launch() {
          Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("kr.solverex.app");

          return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
     }

     static WebView webViewOf(MainActivity activity) {
          return (WebView) shadowOf(activity).getContentView();
     }

     @Test
     public void launcherEntryStartsMainActivityWithPaymentClient() {
          MainActivity activity = launch();
          WebView webView = webViewOf(activity);

          assertEquals(".MainActivity", activity.getIntent().getComponent().getShortClassName());
          assertTrue(shadowOf(webView).getWebViewClient() instanceof PaymentWebViewClient);
          assertEquals("https://localhost/", webView.getUrl());
     }
}
