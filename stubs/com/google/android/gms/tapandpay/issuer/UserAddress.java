// Stand-in for Google Pay's TapAndPay SDK, which no registry serves.
package com.google.android.gms.tapandpay.issuer;

import android.os.Bundle;

public class UserAddress {

  final Bundle fields = new Bundle();

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder extends UserAddress {
    private Builder set(String field, String value) {
      fields.putString(field, value);
      return this;
    }

    public Builder setAddress1(String address1) { return set("address1", address1); }
    public Builder setAddress2(String address2) { return set("address2", address2); }
    public Builder setCountryCode(String countryCode) { return set("countryCode", countryCode); }
    public Builder setLocality(String locality) { return set("locality", locality); }
    public Builder setAdministrativeArea(String administrativeArea) { return set("administrativeArea", administrativeArea); }
    public Builder setName(String name) { return set("name", name); }
    public Builder setPhoneNumber(String phoneNumber) { return set("phoneNumber", phoneNumber); }
    public Builder setPostalCode(String postalCode) { return set("postalCode", postalCode); }
    /**
     * Returns this same builder, which later setters still change; the SDK's build gives a
     * separate address.
     */
    public UserAddress build() { return this; }
  }
}
