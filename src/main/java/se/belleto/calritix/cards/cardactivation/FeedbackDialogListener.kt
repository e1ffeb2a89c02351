/*
 * Routes a score from an OakConfirmationDialog's feedback control to the customer feedback flow of
 * one of several screens, chosen by kind. target is typed Any and cast to the class that kind
 * expects, so the caller must pair the two correctly. A mismatch throws ClassCastException when
 * feedback is given, not at construction. Most kinds build a CustomerFeedbackNavigation intent
 * from the target's activity and a string resource, then launch it with that target's launcher.
 * The callback kinds only pass the score on, and the insurance kinds use helpers on their
 * fragments.
 */
package se.belleto.calritix.cards.cardactivation

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.instantissuing.InstantIssuingConsentFragment
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.feature.biometricenrollment.ui.BiometricEnrollActivationFragment
import se.belleto.calritix.feature.fundTrade.ui.view.FundFragmentCallback
import se.belleto.calritix.feature.fundTrade.ui.view.FundSwitchHandler
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.InsuranceQuotesVehicleApproveFragment
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.InsuranceSignUpTpdApproveFragment
import se.belleto.calritix.feature.insurance.extensions.launchCustomerFeedback
import se.belleto.calritix.feature.savingsinvestments.funds.market.FeedbackHandler
import se.belleto.calritix.feature.youthtoadultconcept.YouthToAdultConceptConfirmationFragment
import se.belleto.calritix.lending.fbleads.presentation.FBLeadsFormFragment
import se.belleto.calritix.lending.ucl.presentation.decisions.waiting.LoanWaitingFragment
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class FeedbackDialogListener(
    private val target: Any,
    private val kind: Int
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {

    override fun onFeedback( feedbackScore: Int, source: OakConfirmationDialog ) {
        when (kind) {
            // Kind 0 builds the same intent as the inline listener in
            // CardActivationEffectCollector, with the same category, problem type and feedback
            // title.
            0 -> {
                with(target as CardActivationFragment) {
                    // requireActivity throws if the fragment is no longer attached when the score
                    // arrives.
                    val intent = CustomerFeedbackNavigation.createIntent(
                        context = requireActivity(),
                        category = "ACCOUNTS_AND_CARDS_CARDS",
                        problemType = "CSAT_cards_debitCardActivation",
                        feedback = feedbackScore,
                        feedbackRequestText = getString(R.string.card_activation_confirmation_feedback_title),
                        debug = false
                    )
                    activityLauncher.launch(
                        intent
                    )
                }
            }
            // Kind 1 differs from kind 0 only in problem type and question text, and it launches
            // through confirmationLauncher.
            1 -> {
                with(target as InstantIssuingConsentFragment) {
                    val intent = CustomerFeedbackNavigation.createIntent(
                        context = requireActivity(),
                        category = "ACCOUNTS_AND_CARDS_CARDS",
                        problemType = "CSAT_cards_debitDigitalActivation",
                        feedback = feedbackScore,
                        feedbackRequestText = getString(R.string.cards_generic_feedback_question),
                        debug = false
                    )
                    confirmationLauncher.launch(intent)
                }
            }
            // Kind 2 uses its own category and the biometric enrollment question text.
            2 -> {
                with(target as BiometricEnrollActivationFragment) {
                    val intent = CustomerFeedbackNavigation.createIntent(
                        context = requireActivity(),
                        category = "OTHER_MOBILE_BANKID",
                        problemType = "CES_DSEC_BIOID_ENROLLMENT",
                        feedback = feedbackScore,
                        feedbackRequestText = getString(R.string.enrollment_biometric_id_feeback_widget_question),
                        debug = false
                    )
                    activityLauncher.launch(intent)
                }
            }
            // Kinds 3, 4, 5 and 8 hand the raw score to a callback object and leave any navigation
            // to it. Kinds 4 and 5 behave identically.
            3 -> {
                (target as FundSwitchHandler).invoke(feedbackScore)
            }
            4 -> {
                (target as FundFragmentCallback).invoke(feedbackScore)
            }
            5 -> {
                (target as FundFragmentCallback).invoke(feedbackScore)
            }
            6 -> {
                (target as InsuranceQuotesVehicleApproveFragment).let {
                    it.launchCustomerFeedback(
                        category = "INSURANCE_VEHICLE_INSURANCE",
                        problemType = if (it.isChangeVehicleInsurance) "CES_SNI_ChangeVehicleIns" else "CES_SNI_VehicleProposal",
                        launcher = it.feedbackLauncher,
                        feedback = feedbackScore
                    )
                }
            }
            // Kind 7 hands the score entirely to the fragment's sendCustomerFeedback.
            7 -> {
                (target as InsuranceSignUpTpdApproveFragment).sendCustomerFeedback(feedbackScore, true)
            }
            8 -> {
                (target as FeedbackHandler).invoke(feedbackScore)
            }
            // Kinds 9 and 10 follow the kind 0 pattern, each launching through the fragment's
            // launcher property.
            9 -> {
                with(target as YouthToAdultConceptConfirmationFragment) {
                    val intent = CustomerFeedbackNavigation.createIntent(
                        context = requireActivity(),
                        category = "OTHER_DIGITAL_ONBOARDING",
                        problemType = "CES_CFS_YOUTH_TO_ADULT",
                        feedback = feedbackScore,
                        feedbackRequestText = getString(R.string.youth_to_adult_concept_confirmation_screen_feedback_label_text),
                        debug = false
                    )
                    launcher.launch(intent)
                }
            }
            10 -> {
                with(target as FBLeadsFormFragment) {
                    val intent = CustomerFeedbackNavigation.createIntent(
                        context = requireActivity(),
                        category = "LOANS_MORTGAGE",
                        problemType = "CSAT_Loans_FBleads_Success_App",
                        feedback = feedbackScore,
                        feedbackRequestText = getString(R.string.loan_ucl_feedback_question),
                        debug = false
                    )
                    launcher.launch(intent)
                }
            }
            else -> {
                // Every kind not matched above, including values past 10 and negatives, lands here
                // and is treated as LoanWaitingFragment. problemType and category are named
                // arguments, so their swapped order does not change the call.
                with(target as LoanWaitingFragment) {
                    val intent = CustomerFeedbackNavigation.createIntent(
                        context = requireActivity(),
                        problemType = "CSAT_Loans_UCL_application_revoke_APP",
                        category = "LOANS_PRIVATE_LOAN",
                        feedback = feedbackScore,
                        feedbackRequestText = getString(R.string.loan_ucl_feedback_question),
                        debug = false
                    )
                    launcher.launch(intent)
                }
            }
        }
    }
}
