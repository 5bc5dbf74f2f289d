/*
 * Static array holding one permission name, the Android camera permission.
 */
package app.flashlight;

public final class PermissionConstants {
    public static String[] permissions = {"android.permission.CAMERA"};
}
