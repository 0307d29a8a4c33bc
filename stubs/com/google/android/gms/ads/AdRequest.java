// Stand-in for the AdMob SDK (stubs/, see README): no ad server is asked. A request is served when
// the ad unit id is set, and fails otherwise, as with admob off the config's unit ids are "".
package com.google.android.gms.ads;

public class AdRequest {

    public static final int GENDER_FEMALE = 2;

    static final int ERROR_CODE_INVALID_REQUEST = 1;

    static boolean served(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static class Builder {
        /**
         * The gender is ignored in this stub; AdMob adds it to the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
