package se.belleto.calritix.core.navigation.signing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode

/** What the signing flow signs: an order of the TDE back end or of the Andromeda back end. */
sealed class SigningInitiationArgs : Parcelable {

    /**
     * A TDE signing [link]; [authenticationMethod] picks the signing method, null lets the
     * customer's login method decide.
     */
    @Parcelize
    data class TdeArgs(
        val link: Link,
        val authenticationMethod: AuthenticationMethodCode? = null
    ) : SigningInitiationArgs()

    /** An Andromeda signing order, polled by [orderReference]. */
    @Parcelize
    data class AndromedaArgs(
        val orderReference: String,
        val isMigration: Boolean = false
    ) : SigningInitiationArgs()
}
