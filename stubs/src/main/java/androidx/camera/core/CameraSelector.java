// Stand-in for CameraX's CameraSelector: picks a camera by the way its lens faces.
package androidx.camera.core;

public final class CameraSelector {
    // The values of CameraCharacteristics.LENS_FACING_FRONT and LENS_FACING_BACK.
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    /** The CameraCharacteristics.LENS_FACING a matching camera has. */
    public final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
