// Stand-in for CameraX's MeteringPoint: a point to focus and meter on.
package androidx.camera.core;

public final class MeteringPoint {
    /** The point as fractions (0 to 1) of the view's width and height. */
    public final float x;
    public final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
