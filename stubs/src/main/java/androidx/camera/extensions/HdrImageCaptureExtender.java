// Stand-in for CameraX's HdrImageCaptureExtender: no vendor extension library is on the host, so it is never available.
package androidx.camera.extensions;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;

public final class HdrImageCaptureExtender {
    private HdrImageCaptureExtender() {
    }

    public static HdrImageCaptureExtender create(ImageCapture.Builder builder) {
        return new HdrImageCaptureExtender();
    }

    public boolean isExtensionAvailable(CameraSelector cameraSelector) {
        return false;
    }

    public void enableExtension(CameraSelector cameraSelector) {
        throw new IllegalStateException("No hdr extension on this host");
    }
}
