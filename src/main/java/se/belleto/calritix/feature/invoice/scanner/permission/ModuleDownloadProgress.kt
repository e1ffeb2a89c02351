package se.belleto.calritix.feature.invoice.scanner.permission

/** How the download of the reading modules goes: still [inProgress] or not, or failed. */
sealed class ModuleDownloadProgress {
    data class ProgressState(val inProgress: Boolean) : ModuleDownloadProgress()
    data object FailedState : ModuleDownloadProgress()
}
