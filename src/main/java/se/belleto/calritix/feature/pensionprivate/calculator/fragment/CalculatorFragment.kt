/*
 * Drives the pension calculator form screen: a RecyclerView shows an error section above a
 * calculation section, and the section's callbacks are wired to PensionCalculatorViewModel. Edits
 * flow from the section through updateForm or updateFormExtended into the view model. The fragment
 * then collects the view model's state, which drives the loading and error display, and its
 * one-off effects, which decide whether the section rebuilds its items, refreshes its summary,
 * marks invalid fields or navigates to the result. Values chosen on the custom percentage and
 * collective agreement screens come back as fragment results and are merged into the current form
 * state.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupWithIcon
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.CalculationEffect
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.CalculationFormState
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.OccupationalPensionPlan
import se.belleto.calritix.feature.transactions.common.ErrorSection
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.PensionCalculatorViewModel
import se.belleto.calritix.feature.pensionprivate.common.extension.setupTabLayout
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentPensionCalculatorBinding
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.extensions.scrollToStart
import se.belleto.calritix.ui.utils.OakText

/**
 * Acts as NetworkErrorDialogHost for the retry dialog in collectEffect and as
 * FieldErrorFocusHandler, passing itself as `this` when focus moves after validation.
 */
class CalculatorFragment : Fragment(R.layout.fragment_pension_calculator), NetworkErrorDialogHost,
        FieldErrorFocusHandler {

    init {
        // The handler attaches itself to this fragment; the instance is not kept
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Starts empty and is filled only when the state reports the retrieval error; nothing here
     * clears it again.
     */
    private val errorSection = ErrorSection()

    /**
     * Kept as a field, so the same section is reused when the view is recreated and only the
     * adapter is new. It receives method references, so getFormState reads the view model lazily
     * each time the section calls it, not at construction.
     */
    private val calculationSection = CalculationSection(
            ::updateForm,
            ::updateFormExtended,
            ::onSubmit,
            ::getFormState,
            ::onCustomSalaryPercentageClicked,
            ::onCollectiveAgreementClicked,
            ::onFindPensionClicked
    )

    private val viewModel by viewModels<PensionCalculatorViewModel>()

    /**
     * Plain alias of viewModel; both names reach the same instance and both are used below.
     */
    private val calculatorViewModel: PensionCalculatorViewModel
        get() = viewModel

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the page is tracked again when the user comes back from any
        // screen opened here.
        ListItemAdder.trackPage(
                "pension/calculator/calculator-form",
                AdobeTracker,
                "pension/calculator/calculator-form"
        )
    }

    private fun onCustomSalaryPercentageClicked() {
        navigate(ActionOnlyNavDirections(R.id.toCustomSalaryPercentageFragment))
    }

    private fun onCollectiveAgreementClicked() {
        // Passes the currently chosen plan, which may be null, to the agreement screen.
        navigate(CalculatorFragmentDirections.toCollectiveAgreementFragment(getFormState().occupationalPensionPlan))
    }

    private fun onFindPensionClicked() {
        // Shown with a null tag on the child fragment manager, so the sheet belongs to this
        // fragment.
        FindPensionInformationBottomSheet().show(childFragmentManager, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentPensionCalculatorBinding.bind(view)
        setupToolbar(binding)
        // Order matters: the error section is added first so any error text appears above the
        // form.
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(calculationSection)
        }

        binding.pensionTopTabLayout.setupTabLayout(
                ::startActivity,
                TabViews.CALCULATE,
                activity
        )

        setupToolbarActions(binding.toolbar)

        // Each collect suspends while its flow keeps emitting, so both need their own child
        // coroutine; run in sequence, the second would never start. The view lifecycle scope
        // cancels both when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect(binding.recyclerView) }
        }

        // The custom percentage screen delivers its result on the activity's fragment manager;
        // the share typed in becomes the chosen one, shown as a chip of its own.
        activity?.supportFragmentManager?.setFragmentResultListener(
                "customSalaryPercentKey",
                viewLifecycleOwner
        ) { _, result ->
            val percent = result.getString("customSalaryPercentValueKey")?.toIntOrNull()
            // A missing or non-numeric value is ignored; "7" sets partsOfSalary to "7" and
            // allocationPercent to 7 in one extended update.
            if (percent != null) updateFormExtended(getFormState().copy(partsOfSalary = percent.toString(), allocationPercent = percent))
        }
        // Choosing a collective agreement changes the picker's text, so the whole item list is
        // rebuilt instead of just updating the summary.
        parentFragmentManager.setFragmentResultListener(
                "collectiveAgreementKey",
                viewLifecycleOwner
        ) { _, result ->
            @Suppress("DEPRECATION")
            val plan = result.getSerializable("collectiveAgreementValueKey") as? OccupationalPensionPlan
            // The safe cast yields null for a missing or wrong-typed value, which clears the plan
            // in the form.
            updateFormExtended(getFormState().copy(occupationalPensionPlan = plan))
        }
    }

    //////////////////////////////////////////////////////
    ///////////////// UPDATE FORM METHODS ////////////////
    //////////////////////////////////////////////////////

    private fun updateForm(formState: CalculationFormState) {
        // Routine edits; the section's summary refresh is driven by the CalculationFormStateChange
        // effect.
        calculatorViewModel.updateForm(formState)
    }

    private fun updateFormExtended(formState: CalculationFormState) {
        // Used for changes that alter the item list, such as picking a plan or custom percentage;
        // the CalculationFormStateExtendedChange effect rebuilds all items.
        calculatorViewModel.extendForm(formState)
    }

    //////////////////////////////////////////////////
    //////////////////// ON SUBMIT ///////////////////
    //////////////////////////////////////////////////

    private fun onSubmit() {
        // The outcome comes back only as an effect: ValidationError marks fields,
        // CalculationSuccess navigates.
        calculatorViewModel.validateForm()
    }

    //////////////////////////////////////////////////
    //////////////// COLLECT PENSION STATE ///////////
    //////////////////////////////////////////////////

    private suspend fun collectState(binding: FragmentPensionCalculatorBinding) {
        // When a pension type is already set, for example when the view is recreated, items are
        // built right away instead of waiting for CustomerAgeSuccess.
        if (getFormState().occupationalPensionType != null) {
            calculationSection.buildItems()
        }
        calculatorViewModel.state.collect { state ->
            binding.loadingIndicator.isVisible = state.isLoading
            binding.recyclerView.isVisible = !state.isLoading

            // The error item is set on each emission where the flag is true and is left in place
            // when the flag turns false.
            if (state.retrieveEGISError) {
                errorSection.update(listOf(OakCopyTextItem(OakText(R.string.pension_error_action_nr_12))))
            }
        }
    }

    ///////////////////////////////////////////////////////
    //////////////////// HANDLE EFFECTS ///////////////////
    ///////////////////////////////////////////////////////

    private suspend fun collectEffect(recyclerView: RecyclerView) {
        calculatorViewModel.effects.collect { effect ->
            when (effect) {
                is CalculationEffect.NetworkError                       -> {
                    // The dialog's retry action depends on the status: 408 up to 599 refetches the
                    // customer age, 401 ends the session, and other codes such as 404 do nothing.
                    showNetworkError(parentFragmentManager) {
                        when {
                            effect.statusCode in 408..599 -> viewModel.getCustomerAge(false)
                            effect.statusCode == 401      -> sessionTimeout(parentFragmentManager)
                        }
                    }
                }

                is CalculationEffect.ValidationError                    -> {
                    if (effect.shouldScrollToStart) {
                        recyclerView.scrollToStart()
                    } else {
                        // Each field gets its current value when valid and null otherwise,
                        // together with its validation message.
                        calculationSection.applyPlaceholder(
                                calculationSection.grossIncomeItem,
                                if (getFormState().isSalaryValid) getFormState().grossIncome else null,
                                R.string.pension_calculator_validate_monthly_salary
                        )
                        calculationSection.applyPlaceholder(
                                calculationSection.retirementAgeItem,
                                if (getFormState().isAgeValid) getFormState().retirementAge?.toString() else null,
                                R.string.pension_calculator_validate_age
                        )
                        // The same rule holds for all three amounts: a value must parse into the
                        // request and be at most 9999999. So 9999999 keeps the entered text, while
                        // 10000000 or an unparsable entry passes null.
                        calculationSection.applyPlaceholder(
                                calculationSection.publicPensionItem,
                                if (getFormState().toCalculationRequest().currentValueStatePension != null &&
                                        getFormState().toCalculationRequest().currentValueStatePension!!.amount <= 9999999
                                ) getFormState().publicPension else null,
                                R.string.pension_calculator_validate_public_pension
                        )
                        calculationSection.applyPlaceholder(
                                calculationSection.occupationalPensionItem,
                                if (getFormState().toCalculationRequest().currentValueOccupationalPension != null &&
                                        getFormState().toCalculationRequest().currentValueOccupationalPension!!.amount <= 9999999
                                ) getFormState().occupationalPension else null,
                                R.string.pension_calculator_validate_occupational_pension
                        )
                        calculationSection.applyPlaceholder(
                                calculationSection.privateSavingsItem,
                                if (getFormState().toCalculationRequest().currentValuePrivatePensionPrivateSavings != null &&
                                        getFormState().toCalculationRequest().currentValuePrivatePensionPrivateSavings!!.amount <= 9999999
                                ) getFormState().privateSavings else null,
                                R.string.pension_calculator_validate_private_savings
                        )

                        // Runs after all placeholders are applied, so focus can land on the first
                        // field now marked as an error.
                        scrollToFirstError(this, null)
                    }
                }

                is CalculationEffect.CustomerAgeSuccess                 -> calculationSection.buildItems()

                is CalculationEffect.CalculationSuccess                 -> {
                    // Reads the calculation from the state at the time the effect arrives; if it
                    // is null, nothing happens.
                    val calculation = calculatorViewModel.state.value.calculation
                    if (calculation != null) {
                        navigate(CalculatorFragmentDirections.toCalculatorResultFragment(calculation))
                    }
                }

                is CalculationEffect.CalculationFormStateChange         -> calculationSection.updateSummary()

                is CalculationEffect.CalculationFormStateExtendedChange -> calculationSection.buildItems()
            }
        }
    }

    //////////////////////////////////////////////////
    //////////////////// AUXILIARS ///////////////////
    //////////////////////////////////////////////////

    private fun getFormState(): CalculationFormState = calculatorViewModel.state.value.formState

    private fun setupToolbar(binding: FragmentPensionCalculatorBinding) {
        with(binding.toolbar) {
            // The navigation flag picks between a plain title toolbar and one with a menu icon; in
            // both cases the click triggers the activity's back press.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                setupToolbar(
                        OakText(R.string.pension_generic_title),
                        { this@CalculatorFragment.activity?.onBackPressedDispatcher?.onBackPressed() }
                )
            } else {
                setupWithIcon(
                        OakText(R.string.pension_generic_title),
                        R.drawable.ic_menu_24dp,
                        { this@CalculatorFragment.activity?.onBackPressedDispatcher?.onBackPressed() },
                        R.string.appbar_menu_description
                )
            }
        }
    }

    private fun setupToolbarActions(toolbar: Toolbar) {
        val toolbarActionMenu = ToolbarActionMenu(
            toolbar.menu,
            activity?.menuInflater,
        )

        toolbarActionMenu.listener = object : ToolbarActionMenu.ToolbarActionMenuListener {
            // Only action id 3 is shown. onActionSelected ignores actionId and always opens the
            // reminder sheet.
            override fun getVisibleActions(): IntArray = intArrayOf(3)

            override fun onActionSelected(actionId: Int, item: MenuItem) {
                this@CalculatorFragment.navigate(
                    ActionOnlyNavDirections(R.id.toReminderBottomSheetFragment)
                )
            }
        }

        // The badge uses the reminder state value read once at setup; later changes to reminders
        // are not observed here.
        toolbarActionMenu.updateRemindersBadge(false, reminderRepository.reminderState.value)
        toolbarActionMenu.refreshMenuItems()
    }
}
