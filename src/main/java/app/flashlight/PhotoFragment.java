/*
 * Fragment that shows one image in a bare ImageView and lets the user pan it with one finger and
 * scale it with two. newInstance stores the URI as a string argument; onViewCreated parses it,
 * falls back to the ic_photo drawable, and loads the result with Glide. A touch listener keeps the
 * gesture state in the fragment's fields. mode, startPoint, savedMatrix, oldDistance and midPoint
 * are recorded when a gesture begins, and each move rebuilds matrix from savedMatrix before
 * applying it to the view.
 */
package app.flashlight;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;

import net.evlaro.selfieflashlight.R;

public final class PhotoFragment extends Fragment {
    /**
     * Mode values: 0 means no gesture, 1 drag and 2 zoom; mode holds the current one.
     */
    public final int modeDrag = 1;
    public final int modeZoom = 2;
    public int mode = 0;
    public PointF midPoint = new PointF();
    /**
     * matrix is the transform drawn by the view; savedMatrix is the copy taken when a drag or zoom
     * begins, so each move is applied relative to that start rather than accumulated.
     */
    public Matrix matrix = new Matrix();
    public PointF startPoint = new PointF();
    /**
     * Finger spacing when the zoom began; each zoom move divides the new spacing by it.
     */
    public float oldDistance = 1.0f;
    public Matrix savedMatrix = new Matrix();
    public final String logTag = "PhotoFragment";

    public static PhotoFragment newInstance(Uri uri) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("image_uri", uri.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    public static final void logMotionEvent(PhotoFragment fragment, MotionEvent event) {
        // Names for masked action codes 0 to 9, so POINTER_DOWN is 5 and POINTER_UP is 6.
        String[] actionNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // ACTION_MASK keeps the low byte, e.g. a second finger going down gives 0x105 & 0xFF = 5,
        // POINTER_DOWN.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_");
        sb.append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ");
            // The shift gives the pointer index, e.g. 0x105 >> 8 = 1.
            sb.append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        int pointerCount = event.getPointerCount();
        // Each pointer is written as #index(pid id)=x,y with ";" between pointers and coordinates
        // cut to int.
        for (int i = 0; i < pointerCount; i++) {
            sb.append("#");
            sb.append(i);
            sb.append("(pid ");
            sb.append(event.getPointerId(i));
            sb.append(")=");
            sb.append((int) event.getX(i));
            sb.append(",");
            sb.append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
        Log.d(fragment.logTag, sb.toString());
    }

    /**
     * Euclidean distance between pointers 0 and 1, e.g. dx 30 and dy 40 give 50; the event must
     * hold at least two pointers.
     */
    public static final float fingerSpacing(PhotoFragment fragment, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // A bare ImageView; onViewCreated casts the view back to this type.
        return new ImageView(getContext());
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        Bundle arguments = getArguments();
        // Without arguments nothing is set up: no image is loaded and no touch listener is
        // installed.
        if (arguments != null) {
            Intrinsics.checkNotNullExpressionValue(arguments, "arguments ?: return");
            String imageUri = arguments.getString("image_uri");
            Object image = null;
            // A missing image_uri leaves image null, so the ic_photo drawable is loaded instead.
            if (imageUri != null) {
                image = Uri.parse(imageUri);
            }
            if (image == null) {
                image = R.drawable.ic_photo;
            }
            ImageView imageView = (ImageView) view;
            // MATRIX scale type makes the view draw with the matrix given to setImageMatrix, which
            // every touch branch calls.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public final boolean onTouch(View touchedView, MotionEvent motionEvent) {
                    PhotoFragment fragment = PhotoFragment.this;
                    Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
                    PhotoFragment.logMotionEvent(fragment, motionEvent);
                    int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                    // Down starts a drag, pointer down may start a zoom, and move applies the
                    // move. Up and pointer up end the gesture, and any other action only reapplies
                    // the matrix.
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                // In drag mode the offset from the down point is applied to
                                // savedMatrix, so moving from (100,100) to (130,90) shifts the
                                // image 30 right and 10 up from where the drag began.
                                int currentMode = fragment.mode;
                                if (currentMode == fragment.modeDrag) {
                                    fragment.matrix.set(fragment.savedMatrix);
                                    fragment.matrix.postTranslate(motionEvent.getX() - fragment.startPoint.x, motionEvent.getY() - fragment.startPoint.y);
                                } else if (currentMode == fragment.modeZoom) {
                                    float fingerSpacing = PhotoFragment.fingerSpacing(fragment, motionEvent);
                                    Log.d(fragment.logTag, "newDist=" + fingerSpacing);
                                    // Moves with spacing 10 or less change nothing; otherwise e.g.
                                    // a spacing of 300 after a start of 150 scales savedMatrix by
                                    // 2 around midPoint.
                                    if (fingerSpacing > 10.0f) {
                                        fragment.matrix.set(fragment.savedMatrix);
                                        float scale = fingerSpacing / fragment.oldDistance;
                                        Matrix matrix = fragment.matrix;
                                        PointF midPoint = fragment.midPoint;
                                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    }
                                }
                                ((ImageView) view).setImageMatrix(fragment.matrix);
                                return true;
                            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                                fragment.oldDistance = PhotoFragment.fingerSpacing(fragment, motionEvent);
                                Log.d(fragment.logTag, "oldDist=" + fragment.oldDistance);
                                // Zoom only starts when the fingers are more than 10 apart;
                                // otherwise mode is unchanged, so a drag in progress continues.
                                if (fragment.oldDistance > 10.0f) {
                                    fragment.savedMatrix.set(fragment.matrix);
                                    PointF midPoint = fragment.midPoint;
                                    float sumX = motionEvent.getX(0) + motionEvent.getX(1);
                                    float sumY = motionEvent.getY(0) + motionEvent.getY(1);
                                    // midPoint is the average of the two pointers, e.g. (100,200)
                                    // and (300,400) give (200,300).
                                    midPoint.set(sumX / 2, sumY / 2);
                                    fragment.mode = fragment.modeZoom;
                                    Log.d(fragment.logTag, "mode=ZOOM");
                                }
                                ((ImageView) view).setImageMatrix(fragment.matrix);
                                return true;
                            } else if (action != MotionEvent.ACTION_POINTER_UP) {
                                ((ImageView) view).setImageMatrix(fragment.matrix);
                                return true;
                            }
                        }
                        // UP and POINTER_UP both end the gesture, so after one of two fingers
                        // lifts, moves of the remaining finger do nothing until a new DOWN.
                        fragment.mode = 0;
                        Log.d(fragment.logTag, "mode=NONE");
                        ((ImageView) view).setImageMatrix(fragment.matrix);
                        return true;
                    }
                    // DOWN records the current matrix and touch point as the base for the drag.
                    fragment.savedMatrix.set(fragment.matrix);
                    fragment.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    Log.d(fragment.logTag, "mode=DRAG");
                    fragment.mode = fragment.modeDrag;
                    ((ImageView) view).setImageMatrix(fragment.matrix);
                    return true;
                }
            });
            // Glide loads either the parsed Uri or the drawable resource id into the view created
            // in onCreateView.
            RequestManager requestManager = Glide.with(view);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(image);
            requestBuilder.into(imageView);
        }
    }
}
