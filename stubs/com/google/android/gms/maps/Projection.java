// Stand-in for the Google Maps Android SDK (play-services-maps, not served): a plain renderer stand-in that keeps what it is given and draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Web-Mercator pixels (256-pixel tiles) relative to the camera target. */
public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    private static double[] world(LatLng p, float zoom) {
        double scale = 256 * Math.pow(2, zoom);
        double x = (p.longitude + 180) / 360 * scale;
        double sin = Math.sin(Math.toRadians(p.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }

    public Point toScreenLocation(LatLng location) {
        if (location == null) return new Point();
        double[] p = world(location, camera.zoom);
        double[] c = camera.target == null ? new double[]{0, 0} : world(camera.target, camera.zoom);
        return new Point((int) Math.round(p[0] - c[0]), (int) Math.round(p[1] - c[1]));
    }
}
