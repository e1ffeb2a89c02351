/*
 * Runs the first step of a mortgage application screen, where the user picks a collateral, answers
 * a real-estate-type question and a joint-household question, and enters a loan amount. Each
 * response and each resume goes through updateScreenState, which starts the first missing load of
 * application, collaterals or loan settings and otherwise calls loadLayout to wire the views.
 * bindCollateral stores the choice in selectedCollateral and shows or hides the questions that fit
 * it. saveApplicationState folds the visible choices back into viewModel.application. Every view
 * field is lateinit, so bindViews must have run before any other method touches them.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step1

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener

import com.google.android.material.textfield.TextInputLayout

import se.sparbankerna.calritix.R

import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText
import se.belleto.calritix.lending.util.extensions.focusField
import se.belleto.calritix.lending.util.extensions.setInputDescription
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setDropdownDescription
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.model.Collateral
import se.belleto.calritix.loan.mortgagemore.model.MortgageMoreApplication
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.ui.selection.OakRadioGroup
import se.belleto.calritix.ui.text.OakDetailHeader
import se.belleto.calritix.ui.text.OakExplanationCopy
import se.belleto.calritix.ui.text.OakSubHeader
import se.belleto.calritix.ui.utils.OakText

class MortgageMoreCollateralFragment : MortgageMoreFragment(), FieldErrorFocusHandler {
    lateinit var continueButton: OakButton
    lateinit var cancelButton: OakButton

    lateinit var pledgorTextView: AppCompatTextView

    lateinit var collateralTextInputLayout: TextInputLayout
    lateinit var collateralTextView: AutoCompleteTextView
    lateinit var realEstateTypeQuestion: OakDetailHeader
    lateinit var realEstateTypeRadioGroup: OakRadioGroup
    lateinit var realEstateTypeHouseButton: OakRadioButton
    lateinit var realEstateTypeHolidayHomeButton: OakRadioButton
    lateinit var realEstateExplanationCopy: OakExplanationCopy

    lateinit var jointHouseholdQuestionTextView: OakDetailHeader
    lateinit var jointHouseholdRadioGroup: OakRadioGroup
    lateinit var jointHouseholdYesButton: OakRadioButton
    lateinit var jointHouseholdNoButton: OakRadioButton

    lateinit var loanAmount: Group
    lateinit var loanAmountInput: AmountSeparationEditText
    lateinit var loanAmountInputLayout: TextInputLayout
    lateinit var singleCollateralNameTextView: AppCompatTextView
    lateinit var singleCollateralTopDividerView: View
    lateinit var singleCollateralBottomDividerView: View
    lateinit var collateralLabelTextView: OakSubHeader
    lateinit var rootContainer: ConstraintLayout

    override fun getLayoutResId(): Int = R.layout.fragment_mortgage_more_collateral

    lateinit var collateralAdapter: ArrayAdapter<Collateral>

    /**
     * Null until bindCollateral runs. saveApplicationState compares it by equals with the
     * application's stored collateral to tell whether the user switched collateral.
     */
    var selectedCollateral: Collateral? = null

    override fun bindViews(view: View) {
        continueButton = view.findViewById(R.id.fragment_mortgage_more_collateral_continue_button)
        cancelButton = view.findViewById(R.id.fragment_mortgage_more_collateral_cancel_button)
        collateralTextInputLayout = view.findViewById(R.id.fragment_mortgage_more_collateral_collateral_text_input_layout)
        collateralTextView = view.findViewById(R.id.fragment_mortgage_more_collateral_collateral_text_view)
        pledgorTextView = view.findViewById(R.id.fragment_mortgage_more_collateral_shared_household_pledgor)
        realEstateTypeQuestion = view.findViewById(R.id.fragment_mortgage_more_collateral_real_estate_type_question)
        realEstateTypeRadioGroup = view.findViewById(R.id.fragment_mortgage_more_collateral_real_estate_type_radiogroup)
        realEstateTypeHouseButton = view.findViewById(R.id.fragment_mortgage_more_collateral_real_estate_type_house)
        realEstateTypeHolidayHomeButton = view.findViewById(R.id.fragment_mortgage_more_collateral_real_estate_type_holiday_home)
        realEstateExplanationCopy = view.findViewById(R.id.fragment_mortgage_more_collateral_real_estate_type_explanation)
        jointHouseholdQuestionTextView = view.findViewById(R.id.fragment_mortgage_more_collateral_shared_household_textview)
        jointHouseholdRadioGroup = view.findViewById(R.id.fragment_mortgage_more_collateral_shared_household_radiogroup)
        jointHouseholdYesButton = view.findViewById(R.id.fragment_mortgage_more_collateral_shared_household_radiobutton_yes)
        jointHouseholdNoButton = view.findViewById(R.id.fragment_mortgage_more_collateral_shared_household_radiobutton_no)
        loanAmount = view.findViewById(R.id.fragment_mortgage_more_collateral_loan_amount)
        loanAmountInput = view.findViewById(R.id.fragment_mortgage_more_collateral_loan_amount_input_edittext)
        loanAmountInputLayout = view.findViewById(R.id.fragment_mortgage_more_collateral_loan_amount_input_layout)
        collateralLabelTextView = view.findViewById(R.id.fragment_mortgage_more_collateral_label)
        singleCollateralNameTextView = view.findViewById(R.id.fragment_mortgage_more_collateral_single_collateral_name)
        rootContainer = view.findViewById(R.id.fragment_mortgage_more_collateral_root_container)
        singleCollateralTopDividerView = view.findViewById(R.id.fragment_mortgage_more_collateral_single_collateral_top_divider)
        singleCollateralBottomDividerView = view.findViewById(R.id.fragment_mortgage_more_collateral_single_collateral_bottom_divider)
    }

    fun loadLayout() {
        // loadLayout runs on every updateScreenState call that gets past the loading checks. Each
        // call builds a fresh adapter from viewModel.collaterals and sets the listeners again.
        collateralAdapter = ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, ArrayList<Collateral>())
        collateralAdapter.addAll(viewModel.collaterals?.toList() ?: emptyList())

        // Null and empty lists both count as size 0, so the picker is hidden unless there are at
        // least two collaterals.
        collateralTextInputLayout.visibility = if ((viewModel.collaterals?.size ?: 0) > 1) View.VISIBLE else View.GONE

        // force initial filtering
        collateralAdapter.filter.filter(null)

        collateralTextView.setAdapter(collateralAdapter)
        // The position indexes the adapter's current list. A null item binds nothing.
        collateralTextView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                (collateralAdapter.getItem(position)?.let { bindCollateral(it) })
            }

        collateralTextInputLayout.setDropdownDescription(null)

        collateralTextInputLayout.focusField()

        continueButton.setClickAction { viewModel.onContinueMortgageButtonClick() }
        cancelButton.setClickAction { viewModel.onCancelButtonClick() }

        rootContainer.visibility = View.VISIBLE

        singleCollateralNameTextView.visibility = if (viewModel.isSingleCollateral()) View.VISIBLE else View.GONE
        singleCollateralTopDividerView.visibility = if (viewModel.isSingleCollateral()) View.VISIBLE else View.GONE
        singleCollateralBottomDividerView.visibility = if (viewModel.isSingleCollateral()) View.VISIBLE else View.GONE
        // This later assignment sets the picker's final visibility, replacing the size check made
        // above.
        collateralTextInputLayout.visibility = if (!viewModel.isSingleCollateral()) View.VISIBLE else View.GONE

        val collateralLabelId = if (viewModel.isSingleCollateral()) R.string.mortgage_more_collateral_single_accommodation_label
        else R.string.mortgage_more_collateral_multiple_accommodations_label
        collateralLabelTextView.setText(collateralLabelId)

        loanAmountInputLayout.focusField()

        // Restores saved input. The collateral is bound first, so the visibility rules in
        // bindCollateral apply before the amount and the real-estate type are put back.
        viewModel.application.value?.selectedCollateral?.let { bindCollateral(it) }
        // The text watcher is attached only further down, so on the first pass this restored
        // amount does not call saveApplicationState.
        viewModel.application.value?.loanAmount?.let { loanAmountInput.setText(it) }
        // A non-null stored flag only triggers the restore. The checked states themselves come
        // from the view model's isHouseSelected and isHolidayHomeSelected.
        viewModel.application.value?.isRealEstateTypeHouse?.let {
            realEstateTypeHouseButton.isChecked = viewModel.isHouseSelected()
            realEstateTypeHolidayHomeButton.isChecked = viewModel.isHolidayHomeSelected()
        }

        // When nothing was restored and there is exactly one collateral, it is bound
        // automatically, because the picker is hidden and the user cannot choose it.
        if (selectedCollateral == null && viewModel.isSingleCollateral()) {
            viewModel.collaterals?.firstOrNull()?.let { bindCollateral(it) }
        }

        // Checking the yes button shows the joint-household dialog.
        jointHouseholdYesButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) showJointHouseholdDialog()
            // Runs on every change of the yes button, whether it becomes checked or unchecked. The
            // amount group is hidden exactly when the no button is checked at that moment.
            loanAmount.visibility = if (jointHouseholdNoButton.isChecked) View.GONE else View.VISIBLE
        }

        // Every edit of the amount writes the whole screen state back to viewModel.application,
        // not just the amount.
        loanAmountInput.addTextChangedListener(afterTextChanged = {
            saveApplicationState()
        })

        // The explanation text follows the house button: checked gives the house text, and
        // unchecked gives the holiday-home text.
        realEstateTypeHouseButton.setOnCheckedChangeListener { _, isChecked ->
            realEstateExplanationCopy.text = getString(if (isChecked) {
                R.string.mortgage_more_collateral_real_estate_type_explanation_house
            } else {
                R.string.mortgage_more_collateral_real_estate_type_explanation_holiday_home
            })
        }
    }

    /**
     * After the base class handles the response, the load chain is re-evaluated so the next
     * missing piece can be requested.
     */
    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(response, exchangeId, bundledData)

        updateScreenState()
    }

    /**
     * Loads the data one piece at a time and stops after starting each load. For example, if the
     * application state is present but collaterals are null, only loadCollaterals runs, and the
     * next call through handleResponse or onResume continues from there. Once isDataLoaded is
     * true, all checks are skipped and the layout is loaded directly.
     */
    fun updateScreenState() {
        if (!isDataLoaded) {
            if (viewModel.applicationState.value == null) {
                loadApplication()
                return
            }

            if (viewModel.collateralsState.value == null) {
                viewModel.loadCollaterals()
                return
            }

            if (viewModel.loanSettingsState.value == null) {
                loadLoanSettings()
                return
            }

            // All three states are present here. A prerequisite error then stops the flow before
            // any layout is built.
            if (viewModel.hasPrerequisiteError()) {
                showPrerequisiteError()
                return
            }
        }

        loadLayout()
    }

    /**
     * The base class's buttons are toggled first, then this screen's continue and cancel buttons.
     */
    override fun setButtonsEnabled(enabled: Boolean) {
        super.setButtonsEnabled(enabled)

        ViewUtil.setEnabled(enabled, continueButton, cancelButton)
    }

    override fun getAnalyticsInfo() = AnalyticsInfo(this)

    /**
     * The page name is the class's full name written as a literal string, so renaming or moving
     * the class does not change it.
     */
    override fun getPageName() = "se.belleto.calritix.loan.mortgagemore.fragment.step1.MortgageMoreCollateralFragment"

    /**
     * Tracks the collateral step start with the fixed step name and the view model's loan
     * analytics, then resumes the load chain.
     */
    override fun onResume() {
        super.onResume()

        val loanAnalytics = viewModel.loanAnalytics()
        AdobeStep.Start().let { start ->
            MortgageMoreApplicationAdobeFlowStep.CollateralStep(start,
                "accommodation-and-loan-amount",
                null,
                loanAnalytics).track()
        }

        updateScreenState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the current inputs into viewModel.application so they survive the state save.
        // Nothing is written to outState itself.
        saveApplicationState()
    }

    /**
     * Builds the next application value. If the selected collateral still equals the stored one,
     * the existing application is the starting point. Otherwise it starts from a fresh
     * MortgageMoreApplication, so data entered for a different collateral is dropped.
     */
    fun saveApplicationState() {
        var application = (if (selectedCollateral == viewModel.application.value?.selectedCollateral) {
            viewModel.application.value
        } else null) ?: MortgageMoreApplication()

        // The loan amount is always overwritten with the current field text, taken without
        // separators.
        application = application.copy(loanAmount = loanAmountInput.textWithoutSeparators)

        // Runs only when the collateral changed, including a change from null or to null. In that
        // case the choice is recorded both as the model object and as an ApplicationCollateral.
        if (selectedCollateral != viewModel.application.value?.selectedCollateral) {
            application = application.copy(selectedCollateral = selectedCollateral)
            application = application.copy(applicationCollateral = ApplicationCollateral(
                    name = selectedCollateral?.name,
                    id = selectedCollateral?.id,
                    type = selectedCollateral?.type,
                    credits = selectedCollateral?.credits
            ))

            // The remaining collaterals are the loaded list minus the chosen id. For example, with
            // A, B and C loaded and B chosen, the list holds A and C. With no others, collaterals
            // keeps the fresh application's value.
            val others = viewModel.collateralsState.value?.collaterals
                ?.filter { it.id != selectedCollateral?.id }
                ?.map { ApplicationCollateral(name = it.name, id = it.id, type = it.type, credits = it.credits) }
            if (!others.isNullOrEmpty()) {
                application = application.copy(collaterals = others)
            }
        }

        // Switching between house and holiday home discards realEstateDetails and clears the view
        // model's real-estate type, so details entered for the other type are not carried over.
        if (application.isRealEstateTypeHouse != realEstateTypeHouseButton.isChecked) {
            application = application.copy(realEstateDetails = null)
            viewModel.clearRealEstateType()
        }
        application = application.copy(isRealEstateTypeHouse = realEstateTypeHouseButton.isChecked)

        viewModel.application.value = application
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.fragment_mortgage_more_collateral_scroll_view)
    }

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(R.string.mortgage_more_default_toolbar_title, false, true)

    /**
     * The stored application is cleared before the base class closes the screen, so the next visit
     * starts empty.
     */
    override fun onClose() {
        viewModel.application.value = null

        super.onClose()
    }

    /**
     * Each of the two dialogs has its own requestKey but both use the literal tag "javaClass" in
     * the parent fragment manager.
     */
    fun showJointHouseholdDialog() {
        AlertDialogFragment.newInstance(
            title = OakText(R.string.mortgage_more_collateral_joint_household_dialog_title),
            message = OakText(R.string.mortgage_more_collateral_joint_household_dialog_text),
            positiveButtonText = OakText(R.string.generic_ok),
            requestKey = "dialogJointHousehold"
        ).show(parentFragmentManager, "javaClass")
    }

    fun showOngoingLoanError() {
        AlertDialogFragment.newInstance(
            title = OakText(R.string.mortgage_more_collateral_ongoing_loan_error_title),
            message = OakText(R.string.mortgage_more_collateral_ongoing_loan_error_description),
            positiveButtonText = OakText(R.string.generic_ok),
            requestKey = "dialogOngoingLoan"
        ).show(parentFragmentManager, "javaClass")
    }

    /**
     * A null collateral clears selectedCollateral but leaves every view as it was.
     */
    fun bindCollateral(collateral: Collateral?) {
        selectedCollateral = collateral
        collateral?.let {
            // A null ongoingLoanExists counts as false.
            val ongoingLoanExists = collateral.ongoingLoanExists == true

            if (viewModel.isSingleCollateral()) {
                singleCollateralNameTextView.text = collateral.name
            } else {
                collateralTextInputLayout.error = null
                // Passing false to setText fills the field without running the adapter filter, so
                // the dropdown does not open.
                collateralTextView.setText(collateral.toString(), false)
            }

            val coApplicant = collateral.coApplicant
            // The pledgor text is only replaced when there is a co-applicant. Without one it keeps
            // its old text but is hidden just below.
            coApplicant?.let {
                pledgorTextView.text = getString(
                    R.string.mortgage_more_collateral_picker_description,
                    coApplicant.firstName,
                    coApplicant.lastName
                )
            }

            val coApplicantVisibility = if (coApplicant != null) View.VISIBLE else View.GONE
            pledgorTextView.visibility = coApplicantVisibility

            // The joint-household question is shown only when there is a co-applicant and no
            // ongoing loan.
            jointHouseholdQuestionTextView.visibility = if (coApplicant != null && !ongoingLoanExists) View.VISIBLE else View.GONE
            jointHouseholdRadioGroup.visibility = if (coApplicant != null && !ongoingLoanExists) View.VISIBLE else View.GONE
            // jointHouseholdRadioGroup.isVisible reads the visibility set just above. With a
            // co-applicant, no ongoing loan and "no" checked, the result is GONE. Without a
            // co-applicant the group is hidden, so the amount shows whenever there is no ongoing
            // loan.
            loanAmount.visibility = if (jointHouseholdRadioGroup.isVisible && jointHouseholdNoButton.isChecked) View.GONE
            else if (!ongoingLoanExists) View.VISIBLE else View.GONE

            loanAmountInputLayout.error = null

            // A null type leaves the amount description and the real-estate views as they were.
            collateral.type?.let {
                val minMax = viewModel.minMaxFor(it)

                val min = minMax?.min
                // The minimum from minMaxFor is formatted as a Double into the input description.
                // When there is no minimum, any earlier description stays.
                min?.let { minMin ->
                    val formattedAmount: String = Convert.formatAmount(minMin.toDouble())
                    loanAmountInputLayout.setInputDescription(getString(R.string.mortgage_more_collateral_input_description, formattedAmount))
                }

                // The real-estate question, the radio group and the explanation show only for
                // REAL_ESTATE.
                val realEstateVisibility = if (it == AccommodationType.REAL_ESTATE) View.VISIBLE else View.GONE
                realEstateTypeQuestion.visibility = realEstateVisibility
                realEstateTypeRadioGroup.visibility = realEstateVisibility
                realEstateExplanationCopy.visibility = realEstateVisibility
            }

            // The ongoing-loan dialog opens after the views are updated, each time such a
            // collateral is bound, including when it is restored or bound automatically.
            if (ongoingLoanExists) {
                showOngoingLoanError()
            }
        }
    }

    companion object
}
