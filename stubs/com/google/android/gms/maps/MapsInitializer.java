// Stand-in for the Google Maps Android SDK (play-services-maps, not served): a plain renderer stand-in that keeps what it is given and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
