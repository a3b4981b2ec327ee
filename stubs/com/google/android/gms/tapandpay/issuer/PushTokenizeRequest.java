// Stand-in for Google Pay's TapAndPay SDK, which no registry serves.
package com.google.android.gms.tapandpay.issuer;

import android.os.Bundle;

public class PushTokenizeRequest {

  public final Bundle extras = new Bundle();

  public static class Builder extends PushTokenizeRequest {
    public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) { extras.putByteArray("opaquePaymentCard", opaquePaymentCard); return this; }
    public Builder setNetwork(int network) { extras.putInt("network", network); return this; }
    public Builder setTokenServiceProvider(int tokenServiceProvider) { extras.putInt("tokenServiceProvider", tokenServiceProvider); return this; }
    public Builder setDisplayName(String displayName) { extras.putString("displayName", displayName); return this; }
    public Builder setUserAddress(UserAddress address) { extras.putAll(address.fields); return this; }
    /**
     * Returns this same builder, which later setters still change; the SDK's build gives a
     * separate request.
     */
    public PushTokenizeRequest build() { return this; }
  }
}
