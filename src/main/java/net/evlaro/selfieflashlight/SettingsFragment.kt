package net.evlaro.selfieflashlight

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import app.flashlight.AlwaysTrueListener

/**
 * The settings the app reads: the volume-down shutter and the screen light.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // The switches toggle themselves before the listener runs; true only ends the click there.
        for (i in 0 until preferenceScreen.preferenceCount) {
            preferenceScreen.getPreference(i).onPreferenceClickListener = AlwaysTrueListener.ALWAYS_TRUE
        }
    }
}
