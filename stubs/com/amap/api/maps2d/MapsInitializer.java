// Stand-in for the AMap 2D Android SDK (not served): a plain renderer stand-in that keeps what it is given and draws nothing.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) throws RemoteException {
    }
}
