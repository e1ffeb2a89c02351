package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.model.AmountCurrency

/**
 * The bank's prognosis of an investment savings account's standard tax for [year]: the account's value on
 * the first days of January, April, July and October, the deposits and transfers in, the capital they make,
 * the standard tax rate, the standard income and the tax it gives.
 */
@Parcelize
class IskTaxInfo(
    val year: Int? = null,
    val januaryValue: AmountCurrency? = null,
    val aprilValue: AmountCurrency? = null,
    val julyValue: AmountCurrency? = null,
    val octoberValue: AmountCurrency? = null,
    val deposits: AmountCurrency? = null,
    val fundTransfers: AmountCurrency? = null,
    val securitiesTransfers: AmountCurrency? = null,
    val totalCapital: AmountCurrency? = null,
    val standardTaxRate: String? = null,
    val standardTaxIncome: AmountCurrency? = null,
    val calculatedTax: AmountCurrency? = null,
) : Parcelable
