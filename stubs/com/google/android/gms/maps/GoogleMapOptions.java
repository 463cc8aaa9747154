// Stand-in for the Google Maps Android SDK (play-services-maps, not served): a plain renderer stand-in that keeps what it is given and draws nothing.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private Boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        this.liteMode = enabled;
        return this;
    }

    public Boolean getLiteMode() {
        return liteMode;
    }
}
