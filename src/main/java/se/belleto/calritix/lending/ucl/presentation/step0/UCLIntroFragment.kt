/*
 * Runs the intro step of the loan application, with one screen bound to a fragment-scoped intro
 * view model and an activity-scoped form view model. On first creation it prefills the shared form
 * from the session user name and tracks the intro analytics step. After that it reacts to intro
 * state. When an apply event arrives, it either shows a blocking dialog or prefills the form
 * again, notifies both view models and navigates to the information step with the isUnionFlow
 * flag. A redeem-info event opens a consolidation bottom sheet.
 */
package se.belleto.calritix.lending.ucl.presentation.step0

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.loan.databinding.FragmentUclIntroBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError
import se.belleto.calritix.lending.ucl.analytics.errors.trackUclError
import se.belleto.calritix.lending.ucl.domain.model.RedeemLoansCustomerType
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetFragment
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetType
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.AlertDialog
import se.belleto.calritix.lending.ucl.presentation.util.extensions.prepareFragment

class UCLIntroFragment :
    Fragment(R.layout.fragment_ucl_intro), ManagedFragment {

    /**
     * Scoped to this fragment, so its state does not outlive the intro step.
     */
    private val introViewModel: UCLIntroViewModel by viewModels { ViewModelFactory(this) }
    private val navArgs by navArgs<UCLIntroFragmentArgs>()

    /**
     * Shared with the activity, so later steps read the form filled in here.
     */
    private val formViewModel: UCLFormViewModel by activityViewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so setLoading does nothing while no view
     * exists.
     */
    private var binding: FragmentUclIntroBinding? = null

    override fun setLoading(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentUclIntroBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareFragment()

        introViewModel.state.observe(viewLifecycleOwner, ::onStateChanged)

        // Skipped after recreation, so an existing form is not overwritten and the intro step is
        // tracked once.
        if (savedInstanceState == null) {
            // The form flag is true unless this is the union flow; handleApplyState later replaces
            // it with the state's askNinNumber.
            prefillForm(!navArgs.isUnionFlow)
            UCLApplyForLoanAnalyticsStep.IntroStep(formViewModel.analyticsContext).track()
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    private fun onStateChanged(state: UCLIntroState) {
        // While loading, both events are ignored and are left for a later emission.
        if (state.isDataLoading) {
            return
        }

        when (val introEvent = state.introEvent) {
            is EventState.Value -> handleApplyState(introEvent.value)
            else -> {}
        }

        // Runs even after an apply event in the same state.
        state.redeemInfoEvent?.let { showConsolidateBottomSheet(it.value.info) }
    }

    private fun handleApplyState(state: UCLIntroState) {
        // When a dialog is shown, nothing is prefilled and no navigation happens.
        if (state.showBlockingErrorIfNeeded()) {
            return
        }

        // The form is updated before the view models are told and before navigating, so the next
        // step sees the final values.
        prefillForm(state.askNinNumber)
        formViewModel.onApplyStarted()
        introViewModel.onApplyClick()
        navigate(UCLIntroFragmentDirections.actionInformationFragment(navArgs.isUnionFlow))
    }

    /**
     * Returns true only when a dialog was shown. The union flow and a detached fragment both skip
     * the checks. An open loan takes priority over the restricted-employee case.
     */
    private fun UCLIntroState.showBlockingErrorIfNeeded(): Boolean {
        if (isUnionFlow) {
            return false
        }

        val context = context ?: return false

        if (hasOpenLoanError) {
            trackUclError(UCLAnalyticsError.OngoingApplication)

            AlertDialog(
                context,
                getString(R.string.loan_ucl_has_loan_error_title),
                getString(R.string.loan_ucl_has_loan_error_content),
                getString(R.string.generic_close)
            )
                .create().show()
            return true
        } else if (showRestrictedEmployeeBlockingScreen) {
            AlertDialog(
                context,
                getString(R.string.loan_ucl_restricted_employee_error_title),
                getString(R.string.loan_ucl_restricted_employee_error_content),
                getString(R.string.generic_close)
            )
                .create().show()
            return true
        }
        return false
    }

    private fun showConsolidateBottomSheet(type: RedeemLoansCustomerType?) {

        // A null type yields null, so the function returns before any analytics or sheet is shown.
        val bottomSheetType = when (type) {
            RedeemLoansCustomerType.BELLETO_CUSTOMER -> UCLBottomSheetType.UCL_QUESTION_CONSOLIDATE_BELLETO
            RedeemLoansCustomerType.INTERNAL_SAVINGS_BANKS_CUSTOMER -> UCLBottomSheetType.UCL_QUESTION_CONSOLIDATE_SAVINGS_BANK
            RedeemLoansCustomerType.OTHER_BANK_CUSTOMER -> UCLBottomSheetType.UCL_QUESTION_CONSOLIDATE_OTHER
            null -> null
        } ?: return

        UCLClickAnalytics.REDEMPTION_EXCEPTIONS.trackUclClick()

        UCLBottomSheetFragment.showSheet(parentFragmentManager, bottomSheetType)
    }

    private fun prefillForm(prefill: Boolean) {
        // The last space-separated word becomes the last name and the rest the first name. For
        // example, "First Middle Last" gives "First Middle" and "Last", and "Solo" gives "" and
        // "Solo". A null user name gives two empty strings.
        val nameParts = sessionStore.currentSession().userName?.split(" ")
        val firstName = nameParts?.dropLast(1)?.joinToString(" ") ?: ""
        val lastName = nameParts?.last() ?: ""

        formViewModel.updateForm(
            UCLForm(
                sendNinToBasware = prefill,
                firstName = firstName,
                lastName = lastName
            )
        )
    }
}
