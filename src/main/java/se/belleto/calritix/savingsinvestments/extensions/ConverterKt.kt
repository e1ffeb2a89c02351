/*
 * Converts fund order, charge and fund detail responses into UI data, turning numbers into display
 * strings. Every mapper relies on formatNullableDouble and formatDecimal, so a missing number
 * shows as a dash rather than failing. Each order becomes one row holding six fees, one per charge
 * type, plus its amount. Each fund gets a list of document links built by toFundUrlUiDataList.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.net.Uri
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.CostAndChargesResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundsDetailResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.InstrumentCharge
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.InstrumentChargeType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.InstrumentUrl
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.UrlType
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesFundUiData
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesOrderUiData
import se.belleto.calritix.savingsinvestments.ui.model.Fee
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationUiData
import se.belleto.calritix.savingsinvestments.ui.model.FundUrlUiData
import se.belleto.calritix.savingsinvestments.ui.model.FundsInformationUiData
import se.sparbankerna.calritix.R

/**
 * Null becomes the dash placeholder. Other values go through the shared amount formatter.
 */
internal fun Double?.formatNullableDouble(): String = this?.let { Convert.formatAmount(it) } ?: "—"

/**
 * Handles null the same way as formatNullableDouble but uses the plain decimal format; toFee uses
 * it for percentages.
 */
internal fun Double?.formatDecimal(): String = this?.let { Convert.decimalFormat.format(it) } ?: "—"

internal fun CostAndChargesResponse.toCostAndChargesUiData(): CostAndChargesOrderUiData {
    // A null order list gives a null sum and so the dash, while an empty list sums to 0.0 and is
    // shown as zero. Orders with no amount count as 0.0, so orders of 100.0 and null total 100.0.
    val total = orders()?.sumOf { it.amount()?.value() ?: 0.0 }.formatNullableDouble()
    val items = orders()?.map { order ->
        val fundName = order.instrument()?.name().orEmpty()
        val charges = order.charges()
        // For each charge type only the first matching charge is used. A type with no charge still
        // gets a column, filled with a default Fee().
        CostAndChargesFundUiData(
            fundName = fundName,
            initialCharge = charges.find { it.type() == InstrumentChargeType.INITIAL }?.toFee() ?: Fee(),
            incidentalCharge = charges.find { it.type() == InstrumentChargeType.INCIDENTAL }?.toFee() ?: Fee(),
            ongoingCharge = charges.find { it.type() == InstrumentChargeType.ONGOING }?.toFee() ?: Fee(),
            ancillaryCharge = charges.find { it.type() == InstrumentChargeType.ANCILLARY }?.toFee() ?: Fee(),
            inducementCharge = charges.find { it.type() == InstrumentChargeType.INDUCEMENT }?.toFee() ?: Fee(),
            transactionCharge = charges.find { it.type() == InstrumentChargeType.TRANSACTION }?.toFee() ?: Fee(),
            amount = order.amount()?.value().formatNullableDouble(),
            overflowClick = Uri.EMPTY,
        )
    } ?: emptyList()

    return CostAndChargesOrderUiData(
        total = total,
        items = items,
        itemDescriptionText = null
    )
}

/**
 * Currency falls back to the dash when the amount object is missing. Amount and percentage are
 * formatted separately, so one can be a dash while the other shows a value.
 */
internal fun InstrumentCharge.toFee(): Fee {
    val currency = chargeAmount()?.getCurrency() ?: "—"
    val amount = chargeAmount()?.value().formatNullableDouble()
    val percentage = chargePercentage().formatDecimal()
    return Fee(currency = currency, amount = amount, percentage = percentage)
}

internal fun List<InstrumentUrl>.toFundUrlUiDataList(): List<FundUrlUiData> {
    // Keeps only fact sheets and brochures, in their original order; several links of the same
    // type each produce an entry.
    val filterTypes = listOf(UrlType.URL_FACT_SHEET, UrlType.URL_BROCHURE)
    return filter { url ->
        url.type() in filterTypes
    }.map { url ->
        when (url.type()) {
            // labelText holds the enum constant's name, while the shown label comes from the
            // string resource. A null URL becomes an empty link.
            UrlType.URL_FACT_SHEET -> {
                FundUrlUiData(
                    labelText = UrlType.URL_FACT_SHEET.name,
                    labelStringResId = R.string.sni_fund_info_fact_sheet,
                    drawableResId = R.drawable.oak_ic_pdf,
                    link = url.url() ?: ""
                )
            }
            UrlType.URL_BROCHURE -> {
                FundUrlUiData(
                    labelText = UrlType.URL_BROCHURE.name,
                    labelStringResId = R.string.sni_fund_info_information_brochure,
                    drawableResId = R.drawable.oak_ic_pdf,
                    link = url.url() ?: ""
                )
            }
            else -> FundUrlUiData(labelText = "", labelStringResId = R.string.generic_empty, drawableResId = R.drawable.oak_ic_msg_error, link = "")
        }
    }
}

internal fun FundsDetailResponse.toFundsInformationUiData(): FundsInformationUiData {
    // A null fund list produces an empty list instead of failing.
    val fundInformation = funds()?.map { fund ->
        FundInformationUiData(
            fundName = fund.name().orEmpty(),
            description = fund.description().orEmpty(),
            id = fund.id().orEmpty().ifEmpty { "????" }.let {
                // Inserts a colon after the second character. A null or empty id was first
                // replaced by four question marks, so AB1234 becomes AB:1234 and a missing id
                // becomes ??:??.
                StringBuilder(it).insert(2, ":").toString()
            },
            fundUrlUiDataList = fund.urls().orEmpty().toFundUrlUiDataList()
        )
    } ?: emptyList()
    return FundsInformationUiData(fundInformation)
}
