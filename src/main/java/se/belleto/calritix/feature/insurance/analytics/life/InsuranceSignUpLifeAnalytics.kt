package se.belleto.calritix.feature.insurance.analytics.life

import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import java.math.BigDecimal

/** The pages of the life insurance's sign-up (and change), as its steps track them. */
object InsuranceSignUpLifeAnalytics {

    fun trackStart(currentScreenPath: String, data: AdobeData, step: AdobeStep) =
        track(currentScreenPath, data, step)

    fun trackState(currentScreenPath: String, data: AdobeData, step: AdobeStep) =
        track(currentScreenPath, data, step)

    fun trackSignUpStep(currentScreenPath: String, data: AdobeData, step: AdobeStep) =
        track(currentScreenPath, data, step)

    /** A page of the change of a life insurance, tracked under [applicationName]. */
    fun trackStep(currentScreenPath: String, data: AdobeData, step: AdobeStep, applicationName: String) {
        data[AdobeKey("app.application.name")] = AdobeValue(applicationName)
        track(currentScreenPath, data, step)
    }

    fun trackStateWithApplication(currentScreenPath: String, data: AdobeData, step: AdobeStep, applicationName: String) =
        trackStep(currentScreenPath, data, step, applicationName)

    fun trackEditStep(currentScreenPath: String, data: AdobeData, step: AdobeStep, applicationName: String) =
        trackStep(currentScreenPath, data, step, applicationName)

    fun track(currentScreenPath: String, data: AdobeData, step: AdobeStep) {
        data[AdobeKey("app.flow.step")] = AdobeValue(step.name)
        AdobeTracker.trackPage(AdobePage(currentScreenPath, data))
    }

    /**
     * The products of a change of the insurance: the life insurance with the change of its monthly price
     * ([priceChange]), and the coverage before ([insuredAmount]) and chosen ([chosenAmount]).
     */
    fun editProducts(priceChange: Double, insuredAmount: BigDecimal, chosenAmount: BigDecimal): List<Product> = listOf(
        Product.Builder().category(AdobeValue("insurance")).subCategory(AdobeValue("life-insurance"))
            .put(14, AdobeValue(priceChange)).build(),
        Product.Builder().category(AdobeValue("insurance")).subCategory(AdobeValue("before-coverage"))
            .put(140, AdobeValue("before-coverage")).put(87, AdobeValue(insuredAmount)).build(),
        Product.Builder().category(AdobeValue("insurance")).subCategory(AdobeValue("chosen-coverage"))
            .put(140, AdobeValue("chosen-coverage")).put(87, AdobeValue(chosenAmount)).build()
    )

    /** An error the sign-up showed the customer. */
    fun trackError(message: String) {
        AdobeTracker.trackPage(AdobePage("insurance/person/life-insurance/error", AdobeData(mapOf(AdobeKey("app.error.message") to AdobeValue(message)))))
    }
}
