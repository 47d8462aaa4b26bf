package `in`.swiggy.deliveryapp.core.rxpermissions

import android.app.Activity
import android.os.Bundle

/**
 * A see-through screen that shows the system permission dialog for AppPermissions.request and
 * hands the answer back, then closes.
 */
class PermissionRequestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        if (permissions.isNullOrEmpty()) {
            finish()
        } else if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // A dismissed dialog answers with no permissions: each asked one then counts as refused.
            val answered = if (permissions.isEmpty()) intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: permissions else permissions
            AppPermissions.getInstance(this).onRequestResult(this, answered, grantResults)
        }
        finish()
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 42
    }
}
