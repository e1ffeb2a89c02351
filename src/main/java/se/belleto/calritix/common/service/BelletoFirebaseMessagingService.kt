package se.belleto.calritix.common.service

/** Where a screen waiting for the push address ([BelletoFirebase.getToken]) hears that it is set. */
class BelletoFirebaseMessagingService {

    fun interface TokenListener {
        fun onTokenReceived(token: String)
    }

    companion object {
        @JvmField
        var tokenListener: TokenListener? = null
    }
}
