/*
 * Acts as a one-argument callback for YouthToAdultConceptAddAccountFragment and branches on
 * callbackId. In the account branch, it stores the chosen account on the view model, rebuilds the
 * picker section and moves accessibility focus to that section. In the e-signing branch, it builds
 * a signing intent from the response's order id, records analytics and starts the intent through
 * the fragment's launcher. Both branches read and write fields on the fragment:
 * accountChosenError, hasShownError, viewModel.debitAccount, itemsSection and scrollViewAdapter.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.view.accessibility.AccessibilityNodeInfo
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptStep
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptTracker
import se.belleto.calritix.feature.youthtoadultconcept.model.ESigningCaseResponse
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount

// Id 0 handles a chosen account, any other id handles the e-signing case response.
class AddAccountFragmentCallback(
    val fragment: YouthToAdultConceptAddAccountFragment,
    val callbackId: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (callbackId) {
            0 -> {
                // A null value or a value of another type throws here, before any fragment state
                // is touched.
                val account = value as CustomerAccount
                // The error flag is cleared before the picker is rebuilt, so the rebuilt items are
                // created after the flag is false.
                fragment.accountChosenError = false
                fragment.viewModel.debitAccount = account
                val itemsSection = fragment.itemsSection
                // Runs after debitAccount is assigned, so createAccountPickerItems is called with
                // the new account already on the view model.
                itemsSection.update(fragment.createAccountPickerItems(), true)
                val scrollViewAdapter = fragment.scrollViewAdapter
                // The target is the child of linear_layout_content at the adapter position of
                // itemsSection. It is null when the fragment has no view, the layout is missing or
                // the index is out of range.
                val view = fragment.view?.findViewById<android.view.ViewGroup>(R.id.linear_layout_content)?.getChildAt(scrollViewAdapter.getAdapterPosition(itemsSection))
                if (view != null) {
                    // Focus is posted to the view so it runs after the pending layout pass;
                    // without a view nothing is focused.
                    fragment.view?.post {
                        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                    }
                }
            }
            else -> {
                // A nullable cast: a null value passes and skips the branch below, but a value of
                // another type throws.
                val response = value as ESigningCaseResponse?
                val orderId = response?.orderId
                // Both an order id and a true hasShownError are needed. The flag is reset at once,
                // so a repeated call does nothing until the flag is true again.
                if (orderId != null && fragment.hasShownError) {
                    fragment.hasShownError = false
                    // The order id goes into the query string of a GET link to the registered
                    // e-document.
                    val link = Link(HttpMethod.GET, "/v5/signing/edocument/registered?orderId=$orderId")
                    val context = fragment.requireContext()
                    // Step position and step count come from integer resources, so the signing
                    // screen shows the same progress values as the rest of the flow.
                    val currentStep = fragment.resources.getInteger(R.integer.youth_to_adult_concept_step3)
                    val maxSteps = fragment.resources.getInteger(R.integer.youth_to_adult_concept_max_steps)
                    val title = fragment.getString(R.string.youth_to_adult_concept_flow_title)
                    val infoBoxHeader = fragment.getString(R.string.youth_to_adult_concept_esigning_info_box_header_text)
                    val infoBoxText = fragment.getString(R.string.youth_to_adult_concept_esigning_info_box_text)
                    val intent = ESigningNavigation.createIntent(
                        context,
                        link,
                        currentStep = currentStep,
                        totalSteps = maxSteps,
                        title = title,
                        descriptionTitle = infoBoxHeader,
                        description = infoBoxText
                    )
                    // Both trackers record the signing step before the activity is launched.
                    YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.Step3("signing", fragment.viewModel.flowId()))
                    YouthToAdultConceptTracker.trackStep(YouthToAdultConceptStep.ESigning())
                    fragment.activityResultLauncher.launch(intent)
                }
            }
        }
    }
}
