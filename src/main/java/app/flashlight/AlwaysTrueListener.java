/*
 * Click listener that reports every preference click as handled by returning true; ALWAYS_TRUE
 * holds one static instance.
 */
package app.flashlight;

import androidx.preference.Preference;

public final class AlwaysTrueListener implements Preference.OnPreferenceClickListener {
    public static final AlwaysTrueListener ALWAYS_TRUE = new AlwaysTrueListener();

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        return true;
    }
}
