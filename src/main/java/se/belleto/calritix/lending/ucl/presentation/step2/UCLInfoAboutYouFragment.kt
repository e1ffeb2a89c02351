/*
 * Runs the "about you" step of a loan application. It shows fields for phone number, employment,
 * employer, income, marital status, children and child income, checks them, and saves them into a
 * form shared across the steps before moving on to the accommodation step. The fragment-scoped
 * info view model supplies the choice lists through its UI state, which showChoices turns into
 * dropdown adapters while refilling the fields from the shared form. Listeners set in
 * actionListeners recompute which dependent fields are visible whenever an answer changes. onNext
 * reads the visible fields back and only saves and navigates when no field has an error.
 */
package se.belleto.calritix.lending.ucl.presentation.step2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentUclInfoAboutYouBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.domain.model.Employment
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.util.extensions.createText
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.lending.util.extensions.setupNestedScroll
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class UCLInfoAboutYouFragment : Fragment(
    R.layout.fragment_ucl_info_about_you
), ManagedFragment, FieldErrorFocusHandler {

    /**
     * Valid only between onCreateView and onDestroyView, so every helper returns early when it is
     * null.
     */
    private var binding: FragmentUclInfoAboutYouBinding? = null

    /**
     * Scoped to this fragment; it supplies the choice lists, the lookup from shown text to domain
     * values and the employment types that need an employer.
     */
    val infoViewModel by viewModels<UCLInfoAboutYouViewModel>()
    /**
     * Shared by the activity's steps, so answers saved here are still there when later steps or
     * back navigation read the form.
     */
    private val formViewModel by activityViewModels<UCLFormViewModel>()

    /**
     * Created once per fragment instance and reattached each time a new view is created.
     */
    private val coApplicantAdapter = GroupAdapter<GroupieViewHolder>()
    private val errorAdapter = GroupAdapter<GroupieViewHolder>()

    private val args: UCLInfoAboutYouFragmentArgs by navArgs()

    /**
     * The indicator and the form container are always switched to opposite visibility, so the
     * fields can't be edited while loading.
     */
    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
        binding?.container?.isGone = loading
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout comes from the constructor, so the superclass inflates it; if it returns null
        // no binding is made and later helpers do nothing.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            binding = FragmentUclInfoAboutYouBinding.bind(it ?: return@also)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = createText(args.coApplicant, null)

        binding?.apply {
            toolbar.apply {
                setupToolbar(title) { navigateBack() }
                inflateMenu(R.menu.ucl_flow_call_us)
                setOnMenuItemClickListener(UCLInfoAboutYouHelpListener(this@UCLInfoAboutYouFragment))
            }

            setupAccessibility(phoneNumber)
            setupAccessibility(employmentStatus)
            setupAccessibility(employer)
            setupAccessibility(income)
            setupAccessibility(maritalStatus)
            setupAccessibility(childIncome)

            errorRecyclerView.adapter = errorAdapter
        }

        // Each new UI state refills the choices and the saved answers.
        infoViewModel.uiState.observe(viewLifecycleOwner) { showChoices(it) }
        setupCoApplicantList()
        // Asked for ("Lägg till medsökande"), the co-applicant's form opens.
        formViewModel.addCoApplicantRequested.observe(viewLifecycleOwner) { requested ->
            if (requested) {
                // The flag is reset before navigating because LiveData redelivers its last value
                // to a new observer; left true, recreating the view would open the co-applicant
                // dialog again.
                formViewModel.addCoApplicantRequested.value = false
                navigate(UCLInfoAboutYouFragmentDirections.actionToCoApplicantDialog())
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            actionListeners()
        }

        binding?.apply {
            container.setupNestedScroll()
        }
        val form = formViewModel.form.value
        // Sets the employer field's visibility from the saved employment before any list arrives;
        // a missing employment falls back to a default Employment.
        updateEmployment(form.employment ?: Employment())

        // Loan UCL Edge-to-edge updates...
        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)

        // Analytics tracking...
        if (savedInstanceState == null) {
            // Tracked only on a fresh start, not when the fragment is restored from saved state.
            UCLApplyForLoanAnalyticsStep.AboutApplicantsStep(formViewModel.analyticsData)
                .track()
        }

        setUpManagedFragment(viewLifecycleOwner, errorAdapter, infoViewModel, parentFragmentManager)
    }

    private fun updateEmployment(employment: Employment) {
        val binding = binding ?: return

        // Clearing the error first keeps an old "employer required" message from staying on the
        // field; the visibility also decides whether onNext checks and saves the employer.
        binding.employer.error = null
        binding.employer.isVisible = employment.id in infoViewModel.employmentTypesWithEmployer
    }

    private fun updateChildQuestions() {
        val binding = binding ?: return

        val supportQuestion = binding.childSupportQuestion
        val explanation = binding.childExplanation
        val question = binding.childQuestion

        // A stepper with no value counts as zero children.
        val amountOfChildren = binding.numberOfChildren.stepperValue?.toInt() ?: 0

        if (amountOfChildren > 0) {
            val status = infoViewModel.findMaritalStatus(binding.maritalStatusText.text.toString())
            // For example, two children with marital status SINGLE and no co-applicant shows the
            // question, explanation and support text, while the same answers with a co-applicant
            // hide them.
            if (status?.id?.name == "SINGLE" && formViewModel.coApplicant.value == null) {
                question.isVisible = true
                explanation.isVisible = true
                supportQuestion.isVisible = true

                supportQuestion.text = resources.getQuantityText(
                    R.plurals.loan_ucl_about_you_children_support_question,
                    amountOfChildren
                )

                // A child income already in the field, such as one restored from the form,
                // pre-selects Yes so that the income field stays visible.
                if (binding.childIncomeText.textWithoutSeparators.isNotEmpty()) {
                    question.setCheckedById(R.id.child_question_yes)
                }

                updateChildIncomeVisibility()
                return
            }
        }

        // Selecting No before hiding makes updateChildIncomeVisibility hide the child income field
        // too, so onNext neither requires nor saves a child income the user can no longer see.
        question.setCheckedById(R.id.child_question_no)
        question.isGone = true
        explanation.isGone = true
        supportQuestion.isGone = true

        updateChildIncomeVisibility()
    }

    private fun updateChildIncomeVisibility() {
        val binding = binding ?: return
        val child = binding.childIncome

        // Shown exactly when Yes is checked, so hiding the question, which forces No, hides this
        // field as well.
        child.isVisible = (binding.childQuestion.checkedRadioButtonId == R.id.child_question_yes)
    }

    private fun updateChildAmountQuestion() {
        val binding = binding ?: return

        // Chosen from whether a co-applicant is set at the moment of the call, which happens from
        // showChoices.
        binding.childAmountQuestion.text = if (formViewModel.coApplicant.value != null) {
            getString(R.string.loan_ucl_about_you_children_amount_question_co_applicant)
        } else {
            getString(R.string.loan_ucl_about_you_children_amount_question_single)
        }
    }

    private fun setupCoApplicantList() {
        binding?.coApplicant?.adapter = coApplicantAdapter
        // A single row; tapping it only raises the shared flag, and the observer in onViewCreated
        // does the navigation.
        coApplicantAdapter.update(
            listOf(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_add,
                    firstLineConfig = TextConfig(OakText(R.string.loan_ucl_about_you_co_applicant_add_button), null),
                    onItemClick = {
                        formViewModel.addCoApplicantRequested.value = true
                    }
                )
            )
        )
    }

    /** Fills the choices the bank lists and what the form already holds. */
    private fun showChoices(state: UCLInfoAboutYouState) {
        val binding = binding ?: return
        val form = formViewModel.form.value
        // Choices without display text are left out of the dropdowns.
        binding.employmentStatusText.setAdapter(choiceAdapter(state.employmentTypes.mapNotNull { it.displayText }))
        binding.maritalStatusText.setAdapter(choiceAdapter(state.maritalStatuses.mapNotNull { it.displayText }))
        form.phoneNumber?.let { binding.phoneNumberText.setText(it) }
        // Passing false as the second argument sets the text without filtering, so the dropdown
        // doesn't open while restoring.
        form.employment?.displayText?.let { binding.employmentStatusText.setText(it, false) }
        form.employer?.let { binding.employerText.setText(it) }
        form.income?.let { binding.incomeText.setText(it.toString()) }
        form.maritalStatus?.displayText?.let { binding.maritalStatusText.setText(it, false) }
        form.childIncome?.let { binding.childIncomeText.setText(it.toString()) }
        // Filled before the two updates below because updateChildQuestions reads the marital
        // status text and the child count.
        binding.numberOfChildren.stepperValue = form.numberOfChildren.toString()
        updateChildAmountQuestion()
        updateChildQuestions()
    }

    /**
     * Each item uses the ucl_list_item layout, with its text placed in the item view.
     */
    private fun choiceAdapter(texts: List<String>) = ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, texts)

    /** The step's fields follow each other's answers; "Fortsätt" checks them and keeps them in the form. */
    private fun actionListeners() {
        val binding = binding ?: return
        // The chosen text is looked up again; text that matches nothing falls back to a default
        // Employment, which then decides employer visibility.
        binding.employmentStatusText.setOnItemClickListener { _, _, _, _ ->
            updateEmployment(infoViewModel.findEmployment(binding.employmentStatusText.text.toString()) ?: Employment())
        }
        // Marital status and child count both re-run the child rules, since either can show or
        // hide the support question.
        binding.maritalStatusText.setOnItemClickListener { _, _, _, _ -> updateChildQuestions() }
        binding.numberOfChildren.onValueChanged = { updateChildQuestions() }
        binding.childQuestion.internalRadioGroup.setOnCheckedChangeListener { _, _ -> updateChildIncomeVisibility() }
        binding.nextButton.setOnClickListener { onNext() }
    }

    private fun onNext() {
        val binding = binding ?: return
        val employment = infoViewModel.findEmployment(binding.employmentStatusText.text.toString())
        val maritalStatus = infoViewModel.findMaritalStatus(binding.maritalStatusText.text.toString())
        // Empty or non-numeric text parses to null, which marks the field as missing below.
        val income = binding.incomeText.textWithoutSeparators.toIntOrNull()
        val childIncome = binding.childIncomeText.textWithoutSeparators.toIntOrNull()
        // Each takeIf yields null when the field is fine, so this both sets new errors and clears
        // ones left from an earlier attempt.
        binding.phoneNumber.error = getString(R.string.loan_ucl_about_you_phone_number_error)
            .takeIf { binding.phoneNumberText.text.isNullOrBlank() }
        binding.employmentStatus.error = getString(R.string.loan_ucl_about_you_employment_status_error)
            .takeIf { employment == null }
        // Employer and child income are required only while their fields are visible.
        binding.employer.error = getString(R.string.loan_ucl_about_you_employer_error)
            .takeIf { binding.employer.isVisible && binding.employerText.text.isNullOrBlank() }
        binding.income.error = getString(R.string.loan_ucl_about_you_income_error).takeIf { income == null }
        binding.maritalStatus.error = getString(R.string.loan_ucl_about_you_marital_status_error)
            .takeIf { maritalStatus == null }
        binding.childIncome.error = getString(R.string.loan_ucl_about_you_child_income_error)
            .takeIf { binding.childIncome.isVisible && childIncome == null }
        val fields = listOf(binding.phoneNumber, binding.employmentStatus, binding.employer, binding.income, binding.maritalStatus, binding.childIncome)
        // Nothing is saved and no navigation happens while any error remains; the view scrolls to
        // the first one instead.
        if (fields.any { it.error != null }) {
            scrollToFirstError(this, binding.container)
            return
        }
        // Hidden fields are saved as null, so an employer typed before switching to an employment
        // type without one is not kept.
        formViewModel.updateAboutYou(
            phoneNumber = binding.phoneNumberText.text.toString(),
            employment = employment,
            employer = binding.employerText.text?.toString()?.takeIf { binding.employer.isVisible },
            income = income,
            maritalStatus = maritalStatus,
            numberOfChildren = binding.numberOfChildren.stepperValue?.toInt() ?: 0,
            childIncome = childIncome.takeIf { binding.childIncome.isVisible },
        )
        // isUnionFlow is passed on unchanged to the next step.
        navigate(UCLInfoAboutYouFragmentDirections.actionAccommodationInfoFragment(args.isUnionFlow))
    }

    override fun navigateBack() {
        // The shared form model is told about the back step before the back stack is popped.
        formViewModel.onNavigateBack()
        findNavController().popBackStack()
    }

    /**
     * Re-runs the info view model's load, whose new UI state reaches showChoices through the
     * observer.
     */
    override fun reload() = infoViewModel.load()
}
