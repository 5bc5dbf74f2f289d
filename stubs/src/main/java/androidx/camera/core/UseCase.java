// Stand-in for CameraX's UseCase: the base of the use cases a camera binds.
package androidx.camera.core;

import android.hardware.camera2.CaptureRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UseCase {
    /** The Camera2 capture request options its builder was given. */
    public final Map<CaptureRequest.Key<?>, Object> captureOptions;
    /** The camera it is bound to, null while unbound. */
    public Camera camera;
    int targetAspectRatio;
    int targetRotation;

    UseCase(Builder builder) {
        captureOptions = new LinkedHashMap<>(builder.captureOptions);
        targetAspectRatio = builder.targetAspectRatio;
        targetRotation = builder.targetRotation;
    }

    /** What use case builders share; Camera2Interop.Extender adds to its options. */
    public abstract static class Builder {
        public final Map<CaptureRequest.Key<?>, Object> captureOptions = new LinkedHashMap<>();
        int targetAspectRatio = AspectRatio.RATIO_4_3;
        int targetRotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }
    }
}
