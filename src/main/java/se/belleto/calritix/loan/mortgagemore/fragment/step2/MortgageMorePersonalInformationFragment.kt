/*
 * Collects the personal details step of a mortgage application for a main applicant and an
 * optional co-applicant: marital status chips, employment dropdown, monthly income, phone number,
 * number of children and child support. Each applicant's chip ids and views sit in one
 * ApplicantDetails holder, so the fill, listener, validation and build methods run once per
 * holder. checkRequiredSteps requests base info, applicant info and validation ranges in that
 * order, one request per service response, before setupListeners fills the views from the view
 * model's application data. saveApplicationState writes the fields back into that data as copies
 * on continue, cancel and state saving, and validateIncome puts error messages on empty or
 * out-of-range input.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step2

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.general.view.OakTitleErrorContentView
import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText
import se.belleto.calritix.lending.util.extensions.requestAccessibilityFocus
import se.belleto.calritix.lending.util.extensions.setAccessibilityDescription
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setupDropdown
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.loan.mortgage.model.Employment
import se.belleto.calritix.loan.mortgage.model.LegacyEmploymentType
import se.belleto.calritix.loan.mortgage.model.MaritalStatus
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.Applicant
import se.belleto.calritix.loan.mortgagemore.model.MortgageMoreApplication
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.ui.selection.OakStepper2
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.text.OakDetailHeader
import se.belleto.calritix.ui.text.OakHeaderAction

/**
 * Most data lives in the view model; the fields below hold views bound in bindViews plus the two
 * ApplicantDetails holders that the per-applicant methods share.
 */
class MortgageMorePersonalInformationFragment :
    MortgageMoreFragment(),
    FieldErrorFocusHandler {
    /**
     * Reassigned by each setupEmploymentDropdown call, so after setupListeners it holds the
     * adapter built for the co-applicant, while each dropdown keeps the adapter it was given.
     */
    lateinit var employmentAdapter: ArrayAdapter<Employment?>
    lateinit var continueButton: OakButton
    lateinit var cancelButton: OakButton
    lateinit var coApplicantViewsGroup: Group
    lateinit var nbrChildrenStepper: OakStepper2
    lateinit var childSupportViewsGroup: Group
    lateinit var childSupportInputViewsGroup: Group
    lateinit var childSupportYesRadioButton: OakRadioButton
    lateinit var childSupportAmountInput: AmountSeparationEditText
    lateinit var childSupportAmountInputLayout: TextInputLayout
    /**
     * The chip ids here must match the chips inside this applicant's own marital status group,
     * since fillApplicantDetails, updateMaritalStatusViews and buildApplicant map between status
     * and chip through them.
     */
    val mainApplicantDetails = ApplicantDetails(
        marriedChipId = R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_married,
        partnerChipId = R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_partner,
        singleChipId = R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_single,
        occupationLinkDescriptionId = R.string.mortgage_more_personal_information_occupation_link_main_applicant_description
    )
    /**
     * Its views are bound and filled even without a co-applicant; setupListeners hides them
     * through coApplicantViewsGroup and saveApplicationState skips them in that case.
     */
    val coApplicantDetails = ApplicantDetails(
        marriedChipId = R.id.fragment_mortgage_more_personal_information_co_applicant_marital_status_married,
        partnerChipId = R.id.fragment_mortgage_more_personal_information_co_applicant_marital_status_partner,
        singleChipId = R.id.fragment_mortgage_more_personal_information_co_applicant_marital_status_single,
        occupationLinkDescriptionId = R.string.mortgage_more_personal_information_occupation_link_co_applicant_description,
    )
    lateinit var childSupportLabel: OakDetailHeader

    /**
     * Each service response re-runs checkRequiredSteps, so the chain of base info, applicant info
     * and validation ranges advances by one request per response until everything is present.
     */
    override fun onServiceResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.onServiceResponse(response, exchangeId, bundledData)
        checkRequiredSteps()
    }

    /**
     * Binds every lateinit view field; setupListeners and the validation methods read them, and
     * reading one before this runs throws UninitializedPropertyAccessException.
     */
    override fun bindViews(view: View) {
        continueButton = view.findViewById(R.id.fragment_mortgage_more_personal_information_continue_button)
        cancelButton = view.findViewById(R.id.fragment_mortgage_more_personal_information_cancel_button)
        coApplicantViewsGroup = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_views)
        childSupportViewsGroup = view.findViewById(R.id.fragment_mortgage_more_personal_information_child_support_views)
        nbrChildrenStepper = view.findViewById(R.id.fragment_mortgage_more_personal_information_children_stepper)
        childSupportInputViewsGroup = view.findViewById(R.id.fragment_mortgage_more_personal_information_child_support_input_views)
        childSupportYesRadioButton = view.findViewById(R.id.fragment_mortgage_more_personal_information_child_support_radiobutton_yes)
        val childSupportNoRadioButton: OakRadioButton =
            view.findViewById(R.id.fragment_mortgage_more_personal_information_child_support_radiobutton_no)
        childSupportAmountInput = view.findViewById(R.id.fragment_mortgage_more_personal_information_child_support_input_amount_edit_text)
        childSupportAmountInputLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_child_support_input_amount_layout)
        childSupportLabel = view.findViewById(R.id.fragment_mortgage_more_personal_information_children_details)
        // run makes the holder the receiver, so each assignment sets that holder's lateinit view;
        // the main and co-applicant blocks differ only in their ids.
        mainApplicantDetails.run {
            personalNumberTextView = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_personal_number)
            nameHeader = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_name_header)
            maritalStatusChipGroup = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_group)
            maritalStatusContainer = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_container)
            employmentTextInputLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_employment_text_input_layout)
            employmentTextview = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_employment_text_view)
            employmentHelperLink = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_employment_link)
            incomeInputView = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_income_input_edit_text)
            incomeInputViewLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_income_input_layout)
            phoneNumberInputLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_phone_number_input_layout)
            phoneNumberInput = view.findViewById(R.id.fragment_mortgage_more_personal_information_main_applicant_phone_number_input_edit_text)
        }
        coApplicantDetails.run {
            personalNumberTextView = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_personal_number)
            nameHeader = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_name_header)
            maritalStatusChipGroup = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_marital_status_group)
            maritalStatusContainer = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_marital_status_container)
            employmentTextInputLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_employment_text_input_layout)
            employmentTextview = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_employment_text_view)
            employmentHelperLink = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_employment_link)
            incomeInputView = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_income_input_edit_text)
            incomeInputViewLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_income_input_layout)
            phoneNumberInputLayout = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_phone_number_input_layout)
            phoneNumberInput = view.findViewById(R.id.fragment_mortgage_more_personal_information_co_applicant_phone_number_input_edit_text)
        }

        mainApplicantDetails.incomeInputViewLayout.setAccessibilityDescription(
            getString(R.string.mortgage_more_personal_new_information_income_description)
        )
        coApplicantDetails.incomeInputViewLayout.setAccessibilityDescription(
            getString(R.string.mortgage_more_personal_new_information_income_description)
        )
    }

    /**
     * Converts the stepper value to a whole count, dropping any fraction, e.g. 2.0f gives 2; an
     * empty stepper counts as 0 children.
     */
    fun getNbrChildren(): Int {
        return nbrChildrenStepper.getStepperValue()?.toInt() ?: 0
    }

    /**
     * Fills all views from the view model and attaches listeners. It is called from onViewCreated
     * and again from checkRequiredSteps, so it can run several times on one view, each run
     * registering the listeners and building the employment adapters again.
     */
    fun setupListeners() {
        with(mainApplicantDetails) {
            updateMaritalStatusViews(this)
        }
        with(coApplicantDetails) {
            // The co-applicant's chips are only filtered when a co-applicant exists; otherwise the
            // whole co-applicant section is hidden a few lines below.
            if (viewModel().hasCoApplicant()) {
                updateMaritalStatusViews(this)
            }
        }
        with(mainApplicantDetails) {
            requestAccessibilityFocus(incomeInputViewLayout)
        }
        with(coApplicantDetails) {
            requestAccessibilityFocus(incomeInputViewLayout)
        }
        with(mainApplicantDetails) {
            requestAccessibilityFocus(phoneNumberInputLayout)
        }
        with(coApplicantDetails) {
            requestAccessibilityFocus(phoneNumberInputLayout)
        }
        requestAccessibilityFocus(childSupportAmountInputLayout)
        coApplicantViewsGroup.isVisible = viewModel().hasCoApplicant()
        // Joins first and last name with one space; a missing part becomes empty, so a name with
        // neither part shows a single space.
        mainApplicantDetails.run {
            nameHeader.text = String.format(
                "%s %s",
                viewModel().getMainApplicant()?.firstName.orEmpty(),
                viewModel().getMainApplicant()?.lastName.orEmpty()
            )
            personalNumberTextView.text = viewModel().getMainApplicant()?.customerNumber.orEmpty()
        }
        coApplicantDetails.run {
            nameHeader.text = String.format(
                "%s %s",
                viewModel().getCoApplicant()?.firstName.orEmpty(),
                viewModel().getCoApplicant()?.lastName.orEmpty()
            )
            personalNumberTextView.text = viewModel().getCoApplicant()?.customerNumber.orEmpty()
        }

        // Starts an empty stepper at 0 so the add and subtract buttons and getNbrChildren work
        // from a number.
        if (nbrChildrenStepper.getStepperValue() == null) {
            nbrChildrenStepper.setStepperValue(0f)
        }
        nbrChildrenStepper.isAddButtonEnabled = true
        nbrChildrenStepper.isSubtractButtonEnabled = true
        // The count changes only through the buttons, and each click re-evaluates the child
        // support section because shouldShowChildSupport depends on the count.
        nbrChildrenStepper.setTextEditable(false)
        nbrChildrenStepper.setAddClickListener {
            nbrChildrenStepper.incrementValue()
            updateChildSupportViews()
        }
        nbrChildrenStepper.setSubtractClickListener {
            nbrChildrenStepper.decrementValue()
            updateChildSupportViews()
        }

        // Both dropdowns take their options from the base info, which checkRequiredSteps requests
        // before anything else.
        setupEmploymentDropdown(mainApplicantDetails)
        setupEmploymentDropdown(coApplicantDetails)

        with(mainApplicantDetails) {
            setupApplicantDetailsListeners(this)
        }
        with(coApplicantDetails) {
            setupApplicantDetailsListeners(this)
        }

        // Stores the fields in the view model before moving on, so the next step reads the current
        // values.
        continueButton.setClickAction {
            saveApplicationState()
            showNextStep()
        }

        // Any check change of the "yes" button re-evaluates the section, so checking it shows the
        // amount input and unchecking it hides the input again.
        childSupportYesRadioButton.setOnCheckedChangeListener { _, _ ->
            updateChildSupportViews()
        }

        cancelButton.setClickAction {
            saveApplicationState()
            if (saveAndValidateApplicationState()) {
                validateAndShowNextStep()
            }
        }

        childSupportAmountInput.addTextChangedListener(afterTextChanged = {
            childSupportAmountInputLayout.error = null
        })

        // let on a nullable receiver still runs when the applicant is null; fillApplicantDetails
        // then leaves the views as they are.
        viewModel().applicationData.value?.mainApplicant.let {
            fillApplicantDetails(it, mainApplicantDetails)
        }
        viewModel().applicationData.value?.coApplicant.let {
            fillApplicantDetails(it, coApplicantDetails)
        }

        // Restores the saved child count; saveApplicationState stores null for 0, so a count of
        // zero leaves the stepper at its current value.
        viewModel().applicationData.value?.nbrChildren?.toInt()?.apply {
            nbrChildrenStepper.setStepperValue(this.toFloat())
            updateChildSupportViews()
        }
        // A different label text is used when a co-applicant is present.
        childSupportLabel.text = if (viewModel().hasCoApplicant()) {
            getString(R.string.mortgage_more_personal_information_child_support_number_with_co_applicant)
        } else {
            getString(R.string.mortgage_more_personal_information_child_support_number)
        }
    }

    /**
     * Requests the first missing piece in a fixed order: base info, then applicant info while
     * maritalStatusState is null, then validation ranges while employmentState is null. The
     * response comes back through onServiceResponse, which calls this again. Only when all three
     * are present does it check validity, showing the invalid application dialog or filling the
     * screen. While a request is loading it fills the screen straight away.
     */
    fun checkRequiredSteps() {
        if (!isLoading()) {
            if (viewModel().baseInfo.value == null) {
                requestBaseInfo()
            } else if (viewModel().maritalStatusState.value == null) {
                viewModel().requestApplicantInfo()
            } else if (viewModel().employmentState.value == null) {
                requestValidationRanges()
            } else if (viewModel().isApplicationInvalid()) {
                showInvalidApplicationDialog()
            } else {
                setupListeners()
            }
        } else {
            setupListeners()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mortgage_more_personal_information
    }

    /**
     * Copies a saved applicant into one holder's views; a null applicant or a null field leaves
     * the matching views untouched.
     */
    fun fillApplicantDetails(
        applicant: Applicant?,
        applicantDetails: ApplicantDetails
    ) {
        applicant?.run {
            maritalStatus?.let { status ->
                applicantDetails.run {
                    // A status without a matching chip maps to -1, the same value as View.NO_ID,
                    // which validateIncome and buildApplicant read as no selection.
                    val chipId = when (status) {
                        MaritalStatus.MARRIED -> marriedChipId
                        MaritalStatus.PARTNER -> partnerChipId
                        MaritalStatus.SINGLE -> singleChipId
                        else -> -1
                    }
                    maritalStatusChipGroup.check(chipId)
                }
                // Marital status feeds shouldShowChildSupport, so the child support section is
                // re-evaluated after the chip is set.
                updateChildSupportViews()
            }
            // Stores the employment on the holder, where buildApplicant and validateIncome read
            // it, and shows its label with filtering turned off through the false argument, so the
            // dropdown list does not pop up filtered.
            employment?.run {
                applicantDetails.employment = this
                applicantDetails.employmentTextInputLayout.error = null
                applicantDetails.employmentTextview.setText(getString(label), false)
            }
            monthlyIncome?.let {
                applicantDetails.incomeInputView.setText(it)
            }
            phoneNumber?.let {
                applicantDetails.phoneNumberInput.setText(it)
            }
        }
    }

    /**
     * Shows only the chips whose status isMaritalStatus accepts in the view model; a chip id that
     * the group does not contain gives null and is skipped.
     */
    fun updateMaritalStatusViews(applicantDetails: ApplicantDetails) {
        applicantDetails.run {
            val marriedChip = maritalStatusChipGroup.findViewById<View>(marriedChipId)
            val singleChip = maritalStatusChipGroup.findViewById<View>(singleChipId)
            val partnerChip = maritalStatusChipGroup.findViewById<View>(partnerChipId)
            marriedChip?.run {
                isVisible = viewModel().isMaritalStatus(MaritalStatus.MARRIED)
            }
            singleChip?.run {
                isVisible = viewModel().isMaritalStatus(MaritalStatus.SINGLE)
            }
            partnerChip?.run {
                isVisible = viewModel().isMaritalStatus(MaritalStatus.PARTNER)
            }
        }
    }

    /**
     * Wires one applicant's chip group, employment field, helper link, phone and income inputs;
     * each text watcher clears its field's error on edit, which is how errors set by
     * validateIncome go away.
     */
    fun setupApplicantDetailsListeners(applicantDetails: ApplicantDetails) {
        applicantDetails.maritalStatusChipGroup.setOnCheckedStateChangeListener(
            MaritalStatusChipListener(applicantDetails, this)
        )
        applicantDetails.employmentTextview.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                applicantDetails.employmentTextInputLayout.run {
                    error = null
                    // With text in the field the hint shows the picker title, and with an empty
                    // field the picker description.
                    hint = when (s.toString().isNotEmpty()) {
                        true -> getString(R.string.mortgage_more_personal_information_occupation_picker_title)
                        false -> getString(R.string.mortgage_more_personal_information_occupation_picker_description)
                    }
                }
            }
        })
        applicantDetails.employmentHelperLink.setOakLinkClickListener(
            OccupationLinkAction(applicantDetails, this)
        )
        applicantDetails.phoneNumberInput.addTextChangedListener(afterTextChanged = {
            applicantDetails.phoneNumberInputLayout.error = null
        })
        applicantDetails.incomeInputView.addTextChangedListener(afterTextChanged = {
            applicantDetails.incomeInputViewLayout.error = null
        })
    }

    /**
     * Builds a new adapter for this applicant from the employment types in the base info, each
     * paired with its localized label; without base info the list is empty.
     */
    fun setupEmploymentDropdown(applicantDetails: ApplicantDetails) {
        employmentAdapter = ArrayAdapter(
            requireContext(),
            R.layout.ucl_list_item,
            R.id.item,
            mutableListOf()
        )
        employmentAdapter.addAll(
            viewModel().baseInfo.value?.inputParams?.employment?.map { employmentType ->
                Employment(employmentType, getString(employmentType.label))
            }?.toList().orEmpty()
        )
        // Filtering with a null constraint lets ArrayAdapter show every item in the list.
        employmentAdapter.filter.filter(null)

        applicantDetails.employmentTextview.run {
            setAdapter(employmentAdapter)
            // Item clicks are handled by ApproveEventHandler, which receives the fragment, this
            // applicant's holder and the text view.
            onItemClickListener = ApproveEventHandler(this@MortgageMorePersonalInformationFragment, applicantDetails, this)
        }
        applicantDetails.employmentTextInputLayout.setupDropdown(null)
        requestAccessibilityFocus(applicantDetails.employmentTextInputLayout)
    }

    /**
     * The "yes" button only counts while the section would be shown, so a button left checked is
     * ignored once the conditions no longer hold.
     */
    fun isChildSupportYesChecked(): Boolean {
        return shouldShowChildSupport() && childSupportYesRadioButton.isChecked
    }

    /**
     * True only for a single main applicant with no co-applicant and at least one child; e.g. 2
     * children, no co-applicant and the single chip checked gives true, while 0 children or a
     * married chip gives false.
     */
    fun shouldShowChildSupport(): Boolean {
        return getNbrChildren() > 0 &&
            !viewModel().hasCoApplicant() &&
            mainApplicantDetails.run {
                maritalStatusChipGroup.checkedChipId == singleChipId
            }
    }

    override fun setViewsEnabled(value: Boolean) {
        super.setViewsEnabled(value)
        // Extends the base enable toggle to the continue and cancel buttons.
        ViewUtil.setEnabled(value, continueButton, cancelButton)
    }

    /**
     * Writes the screen back into the view model: first the application data through two copies,
     * then each applicant built from the views; the restored views and later steps read this data.
     */
    fun saveApplicationState() {
        run {
            val application = viewModel().applicationData.value ?: MortgageMoreApplication()
            // A count of 0 is stored as null.
            val nbrChildren = getNbrChildren().takeIf { it > 0 }
            application.copy(
                nbrChildren = nbrChildren
            )
        }.run {
            // Child support is kept only when "yes" counts and the amount without separators
            // parses to a positive Int: "1500" is kept, while "0", an empty field or digits too
            // long for Int become null.
            val text = childSupportAmountInput.textWithoutSeparators
            copy(
                childSupport = if (isChildSupportYesChecked()) {
                    text.takeIf { (text?.toIntOrNull() ?: 0) > 0 }
                } else {
                    null
                }
            )
        }.apply {
            // The copy replaces the view model value here, before the applicants below are built
            // from it.
            viewModel().applicationData.value = this
        }
        // buildApplicant starts from the stored applicant or a blank Applicant, so fields not on
        // this screen keep their values.
        viewModel().setMainApplicant(
            buildApplicant(viewModel().applicationData.value?.mainApplicant ?: Applicant(), mainApplicantDetails)
        )

        // The co-applicant is only written when one exists.
        if (viewModel().hasCoApplicant()) {
            viewModel().setCoApplicant(
                buildApplicant(viewModel().applicationData.value?.coApplicant ?: Applicant(), coApplicantDetails)
            )
        }
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(this, viewModel().getAnalyticsContext())
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen as Adobe flow step 2 with the page name "applicant-details" and the
        // loan analytics, then resumes the loading chain.
        run {
            viewModel().getLoanAnalytics()
        }.run {
            MortgageMoreApplicationAdobeFlowStep.PersonalInformationStep(
                AdobeStep.Step(2),
                "applicant-details",
                null,
                this
            )
        }.track()
        checkRequiredSteps()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the current field values into the view model each time instance state is saved.
        saveApplicationState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the screen at once from whatever the view model holds, without waiting for the
        // loading chain.
        setupListeners()
        setErrorScrollView(R.id.fragment_mortgage_more_personal_information_scroll_view)
    }

    override fun getFragmentTag(): String {
        // The tag is the fully qualified class name as a fixed string.
        return "se.belleto.calritix.loan.mortgagemore.fragment.step2.MortgageMorePersonalInformationFragment"
    }

    /**
     * Turning on the outer group shows the amount input only when "yes" is already checked; the
     * input group is hidden while the outer group stays visible and "yes" is not checked.
     */
    fun updateChildSupportViews() {
        if (shouldShowChildSupport()) {
            childSupportViewsGroup.isVisible = true
            childSupportInputViewsGroup.isVisible = childSupportYesRadioButton.isChecked
        } else {
            childSupportViewsGroup.isVisible = false
            childSupportInputViewsGroup.isVisible = false
        }
    }

    /**
     * Checks one applicant's marital status, employment, income and phone fields. The marital
     * container's error state is set either way, but the employment and phone errors are only set
     * here, never cleared; the listeners from setupApplicantDetailsListeners clear them on edit.
     */
    fun validateIncome(applicantDetails: ApplicantDetails) {
        applicantDetails.run {
            maritalStatusContainer.setErrorState(
                maritalStatusChipGroup.checkedChipId == View.NO_ID
            )
            if (employment == null) {
                employmentTextInputLayout.error =
                    getString(R.string.mortgage_more_personal_information_occupation_picker_error_message_none_selected)
            }
            // Text that parses as an Int is checked against the monthly income range; text that
            // does not parse is valid only when empty, so digit strings too long for Int and any
            // other character are invalid.
            val isValid = incomeInputView.textWithoutSeparators?.toIntOrNull()?.run {
                // e.g. "25000" parses and is compared with the monthly income min and max from the
                // base info validation ranges.
                MortgageMoreViewModel.isIncomeInRange(
                    input = this,
                    min = viewModel().state.value.baseInfo?.validationRanges?.monthlyIncome?.min,
                    max = viewModel().state.value.baseInfo?.validationRanges?.monthlyIncome?.max
                )
            } ?: incomeInputView.textWithoutSeparators.isNullOrEmpty()
            // Passes the range, the views, the message ids for empty, non-digit and out-of-range
            // input, and the result above, so the message is chosen there.
            MortgageMoreFragment.showIncomeError(
                Pair(
                    viewModel().state.value.baseInfo?.validationRanges?.monthlyIncome?.min,
                    viewModel().state.value.baseInfo?.validationRanges?.monthlyIncome?.max
                ),
                incomeInputView,
                incomeInputViewLayout,
                Triple(
                    R.string.mortgage_more_personal_information_income_empty,
                    R.string.mortgage_more_input_error_message_non_digits,
                    R.string.mortgage_more_input_error_message_outside_range
                ),
                isValid
            )
            phoneNumberInputLayout.run {
                phoneNumberInput.text.toString().run {
                    // An international prefix ("+" or "00") does not count towards the length
                    val digitCount = when {
                        startsWith("+") -> length - 1
                        startsWith("00") -> length - 2
                        else -> length
                    }
                    when {
                        // Characters after the prefix are counted, spaces and dashes included:
                        // "+46701234567" counts 11 and passes, "1234" counts 4 and is too short,
                        // and an empty field gets the empty message before any length check.
                        isEmpty() -> R.string.mortgage_more_personal_information_input_phone_number_empty
                        digitCount < 5 -> R.string.mortgage_more_personal_information_input_phone_number_too_short
                        digitCount > 12 -> R.string.mortgage_more_personal_information_input_phone_number_too_long
                        else -> null
                    }?.let {
                        // No message is set when the number passes, so an earlier error stays
                        // until the text watcher clears it.
                        error = getString(it)
                    }
                }
            }
        }
    }

    /**
     * Groups one applicant's chip ids, description string id and bound views, so every
     * per-applicant method can take either applicant; the view fields are set in bindViews.
     */
    class ApplicantDetails(
        val marriedChipId: Int,
        val partnerChipId: Int,
        val singleChipId: Int,
        val occupationLinkDescriptionId: Int,
    ) {
        lateinit var personalNumberTextView: AppCompatTextView
        lateinit var nameHeader: OakHeaderAction
        lateinit var maritalStatusChipGroup: OakChipGroup
        lateinit var maritalStatusContainer: OakTitleErrorContentView
        lateinit var employmentTextInputLayout: TextInputLayout
        lateinit var employmentTextview: AutoCompleteTextView
        lateinit var employmentHelperLink: OakLink
        lateinit var incomeInputView: AmountSeparationEditText
        lateinit var incomeInputViewLayout: TextInputLayout
        lateinit var phoneNumberInput: TextInputEditText
        lateinit var phoneNumberInputLayout: TextInputLayout
        /**
         * The chosen employment: fillApplicantDetails sets it from saved data, buildApplicant
         * copies it and validateIncome treats null as no selection.
         */
        var employment: LegacyEmploymentType? = null
    }

    companion object {
        /**
         * Returns a copy of the given applicant with four fields taken from the holder: phone text
         * (an empty string when blank), employment, income without separators, and the status of
         * the checked chip, which is null when none of the three known chips is checked.
         */
        fun buildApplicant(
            applicant: Applicant,
            applicantDetails: ApplicantDetails
        ) = applicantDetails.run {
            applicant.copy(
                phoneNumber = phoneNumberInput.text.toString(),
                employment = applicantDetails.employment,
                monthlyIncome = incomeInputView.textWithoutSeparators,
                maritalStatus = when (maritalStatusChipGroup.checkedChipId) {
                    marriedChipId -> MaritalStatus.MARRIED
                    partnerChipId -> MaritalStatus.PARTNER
                    singleChipId -> MaritalStatus.SINGLE
                    else -> null
                },
            )
        }
    }
}
