/*
 * Robolectric tests drive the inAppProvPlug plugin through ProvisioningExample, which plays
 * Cordova's part and records each reply as "STATUS: message" in host.replies. A test sets the
 * in-memory wallet with TapAndPayClient.setWallet, runs an action through exec, and for
 * provisioning plays the wallet's answer through cordova.onActivityResult. Assertions check the
 * ordered replies, the wallet intent Robolectric recorded, or the latest toast. The wallet is
 * static and no test resets it, so every test that reads token states sets it first.
 */
package com.ixdebex.FIMyIxdebexProdIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tapandpay.TapAndPayClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InAppProvPlugTest {

  /**
   * Eight entries, which startProvisioning accepts; the test below shows that seven give a JSON
   * error.
   */
  private static final String CARD = "['card','1 Main St','','GB','Leeds','Ann','','LS1']";

  /**
   * JUnit makes a new instance for each test method, so each test gets its own activity, plugin
   * and empty reply list.
   */
  private final ProvisioningExample host = new ProvisioningExample();

  @Test
  public void startProvisioningOpensTheWalletAndRepliesItsResult() {
    host.exec("startProvisioning", CARD);
    IntentForResult screen = host.walletScreen();
    // 3 is the request code the wallet screen was started with, and the later onActivityResult
    // calls must pass it back.
    assertEquals(3, screen.requestCode);
    // request lists the extras sorted by key and prints the card bytes as text; displayName,
    // network and tokenServiceProvider are not in CARD.
    assertEquals("address1=1 Main St\naddress2=null\nadministrativeArea=null\ncountryCode=GB\n"
        + "displayName=Ixdebex Card\nlocality=Leeds\nname=Ann\nnetwork=3\nopaquePaymentCard=card\n"
        + "phoneNumber=null\npostalCode=LS1\ntokenServiceProvider=3\n", ProvisioningExample.request(screen));
    // getTokenStatus runs while the wallet screen is still open, so its reply comes first; each
    // exec has its own printer, so the two callbacks don't block each other.
    TapAndPayClient.setWallet(Map.of("tok", 5), null);
    host.exec("getTokenStatus", "['tok']");
    host.cordova.onActivityResult(3, -1, null);
    assertEquals(List.of("OK: TOKEN_STATE_ACTIVE", "OK: RESULT_OK"), host.replies);
  }

  @Test
  public void otherWalletResultsAndRequestCodes() {
    // Pairs of request code and result code: {3, 0} gives RESULT_CANCELED, {3, 1} gives an
    // unhandled error, and {4, -1} gives no reply at all, so three rounds leave two replies.
    for (int[] result : new int[][] {{3, 0}, {3, 1}, {4, -1}}) {
      host.exec("startProvisioning", CARD);
      host.cordova.onActivityResult(result[0], result[1], null);
    }
    assertEquals(List.of("OK: RESULT_CANCELED", "Error: RESULT_UNHANDLED"), host.replies);
  }

  @Test
  public void startProvisioningWithFewerThanEightArgumentsIsAJsonError() {
    // With seven entries the plugin throws a JSONException, which exec turns into JSON_EXCEPTION,
    // and no wallet screen is started.
    host.exec("startProvisioning", "['card','','','','','','']");
    assertNull(host.walletScreen());
    assertEquals(List.of("JSON error: JSON error"), host.replies);
  }

  @Test
  public void getTokenStatusOfAnActiveToken() {
    // Token state 5 is reported as TOKEN_STATE_ACTIVE.
    TapAndPayClient.setWallet(Map.of("tok", 5), null);
    host.exec("getTokenStatus", "['tok']");
    assertEquals(List.of("OK: TOKEN_STATE_ACTIVE"), host.replies);
  }

  @Test
  public void getTokenStatusOfOtherStatesAndWhenTheWalletFails() {
    TapAndPayClient.setWallet(Map.of("pending", 2, "suspended", 4, "inactive", 1), null);
    for (String token : new String[] {"pending", "suspended", "inactive", "unknown"}) {
      host.exec("getTokenStatus", "['" + token + "']");
    }
    // An unknown token makes the stub fail with its not-found code, which still gives
    // OTHER_IGNORED, as state 1 does; failure codes 15005 and 15009 both give an ERROR reply.
    for (int statusCode : new int[] {15005, 15009}) {
      TapAndPayClient.setWallet(Map.of("tok", 5), statusCode);
      host.exec("getTokenStatus", "['tok']");
    }
    assertEquals(List.of("OK: TOKEN_STATE_PENDING", "OK: TOKEN_STATE_SUSPENDED", "OK: OTHER_IGNORED",
        "OK: OTHER_IGNORED", "Error: ERROR", "Error: ERROR"), host.replies);
  }

  @Test
  public void anUnknownActionIsInvalid() {
    // execute returns false for this action, and exec answers with INVALID_ACTION.
    host.exec("pay", "[]");
    assertEquals(List.of("Invalid action: Invalid action"), host.replies);
  }

  @Test
  public void onConnectionFailedShowsALongToast() {
    // The toast shows the result's error message.
    host.plugin.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null, "No network"));
    assertEquals("No network", ShadowToast.getTextOfLatestToast());
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
  }

  @Test
  public void onRestoreStateForActivityResultHandsTheWalletResultToTheNewCallback() {
    host.exec("startProvisioning", CARD);
    List<String> restored = new ArrayList<>();
    // The callback restored after startProvisioning takes the wallet's answer, so the reply goes
    // to restored and host.replies stays empty.
    host.plugin.onRestoreStateForActivityResult(null, ProvisioningExample.printer(restored));
    host.cordova.onActivityResult(3, -1, null);
    assertEquals(List.of("OK: RESULT_OK"), restored);
    assertEquals(List.of(), host.replies);
  }
}
