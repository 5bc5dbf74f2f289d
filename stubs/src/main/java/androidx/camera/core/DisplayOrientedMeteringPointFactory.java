// Stand-in for CameraX's DisplayOrientedMeteringPointFactory: maps view coordinates to metering points.
package androidx.camera.core;

import android.view.Display;

public final class DisplayOrientedMeteringPointFactory {
    private final float width;
    private final float height;

    // The host's camera has no sensor orientation to map the display's onto, so only the size counts.
    public DisplayOrientedMeteringPointFactory(Display display, CameraInfo cameraInfo, float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height);
    }
}
