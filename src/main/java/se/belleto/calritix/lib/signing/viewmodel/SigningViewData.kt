package se.belleto.calritix.lib.signing.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.navigation.signing.SigningUiArgs

/**
 * What a signing screen is opened with: the order it signs and the texts of the flow.
 */
interface SigningViewData : Parcelable {
    val orderReference: String
    val uiArgs: SigningUiArgs?
}

@Parcelize
data class NumericSecurityTokenSigningViewData(
    override val orderReference: String,
    val challenge: String,
    override val uiArgs: SigningUiArgs?
) : SigningViewData

@Parcelize
data class PhotoTanSigningViewData(
    override val orderReference: String,
    override val uiArgs: SigningUiArgs?
) : SigningViewData
