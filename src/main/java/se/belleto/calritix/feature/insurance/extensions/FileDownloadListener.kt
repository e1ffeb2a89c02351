package se.belleto.calritix.feature.insurance.extensions

/** Told when a document download starts and ends, to show it under way. */
interface FileDownloadListener {
    fun showLoadingSpinner(show: Boolean)
}
