package net.evlaro.selfieflashlight

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.flashlight.PermissionConstants

/**
 * Asks for the permissions the camera needs and returns to the camera once all are granted. While
 * any is denied it stays here.
 */
class PermissionsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val granted = PermissionConstants.permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (granted) {
            navigateToCamera()
        } else {
            requestPermissions(PermissionConstants.permissions, PERMISSIONS_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty result means the request was interrupted, which counts as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                navigateToCamera()
            } else {
                Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** The action pops this screen, so back from the camera does not return here. */
    private fun navigateToCamera() {
        NavHostFragment.findNavController(this).navigate(R.id.action_permissions_to_camera)
    }

    companion object {
        private const val PERMISSIONS_REQUEST_CODE = 10
    }
}
