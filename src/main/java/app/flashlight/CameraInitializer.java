package app.flashlight;

import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import net.evlaro.selfieflashlight.CameraFragment;

/**
 * Picks the lens once the camera provider future resolves, then starts the camera.
 */
public final class CameraInitializer implements Runnable {
    public final CameraFragment mFragment;
    public final ListenableFuture mProviderFuture;

    public CameraInitializer(CameraFragment cameraFragment, ListenableFuture providerFuture) {
        this.mFragment = cameraFragment;
        this.mProviderFuture = providerFuture;
    }

    @Override
    public final void run() {
        try {
            // get() blocks until the provider is ready; any exception it throws is rethrown
            // unchanged by sneakyThrow.
            this.mFragment.cameraProvider = (ProcessCameraProvider) this.mProviderFuture.get();
            CameraFragment cameraFragment = this.mFragment;
            ProcessCameraProvider provider = cameraFragment.cameraProvider;
            int lensFacing = CameraSelector.LENS_FACING_FRONT;
            // Use the front camera when available, otherwise fall back to the back one.
            if (provider == null || !provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                ProcessCameraProvider fallbackProvider = this.mFragment.cameraProvider;
                if (fallbackProvider != null) {
                    lensFacing = fallbackProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
                            ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;
                }
                // Reached only when there is no front camera. The back camera then gives the back
                // lens, and having neither camera throws. A null provider also lands here.
                if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                    throw new IllegalStateException("Back and front camera are unavailable");
                }
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }
            cameraFragment.lensFacing = lensFacing;
            this.mFragment.updateSwitchButton();
            CameraFragment.startCamera(this.mFragment);
        } catch (Throwable thrown) {
            // Checked exceptions and the IllegalStateException above both pass through without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
