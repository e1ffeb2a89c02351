package se.belleto.calritix.feature.invoice.scanner.permission

import android.content.Context

/**
 * Installs the reading modules of [listener]'s recognizer and scanner and tells it how that goes. The recognizer
 * and scanner of this build come with the app, so they are installed at once: the listener hears that no
 * download is in progress.
 */
class ModuleInstaller(private val context: Context, listener: InvoiceScannerModuleAvailability) {
    private var listener: InvoiceScannerModuleAvailability? = listener

    /** Whether the modules are there to read with. */
    fun areModulesAvailable(): Boolean = true

    fun installModules() {
        listener?.onModuleDownloadProgress(
            if (areModulesAvailable()) ModuleDownloadProgress.ProgressState(inProgress = false) else ModuleDownloadProgress.FailedState
        )
    }

    fun unregisterListener() {
        listener = null
    }
}
