/*
 * Shows the error screen of the re-onboarding ID control flow for the ReOnboardErrorCode held by
 * the view model. onViewCreated picks the banner text and optional link for that code and attaches
 * the feedback widget. It shows a loading indicator while the UI state reports loading and logs an
 * analytics event for the code. The code also decides every exit. Toolbar up, the handler given to
 * handleBackPress and the return from the feedback screen all call onBackPressed, which navigates
 * to the landing page or the terms screen.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.lib.analytics.ErrorType
import se.belleto.calritix.settings.bankid.common.handleBackPress
import se.belleto.calritix.settings.bankid.reonboard.analytics.ReOnboardAnalyticsErrorTracking
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlErrorViewModel
import se.belleto.calritix.settings.databinding.FragmentReOnboardErrorBinding
import se.belleto.calritix.ui.utils.OakText

internal class ReOnboardIdControlErrorFragment : Fragment(R.layout.fragment_re_onboard_error) {

    /**
     * navArgs supplies errorMessage, which is shown as banner text for the two customer-status
     * codes.
     */
    internal val navArgs by navArgs<ReOnboardIdControlErrorFragmentArgs>()
    val viewModel: ReOnboardIdControlErrorViewModel by viewModels {
        viewModelFactory {
            // Built by ReOnboardFragmentLambda from this fragment and 1, then cast to the expected
            // type; a different type throws on first access.
            initializer { ReOnboardFragmentLambda(this@ReOnboardIdControlErrorFragment, 1)(this) as ReOnboardIdControlErrorViewModel }
        }
    }

    /**
     * Whatever the feedback screen returns, the fragment leaves via onBackPressed, so giving
     * feedback ends the error screen.
     */
    val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentReOnboardErrorBinding.bind(view)
        binding.toolbar.setUpToolbar(OakText(R.string.re_onboard_bankid_title)) { onBackPressed() }

        // Bind banner
        when (viewModel.error) {
            // Both not-installed codes get the same download banner and make the link visible; its
            // click is handled by the view model's onButtonClick.
            ReOnboardErrorCode.BANK_ID_ISSUING_BANK_ID_NOT_INSTALLED,
            ReOnboardErrorCode.ID_VERIFICATION_BANK_ID_NOT_INSTALLED -> {
                binding.banner.setTitle(OakText(R.string.download_the_bank_id_app))
                binding.banner.setMessageText(OakText(R.string.download_the_bank_id_app_error_message))
                binding.link.visibility = View.VISIBLE
                binding.link.setText(R.string.download_the_bank_id_app)
                binding.link.setOakLinkClickListener { viewModel.onButtonClick() }
            }

            ReOnboardErrorCode.ID_VERIFICATION_NOT_A_CUSTOMER -> {
                binding.banner.setTitle(OakText(R.string.re_onboard_bankid_id_control_not_a_customer_title))
                binding.banner.setMessageText(OakText(navArgs.errorMessage))
                // The link depends on uiState read once here, not on the observer below. If the
                // value is still null, or showBecomeCustomerLink only turns true later, no link
                // appears.
                val uiState = viewModel.uiState.value
                if (uiState?.showBecomeCustomerLink == true) {
                    binding.link.visibility = View.VISIBLE
                    binding.link.setText(R.string.re_onboard_bankid_id_control_become_a_customer)
                    binding.link.setOakLinkClickListener { viewModel.openBecomeCustomerLink() }
                }
            }

            // Like the not-a-customer branch, the message comes from navArgs.errorMessage, but no
            // link is offered.
            ReOnboardErrorCode.ID_VERIFICATION_NO_JUSTIFIED_RELATIONSHIP -> {
                binding.banner.setTitle(OakText(R.string.re_onboard_bankid_id_control_user_not_eligible_title))
                binding.banner.setMessageText(OakText(navArgs.errorMessage))
            }

            // Cancellation and timeout are both shown with the internal server error texts.
            ReOnboardErrorCode.BANK_ID_ISSUING_CANCELLED,
            ReOnboardErrorCode.ID_VERIFICATION_CANCELLED_OR_TIMED_OUT -> {
                binding.banner.setTitle(OakText(R.string.internal_server_error_title))
                binding.banner.setMessageText(OakText(R.string.internal_server_error_message))
            }

            ReOnboardErrorCode.BANK_ID_ISSUING_GENERAL_ERROR,
            ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR -> {
                // The same string fills both title and message for general errors.
                binding.banner.setTitle(OakText(R.string.network_unknown_internal_error))
                binding.banner.setMessageText(OakText(R.string.network_unknown_internal_error))
            }
        }

        // Bind feedback widget
        binding.feedbackWidget.setFeedbackListener(ReOnboardIdControlErrorFeedbackListener(this))

        // Observe
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            binding.loadingIndicator.isVisible = uiState.isLoading
        }

        // Analytics
        when (viewModel.error) {
            // Analytics runs inside onViewCreated, so an event is logged each time this fragment's
            // view is created, including when it is recreated. The two not-installed codes are
            // typed as LOCAL_VALIDATION with different screen names; the other codes use plain
            // trackError.
            ReOnboardErrorCode.BANK_ID_ISSUING_BANK_ID_NOT_INSTALLED -> {
                ReOnboardAnalyticsErrorTracking.trackErrorWithType(
                    screenName = "login/order-mbid-id-control/step2-semi-portal",
                    type = ErrorType.LOCAL_VALIDATION,
                    message = "BankID app not installed",
                )
            }

            ReOnboardErrorCode.BANK_ID_ISSUING_CANCELLED -> {
                ReOnboardAnalyticsErrorTracking.trackError(
                    screenName = "login/order-mbid-id-control/issuing",
                    message = "The new Mobile BankID order was cancelled",
                )
            }

            ReOnboardErrorCode.ID_VERIFICATION_BANK_ID_NOT_INSTALLED -> {
                ReOnboardAnalyticsErrorTracking.trackErrorWithType(
                    screenName = "login/order-mbid-id-control/start-initiate-id-control",
                    type = ErrorType.LOCAL_VALIDATION,
                    message = "BankID app not installed",
                )
            }

            ReOnboardErrorCode.ID_VERIFICATION_CANCELLED_OR_TIMED_OUT -> {
                ReOnboardAnalyticsErrorTracking.trackError(
                    screenName = "login/order-mbid-id-control/id-verification",
                    message = "User timed out in BISA or canceled the ID control",
                )
            }

            ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR -> {
                ReOnboardAnalyticsErrorTracking.trackError(
                    screenName = "login/order-mbid-id-control/id-verification",
                    message = "User failed to complete the ID control because of an error",
                )
            }

            ReOnboardErrorCode.ID_VERIFICATION_NO_JUSTIFIED_RELATIONSHIP -> {
                ReOnboardAnalyticsErrorTracking.trackError(
                    screenName = "login/order-mbid-id-control/id-verification",
                    message = "User is not permitted to enter the semi-portal because of their customer status",
                )
            }

            ReOnboardErrorCode.ID_VERIFICATION_NOT_A_CUSTOMER -> {
                ReOnboardAnalyticsErrorTracking.trackError(
                    screenName = "login/order-mbid-id-control/id-verification",
                    message = "User is not a customer",
                )
            }

            ReOnboardErrorCode.BANK_ID_ISSUING_GENERAL_ERROR -> {
                // Not tracked
            }
        }

        // Back presses go to the same onBackPressed routing used by the toolbar and the feedback
        // result.
        handleBackPress(::onBackPressed)
    }

    /**
     * As an expression, this when must cover every ReOnboardErrorCode constant, so a new code will
     * not compile without a route here. For example, ID_VERIFICATION_BANK_ID_NOT_INSTALLED returns
     * to the landing page with the flag false, while BANK_ID_ISSUING_BANK_ID_NOT_INSTALLED goes to
     * the terms screen.
     */
    fun onBackPressed() = when (viewModel.error) {
        // Only these two customer-status codes set
        // isUserNotEligibleForMobileBankIdOrSemiPortalAccess to true.
        ReOnboardErrorCode.ID_VERIFICATION_NOT_A_CUSTOMER,
        ReOnboardErrorCode.ID_VERIFICATION_NO_JUSTIFIED_RELATIONSHIP -> {
            navigate(
                ReOnboardIdControlErrorFragmentDirections.toIdControlLandingPage(
                    isUserNotEligibleForMobileBankIdOrSemiPortalAccess = true
                )
            )
        }

        // Issuing codes where the BankID app is missing or the order was cancelled navigate to the
        // terms screen instead of the landing page.
        ReOnboardErrorCode.BANK_ID_ISSUING_BANK_ID_NOT_INSTALLED,
        ReOnboardErrorCode.BANK_ID_ISSUING_CANCELLED -> {
            navigate(ReOnboardIdControlErrorFragmentDirections.toIdControlTerms())
        }

        // All remaining codes return to the landing page with the eligibility flag false.
        ReOnboardErrorCode.BANK_ID_ISSUING_GENERAL_ERROR,
        ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR,
        ReOnboardErrorCode.ID_VERIFICATION_CANCELLED_OR_TIMED_OUT,
        ReOnboardErrorCode.ID_VERIFICATION_BANK_ID_NOT_INSTALLED -> {
            navigate(
                ReOnboardIdControlErrorFragmentDirections.toIdControlLandingPage(
                    isUserNotEligibleForMobileBankIdOrSemiPortalAccess = false
                )
            )
        }
    }
}
