package app.flashlight;

import net.evlaro.selfieflashlight.CameraActivity;

/**
 * Ends the camera activity from two callbacks.
 */
public final class CameraAdListener extends e.c.b.b.a.c_2 {
    public final CameraActivity activity;

    public CameraAdListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override // e.c.b.b.a.c_2
    public void a() {
        // a() and b(code) both finish the activity; the code value is ignored.
        this.activity.finish();
    }

    @Override // e.c.b.b.a.c_2
    public void b(int code) {
        this.activity.finish();
    }

    @Override // e.c.b.b.a.c_2
    public void f() {
    }
}
