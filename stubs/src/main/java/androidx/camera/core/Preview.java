// Stand-in for CameraX's Preview: the viewfinder use case; the host's camera sends it no frames.
package androidx.camera.core;

public final class Preview extends UseCase {
    /** Where the preview would draw, null until set. */
    public SurfaceProvider surfaceProvider;

    private Preview(Builder builder) {
        super(builder);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider {
    }

    public static final class Builder extends UseCase.Builder {
        public Preview build() {
            return new Preview(this);
        }
    }
}
