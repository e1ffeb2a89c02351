package se.belleto.calritix.feature.insurance.analytics

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsData

/** An error a customer met on an insurance page, as it is tracked. */
sealed class AnalyticsError(val code: String, val message: String?) {

    /** An error the app found itself (a field left empty). */
    class LocalAnalyticsError(code: String, message: String? = null) : AnalyticsError(code, message)

    /** An error the bank answered with. */
    class ResponseAnalyticsError(code: String, message: String?) : AnalyticsError(code, message)
}

/** This failed answer as a tracked error: its status code and the bank's messages. */
fun TdeRestResponse.toAnalyticsError(): AnalyticsError =
    AnalyticsError.ResponseAnalyticsError(httpStatusCode.toString(), errorMessages?.joinGeneralErrors())

/** Tracks [error] (nothing for null) on the page of [step] of a home sign-up. */
fun reportError(
    step: InsuranceAnalyticsStep.HomeSignUpStep,
    error: AnalyticsError?,
    insuranceDataModel: InsurancesDataModel,
    insuranceViewModel: InsurancesSignUpHomeViewModel
) {
    error ?: return
    reportLocalErrors(step, listOf(error), insuranceDataModel, insuranceViewModel)
}

/** Tracks each of [errors] on the page of [step] of a home sign-up, with the kind of residence. */
fun reportLocalErrors(
    step: InsuranceAnalyticsStep.HomeSignUpStep,
    errors: List<AnalyticsError>,
    dataModel: InsurancesDataModel,
    viewModel: InsurancesSignUpHomeViewModel
) {
    val category = viewModel.selectedCategory.value?.category
    errors.forEach { error ->
        Analytics.track("insurance_error", object : AnalyticsData {
            override fun toMap(): Map<String, String> = listOfNotNull(
                "page" to step.pageName,
                "code" to error.code,
                error.message?.let { "message" to it },
                category?.let { "category" to it }
            ).toMap()
        })
    }
}
