package se.belleto.calritix.feature.investmentAccount.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.IskTaxInfo

/** The tax prognosis of the account [accountName], number [fullyFormattedNumber]. */
@Parcelize
data class TaxPrognosisDetails(
    val accountName: String?,
    val fullyFormattedNumber: String?,
    val iskTaxInfo: IskTaxInfo,
) : Parcelable
