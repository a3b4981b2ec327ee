// Stand-in for Google Pay's TapAndPay SDK, which no registry serves: a wallet kept in memory.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class TapAndPayClient {

  private static Map<String, Integer> tokenStates = Map.of();
  private static Integer failureStatusCode;

  /** Set by whoever plays the wallet: its tokens' states by id, and the code it fails with, or null. */
  public static void setWallet(Map<String, Integer> tokenStates, Integer failureStatusCode) {
    TapAndPayClient.tokenStates = tokenStates;
    TapAndPayClient.failureStatusCode = failureStatusCode;
  }

  public static TapAndPayClient getClient(Context context) {
    return new TapAndPayClient();
  }

  public Task<TokenStatus> getTokenStatus(int tokenServiceProvider, String issuerTokenId) {
    Integer tokenState = tokenStates.get(issuerTokenId);
    if (failureStatusCode == null && tokenState != null) {
      return Tasks.forResult(new TokenStatus(tokenState));
    }
    int statusCode = failureStatusCode != null ? failureStatusCode : 15003; // token not found
    return Tasks.forException(new ApiException(new Status(statusCode)));
  }

  /** Opens the wallet's screen; its answer comes back through the activity's onActivityResult. */
  public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
    activity.startActivityForResult(new Intent("PUSH_TOKENIZE").putExtras(request.extras), requestCode);
  }
}
