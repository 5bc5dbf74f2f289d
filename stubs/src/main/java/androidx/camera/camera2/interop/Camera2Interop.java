// Stand-in for CameraX's Camera2Interop: sets Camera2 capture request options on a use case builder.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.UseCase;

public final class Camera2Interop {
    private Camera2Interop() {
    }

    public static final class Extender {
        private final UseCase.Builder builder;

        public Extender(UseCase.Builder builder) {
            this.builder = builder;
        }

        public <V> Extender setCaptureRequestOption(CaptureRequest.Key<V> key, V value) {
            builder.captureOptions.put(key, value);
            return this;
        }
    }
}
