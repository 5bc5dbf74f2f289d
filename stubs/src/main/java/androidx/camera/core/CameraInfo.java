// Stand-in for CameraX's CameraInfo: the zoom state of a bound camera.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    final MutableLiveData<ZoomState> zoomState;

    CameraInfo(MutableLiveData<ZoomState> zoomState) {
        this.zoomState = zoomState;
    }

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }
}
