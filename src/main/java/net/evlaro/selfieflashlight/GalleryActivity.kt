/*
 * Shows the device's images in a swipeable pager, one fragment per image, with back, share and
 * delete buttons. onCreate loads the image URIs into mediaList, which the pager adapter reads on
 * every call. It then hands the pager to the share and delete listeners. On Android P and later it
 * pads a view for the display cutout, and it starts loading an interstitial ad. getMediaList gives
 * other classes the same list instance the adapter uses.
 */
package net.evlaro.selfieflashlight

import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import app.flashlight.AdsSnackbarCallback
import app.flashlight.DeleteClickListener
import app.flashlight.ExitClickListener
import app.flashlight.MediaRepository
import app.flashlight.PhotoFragment
import app.flashlight.ShareClickListener
import app.flashlight.preference.AppPreferenceManager
import app.flashlight.common.util.CutoutPadder
import app.flashlight.common.util.InsetsApplyListener

class GalleryActivity : AppCompatActivity() {

    /**
     * Set once in onCreate before the adapter is attached; the adapter reads its size and entries
     * live.
     */
    private lateinit var mediaList: MutableList<Uri>
    /**
     * These public fields stay null until onCreate assigns them.
     */
    @JvmField var firebaseAnalytics: FirebaseAnalytics? = null
    @JvmField var mediaProvider: MediaRepository? = null
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var appPreferenceManager: AppPreferenceManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        mediaProvider = MediaRepository(this)
        appPreferenceManager = AppPreferenceManager(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Newest media first
        mediaList = mediaProvider?.queryImageUris()?.toMutableList() ?: ArrayList()
        // With no images there is nothing to share or delete, so both buttons start disabled;
        // otherwise they keep their layout state.
        if (mediaList.isEmpty()) {
            findViewById<ImageButton>(R.id.delete_button).isEnabled = false
            findViewById<ImageButton>(R.id.share_button).isEnabled = false
        }

        val viewPager = findViewById<ViewPager>(R.id.photo_view_pager)
        // Keeps up to two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = PhotoPagerAdapter(this.supportFragmentManager)

        // Display cutout insets exist only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            findViewById<View>(R.id.cutout_safe_area).apply {
                val cutoutPadder = CutoutPadder(this)
                // rootWindowInsets can be null before the view is attached, so padding is applied
                // now only if available, and the listener below applies it when insets arrive.
                rootWindowInsets?.displayCutout?.let {
                    cutoutPadder.pad(it)
                }
                setOnApplyWindowInsetsListener(InsetsApplyListener(cutoutPadder))
            }
        }

        findViewById<ImageButton>(R.id.back_button)
                .setOnClickListener(ExitClickListener(this))
        findViewById<ImageButton>(R.id.share_button)
                .setOnClickListener(ShareClickListener(this, viewPager))
        findViewById<ImageButton>(R.id.delete_button)
                .setOnClickListener(DeleteClickListener(this, viewPager))

        interstitialAd = InterstitialAd(this).apply {
            // Debug builds use the test ad unit string.
            adUnitId = getString(if (BuildConfig.BUILD_TYPE == "debug") {
                R.string.interstitial_ad_unit_id_test
            } else {
                R.string.interstitial_ad_unit_id
            })
            adListener = AdsSnackbarCallback(this@GalleryActivity)
        }
        val adRequest = AdRequest.Builder().build()
        interstitialAd?.loadAd(adRequest)
    }

    /**
     * Pages through the gallery's media, one fragment per item.
     */
    private inner class PhotoPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = mediaList.size

        override fun getItem(position: Int): Fragment = PhotoFragment.newInstance(mediaList[position])
        // Pages are keyed by media id and rebuilt on a change, so a delete refreshes them.
        override fun getItemId(position: Int) = ContentUris.parseId(mediaList[position])
        /**
         * Reporting POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
         * of them.
         */
        override fun getItemPosition(obj: Any) = POSITION_NONE
    }

    companion object {
        /**
         * Returns the activity's own list, not a copy, so edits through it change what the adapter
         * shows.
         */
        @JvmStatic
        fun getMediaList(activity: GalleryActivity): MutableList<Uri> = activity.mediaList
    }
}
