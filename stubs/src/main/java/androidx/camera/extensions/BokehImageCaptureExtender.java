// Stand-in for CameraX's BokehImageCaptureExtender: no vendor extension library is on the host, so it is never available.
package androidx.camera.extensions;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;

public final class BokehImageCaptureExtender {
    private BokehImageCaptureExtender() {
    }

    public static BokehImageCaptureExtender create(ImageCapture.Builder builder) {
        return new BokehImageCaptureExtender();
    }

    public boolean isExtensionAvailable(CameraSelector cameraSelector) {
        return false;
    }

    public void enableExtension(CameraSelector cameraSelector) {
        throw new IllegalStateException("No bokeh extension on this host");
    }
}
