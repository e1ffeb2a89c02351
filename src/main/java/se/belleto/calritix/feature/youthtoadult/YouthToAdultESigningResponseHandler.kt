/*
 * Observes values for the contact-details fragment, and the constructor's type decides how each
 * value is handled. Type 0 only rebuilds the fragment's content. Any other type treats the value
 * as an e-signing case response: when it carries an order id and the fragment has a save pending,
 * the handler builds a registered-document link for that order, records the step in analytics and
 * launches the e-signing screen through the fragment's activity launcher. Because onChanged
 * forwards to invoke, the same object can be registered as a LiveData Observer or called as a
 * plain function.
 */
package se.belleto.calritix.feature.youthtoadult

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultAnalyticsBuilder
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep
import se.belleto.calritix.feature.youthtoadult.model.ESigningCaseResponse
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep

// One class serves several observers; type selects which value is handled.
class YouthToAdultESigningResponseHandler(
    val fragment: YouthToAdultContactDetailsFragment,
    val type: Int
) : (Any?) -> Unit, androidx.lifecycle.Observer<Any?> {
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        when (type) {
            0 -> fragment.buildContent()
            else -> {
                // A null response or one without an order id is ignored, while a value of any
                // other type makes this cast throw.
                val response = value as ESigningCaseResponse?
                response?.orderId?.let { orderId ->
                    if (fragment.saveRequested) {
                        // Clearing the flag before launching means a later emission of the same
                        // response does not open signing again until saveRequested is set anew.
                        fragment.saveRequested = false
                        val registeredUrl = "/v5/signing/edocument/registered?orderId=$orderId"
                        val responseLink = Link(HttpMethod.GET, registeredUrl)
                        responseLink.uri

                        // The step position and total step count passed here are read from integer
                        // resources rather than fixed in code.
                        val intent = ESigningNavigation.createIntent(
                            fragment.requireContext(),
                            responseLink,
                            fragment.resources.getInteger(R.integer.youth_to_adult_step5),
                            fragment.resources.getInteger(R.integer.youth_to_adult_max_steps),
                            fragment.getString(R.string.youth_to_adult_title),
                            null,
                            fragment.getString(R.string.youth_to_adult_esigning_description_text)
                        )

                        YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.Step5(
                            fragment.viewModel.getAnalyticsName(),
                            fragment.viewModel.getAnalyticsProducts(fragment.viewModel.analyticsOption, fragment.viewModel.analyticsFlag)
                        ))

                        // The page view gets the same name and product values as the step tracked
                        // just above.
                        val page5 = YouthToAdultAnalyticsBuilder.buildPage(
                            YouthToAdultStep.ESigning(
                                fragment.viewModel.getAnalyticsName(),
                                fragment.viewModel.getAnalyticsProducts(fragment.viewModel.analyticsOption, fragment.viewModel.analyticsFlag)
                            )
                        )
                        AdobeTracker.trackPage(page5)

                        fragment.activityLauncher.launch(intent)
                    }
                }
            }
        }
    }
}
