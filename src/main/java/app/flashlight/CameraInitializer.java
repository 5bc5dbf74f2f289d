package app.flashlight;

import d.e.b.n1;

import net.evlaro.selfieflashlight.CameraFragment;

/**
 * Picks the lens once the camera provider future resolves, then starts the camera.
 */
public final class CameraInitializer implements Runnable {
    public final CameraFragment mFragment;
    public final e.c.c.a.a.a mProviderFuture;

    public CameraInitializer(CameraFragment cameraFragment, e.c.c.a.a.a providerFuture) {
        this.mFragment = cameraFragment;
        this.mProviderFuture = providerFuture;
    }

    @Override
    public final void run() {
        try {
            // get() blocks until the provider is ready; any exception it throws is rethrown
            // unchanged by sneakyThrow.
            this.mFragment.cameraProvider = (d.e.d.c_2) this.mProviderFuture.get();
            CameraFragment cameraFragment = this.mFragment;
            d.e.d.c_2 provider = cameraFragment.cameraProvider;
            // 0 selects the back camera and 1 the front camera.
            int lensFacing = 0;
            // Use the back camera when available, otherwise fall back to the front one.
            if (provider != null ? !provider.c(n1.b) : true) {
                d.e.d.c_2 frontProvider = this.mFragment.cameraProvider;
                if (frontProvider != null) {
                    lensFacing = frontProvider.c(n1.c) ? 1 : 0;
                }
                // Reached only when there is no back camera. The front camera then gives 1, and
                // having neither camera throws. A null provider also lands here.
                if (lensFacing == 0) {
                    throw new IllegalStateException("Back and front camera are unavailable");
                }
                lensFacing = 1;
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
