package se.belleto.calritix.feature.invoice.scanner.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * A screen that needs the camera. [requestPermission] checks that the customer has let the app use it: then
 * [onPermissionChanged] hears Success (ready to read when the modules are there; else they are installed first);
 * when not, the customer is asked to allow it in the phone's settings ([showPermissionDeniedDialog]).
 */
interface CameraPermission {
    fun onPermissionChanged(permission: InvoicePermission)

    fun showPermissionDeniedDialog()

    fun requestPermission() {
        val fragment = this as Fragment
        val context = fragment.context ?: return onPermissionChanged(InvoicePermission.Failed)
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return showPermissionDeniedDialog()
        }
        val modules = this as? InvoiceScannerModuleAvailability
        val ready = modules == null || ModuleInstaller(context, modules).areModulesAvailable()
        onPermissionChanged(InvoicePermission.Success(ready))
        if (!ready) modules?.requestModuleInstall()
    }
}
