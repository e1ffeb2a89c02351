package se.belleto.calritix.feature.salesandservices

import android.content.Intent

/** How the ordering of a service went: ready to go on in [pendingIntent], or refused with [message]. */
sealed class ConfirmStatus {
    data class ConfirmReady(val pendingIntent: Intent) : ConfirmStatus()
    data class ConfirmError(val message: String?, val details: String?) : ConfirmStatus()
}

/** How the cancelling of an ordered service went, in the form of [ConfirmStatus]. */
sealed class CancelConfirmStatus {
    data class ConfirmCancelReady(val pendingIntent: Intent) : CancelConfirmStatus()
    data class CancelConfirmError(val message: String?, val details: String?) : CancelConfirmStatus()
}
