package se.belleto.calritix.feature.insurance.analytics.unemployment

import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType

/** The pages of the cancellation of a health or life insurance, tracked by the kind of insurance. */
internal object InsuranceCancelHealthLifeAnalytics {

    /** The start of the pages' names: the insurance's kind, as the other pages of the flow name it. */
    fun pageNamePrefix(productType: ProductType): String = when (productType) {
        ProductType.LIVFORSAKRING -> "insurances/cancel/life/"
        ProductType.SJUKKAPITALFORSAKRING -> "insurances/cancel/tpd/"
        else -> "insurances/cancel/unemployment/"
    }

    /** Tracks a view of [pageName] at [step] of the flow, with [data]. */
    fun trackState(pageName: String, data: AdobeData, step: AdobeStep, productType: ProductType) {
        data[AdobeKey("app.flow.step")] = AdobeValue(step.name)
        data[AdobeKey("app.product.type")] = AdobeValue(productType.name)
        AnalyticsHelper.trackState(pageName, data.toStringMap())
    }
}
