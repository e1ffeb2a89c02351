package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The bank's check of a buy by allocation (`pension/holdings/{id}/buy-by-allocation/validation`): the fund orders
 * the amount is split into by the pension's allocation.
 */
@Parcelize
data class BuyAccordingToAllocationValidationResponse(val orders: List<FundOrder> = emptyList()) : Parcelable {

    @Parcelize
    data class FundOrder(val fundName: String? = null, val isin: String? = null, val amount: Double? = null) : Parcelable
}

/** The bank's answer to a buy by allocation placed: [successful], and when the funds are bought ([businessDaysText]). */
data class PostFundOrderResponse(val successful: Boolean = false, val businessDaysText: String? = null)
