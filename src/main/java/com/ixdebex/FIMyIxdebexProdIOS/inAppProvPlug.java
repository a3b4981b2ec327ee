/*
 * Connects JavaScript calls to the Google Pay Tap and Pay client through Cordova's plugin entry
 * point. For "startProvisioning", execute reads eight strings from the arguments and builds an
 * address and a push-tokenize request. It then launches the wallet flow, and the answer arrives
 * later in onActivityResult, which replies through the stored callbackContext. For
 * "getTokenStatus", it queries one token asynchronously and answers through the callback passed
 * in. execute must run before onActivityResult, since it sets both the client and the stored
 * callback.
 */
package com.ixdebex.FIMyIxdebexProdIOS;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class inAppProvPlug extends CordovaPlugin implements GoogleApiClient.OnConnectionFailedListener {

  /**
   * These match Android's Activity result values, -1 for success and 0 for cancelled.
   */
  private static final int RESULT_OK = -1;
  private static final int RESULT_CANCELED = 0;
  /**
   * Tags the push-tokenize launch so onActivityResult can pick out its reply.
   */
  private static final int REQUEST_CODE_PUSH_TOKENIZE = 3;

  private static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
  /**
   * Only this code and 15009 make getTokenStatus report an error; every other failure code is
   * reported as success.
   */
  private static final int TAP_AND_PAY_ATTESTATION_ERROR = 15005;
  private static final int TAP_AND_PAY_UNAVAILABLE = 15009;

  /**
   * Kept only for provisioning, so each new startProvisioning call replaces it and only the latest
   * call hears its result.
   */
  private CallbackContext callbackContext;
  private TapAndPayClient tapAndPayClient;
  private String token;

  class Address {
      String addressLine1;
      String addressLine2;
      String countryCode;
      String town;
      String name;
      String telephone1;
      String postCode;
  }

  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext)
          throws JSONException {

      // The client is created again on every call, and registering the plugin here routes the next
      // activity result to onActivityResult.
      Context context = cordova.getActivity().getApplicationContext();
      tapAndPayClient = TapAndPayClient.getClient(context);
      cordova.setActivityResultCallback(this);
      if (action.equals("startProvisioning")) {
          this.callbackContext = callbackContext;
          String opaquePaymentCard = data.getString(0);
          String addressLine1 = data.getString(1);
          String addressLine2 = data.getString(2);
          String countryCode = data.getString(3);
          String town = data.getString(4);
          String name = data.getString(5);
          String telephone1 = data.getString(6);
          String postCode = data.getString(7);

          Address address = new Address();
          address.addressLine1 = addressLine1;
          address.addressLine2 = addressLine2;
          address.countryCode = countryCode;
          address.town = town;
          address.name = name;
          address.telephone1 = telephone1;
          address.postCode = postCode;

          // The card string is sent as bytes in the platform default charset, which is UTF-8 on
          // Android.
          startProvisioning(opaquePaymentCard.getBytes(), context, address);

          // Returns before the wallet flow ends; the JavaScript result comes later from
          // onActivityResult.
          return true;
      } else if (action.equals("getTokenStatus")) {
          token = data.getString(0);
          getTokenStatus(token, callbackContext);
          return true;
      }
      // Returning false tells Cordova the action name is unknown.
      return false;
  }

  /**
   * Uses the callback passed in rather than the stored field, so a pending provisioning callback
   * is left untouched.
   */
  public void getTokenStatus(String token, CallbackContext callbackContext) {
    tapAndPayClient
      .getTokenStatus(
        3,
        token
      )
      .addOnCompleteListener(
        new OnCompleteListener<TokenStatus>() {
          @Override
          public void onComplete(Task<TokenStatus> task) {
            if (task.isSuccessful()) {

              // Maps the numeric state to a string, so a state of 4, for example, yields
              // "TOKEN_STATE_SUSPENDED".
              int tokenState = task.getResult().getTokenState();

              if (tokenState == 5) {
                //ACTIVE
                callbackContext.success("TOKEN_STATE_ACTIVE"); 

              } else if (tokenState == 2) {
                //PENDING
                callbackContext.success("TOKEN_STATE_PENDING"); 

              } else if (tokenState == 4) {
                //SUSPENDED
                callbackContext.success("TOKEN_STATE_SUSPENDED"); 

              } else {
                //OTHERS TO BE IGNORED
                callbackContext.success("OTHER_IGNORED"); 
              }
            } else {
              int statusCode = ((ApiException) task.getException()).getStatusCode();
              if (statusCode == TAP_AND_PAY_ATTESTATION_ERROR || statusCode == TAP_AND_PAY_UNAVAILABLE) {
                //ERROR
                callbackContext.error("ERROR");
              } else {
                // Any other failure, such as status 15002, still resolves as success with
                // "OTHER_IGNORED".
                callbackContext.success("OTHER_IGNORED"); 
              }
            }
          }
        }
      );
  }

  public void startProvisioning(byte[] opaquePaymentCard, Context context, Address address){
    PushTokenizeRequest pushTokenizeRequest = buildTokenizeRequest( opaquePaymentCard, address);
    AppCompatActivity activity = cordova.getActivity();
    // Opens the wallet's own screen, and its outcome returns with request code 3.
    tapAndPayClient.pushTokenize(activity, pushTokenizeRequest, REQUEST_CODE_PUSH_TOKENIZE);
  }

  private PushTokenizeRequest buildTokenizeRequest(byte[] opaquePaymentCard, Address address) {
    return new PushTokenizeRequest.Builder()
      .setOpaquePaymentCard(opaquePaymentCard)
      .setNetwork(3)
      .setTokenServiceProvider(3)
      .setDisplayName("Ixdebex Card")
      .setUserAddress(buildUserAddress(address))
      .build();
  }

  /**
   * An input such as an empty addressLine2 becomes null, while the administrative area is always
   * null.
   */
  private UserAddress buildUserAddress(Address address) {
    return
      UserAddress.newBuilder()
      // Empty fields are passed as null
      .setAddress1(address.addressLine1.isEmpty() ? null : address.addressLine1)
      .setAddress2(address.addressLine2.isEmpty() ? null : address.addressLine2)
      .setCountryCode(address.countryCode.isEmpty() ? null : address.countryCode)
      .setLocality(address.town.isEmpty() ? null : address.town)
      .setAdministrativeArea(null)
      .setName(address.name.isEmpty() ? null : address.name)
      .setPhoneNumber(address.telephone1.isEmpty() ? null : address.telephone1)
      .setPostalCode(address.postCode.isEmpty() ? null : address.postCode)
      .build();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
      Context context = cordova.getActivity().getApplicationContext();
      int duration = Toast.LENGTH_LONG;

      // Shows the connection error message to the user as a long toast.
      Toast toast = Toast.makeText(context, connectionResult.getErrorMessage(), duration);
      toast.show();
      // Registers the plugin again so later activity results still reach it.
      cordova.setActivityResultCallback(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // Results carrying any other request code are ignored here.
      if (requestCode == REQUEST_CODE_PUSH_TOKENIZE) {
          if (resultCode == RESULT_OK) {
              callbackContext.success("RESULT_OK");
          } else if (resultCode == RESULT_CANCELED) {
              callbackContext.success("RESULT_CANCELED");
          } else {
              // Any result code other than -1 or 0 reaches JavaScript as an error.
              callbackContext.error("RESULT_UNHANDLED");
          }
      }
  }

  @Override
  public void onRestoreStateForActivityResult(Bundle state, CallbackContext callback) {
      // When Android recreates the activity, Cordova hands back the saved callback so the
      // provisioning result can still be delivered.
      this.callbackContext = callback;
  }
}
