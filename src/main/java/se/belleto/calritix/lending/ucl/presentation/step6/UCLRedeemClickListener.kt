/*
 * Handles clicks on the redeem step's buttons, with one listener instance for each action code
 * passed at construction. For the next-step action it uses the Yes/No radio group and the
 * fragment's view models to decide whether to block with an error dialog, and it stores that
 * decision in the fragment's wasShown flag. Only when nothing blocked does it complete the step
 * and navigate to the verify screen. Cancel asks for confirmation before closing the activity, and
 * any other code goes back.
 */
package se.belleto.calritix.lending.ucl.presentation.step6

import android.view.View
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError
import se.belleto.calritix.lending.ucl.analytics.errors.trackUclError
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.AlertDialog
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.CancelFlowDialog

internal class UCLRedeemClickListener(
    val fragment: UCLRedeemFragment,
    private val clickAction: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickAction) {
            Companion.ACTION_NEXT_STEP -> {
                // When the binding is null, the assignment is skipped, so wasShown keeps its value
                // from an earlier click and the check below uses that value.
                fragment.binding?.let { binding ->
                    fragment.wasShown = if (binding.redeemAnswer.checkedRadioButtonId == R.id.radioButtonYes) {
                        // Only a false result from validateRedeemAmount leads into the loan
                        // checks. A true result sets wasShown to true, which stops the navigation
                        // below.
                        if (!fragment.validateRedeemAmount()) {

                            // No redeem loans or added loans found
                            if (fragment.formViewModel.existingLoans.value.isEmpty()
                                && fragment.getLoansToShow().isEmpty()
                            ) {

                                // With no co-applicant, the single-applicant analytics error and
                                // message are used; otherwise the plural ones are used. The same
                                // null check drives both choices.
                                if (fragment.formViewModel.coApplicant.value == null) {
                                    trackUclError(UCLAnalyticsError.RedeemLoansSingleMissing)
                                } else {
                                    trackUclError(UCLAnalyticsError.RedeemLoansPluralMissing)
                                }

                                val assignedKey = if (fragment.formViewModel.coApplicant.value != null)
                                    R.string.loan_ucl_redeem_no_loans_content_co_app_error else
                                    R.string.loan_ucl_redeem_no_loans_content_single_error

                                // The message takes the current bank config's complainText as its
                                // format argument, so the store's current config has to be a
                                // BankRuntimeConfig for the cast to succeed.
                                AlertDialog(
                                    fragment.requireContext(),
                                    fragment.getString(R.string.loan_ucl_redeem_no_loans_title_error),
                                    fragment.getString(
                                        assignedKey,
                                        (BankConfigStore.current() as BankRuntimeConfig).complainText
                                    ),
                                    fragment.getString(R.string.generic_close)
                                ).create().show()

                                true

                            // No selected loans for redeem found
                            } else with(fragment) {
                                // Blocks only when the view model finds nothing to redeem among
                                // existing and other loans and there are also no internal loans.
                                // Returning true here marks that a dialog was shown, so the step
                                // is not completed.
                                if (!redeemViewModel.hasLoansToRedeem(
                                        formViewModel.existingLoans.value,
                                        formViewModel.otherLoans.value
                                    )
                                    && internalLoans().isEmpty()
                                ) {
                                    AlertDialog(
                                        requireContext(),
                                        "",
                                        getString(R.string.loan_ucl_redeem_no_loan_selected_error),
                                        getString(R.string.generic_close)
                                    ).create().show()

                                    true
                                } else false
                            }
                        } else true
                    } else false
                }
                if (!fragment.wasShown) {
                    with(fragment) {
                        binding?.run {
                            // if no is selected
                            if (redeemAnswer.checkedRadioButtonId == R.id.radioButtonNo)
                                // Answering No clears doRedeem on every existing loan. It also
                                // replaces other loans with only those that externalLoans returns,
                                // each set to not redeem, so no loan stays selected for redeem.
                                formViewModel.apply {
                                    updateExistingLoans(formViewModel.existingLoans.value.map { it.copy(doRedeem = false) })
                                    updateOtherLoans(
                                        redeemViewModel.externalLoans(formViewModel.otherLoans.value)
                                            .map { it.copy(doRedeem = false) }
                                    )
                                }
                        }

                        // The step is marked complete before navigating, and the fragment's
                        // isUnionFlow nav argument is passed on to the verify screen.
                        formViewModel.completeRedeemStep()
                        val isUnionFlow = navArgs.isUnionFlow
                        navigateSafely(
                            UCLRedeemFragmentDirections.ToMainAppVerifyFragment(isUnionFlow)
                        )
                    }
                }
            }
            Companion.ACTION_CANCEL_FLOW -> {
                // Does nothing if the fragment has no context. Confirming the dialog finishes the
                // whole activity, not just this fragment.
                fragment.context?.let { ctx ->
                    CancelFlowDialog(ctx) { fragment.requireActivity().finish() }.show()
                }
            }
            else -> {
                // Any action code other than the two constants acts as back navigation.
                fragment.findNavController().popBackStack()
            }
        }
    }

    companion object {
        const val ACTION_NEXT_STEP = 0
        const val ACTION_CANCEL_FLOW = 1
    }
}
