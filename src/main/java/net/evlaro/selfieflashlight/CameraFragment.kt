/*
 * Shows a CameraX preview and takes still photos with the front or back lens, saving each JPEG
 * into MediaStore and tinting the app window while a front-lens photo is taken. onViewCreated
 * registers a volume-key receiver and a display listener. After layout it requests the camera
 * provider, hands the pending future to CameraInitializer on the main executor, and builds the
 * control overlay with updateCameraUi. startCamera rebuilds and rebinds the Preview and
 * ImageCapture use cases from lensFacing, portraitMode and HDRMode, and the portrait, HDR and
 * lens-switch buttons rerun it. onResume recreates the helpers, checks permissions and applies the
 * screen-light brightness, and onDestroyView undoes the registrations.
 */
package net.evlaro.selfieflashlight

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CaptureRequest
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Toast

import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.extensions.BokehImageCaptureExtender
import androidx.camera.extensions.HdrImageCaptureExtender
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.findNavController

import app.camera.core.util.CameraUiHelper
import app.flashlight.CameraInitializer
import app.flashlight.FocusTouchListener
import app.flashlight.MediaRepository
import app.flashlight.PermissionConstants
import app.flashlight.ThumbnailLoader
import app.flashlight.ZoomScaleListener
import app.flashlight.preference.AppPreferenceManager

import d.t.a.a as LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CameraFragment : Fragment() {
    lateinit var viewFinder: PreviewView
    /**
     * Stays -1 until the viewFinder.post callback records the real id, so displayListener matches
     * no display and updates no rotation before then.
     */
    private var displayId: Int = -1
    /**
     * Starts on the front lens. It is read when use cases are built, when capture metadata is set
     * and when the overlay is themed, and the switch button flips it.
     */
    @JvmField var lensFacing = CameraSelector.LENS_FACING_FRONT
    private var preview: Preview? = null
    /**
     * Null until the first successful startCamera, and the capture button's imageCapture?.let
     * makes a tap do nothing until then.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Set by bindToLifecycle. The zoom slider's camera?.cameraControl call is skipped while it is
     * null.
     */
    @JvmField var camera: Camera? = null
    /**
     * startCamera throws IllegalStateException while this is null, so the portrait and HDR toggles
     * rebuild only when it is set, and updateSwitchButton treats null as no cameras.
     */
    @JvmField var cameraProvider: ProcessCameraProvider? = null

    /**
     * Starts true, and the HDR button shows ic_hdr_off while it is true and ic_hdr_on while it is
     * false.
     */
    private var HDRMode: Boolean = true

    /** Blocking camera operations are performed using this executor */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Both ratios are copied from the camera's zoom state after each bind and default to 1 before
     * that. The slider maps progress p to p * maxZoomRatio / 100, so with a max of 8 a progress of
     * 50 asks for 4.0.
     */
    @JvmField var minZoomRatio: Float = 1f
    @JvmField var maxZoomRatio: Float = 1f
    /**
     * Reassigned each time updateCameraUi inflates a new overlay, so it always refers to the
     * current slider.
     */
    lateinit var cameraZoomSlider: SeekBar

    /** Volume down button receiver used to trigger shutter */
    private val volumeDownReceiver = object : BroadcastReceiver() {
        // Acts only on the int extra "key_event_extra" from broadcasts with the action registered
        // in onViewCreated. A missing extra reads as KEYCODE_UNKNOWN, and that and every other key
        // code match no branch and are ignored.
        override fun onReceive(context: Context, intent: Intent) {

            when (intent.getIntExtra("key_event_extra", KeyEvent.KEYCODE_UNKNOWN)) {

                // When the volume down button is pressed, simulate a shutter button click
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    // Looked up in container on each press so that the button from the latest
                    // overlay is used after updateCameraUi has rebuilt it.
                    val shutter = container
                            .findViewById<ImageButton>(R.id.camera_capture_button)

                    // performClick runs the same capture listener a tap would, and the pressed
                    // state is then set and cleared only as visual feedback.
                    shutter.also {
                        // First click the button
                        it.performClick()
                        // Now make the button look as if it's being pressed down
                        it.isPressed = true
                        it.invalidate()
                        // After not much delay, make the button look as normal again
                        it.postDelayed({
                            // Runs on the button's UI thread 50 ms later, returning the button to
                            // its normal look.
                            it.isPressed = false
                            it.invalidate()
                        }, 50L)
                    }
                }
            }
        }
    }

    /**
     * Root layout of the fragment, set in onViewCreated. The overlay is inflated into it and the
     * capture flash is drawn on its foreground, so every use must come after onViewCreated.
     */
    private lateinit var container: ConstraintLayout

    /**
     * lazy defers requireContext until first use, which happens in onViewCreated once the fragment
     * is attached.
     */
    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Created in onResume. It supplies the image URI list for the thumbnail and the gallery
     * button, and the content resolver and collection URI that photos are written to.
     */
    private lateinit var mediaRepository: MediaRepository

    /**
     * Same instance for registering in onViewCreated and unregistering in onDestroyView.
     */
    private lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Updates the capture rotation when the display this fragment is shown on rotates.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Returns Unit when the fragment has no view. Only the display recorded in displayId
        // updates anything, and only imageCapture gets the new rotation, so later photos follow it
        // while the preview keeps the rotation it was built with.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraFragment.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    /**
     * Created in onResume, and read for adaptive brightness, the stored brightness factor, the
     * open count and whether to hide the purchase button.
     */
    private lateinit var appPreferenceManager: AppPreferenceManager
    /**
     * View.inflate with a non-null root attaches the layout and returns that root, so this holds
     * container itself and lookups through it search the whole fragment layout.
     */
    private var cameraUiView: View? = null
    /**
     * Progress 0 to 100 maps to a brightness factor of progress / 100, and the same value is
     * logged with each photo.
     */
    private lateinit var screenIlluminationSlider: SeekBar
    private lateinit var cameraUiHelper: CameraUiHelper
    /**
     * Assigned in onCreateView, before any capture callback can log through it.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_camera, container, false)
        firebaseAnalytics = Firebase.analytics
        return view
    }

    /** Sets up listeners when the camera is attached to the view */
    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Everything below needs the inflated view, so it runs here rather than in onCreateView.
        super.onViewCreated(view, savedInstanceState)

        // The cast requires fragment_camera's root to be a ConstraintLayout; otherwise it throws
        // ClassCastException.
        container = view as ConstraintLayout
        viewFinder = container.findViewById(R.id.view_finder)

        // Capture callbacks run on this single thread, which is why they switch back to the UI
        // thread before touching the window.
        cameraExecutor = Executors.newSingleThreadExecutor()
        broadcastManager = LocalBroadcastManager.getInstance(view.context)

        // Set up the intent filter that receives key events
        val filter = IntentFilter().apply { addAction("key_event_action") }
        // Paired with unregisterReceiver in onDestroyView, so the receiver is live only while the
        // view exists.
        broadcastManager.registerReceiver(volumeDownReceiver, filter)

        // Every time the orientation of device changes, update rotation for use cases
        displayManager.registerDisplayListener(displayListener, null)

        // Wait for the views to be properly laid out
        viewFinder.post {

            // Keep track of the display in which this view is attached
            displayId = viewFinder.display.displayId

            // Bind use cases
            val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
            // The listener runs on the main thread once the provider future completes.
            // updateCameraUi below runs right away, usually before that, which is why the switch
            // button starts disabled.
            cameraProviderFuture.addListener(
                CameraInitializer(this, cameraProviderFuture),
                ContextCompat.getMainExecutor(requireContext()))

            // Build UI controls
            updateCameraUi()
        }
    }

    /**
     * Runs on every return to the fragment, so helpers and brightness are refreshed each time
     * rather than once.
     */
    override fun onResume() {
        super.onResume()

        // These three lateinit fields are first assigned here, so any code that reads them before
        // the first onResume throws UninitializedPropertyAccessException.
        mediaRepository = context?.let { MediaRepository(it) }!!

        appPreferenceManager = context?.let { AppPreferenceManager(it) }!!

        cameraUiHelper = activity?.let { CameraUiHelper(it, this) }!!

        // Make sure that all permissions are still present
        val currentContext = requireContext()
        // Every listed permission must be granted. An empty list counts as granted.
        val hasPermissions = PermissionConstants.permissions.all {
            ContextCompat.checkSelfPermission(currentContext, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!hasPermissions) {
            // Navigates to the permissions screen when any permission is missing, but the rest of
            // onResume still runs.
            requireActivity().findNavController(R.id.fragment_container).navigate(
                ActionOnlyNavDirections(R.id.action_camera_to_permissions)
            )
        }

        // The screen light is for the front camera only, as in updateCameraUi.
        val brightnessFactor = if (appPreferenceManager.isAdaptiveBrightnessEnabled() &&
            lensFacing == CameraSelector.LENS_FACING_FRONT) {
            // With adaptive brightness on and the front lens selected, the stored factor is
            // applied and the front-only buttons are shown. Otherwise the factor is -1f, the same
            // value the lens switch sets when moving to the back camera.
            cameraUiHelper.updateCameraSettingsBasedOnTheme(container)
            cameraUiView?.let { cameraUiHelper.updateButtonVisibility(it, true) }

            appPreferenceManager.getCurrentBrightnessFactor()
        } else {
            cameraUiHelper.updateFrontCameraSettingsBasedOnTheme(container)
            cameraUiView?.let { cameraUiHelper.updateButtonVisibility(it, false) }

            -1f
        }

        cameraUiHelper.updateBrightnessFactor(brightnessFactor)
        // Skipped when no overlay has been inflated yet. updateCameraUi applies brightness to each
        // new overlay itself.
        cameraUiView?.let { cameraUiHelper.updateBrightness(it) }

        // increment the app open count
        val currentAppOpenCount = appPreferenceManager.getAppOpenCount()
        val sharedPreferences = appPreferenceManager.getPreferences()
        sharedPreferences
            .edit()
            .putInt(
                appPreferenceManager.context.getString(R.string.perf_app_open_count),
                currentAppOpenCount + 1
            )
            .apply()

        // If the host is not a CameraActivity, or is null, the cast throws, the error is logged,
        // and billing setup and the review request are skipped without ending onResume.
        try {
            val cameraActivity = activity as CameraActivity
            cameraActivity.initializePlayBillingClient()
            cameraActivity.requestReview()
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    /**
     * Undoes in reverse what onViewCreated set up. After shutdown the executor takes no new tasks,
     * so captures need a new view and executor.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Shut down our background executor
        cameraExecutor.shutdown()

        // Unregister the broadcast receiver and listeners
        broadcastManager.unregisterReceiver(volumeDownReceiver)
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * The overlay is rebuilt for the new configuration, so the switch button must be re-enabled
     * afterwards because a new overlay starts with it disabled.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebuild the camera UI if the configuration changes
        updateCameraUi()

        updateSwitchButton()
    }

    /**
     * Enabled only when the provider reports both a back and a front camera, so a device with one
     * lens or a provider that is still null leaves switching off.
     */
    fun updateSwitchButton() {
        val switchCamerasButton =
            container.findViewById<ImageButton>(R.id.camera_switch_button)

        // The elvis operator binds tighter than &&, so each hasCamera result defaults to false on
        // its own.
        switchCamerasButton.isEnabled =
            cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false &&
                    cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /**
     *  Picks the [androidx.camera.core.AspectRatio] (4:3 or 16:9) closest to the ratio of the
     *  given dimensions.
     *
     *  @param width - preview width
     *  @param height - preview height
     *  @return suitable aspect ratio
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Ratio of long side to short side. For 1080 x 2340 it is about 2.17, which is 0.83 from
        // 4:3 and 0.39 from 16:9, so 16:9 is chosen; for 1200 x 1600 it is exactly 4:3. Ties go to
        // 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    /** Method used to re-draw the camera UI controls, called every time configuration changes. */
    private fun updateCameraUi() {

        // Remove previous UI if any
        container.findViewById<ConstraintLayout>(R.id.camera_ui_container)?.let {
            // Removes the previous overlay by its root id so repeated calls do not stack copies.
            // This relies on camera_ui_container's root carrying that id.
            container.removeView(it)
        }

        // Inflate a new view containing all UI for controlling the camera
        cameraUiView = View.inflate(requireContext(), R.layout.camera_ui_container, container)

        // Load the latest photo taken (if any) for the gallery thumbnail
        lifecycleScope.launch(Dispatchers.IO) {
            // The MediaStore query runs on the IO dispatcher. The first URI is taken as the
            // newest, and updateThumbnail only posts work to the button.
            val imageUris = mediaRepository.queryImageUris()
            if (imageUris.isNotEmpty()) {
                updateThumbnail(imageUris.first())
            }
        }

        val portraitModeButton = cameraUiView?.findViewById<ImageButton>(R.id.camera_portrait_button)
        // Sets the icon from the current flag so a rebuilt overlay matches the mode that is still
        // in effect.
        portraitModeButton?.setImageResource(
            if (portraitMode) R.drawable.ic_portrait_off else R.drawable.ic_portrait
        )
        // Flips portraitMode, swaps the icon, shows a toast, and rebuilds the use cases so the new
        // Camera2 options apply.
        portraitModeButton?.setOnClickListener {
            if (portraitMode) {
                portraitMode = false
                (it as ImageButton).setImageResource(R.drawable.ic_portrait)
                Toast.makeText(
                    context,
                    getString(R.string.toast_portrait_disabled),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                portraitMode = true
                (it as ImageButton).setImageResource(R.drawable.ic_portrait_off)
                Toast.makeText(
                    context,
                    getString(R.string.toast_portrait_enabled),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Camera2 options and extensions are fixed when the use cases are built, so a toggle
            // takes effect only by rebuilding and rebinding them. Before the provider is ready,
            // CameraInitializer's first bind picks the new mode up.
            if (cameraProvider != null) startCamera()
        }

        // Same pattern as the portrait button, for HDRMode.
        val hdrButton = cameraUiView?.findViewById<ImageButton>(R.id.camera_hdr_button)
        hdrButton?.setImageResource(
            if (HDRMode) R.drawable.ic_hdr_off else R.drawable.ic_hdr_on
        )
        hdrButton?.setOnClickListener {
            if (HDRMode) {
                HDRMode = false
                (it as ImageButton).setImageResource(R.drawable.ic_hdr_on)
                Toast.makeText(
                    context,
                    getString(R.string.toast_hdr_disabled),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                HDRMode = true
                (it as ImageButton).setImageResource(R.drawable.ic_hdr_off)
                Toast.makeText(
                    context,
                    getString(R.string.toast_hdr_enabled),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Rebinds only when the provider exists, for the same reason as the portrait toggle.
            if (cameraProvider != null) startCamera()
        }

        // The !! requires the overlay layout to contain the zoom slider.
        cameraZoomSlider = cameraUiView?.findViewById<SeekBar>(R.id.camera_zoom_slider)!!

        cameraZoomSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            // Only touches from the user change the zoom, so setting the progress in code never
            // moves the camera. With min 1 and max 10 the slider's minimum is 10, so its left end
            // asks for 1.0 and its right end for 10.0.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    camera?.cameraControl?.setZoomRatio(progress * maxZoomRatio / 100)
                }
            }
        })

        screenIlluminationSlider =
            cameraUiView?.findViewById<SeekBar>(R.id.screen_illumination_slider)!!

        screenIlluminationSlider.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            // Progress 40 gives a factor of 0.4. Progress 0 also turns the illumination state off,
            // and any other value turns it on.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    cameraUiHelper.updateBrightnessFactor(progress / 100f)
                    cameraUiHelper.updateIlluminationState(
                        cameraUiView!!,
                        if (progress == 0) false else true
                    )
                }
                // Logged for every change, including the progress reset to 0 that the lens switch
                // does in code.
                Log.d("Brightness", "$fromUser, $progress")
            }
        })

        // Applies the current brightness factor to the newly inflated overlay.
        cameraUiHelper.updateBrightness(cameraUiView)

        // To capture photos from user
        cameraUiView?.findViewById<ImageButton>(R.id.camera_capture_button)?.setOnClickListener {

            // Get a stable reference of the modifiable image capture use case
            imageCapture?.let { imageCapture ->

                // Create output options object which contains the MediaStore entry + metadata
                val metadata = ImageCapture.Metadata().apply {
                    // Mirror image when using the front camera
                    isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
                }

                // Used only on API 29 and later, where RELATIVE_PATH exists; older versions save
                // without a sub-folder.
                val relativePath =
                    "${Environment.DIRECTORY_PICTURES}${File.separator}SelfieFlashlight"
                val contentValues = ContentValues().apply {
                    // Name is SF_ plus the local time formatted with US locale digits, so two
                    // photos taken in the same second get the same display name.
                    put(
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        "SF_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
                    )
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    // Owner, date taken and relative path are MediaStore columns that need API 29
                    // or later, so they are added only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(
                            MediaStore.MediaColumns.OWNER_PACKAGE_NAME,
                            mediaRepository.context.packageName
                        )
                        put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                        put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                    }
                }

                // Options to insert a new row into mediaRepository's image collection with these
                // values, carrying the mirror flag in the metadata.
                val outputOptions = ImageCapture.OutputFileOptions.Builder(
                    mediaRepository.contentResolver,
                    mediaRepository.imagesUri,
                    contentValues
                )
                    .setMetadata(metadata)
                    .build()

                // Light the window up while a front camera photo is taken; the callbacks go by the
                // lens of this capture, even if the camera is switched before they run.
                val frontCapture = lensFacing == CameraSelector.LENS_FACING_FRONT
                // Tints the window with flash_light_yellow on the UI thread before the capture
                // starts. Both callbacks clear it only when this flag was set.
                if (frontCapture) {
                    activity?.runOnUiThread {
                        activity?.window?.setBackgroundDrawable(
                            ColorDrawable(
                                resources.getColor(R.color.flash_light_yellow)
                            )
                        )
                    }
                }

                // Setup image capture listener which is triggered after photo has
                // been taken
                imageCapture.takePicture(
                    outputOptions,
                    cameraExecutor,
                    object : ImageCapture.OnImageSavedCallback {

                        // Runs on cameraExecutor. If the activity is gone, activity?. skips the
                        // window reset and the UI work.
                        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                            if (frontCapture) {
                                activity?.runOnUiThread {
                                    activity?.window?.setBackgroundDrawable(
                                        ColorDrawable(
                                            resources.getColor(android.R.color.transparent)
                                        )
                                    )
                                }
                            }

                            // Logs the lens and the slider's brightness as read when the save
                            // finishes, not when the shutter was pressed.
                            val takePictureBundle = Bundle()
                            takePictureBundle.putString(
                                "lens_facing",
                                if (frontCapture) "front" else "back"
                            )
                            takePictureBundle.putString(
                                "screen_brightness",
                                (screenIlluminationSlider.progress / 100f).toString()
                            )
                            firebaseAnalytics.logEvent(
                                "take_picture",
                                takePictureBundle
                            )

                            // savedUri may be null, in which case the thumbnail is not updated.
                            val savedUri = output.savedUri
                            Log.d(TAG, "Photo capture succeeded: $savedUri")

                            // The thumbnail update is limited to API 23 and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                // Update the gallery thumbnail with latest picture taken
                                savedUri?.let { updateThumbnail(it) }
                            }

                            // Implicit broadcasts are ignored for devices running API level >= 24
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                // Sent only below API 24, with the saved URI as data.
                                requireActivity().sendBroadcast(
                                    Intent(android.hardware.Camera.ACTION_NEW_PICTURE, savedUri)
                                )
                            }
                        }

                        // Failures are only logged, and the window tint is cleared as on success
                        // so it never stays lit.
                        override fun onError(exc: ImageCaptureException) {
                            Log.e(TAG, "Photo capture failed: ${exc.message}", exc)

                            if (frontCapture) {
                                activity?.runOnUiThread {
                                    activity?.window?.setBackgroundDrawable(
                                        ColorDrawable(
                                            resources.getColor(android.R.color.transparent)
                                        )
                                    )
                                }
                            }
                        }
                    })

                // We can only change the foreground Drawable using API level 23+ API
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Display flash animation to indicate that photo was captured
                    container.postDelayed({
                        // The white flash appears 100 ms after the tap and clears 50 ms later. It
                        // does not wait for the save, so it shows even if capture fails.
                        container.foreground = ColorDrawable(Color.WHITE)
                        container.postDelayed(
                            { container.foreground = null }, 50L
                        )
                    }, 100L)
                }
            }
        }

        // Settings, purchase and gallery all navigate through the activity's NavController for
        // fragment_container.
        cameraUiView?.findViewById<ImageButton>(R.id.settings_button)?.setOnClickListener {
            requireActivity().findNavController(R.id.fragment_container).navigate(
                ActionOnlyNavDirections(R.id.action_camera_to_settings)
            )
        }

        val inAppPurchaseButton = cameraUiView?.findViewById<ImageButton>(R.id.cart_button)
        // The listener below is set either way, but a GONE button cannot be clicked.
        if (appPreferenceManager.hideInAppPurchase()) {
            inAppPurchaseButton?.let { imageButton ->
                imageButton.visibility = View.GONE
            }
        }

        inAppPurchaseButton?.setOnClickListener {
            requireActivity().findNavController(R.id.fragment_container).navigate(
                ActionOnlyNavDirections(R.id.action_camera_fragment_to_inAppPurchaseActivity)
            )
        }

        // Same decision as in onResume, applied to each fresh overlay: the front-only buttons show
        // only with adaptive brightness and the front lens.
        if (appPreferenceManager.isAdaptiveBrightnessEnabled()) {
            if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                cameraUiHelper.updateCameraSettingsBasedOnTheme(container)
                cameraUiHelper.updateButtonVisibility(cameraUiView!!, true)
            } else {
                cameraUiHelper.updateFrontCameraSettingsBasedOnTheme(container)
                cameraUiHelper.updateButtonVisibility(cameraUiView!!, false)
            }
        } else {
            cameraUiHelper.updateFrontCameraSettingsBasedOnTheme(container)
            cameraUiHelper.updateButtonVisibility(cameraUiView!!, false)
        }

        // Setup for button used to switch cameras
        cameraUiView!!.findViewById<ImageButton>(R.id.camera_switch_button).let {

            // Disable the button till the camera is set up
            it.isEnabled = false

            // Listener for button used to switch cameras. Only called if the button is enabled
            it.setOnClickListener {

                // Spins the button from 180 to 0 degrees over 200 ms as feedback for the switch.
                val rotate = ObjectAnimator.ofFloat(it, "rotation", 180f, 0f)
                rotate.duration = 200L
                rotate.start()

                // flip front for back
                if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                    // Going to the back lens hides the screen light, sets the factor to -1f and
                    // zeroes the slider in code, so its listener only logs. Then the use cases are
                    // rebuilt for the new lens.
                    lensFacing = CameraSelector.LENS_FACING_BACK

                    val screenIlluminationContainer =
                        cameraUiView?.findViewById<FrameLayout>(R.id.screen_illumination_container)
                    screenIlluminationContainer?.visibility = View.GONE
                    cameraUiHelper.updateBrightnessFactor(-1f)
                    cameraUiView?.findViewById<SeekBar>(R.id.screen_illumination_slider)!!.progress =
                        0

                    if (appPreferenceManager.isAdaptiveBrightnessEnabled()) {
                        cameraUiHelper.updateFrontCameraSettingsBasedOnTheme(container)
                        cameraUiHelper.updateButtonVisibility(cameraUiView!!, false)
                        startCamera()
                    } else {
                        cameraUiHelper.updateFrontCameraSettingsBasedOnTheme(container)
                        cameraUiHelper.updateButtonVisibility(cameraUiView!!, false)
                        startCamera()
                    }
                } else {
                    // Going back to the front lens shows the illumination controls again. The
                    // slider keeps the 0 it was given and the factor keeps -1f until the user
                    // moves the slider.
                    lensFacing = CameraSelector.LENS_FACING_FRONT

                    val screenIlluminationContainer =
                        cameraUiView?.findViewById<FrameLayout>(R.id.screen_illumination_container)
                    screenIlluminationContainer?.visibility = View.VISIBLE

                    if (appPreferenceManager.isAdaptiveBrightnessEnabled()) {
                        cameraUiHelper.updateCameraSettingsBasedOnTheme(container)
                        cameraUiHelper.updateButtonVisibility(cameraUiView!!, true)
                        startCamera()
                    } else {
                        cameraUiHelper.updateFrontCameraSettingsBasedOnTheme(container)
                        cameraUiHelper.updateButtonVisibility(cameraUiView!!, false)
                        startCamera()
                    }
                }
            }
        }

        // Runs the MediaStore query on the UI thread and navigates only when at least one image
        // URI comes back.
        cameraUiView?.findViewById<ImageButton>(R.id.photo_view_button)?.setOnClickListener {
            // Only navigate when the gallery has photos
            if (mediaRepository.queryImageUris().isNotEmpty()) {
                requireActivity().findNavController(R.id.fragment_container).navigate(
                    ActionOnlyNavDirections(R.id.action_camera_to_gallery)
                )
            }
        }
    }

    /**
     * Starts off. It is read only when use cases are built, so a change takes effect after
     * startCamera runs again.
     */
    private var portraitMode: Boolean = false

    /**
     * Builds both use cases from the current lens and modes, then rebinds them. bindToLifecycle
     * must be called on the main thread, as all callers here do.
     */
    private fun startCamera() {
        // Real metrics include system-bar areas, so the ratio reflects the whole display rather
        // than the app window.
        val metrics = DisplayMetrics().also { viewFinder.display.getRealMetrics(it) }
        Log.d(TAG, "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")

        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)
        Log.d(TAG, "Preview aspect ratio: $screenAspectRatio")

        // Captured once at build time. Later rotations reach only imageCapture, through
        // displayListener.
        val rotation = viewFinder.display.rotation

        // CameraProvider
        val cameraProvider = cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

        // CameraSelector
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Build the preview use case
        preview = Preview.Builder()
            .apply {
                // Preview and ImageCapture get the same ratio and rotation so the captured frame
                // matches what is shown.
                setTargetAspectRatio(screenAspectRatio)
                setTargetRotation(rotation)

                // Camera2Interop.Extender adds raw capture request options to this builder's
                // config. The portrait options are added only while portraitMode is on.
                if (portraitMode) {

                    // Build for Android 11 or higher
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val sceneModeKey =
                            CaptureRequest.CONTROL_EXTENDED_SCENE_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            sceneModeKey,
                            CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE
                        )
                    }

                    // Build for Android 5.1 or higher
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val sceneModeKey = CaptureRequest.CONTROL_SCENE_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            sceneModeKey,
                            CaptureRequest.CONTROL_SCENE_MODE_HDR
                        )
                    }
                }

                // With portrait on at API 30 or later the control mode selects the extended scene
                // mode; otherwise it selects the scene mode. Noise, edge and, on API 28 or later,
                // distortion options are added at high quality.
                if (HDRMode) {
                    val controlModeKey = CaptureRequest.CONTROL_MODE
                    // The HDR scene mode needs the scene mode control; only portrait's bokeh (API 30+)
                    // is an extended scene mode.
                    Camera2Interop.Extender(this).setCaptureRequestOption(
                        controlModeKey,
                        if (portraitMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            CaptureRequest.CONTROL_MODE_USE_EXTENDED_SCENE_MODE
                        else CaptureRequest.CONTROL_MODE_USE_SCENE_MODE
                    )
                    val noiseReductionKey = CaptureRequest.NOISE_REDUCTION_MODE
                    Camera2Interop.Extender(this).setCaptureRequestOption(
                        noiseReductionKey,
                        CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY
                    )

                    // API level 22 for below request builders
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val sceneModeKey =
                            CaptureRequest.CONTROL_SCENE_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            sceneModeKey,
                            CaptureRequest.CONTROL_SCENE_MODE_HDR
                        )
                    }

                    val edgeModeKey = CaptureRequest.EDGE_MODE
                    Camera2Interop.Extender(this).setCaptureRequestOption(
                        edgeModeKey,
                        CaptureRequest.EDGE_MODE_HIGH_QUALITY
                    )

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val distortionCorrectionKey = CaptureRequest.DISTORTION_CORRECTION_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            distortionCorrectionKey,
                            CaptureRequest.DISTORTION_CORRECTION_MODE_HIGH_QUALITY
                        )
                    }
                }
            }
            .build()

        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .apply {
                // Latency is favoured over quality for the capture pipeline, while the options
                // below still request high-quality processing.
                setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                setTargetAspectRatio(screenAspectRatio)
                setTargetRotation(rotation)

                // Both extenders are created on every build but enable their extension only when
                // the flag is set and the chosen lens reports support.
                val bokehImageCapture = BokehImageCaptureExtender.create(this)
                if (portraitMode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val sceneModeKey =
                            CaptureRequest.CONTROL_EXTENDED_SCENE_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            sceneModeKey,
                            CaptureRequest.CONTROL_EXTENDED_SCENE_MODE_BOKEH_STILL_CAPTURE
                        )
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val sceneModeKey = CaptureRequest.CONTROL_SCENE_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            sceneModeKey,
                            CaptureRequest.CONTROL_SCENE_MODE_HDR
                        )
                    }

                    // Use the bokeh extension when the selected camera supports it
                    if (bokehImageCapture.isExtensionAvailable(cameraSelector)) {
                        bokehImageCapture.enableExtension(cameraSelector)
                    }
                }

                val hdrImageCapture = HdrImageCaptureExtender.create(this)
                if (HDRMode) {
                    val controlModeKey = CaptureRequest.CONTROL_MODE
                    // The HDR scene mode needs the scene mode control; only portrait's bokeh (API 30+)
                    // is an extended scene mode.
                    Camera2Interop.Extender(this).setCaptureRequestOption(
                        controlModeKey,
                        if (portraitMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            CaptureRequest.CONTROL_MODE_USE_EXTENDED_SCENE_MODE
                        else CaptureRequest.CONTROL_MODE_USE_SCENE_MODE
                    )

                    val noiseReductionKey = CaptureRequest.NOISE_REDUCTION_MODE
                    Camera2Interop.Extender(this).setCaptureRequestOption(
                        noiseReductionKey,
                        CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY
                    )

                    // API level 22 for below request builders
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val sceneModeKey =
                            CaptureRequest.CONTROL_SCENE_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            sceneModeKey,
                            CaptureRequest.CONTROL_SCENE_MODE_HDR
                        )
                    }

                    val edgeModeKey = CaptureRequest.EDGE_MODE
                    Camera2Interop.Extender(this).setCaptureRequestOption(
                        edgeModeKey,
                        CaptureRequest.EDGE_MODE_HIGH_QUALITY
                    )

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val distortionCorrectionKey = CaptureRequest.DISTORTION_CORRECTION_MODE
                        Camera2Interop.Extender(this).setCaptureRequestOption(
                            distortionCorrectionKey,
                            CaptureRequest.DISTORTION_CORRECTION_MODE_HIGH_QUALITY
                        )
                    }

                    // Use the HDR extension when the selected camera supports it
                    if (hdrImageCapture.isExtensionAvailable(cameraSelector)) {
                        hdrImageCapture.enableExtension(cameraSelector)
                    }
                }
            }
            .build()

        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()

        // The unbindAll just before the bind drops the previous use cases. A failure anywhere here
        // is logged, so the camera, zoom limits and gesture listeners can be left from the
        // previous bind or unset.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)

            // The !! throws if the zoom state has no value yet. The catch below then logs it, and
            // the slider limits and touch listeners are not updated.
            minZoomRatio = camera?.cameraInfo?.zoomState?.value?.minZoomRatio!!
            maxZoomRatio = camera?.cameraInfo?.zoomState?.value?.maxZoomRatio!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Slider minimum as a percentage of the max ratio: min 1 and max 4 give 25. Below
                // API 26 the minimum stays at the SeekBar default of 0.
                cameraZoomSlider.min = (minZoomRatio * 100.0f / maxZoomRatio).roundToInt()
                cameraZoomSlider.max = 100
            }

            // Installed after each bind and given the fragment itself.
            viewFinder.setOnTouchListener(FocusTouchListener(this))

            // Replaced on each successful bind, so the field stays null until the first one.
            this.scaleGestureDetector = ScaleGestureDetector(context, ZoomScaleListener(this))

        } catch (exc: Exception) {
            Log.e(TAG, "Use case binding failed", exc)
        }
    }

    /**
     * Shows the latest photo on the gallery thumbnail button.
     *
     * @param uri Uri for latest photo
     */
    private fun updateThumbnail(uri: Uri) {
        // Only looks up the button and posts the loader to it, so the image work runs later on the
        // button's UI thread.
        container.findViewById<ImageButton>(R.id.photo_view_button).let { imageButton ->
            imageButton.post(ThumbnailLoader(this, imageButton, uri))
        }
    }

    /**
     * Constants and static entry points shared by the fragment's methods and by callers outside
     * Kotlin.
     */
    companion object {
        private val TAG = CameraFragment::class.simpleName
        /**
         * Used by aspectRatio as the two candidate long-to-short ratios, 1.333 and 1.778.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0

        /**
         * Throws UninitializedPropertyAccessException if called before onViewCreated has set
         * container.
         */
        @JvmStatic fun getContainer(fragment: CameraFragment) = fragment.container

        /**
         * Same preconditions as the instance method: the provider must be set and the view
         * attached to a display.
         */
        @JvmStatic fun startCamera(fragment: CameraFragment) = fragment.startCamera()
    }

    /**
     * Null until startCamera binds successfully, and replaced on each rebind.
     */
    @JvmField var scaleGestureDetector: ScaleGestureDetector? = null
}
