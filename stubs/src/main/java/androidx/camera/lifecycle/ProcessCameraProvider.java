// Stand-in for CameraX's ProcessCameraProvider: binds use cases to the host's cameras (its CameraManager).
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class ProcessCameraProvider {
    private final CameraManager cameraManager;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Starts on the camera service the application's CameraXConfig names; the future is done on return. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new Start(() -> {
            CameraXConfig config = ((CameraXConfig.Provider) context.getApplicationContext()).getCameraXConfig();
            return new ProcessCameraProvider((CameraManager) context.getSystemService(config.cameraService));
        });
    }

    public boolean hasCamera(CameraSelector cameraSelector) {
        return characteristics(cameraSelector) != null;
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.camera = null;
        }
        bound.clear();
    }

    /**
     * Binds the use cases to the first camera the selector matches, with the zoom range that camera
     * reports. The host's camera has no session to start or stop with the owner's lifecycle.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        CameraCharacteristics characteristics = characteristics(cameraSelector);
        if (characteristics == null) {
            throw new IllegalArgumentException("No camera with lens facing " + cameraSelector.lensFacing);
        }
        Range<Float> zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
        Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // A camera that reports neither key does not zoom.
        Camera camera = zoomRange != null ? new Camera(zoomRange.getLower(), zoomRange.getUpper())
                : new Camera(1f, maxDigitalZoom != null ? maxDigitalZoom : 1f);
        for (UseCase useCase : useCases) {
            useCase.camera = camera;
            bound.add(useCase);
        }
        return camera;
    }

    /** The characteristics of the first camera the selector matches, null when none does. */
    private CameraCharacteristics characteristics(CameraSelector cameraSelector) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == cameraSelector.lensFacing) {
                    return characteristics;
                }
            }
            return null;
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A future that runs its task when made, so a listener goes to its executor at once. */
    private static final class Start extends FutureTask<ProcessCameraProvider>
            implements ListenableFuture<ProcessCameraProvider> {
        Start(Callable<ProcessCameraProvider> task) {
            super(task);
            run();
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }
    }
}
