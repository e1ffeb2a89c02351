/*
 * Collects retirement age, monthly income and desired pension level, plus optional detail fields,
 * checks each against fixed ranges, and sends a PensionCalculatorRequest to
 * PensionCalculatorViewModel. Text watchers run per-field validation as the user types and cache
 * parsed numbers in private fields; the calculate button re-runs every check and builds the
 * request from those cached numbers. Calculation results are passed to the activity-scoped view
 * model, and field errors returned for a request are mapped back to input layouts by field name. A
 * clear-fields dialog resets inputs, and a login link for the minimum pension service shows a
 * loading overlay while a token is awaited.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.abs
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.error.FieldError
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.AlertDialogResult
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.feature.pensionprivate.calculator.extensions.setupCalculatorFlowCancelDialogListener
import se.belleto.calritix.feature.pensionprivate.calculator.extensions.showCalculatorCancelDialog
import se.belleto.calritix.feature.pensionprivate.calculator.view.CalculatorBottomSheetInfo
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.PensionCalculatorActivityViewModel
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.PensionCalculatorViewModel
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.PensionCalculatorViewModelFactory
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.RetirementTimeViewModel
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.RetirementTimeViewModelFactory
import se.belleto.calritix.feature.pensionprivate.common.base.PensionManagedFragment
import se.belleto.calritix.feature.pensionprivate.common.extension.validateTextField
import se.belleto.calritix.feature.pensionprivate.common.model.PensionCalculatorRequest
import se.belleto.calritix.feature.pensionprivate.common.openMinPensionLogin
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModelFactory
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentPensionCalculatorBinding
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Also implements PensionManagedFragment, which supplies generalErrorBanner, field errors, network
 * error dialog settings and saving or restoring the last request.
 */
class PensionCalculatorFragment : Fragment(R.layout.fragment_pension_calculator),
    PensionManagedFragment {

    /**
     * Shared with the hosting activity, so calculation results and the loading overlay reach views
     * outside this fragment.
     */
    private val activityViewModel: PensionCalculatorActivityViewModel by activityViewModels()
    /**
     * Fragment-scoped; each factory is given this fragment and null as arguments.
     */
    private val retirementTimeViewModel: RetirementTimeViewModel by viewModels {
        RetirementTimeViewModelFactory(this, null)
    }
    private val calculatorViewModel: PensionCalculatorViewModel by viewModels {
        PensionCalculatorViewModelFactory(this, null)
    }
    /**
     * Supplies the token passed to the login page and reports when a new token arrives; its flow
     * is stopped in onDestroyView.
     */
    private val samlTokenViewModel: MinPensionTokenViewModel by viewModels {
        MinPensionTokenViewModelFactory(this)
    }

    /**
     * Null whenever the view is not created, because it reads through the nullable binding.
     */
    override val generalErrorBanner: OakBanner?
        get() = binding?.generalError

    /**
     * Keys match the PensionCalculatorRequest parameter names, so a FieldError whose fieldName is
     * one of these puts its message on the matching layout. The map is rebuilt on each read, so it
     * always reflects the current binding.
     */
    private val fieldLayouts: Map<String, TextInputLayout?>
        get() = mapOf(
            "subjectSalaryPerMonth" to binding?.incomeInput,
            "scenarioPensionPayoutAge" to binding?.ageInput,
            "scenarioTargetPensionLevelPercentOfSalary" to binding?.desiredPensionInput,
            "occupationalPensionPlan" to binding?.agreementDropdown,
            "currentValueStatePension" to binding?.statePensionInput,
            "currentValueOccupationalPension" to binding?.occupationalPensionInput,
            "currentValuePrivatePensionPillar4" to binding?.ownSavingsInput
        )

    override fun getPageSpecificFieldPayloadMapping(): Map<Any?, Any?> =
        emptyMap()

    /**
     * Set in onViewCreated and cleared in onDestroyView; code that can run outside the view
     * lifecycle must go through this nullable reference.
     */
    private var binding: FragmentPensionCalculatorBinding? = null
    /**
     * These cached values are written only by the validate methods and read by onInputsValid and
     * updateCalculatedPensionSummary, so each field must be validated before a request is built
     * from it.
     */
    private var age = 0
    private var income = 0
    private var desiredPension = 0
    private var statePensionValue = 0
    private var occupationalPensionValue = 0
    private var ownSavingsValue = 0
    /**
     * Maps each input's view id to the watcher added to it, so the clear dialog can detach the
     * watchers before blanking the fields.
     */
    private val textWatchers: MutableMap<Int, TextWatcher> = mutableMapOf()

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds from the root view found inside the inflated layout. setupListeners receives the
        // binding as a parameter because the binding field is not yet assigned when it runs.
        with(FragmentPensionCalculatorBinding.bind(view.findViewById<View>(R.id.pension_calculator_root_view))) {
            setupListeners(this)
            binding = this
        }

        // Observe view models
        observeViewModel(viewLifecycleOwner, retirementTimeViewModel, childFragmentManager)
        observeViewModel(viewLifecycleOwner, calculatorViewModel, childFragmentManager)

        // Observers use viewLifecycleOwner so they stop when the view is destroyed and are
        // registered again when the view is recreated.
        retirementTimeViewModel.startCalculatePeriod().observe(viewLifecycleOwner) { periodValue ->
            binding?.retirementTimeSummary?.setValueText(
                getString(R.string.calculator_retirement_time_summary_value, periodValue)
            )
        }
        // Every result is forwarded to the activity view model rather than being shown here.
        calculatorViewModel.listenForCalculationResults().observe(viewLifecycleOwner) { result ->
            activityViewModel.showCalculationResult(result)
        }

        // Handles the clear dialog opened from the clear_fields menu item, which is created with
        // this same key as its dialogIdentifier. Only a positive click resets the form; any other
        // result leaves it unchanged.
        setFragmentResultListener(CLEAR_DIALOG_REQUEST_KEY) { _, bundle ->
            val result: AlertDialogResult? = bundle.getParcelable(AlertDialogFragment.RESULT_CLICK)

            if (result?.clickType == AlertDialogFragment.ClickType.POSITIVE) {
                // Watchers are removed before setText(null) so that blanking the fields does not
                // run validation and show empty-field errors.
                textWatchers.forEach { (viewId, textWatcher) ->
                    val textInputView: TextInputEditText? =
                        this@PensionCalculatorFragment.view?.findViewById(viewId)
                    textInputView?.apply {
                        removeTextChangedListener(textWatcher)
                        setText(null)
                    }
                }

                // The agreement dropdown has no text watcher, so it is blanked separately here.
                binding?.agreementDropdownField?.setText(null)
                listOf(
                    binding?.ageInput, binding?.incomeInput, binding?.desiredPensionInput
                ).forEach {
                    it?.error = null
                }
                pensionInputLayouts().forEach {
                    it?.error = null
                }
                binding?.agreementDropdown?.error = null
                // Returns the period slider to its default value from resources.
                binding?.periodSlider?.setSliderValue(resources.getInteger(R.integer.period_default_value))
                // Adds the watchers again and fills the now empty age and desired pension fields
                // with their defaults of 67 and 80.
                binding?.run(this::setupListeners)
            }
        }

        setupCalculatorFlowCancelDialogListener()

        // Any token update ends the loading state that loginMinPension began.
        samlTokenViewModel.listenForTokenReceivedChanges().observe(viewLifecycleOwner) {
            setLoading(false)
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Reports this screen to analytics on every resume, including when returning from another
        // screen.
        Analytics.trackState("pension/calculator/calculator-form")
    }

    /**
     * Runs on first view creation and again after each confirmed clear. Watchers are registered
     * before the default values are set, so setting 67 and 80 fires them and runs validation and
     * the summary update for those values.
     */
    private fun setupListeners(binding: FragmentPensionCalculatorBinding) {
        binding.readAboutRetirementAgeButton.setOakLinkClickListener(
            setupReadAboutRetirementLinkButtonClick()
        )

        // The dropdown shows the localized labels, and onInputsValid maps the chosen label back to
        // its plan code.
        val agreementTypeAdapter = ArrayAdapter(
            requireContext(),
            R.layout.ui_agreement_dropdown_item,
            buildPensionTypeOptions().keys.toList()
        )

        // The dropdown is checked only when an item is picked, because it has no text watcher.
        with(binding.agreementDropdown.editText as? AutoCompleteTextView) {
            this?.setAdapter(agreementTypeAdapter)
            this?.setOnItemClickListener { _, _, _, _ -> validateAgreement(binding) }
        }

        // Emptied before the watchers are registered again, so the map holds only the watchers
        // attached in this pass.
        textWatchers.clear()

        with(binding) {
            setTextWatcherAndSaveInMap(ageField) { validateAge(binding) }
            // Income and desired pension both change the calculated pension summary, so their
            // watchers refresh it after validating.
            setTextWatcherAndSaveInMap(incomeField) {
                validateIncome(binding)
                updateCalculatedPensionSummary(binding)
            }
            setTextWatcherAndSaveInMap(desiredPensionField) {
                validateDesiredPension(binding)
                updateCalculatedPensionSummary(binding)
            }
            setTextWatcherAndSaveInMap(statePensionField) { validateStatePension(binding) }
            setTextWatcherAndSaveInMap(occupationalPensionField) { validateOccupationalPension(binding) }
            setTextWatcherAndSaveInMap(ownSavingsField) { validateOwnSavings(binding) }

            // Shows or hides the detail fields and rebuilds the options menu, whose help item is
            // visible only while the switch is on.
            moreDetailsSwitch.setOnCheckedChangeListener { _, isChecked ->
                detailCalculationView.visibility = if (isChecked) View.VISIBLE else View.GONE
                activity?.invalidateOptionsMenu()
            }

            calculateButton.setOnClickListener {
                validateButton(binding)
            }
            cancelButton.setOnClickListener {
                showCalculatorCancelDialog()
            }
            minPensionLink.setOakLinkClickListener(setupMinPensionLink())

            // Defaults apply only to empty fields, so values already entered are kept when this
            // method runs again.
            if (ageField.text?.isEmpty() == true) {
                ageField.setText("67")
            }

            if (desiredPensionField.text?.isEmpty() == true) {
                desiredPensionField.setText("80")
                updateMonthlySavingsSummary()
            }
        }
    }

    private fun setupReadAboutRetirementLinkButtonClick(): () -> Unit = {
        CalculatorBottomSheetInfo().show(childFragmentManager, PENSION_CALCULATOR_BOTTOM_SHEET_INFO_TAG)
    }

    private fun setupMinPensionLink(): () -> Unit = {
        loginMinPension()
    }

    /**
     * doAfterTextChanged returns the TextWatcher it adds, and that watcher is stored under the
     * view's id; views without an id would overwrite one another's entry.
     */
    private fun setTextWatcherAndSaveInMap(
        view: TextInputEditText,
        watcher: (Editable?) -> Unit
    ) {
        val textWatcher = view.doAfterTextChanged(watcher)
        textWatchers[view.id] = textWatcher
    }

    /**
     * Opens the login with the current token, if any. When the landing page reports
     * AUTHORIZATION_SETTING, the fragment starts waiting for a token and shows the overlay; a load
     * error hides it again.
     */
    private fun loginMinPension() {
        context?.openMinPensionLogin(
            accessToken = samlTokenViewModel.getToken()?.token,
            onLandingPageLoaded = { status ->
                if (status == AUTHORIZATION_SETTING) {
                    samlTokenViewModel.startTokenReceivedFlow()
                    setLoading(true)
                }
            },
            onReceivedError = {
                setLoading(false)
            }
        )
    }

    /**
     * False when the view is not created, so detail fields are then ignored.
     */
    private fun isMoreDetailsChecked(): Boolean =
        binding?.moreDetailsSwitch?.switchView?.isChecked ?: false

    @Override
    override fun createNetworkErrorConfig(): NetworkErrorDialogConfig =
        NetworkErrorDialogConfig(
            customRetryButton = if(hasLastRequestSaved()) {
                OakText(R.string.generic_try_again)
            } else {
                OakText(R.string.generic_ok)
            }
        )

    @Override
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.pension_calculator_menu, menu)
        // Recomputed on each invalidateOptionsMenu call from the switch listener.
        menu.findItem(R.id.help_link).isVisible = isMoreDetailsChecked()
    }

    @Override
    override fun onDestroyView() {
        // Stops waiting for the token and drops the binding before the view goes away, so later
        // callbacks find a null binding.
        samlTokenViewModel.stopTokenReceivedFlow()
        binding = null
        super.onDestroyView()
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help_link -> {
                // Shown on the activity's fragment manager, unlike the read-about-retirement link,
                // which uses childFragmentManager.
                val infoSheet = CalculatorBottomSheetInfo()
                activity?.supportFragmentManager?.let {
                    infoSheet.show(it, PENSION_CALCULATOR_BOTTOM_SHEET_INFO_TAG)
                }
                true
            }
            R.id.clear_fields -> {
                AlertDialogFragment.newInstance(
                    bodyFinal = OakText(R.string.calculator_clear_dialog_text),
                    confirmTextFinal = OakText(R.string.generic_yes),
                    dismissTextFinal = OakText(R.string.generic_no),
                    dialogIdentifier = CLEAR_DIALOG_REQUEST_KEY
                ).show(parentFragmentManager, "javaClass")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called through PensionManagedFragment to drop the saved request.
     */
    override fun clearLastRequest() {
        calculatorViewModel.removeLastRequest()
    }

    /**
     * Re-runs the saved request if one exists, then always removes it, so a second restore does
     * nothing.
     */
    override fun restoreLastRequest() {
        with(calculatorViewModel) {
            getLastRequest()?.let(::doCalculation)
            removeLastRequest()
        }
    }

    /**
     * Maps each localized label to the plan code sent in the request. Labels are used as keys, so
     * two labels with the same text would collapse into one entry.
     */
    private fun buildPensionTypeOptions(): Map<String, String?> {
        val itpLabel = getString(R.string.calculator_op_type_itp)
        val safloLabel = getString(R.string.calculator_op_type_saflo)
        val pa16Label = getString(R.string.calculator_op_type_pa16)
        val kapLabel = getString(R.string.calculator_op_type_kap)
        val noneLabel = getString(R.string.calculator_op_type_none)

        return mapOf(
            itpLabel to "PrivateEmployeeWhiteCollar",
            safloLabel to "PrivateEmployeeBlueCollar",
            pa16Label to "GovernmentEmployee",
            kapLabel to "MunicipalEmployee",
            noneLabel to "NoPensionPlan"
        )
    }

    /**
     * Detail layouts whose errors are cleared by the clear dialog.
     */
    private fun pensionInputLayouts(): List<TextInputLayout?> =
        listOf(
            binding?.agreementDropdown,
            binding?.statePensionInput,
            binding?.occupationalPensionInput,
            binding?.ownSavingsInput
        )

    /**
     * Each validator is run on its own before the results are combined, so every invalid field
     * shows its error at once instead of stopping at the first failure.
     */
    private fun validateButton(binding: FragmentPensionCalculatorBinding) {
        val isValidRetirementAge = validateAge(binding)
        val isValidIncome = validateIncome(binding)
        val isValidDesiredPension = validateDesiredPension(binding)
        var areInputsValid = isValidRetirementAge && isValidIncome && isValidDesiredPension

        // The detail fields only count when more details are shown
        if (isMoreDetailsChecked()) {
            validateAgreement(binding)
            val isStatePensionValid = validateStatePension(binding)
            val isOccupationalPensionValid = validateOccupationalPension(binding)
            val isOwnSavingsValid = validateOwnSavings(binding)
            // validateAgreement returns nothing, so its result is read back from the error it sets
            // on the dropdown.
            areInputsValid = areInputsValid && binding.agreementDropdown.error == null &&
                    isStatePensionValid && isOccupationalPensionValid && isOwnSavingsValid
        }

        if (areInputsValid) {
            onInputsValid()
        }
    }

    /**
     * Builds the request from the values cached by the validators just run. The simple request
     * leaves the detail parameters at their defaults. An agreement text that matches no label
     * gives a null plan code.
     */
    private fun onInputsValid() {
        if (isMoreDetailsChecked()) {
            calculatorViewModel.doCalculation(
                PensionCalculatorRequest(
                    subjectSalaryPerMonth = income.toFloat(),
                    scenarioPensionPayoutAge = age.toFloat(),
                    scenarioTargetPensionLevelPercentOfSalary = desiredPension.toFloat(),
                    occupationalPensionPlan = buildPensionTypeOptions()[binding?.agreementDropdownField?.text.toString()],
                    currentValueStatePension = statePensionValue.toFloat(),
                    currentValueOccupationalPension = occupationalPensionValue.toFloat(),
                    currentValuePrivatePensionPillar4 = ownSavingsValue.toFloat()
                )
            )
        } else {
            calculatorViewModel.doCalculation(
                PensionCalculatorRequest(
                    subjectSalaryPerMonth = income.toFloat(),
                    scenarioPensionPayoutAge = age.toFloat(),
                    scenarioTargetPensionLevelPercentOfSalary = desiredPension.toFloat()
                )
            )
        }
    }

    /**
     * Empty or non-numeric text makes age 67, while validity comes from validateTextField. A
     * leading minus is dropped by abs, so "-70" is read as 70. The range check runs only if
     * validateTextField passed: "90" fails because it is outside 63..80, and "65" passes.
     */
    private fun validateAge(binding: FragmentPensionCalculatorBinding): Boolean {
        val textAge = binding.ageField.text.toString().toIntOrNull()
        age = if (textAge == null) 67 else abs(textAge)

        val ageInput = binding.ageInput
        var isValidRetirementAge = ageInput.validateTextField(R.string.calculator_age_error_text)
        if (isValidRetirementAge && age !in 63..80) {
            ageInput.error = getString(R.string.calculator_age_error_text)
            isValidRetirementAge = false
        }
        return isValidRetirementAge
    }

    /**
     * Non-numeric text gives 0, which is outside 1..1000000 and is flagged if validateTextField
     * passed. For example, "1500000" fails and "30000" is stored as 30000.
     */
    private fun validateIncome(binding: FragmentPensionCalculatorBinding): Boolean {
        val textIncome = binding.incomeField.text.toString().toIntOrNull()
        income = if (textIncome == null) 0 else abs(textIncome)

        val incomeInput = binding.incomeInput
        val isValidIncome = incomeInput.validateTextField(R.string.calculator_income_error_text)
        // Returns early, so the cached income keeps the out-of-range value even though it is
        // reported invalid.
        if (isValidIncome && income !in 1..1000000) {
            incomeInput.error = getString(R.string.calculator_income_error_text)
            return false
        }
        return isValidIncome
    }

    /**
     * Missing text gives 0, which is inside 0..200. A value such as "250" sets the error and
     * returns false.
     */
    private fun validateDesiredPension(binding: FragmentPensionCalculatorBinding): Boolean {
        val textDesiredPension = binding.desiredPensionField.text.toString().toIntOrNull()
        desiredPension = if (textDesiredPension == null) 0 else abs(textDesiredPension)

        val desiredPensionInput = binding.desiredPensionInput
        val isValidDesiredPension =
            desiredPensionInput.validateTextField(R.string.calculator_desired_pension_error_text)
        if (isValidDesiredPension && desiredPension !in 0..200) {
            desiredPensionInput.error = getString(R.string.calculator_desired_pension_error_text)
            return false
        }
        return isValidDesiredPension
    }

    /**
     * Sets or clears the dropdown error from whether any text is selected; it never checks the
     * text against the option labels.
     */
    private fun validateAgreement(binding: FragmentPensionCalculatorBinding) {
        val agreementField = binding.agreementDropdown.editText as? AutoCompleteTextView
        binding.agreementDropdown.error = if (agreementField?.text?.toString().isNullOrEmpty()) {
            getString(R.string.calculator_agreement_error_text)
        } else {
            null
        }
    }

    /**
     * The three detail validators share one pattern: unparsable text becomes 0, the value is made
     * non-negative with abs, and validity comes from validateTextField before the lower-bound
     * check.
     */
    private fun validateStatePension(binding: FragmentPensionCalculatorBinding): Boolean {
        val textStatePension = binding.statePensionField.text.toString().toIntOrNull()
        statePensionValue = if (textStatePension == null) 0 else abs(textStatePension)

        val statePensionInput = binding.statePensionInput
        val isStatePensionValid =
            statePensionInput.validateTextField(R.string.calculator_pension_generic_field_error_text)
        if (isStatePensionValid && statePensionValue < 0) {
            statePensionInput.error = getString(R.string.calculator_pension_generic_lower_value_error_text)
            return false
        }
        return isStatePensionValid
    }

    private fun validateOccupationalPension(binding: FragmentPensionCalculatorBinding): Boolean {
        val textOccupationalPension = binding.occupationalPensionField.text.toString().toIntOrNull()
        occupationalPensionValue =
            if (textOccupationalPension == null) 0 else abs(textOccupationalPension)

        val occupationalPensionInput = binding.occupationalPensionInput
        val isOccupationalPensionValid =
            occupationalPensionInput.validateTextField(R.string.calculator_pension_generic_field_error_text)
        if (isOccupationalPensionValid && occupationalPensionValue < 0) {
            occupationalPensionInput.error =
                getString(R.string.calculator_pension_generic_lower_value_error_text)
            return false
        }
        return isOccupationalPensionValid
    }

    private fun validateOwnSavings(binding: FragmentPensionCalculatorBinding): Boolean {
        val textOwnSavings = binding.ownSavingsField.text.toString().toIntOrNull()
        ownSavingsValue = if (textOwnSavings == null) 0 else abs(textOwnSavings)

        val ownSavingsInput = binding.ownSavingsInput
        val isOwnSavingsValid =
            ownSavingsInput.validateTextField(R.string.calculator_pension_generic_field_error_text)
        if (isOwnSavingsValid && ownSavingsValue < 0) {
            ownSavingsInput.error = getString(R.string.calculator_pension_generic_lower_value_error_text)
            return false
        }
        return isOwnSavingsValid
    }

    /**
     * The value is income times desiredPension percent. For example, income 30000 and
     * desiredPension 80 give 30000 / 100.0 * 80 = 24000.0, which is formatted as kronor per month.
     */
    private fun updateCalculatedPensionSummary(binding: FragmentPensionCalculatorBinding) {
        // Desired pension is a percentage of the monthly income
        val pension = income / 100.0 * desiredPension
        // Values of 1.0 or less, including an income of 0, show "--" instead of an amount.
        if (pension > 1.0) {
            binding.calculatedPensionSummary.setValueText(
                getString(R.string.generic_kr_per_month_format_long, Convert.formatAmount(pension))
            )
        } else {
            binding.calculatedPensionSummary.setValueText(
                getString(R.string.generic_kr_per_month_format_long).format("--")
            )
        }
    }

    /**
     * Clears the general error and every mapped field error before new errors are shown.
     */
    override fun clearFieldErrors() {
        clearGeneralError()
        fieldLayouts.values.forEach {
            it?.error = null
        }
    }

    /**
     * Errors whose fieldName is not in fieldLayouts, or whose message is not a String, leave no
     * message on a field; only the base showFieldErrors handles them.
     */
    override fun showFieldErrors(errors: List<FieldError>) {
        super.showFieldErrors(errors)
        errors.forEach { error ->
            fieldLayouts[error.fieldName]?.error = error.message as? String
        }
    }

    /**
     * Uses the short format string, unlike updateCalculatedPensionSummary, and does nothing while
     * binding is null.
     */
    private fun updateMonthlySavingsSummary() {
        binding?.calculatedPensionSummary?.setValueText(
            getString(R.string.generic_kr_per_month_format, "--")
        )
    }

    /**
     * Shows the activity's overlay and hides the form while loading, then reverses both when
     * loading ends.
     */
    private fun setLoading(loading: Boolean) {
        activityViewModel.overlayHandler.setOverlayVisible(loading)
        binding?.pensionCalculatorRootView?.visibility = if (!loading) View.VISIBLE else View.GONE
    }

    private fun hasLastRequestSaved(): Boolean =
        calculatorViewModel.getLastRequest() != null

    companion object {
        private const val PENSION_CALCULATOR_BOTTOM_SHEET_INFO_TAG =
            "OAK_BOTTOM_SHEET_INFO"
        /**
         * Must match the dialogIdentifier given to the clear dialog, or its result will not reach
         * the listener registered in onViewCreated.
         */
        private const val CLEAR_DIALOG_REQUEST_KEY = "clearDialogId"
    }
}
