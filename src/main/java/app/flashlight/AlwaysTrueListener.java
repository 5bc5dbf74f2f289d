package app.flashlight;

import androidx.preference.Preference;

/**
 * Shared stateless instance whose callback returns true for every preference.
 */
public final class AlwaysTrueListener implements Preference.e_2 {
    public static final AlwaysTrueListener ALWAYS_TRUE = new AlwaysTrueListener();

    @Override // androidx.preference.Preference.e_2
    public final boolean a(Preference preference) {
        return true;
    }
}
