package se.belleto.calritix.powerofattorney.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A power of attorney that the customer has granted, as the bank lists it. [validUntil] "9999-12-31" means it has
 * no end date; [holders] are those who may act for the customer.
 */
@Parcelize
data class Act(
    val id: String? = null,
    val type: PoATypeEnum? = null,
    val status: PoAStatusEnum = PoAStatusEnum.ACTIVE,
    val created: String? = null,
    val validFrom: String? = null,
    val validUntil: String? = null,
    val revokedDate: String? = null,
    val holders: List<String>? = null,
) : Parcelable
