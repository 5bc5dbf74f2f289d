// Stand-in for CameraX's ImageCapture: takePicture saves a plain JPEG frame into the given collection.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private final int captureMode;

    private ImageCapture(Builder builder) {
        super(builder);
        captureMode = builder.captureMode;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    /**
     * On the executor: inserts the entry the options give, writes a frame of the target aspect ratio into
     * it and reports its uri, or reports the error (such as not being bound to a camera).
     */
    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        executor.execute(() -> {
            Uri savedUri;
            try {
                if (camera == null) {
                    throw new IllegalStateException("Not bound to a camera");
                }
                savedUri = options.contentResolver.insert(options.saveCollection, options.contentValues);
                // Unlike CameraX, which saves the frame the bound camera captures, this stub
                // writes a grey frame 64 pixels wide: 36 high for 16:9, and 48 for any other
                // ratio.
                Bitmap frame = Bitmap.createBitmap(64, targetAspectRatio == AspectRatio.RATIO_16_9 ? 36 : 48,
                        Bitmap.Config.ARGB_8888);
                frame.eraseColor(0xFF808080); // a plain grey frame
                // Unlike CameraX, which mirrors the saved image when the metadata says
                // reversedHorizontal and records the target rotation with it, this stub ignores
                // both.
                try (OutputStream out = options.contentResolver.openOutputStream(savedUri)) {
                    // Minimizing latency trades some quality for a faster encode.
                    int quality = captureMode == CAPTURE_MODE_MINIMIZE_LATENCY ? 90 : 100;
                    frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } catch (Exception e) {
                callback.onError(new ImageCaptureException("Capture failed: " + e, e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(savedUri));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Builder extends UseCase.Builder {
        private int captureMode;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }

    public static final class Metadata {
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {
        final ContentResolver contentResolver;
        final Uri saveCollection;
        final ContentValues contentValues;
        public Metadata metadata = new Metadata();

        private OutputFileOptions(ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
            this.contentResolver = contentResolver;
            this.saveCollection = saveCollection;
            this.contentValues = contentValues;
        }

        public static final class Builder {
            private final OutputFileOptions options;

            public Builder(ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
                options = new OutputFileOptions(contentResolver, saveCollection, contentValues);
            }

            public Builder setMetadata(Metadata metadata) {
                options.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return options;
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }
}
