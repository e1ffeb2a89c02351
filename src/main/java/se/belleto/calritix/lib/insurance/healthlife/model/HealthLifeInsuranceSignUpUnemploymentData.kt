package se.belleto.calritix.lib.insurance.healthlife.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import se.belleto.calritix.feature.insurance.model.DocumentLink

/**
 * What the unemployment (inkomst) sign-up's income step hands on to the payment and approve steps: the
 * product (its type's name), the monthly [income] given, the bank's price and highest insured income, and, once the payment step has
 * one, the account of the direct debit.
 */
@Parcelize
data class HealthLifeInsuranceSignUpUnemploymentData(
    val productType: String?,
    val documents: @RawValue List<DocumentLink> = emptyList(),
    val income: BigDecimal,
    val maxIncome: BigDecimal? = null,
    val monthlyPremium: BigDecimal,
    val yearlyPremium: BigDecimal,
    val accountNumber: String? = null,
    val accountName: String? = null,
) : Parcelable
