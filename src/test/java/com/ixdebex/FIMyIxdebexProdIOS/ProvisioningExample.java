/*
 * Hosts the plugin on a Robolectric activity as Cordova would: it initializes the plugin with a
 * CordovaInterfaceImpl, runs actions through exec and collects each reply as "STATUS: message" in
 * replies. Wallet calls reach the in-memory TapAndPayClient, walletScreen reads the intent
 * pushTokenize started, and tests play the wallet's answer by calling cordova.onActivityResult.
 * run is a single test set up by the system properties tokens, failure, action, args and
 * resultCode, which prints what the plugin asked for and answered.
 */
package com.ixdebex.FIMyIxdebexProdIOS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tapandpay.TapAndPayClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Does Cordova's part for inAppProvPlug, as the README runs it; the tests use it as their host. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningExample {

  /**
   * setup() brings the activity to resumed, so its shadow records each startActivityForResult.
   */
  final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
  final inAppProvPlug plugin = new inAppProvPlug();
  final List<String> replies = new ArrayList<>();

  public ProvisioningExample() {
    // Web view and preferences are null; the plugin is named inAppProvPlug.
    plugin.privateInitialize("inAppProvPlug", cordova, null, null);
  }

  /** Prints each reply where Cordova would send it to the web view, which takes one per callback. */
  static CallbackContext printer(List<String> replies) {
    // The web view is null because sendPluginResult is overridden and never reaches it.
    return new CallbackContext("inAppProvPlug1", null) {
      boolean finished;
      @Override
      public void sendPluginResult(PluginResult result) {
        if (finished) {
          return;
        }
        // A result without keepCallback closes the callback, so after a final OK any later result
        // is dropped; keepCallback results leave it open.
        finished = !result.getKeepCallback();
        // StatusMessages is indexed by the status ordinal, so an OK result with message RESULT_OK
        // prints "OK: RESULT_OK".
        replies.add(PluginResult.StatusMessages[result.getStatus()] + ": " + result.getStrMessage());
        System.out.println("reply " + replies.get(replies.size() - 1));
      }
    };
  }

  /** As PluginManager.exec does, then lets the main looper run. */
  void exec(String action, String rawArgs) {
    CallbackContext callback = printer(replies);
    try {
      if (!plugin.execute(action, rawArgs, callback)) {
        callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
      }
    } catch (JSONException e) {
      callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
    }
    // Runs whatever the plugin posted to the main looper before exec returns, so its reply is
    // already in replies when a test asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  IntentForResult walletScreen() {
    // Takes the next recorded start off the shadow's list, so a second call returns null unless
    // another screen was started.
    return shadowOf(activity).getNextStartedActivityForResult();
  }

  static String request(IntentForResult screen) {
    Bundle extras = screen.intent.getExtras();
    StringBuilder lines = new StringBuilder();
    // Sorting the keys keeps the output stable whatever order the Bundle holds them in.
    for (String key : new TreeSet<>(extras.keySet())) {
      Object value = extras.get(key);
      // Byte arrays print as text; other values go through append(Object), so a null value prints
      // "null" and an int prints its digits.
      lines.append(key).append('=').append(value instanceof byte[] ? new String((byte[]) value) : value).append('\n');
    }
    return lines.toString();
  }

  @Test
  public void run() {
    Map<String, Integer> tokens = new HashMap<>();
    // tokens looks like "tok:5,pending:2"; entries without a colon are skipped, and the default ""
    // gives an empty wallet.
    for (String token : System.getProperty("tokens", "").split(",")) {
      if (token.contains(":")) {
        tokens.put(token.split(":")[0], Integer.valueOf(token.split(":")[1]));
      }
    }
    String failure = System.getProperty("failure");
    // With no failure property, calls for known tokens succeed.
    TapAndPayClient.setWallet(tokens, failure == null ? null : Integer.valueOf(failure));
    exec(System.getProperty("action"), System.getProperty("args", "[]"));
    IntentForResult screen = walletScreen();
    if (screen != null) {
      System.out.print("wallet asked, request code " + screen.requestCode + ":\n" + request(screen));
      // resultCode defaults to -1, Activity.RESULT_OK.
      cordova.onActivityResult(screen.requestCode, Integer.parseInt(System.getProperty("resultCode", "-1")), null);
    }
  }
}
