/*
 * Shows the notice shown before connecting to another bank, for either adding a bank or updating
 * its consent, as chosen by the navigation argument isUpdate. The toolbar action, header and body
 * text are all picked from isUpdate, and the body text also depends on whether the app config
 * reports a savings bank. The view binding lives from onViewCreated until onDestroyView. Continue
 * opens the loading screen with the auth URL, and the first creation sends one analytics event.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.addAll
import se.belleto.calritix.analytics.adobe.container.continueStepEventKey
import se.belleto.calritix.analytics.adobe.container.stepEventKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.setUpWithTitleAndBack
import se.belleto.calritix.core.ui.extensions.setUpWithTitleAndClose
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalytics
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalyticsStep
import se.belleto.calritix.feature.aggregation.analytics.v2.AggregationAdobe
import se.belleto.calritix.feature.aggregation.databinding.FragmentAggregationRetrieveAccountInformationBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

internal open class RetrieveAccountInfoFragment :
    Fragment(R.layout.fragment_aggregation_retrieve_account_information) {
    /**
     * Non-null only between onViewCreated and onDestroyView, so the view tree is not held after
     * the view is destroyed.
     */
    private var binding: FragmentAggregationRetrieveAccountInformationBinding? = null
    /**
     * Supplies isUpdate, organizationName and authUrl, read lazily from the fragment arguments.
     */
    private val navArgs: RetrieveAccountInfoFragmentArgs by navArgs()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding =
            FragmentAggregationRetrieveAccountInformationBinding
                .bind(view)
        binding?.let { binding ->
            if (navArgs.isUpdate) {
                // Updating closes back to settings and adding goes back to the aggregation
                // overview; with false, that destination stays on the stack and only the screens
                // above it are removed.
                binding.toolbar.setUpWithTitleAndClose(OakText(R.string.aggregation_accounts_in_other_banks_title)) {
                    findNavController().popBackStack(R.id.settingsFragment, false)
                }
            } else {
                binding.toolbar.setUpWithTitleAndBack(OakText(R.string.aggregation_accounts_in_other_banks_title)) {
                    findNavController().popBackStack(R.id.aggregationOverviewFragment, false)
                }
            }

            binding.informationHeader.apply {
                val headerText =
                    getString(
                        if (navArgs.isUpdate) {
                            R.string.aggregation_update_bank_header
                        } else {
                            R.string.aggregation_add_bank_header
                        },
                    )
                ViewCompat.setAccessibilityHeading(this, true)
                text = headerText
            }

            // Four texts, chosen by savings bank and isUpdate; the organization name fills the
            // format argument, so a savings bank adding a bank gets the savings-bank add copy with
            // that bank's name.
            binding.informationText.text =
                getString(
                    if (AppConfigStore.instance.isSavingsBank()) {
                        if (navArgs.isUpdate) {
                            R.string.aggregation_update_bank_savings_bank_update_consent_copy
                        } else {
                            R.string.aggregation_add_bank_savings_bank_copy
                        }
                    } else {
                        if (navArgs.isUpdate) {
                            R.string.aggregation_update_bank_belleto_update_consent_copy
                        } else {
                            R.string.aggregation_add_bank_belleto_copy
                        }
                    },
                    navArgs.organizationName,
                )

            binding.informationContinueButton.setButtonClickAction {
                // The loading screen opens the auth URL; its phase is 3 for an update and 4 for an
                // add.
                findNavController().navigate(
                    RetrieveAccountInfoFragmentDirections.toLoading(
                        isUpdate = navArgs.isUpdate,
                        redirectUrl = navArgs.authUrl,
                        loadingPhase = if (navArgs.isUpdate) 3 else 4,
                    ),
                    navOptions {
                        // Screens above the account page (update) or the onboarding navigation
                        // destination (add) are cleared, and that destination itself is kept.
                        popUpTo(
                            if (navArgs.isUpdate) R.id.aggregationAccountFragment else R.id.onboardingNavigationFragment,
                        ) {
                            inclusive = false
                        }
                    },
                )
            }

            // Only on first creation, so a restore does not count the step twice.
            if (savedInstanceState == null) {
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    val data = AdobeData(0)
                    // This records a continue event for step 2 where the onboarding page recorded
                    // a start event for step 0, and it includes the bank's name.
                    data.addAll(listOf(AggregationAdobe.create("add-bank", navArgs.organizationName)))
                    data[continueStepEventKey] = AdobeValue(1)
                    data[stepEventKey] = AdobeValue(1)
                    data[stepNameKey] = AdobeValue("retrieve-account-information")
                    val page = AdobePage("accounts/aggregation-add-bank/step2-retrieve-account-information", data)
                    val flow = AdobeFlow("service:accounts:add-bank", data = data)
                    page.addToFlow(flow, AdobeStep.Step(AdobeValue(2)))
                    AdobeTracker.track(flow)
                    // Returning here keeps the older tracker from also reporting this step.
                    return
                }

                val analytics =
                    AggregationAnalyticsStep.AddBankStep2(
                        selectedBank = navArgs.organizationName,
                    )
                AggregationAnalytics.track(analytics)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so its views can be collected once the view is gone.
        binding = null
    }
}
