package net.evlaro.selfieflashlight;

/**
 * The build's constants, as the Android build writes them; this build is the debug one.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
