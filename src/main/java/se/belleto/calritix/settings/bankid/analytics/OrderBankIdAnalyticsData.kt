package se.belleto.calritix.settings.bankid.analytics

import se.belleto.calritix.lib.analytics.model.AnalyticsData
import se.belleto.calritix.lib.analytics.model.Step

/** The values tracked with a page of a BankID flow: its [step], the step's [type] and the product. */
data class OrderBankIdAnalyticsData(
    val step: Step,
    val type: String,
    val compoundProduct: String? = null,
    val isUsingSimpleSegmentation: Boolean = false,
) : AnalyticsData {
    override fun toMap(): Map<String, String> = listOfNotNull(
        "app.form.step" to step.value,
        "app.form.step.name" to type,
        compoundProduct?.let { "app.product" to it },
        "app.segmentation.simple" to isUsingSimpleSegmentation.toString(),
    ).toMap()
}
