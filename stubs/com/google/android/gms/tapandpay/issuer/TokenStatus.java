// Stand-in for Google Pay's TapAndPay SDK, which no registry serves.
package com.google.android.gms.tapandpay.issuer;

public class TokenStatus {

  private final int tokenState;

  public TokenStatus(int tokenState) {
    this.tokenState = tokenState;
  }

  public int getTokenState() {
    return tokenState;
  }
}
