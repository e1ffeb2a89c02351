/*
 * Shows a full-screen form for entering a co-applicant's details in a loan application and reads
 * state from view models scoped to the activity, which other screens of that activity share. The
 * view binding exists only between onCreateView and onDestroyView, so every method reaches the
 * views through the nullable binding. onViewCreated does all the wiring: accessibility marks, a
 * toolbar close action, a yes/no question that toggles an attention area, employer-field
 * visibility driven by the employment type, and digit-stripping name filters. It then hands the
 * error adapter and infoViewModel to setUpManagedFragment.
 */
package se.belleto.calritix.lending.ucl.presentation.step2.coapplicant

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.loan.databinding.FragmentUclInfoAboutYouCoApplicantBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.domain.model.EmploymentType
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.step2.UCLInfoAboutYouViewModel
import se.belleto.calritix.lending.util.extensions.applyViewDefaults
import se.belleto.calritix.lending.util.extensions.markAsAccessible
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler

class UCLInfoAboutYouCoApplicantDialog : Fragment(), ManagedFragment, FieldErrorFocusHandler {
    /**
     * Non-null only while the view exists; each use goes through a safe call or an early return,
     * so callbacks that arrive after the view is destroyed do nothing.
     */
    var viewModelBinding: FragmentUclInfoAboutYouCoApplicantBinding? = null
    val infoViewModel: UCLInfoAboutYouViewModel by activityViewModels()
    private val formViewModel: UCLFormViewModel by activityViewModels()
    val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Exactly one of the loading indicator and the form container is visible: passing true hides
     * the container, and passing false shows it again.
     */
    override fun setLoadingVisible(visible: Boolean) {
        viewModelBinding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
        viewModelBinding?.container?.visibility = if (!visible) View.VISIBLE else View.GONE
    }

    /**
     * Clears any earlier error before toggling, so a hidden employer field keeps no stale error; a
     * type not in employmentTypesWithEmployer hides the field.
     */
    fun updateEmploymentVisibility(employmentType: EmploymentType?) {
        val binding = viewModelBinding ?: return
        val employer = binding.employer
        employer.error = null
        // The employer field is only shown for employment types that require it
        employer.visibility =
            if (infoViewModel.employmentTypesWithEmployer.contains(employmentType)) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val bind = FragmentUclInfoAboutYouCoApplicantBinding.bind(
            inflater.inflate(R.layout.fragment_ucl_info_about_you_co_applicant, container, false)
        )
        viewModelBinding = bind
        return bind.root
    }

    override fun onDestroyView() {
        // The binding is cleared before super so nothing can keep using views that are being torn
        // down.
        viewModelBinding = null
        super.onDestroyView()
    }

    /**
     * Each lifecycle override reports to InstrumentationCallbacks before delegating to super.
     */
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModelBinding?.let { binding ->
            markAsAccessible(binding.identityNumber)
            markAsAccessible(binding.firstName)
            markAsAccessible(binding.lastName)
            markAsAccessible(binding.phoneNumber)
            markAsAccessible(binding.employmentStatus)
            markAsAccessible(binding.employer)
            markAsAccessible(binding.income)
            markAsAccessible(binding.maritalStatus)
        }
        viewModelBinding?.let { binding ->
            val toolbar = binding.toolbar
            toolbar.title = getText(R.string.loan_ucl_add_co_applicant)
            toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_close)
            toolbar.navigationContentDescription = ContextCompat.getString(requireContext(), R.string.generic_close)
            // Closing pops this fragment off the parent's back stack, back to the previous screen.
            toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        }
        // The same adapter is later passed to setUpManagedFragment, so whatever it receives shows
        // in errorRecyclerView.
        viewModelBinding?.errorRecyclerView?.adapter = adapter
        // Checking radioButtonYes shows the attention area; any other id, including -1 when the
        // group is cleared, hides it.
        viewModelBinding?.let { binding ->
            binding.question.internalRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                binding.coApplicantAttentionArea.visibility =
                    if (checkedId == R.id.radioButtonYes) View.VISIBLE else View.GONE
            }
        }
        // Bound to viewLifecycleOwner so updates stop with the view; each new value re-evaluates
        // the employer field through updateEmploymentVisibility.
        infoViewModel.employmentType.observe(viewLifecycleOwner) { updateEmploymentVisibility(it) }
        // Shared filter for the name fields
        val nameFilter = InputFilter { source, start, end, _, _, _ ->
            val filtered = source.subSequence(start, end).filterNot { it.isDigit() }
            // Returning null accepts the input as typed; otherwise the digit-free text replaces
            // it. Example: pasting "Anna2" gives 4 kept characters out of 5, so "Anna" is
            // inserted, while typing "a" returns null.
            if (filtered.length == end - start) null else filtered
        }
        viewModelBinding?.let { binding ->
            binding.firstNameText.filters = arrayOf(nameFilter)
            binding.lastNameText.filters = arrayOf(nameFilter)
        }
        viewModelBinding?.let { binding ->
            applyViewDefaults(binding.container)
        }
        // Any result posted under this key closes the form by popping the back stack.
        setFragmentResultListener("DIALOG_CO_APPLICANT_WARNING") { _, _ ->
            parentFragmentManager.popBackStack()
        }
        val binding = viewModelBinding
        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)
        // Tracked only on first creation, not when the fragment is recreated with saved state.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.AboutCoApplicantsStep(formViewModel.analyticsData).track()
        }
        // Runs last, after the adapter is attached to errorRecyclerView.
        setUpManagedFragment(viewLifecycleOwner, adapter, infoViewModel, parentFragmentManager)
    }

    companion object
}
