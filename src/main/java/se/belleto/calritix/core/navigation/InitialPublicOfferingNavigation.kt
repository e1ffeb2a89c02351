package se.belleto.calritix.core.navigation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What an IPO flow opens on: an offering (null: the bank's open offering) or an existing order. */
sealed class InitialPublicOfferingId : Parcelable {
    @Parcelize
    data class OfferingId(val id: String?) : InitialPublicOfferingId()

    @Parcelize
    data class OrderId(val id: String) : InitialPublicOfferingId()
}

/** The extra "ipoExtras" of InitialPublicOfferingActivity. */
@Parcelize
data class InitialPublicOfferingIntentExtras(
    val externalContext: InitialPublicOfferingId,
    val checkExistingRestrictedInfo: Boolean = false,
) : Parcelable
