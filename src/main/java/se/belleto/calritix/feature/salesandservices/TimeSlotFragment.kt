/*
 * Shows the time slots for the TIMESLOT question passed in the arguments, one week range at a
 * time. TimeSlotViewModel owns the loaded ranges and the selected slot, and each state emission
 * redraws the stepper, the slot list and the scroll position. A pick is written into the
 * activity-scoped SalesAndServicesViewModel as the question's answer, and the screen pops back to
 * the form, which reads that answer.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.salesandservices.adapter.TimeSlotGroupieAdapter
import se.belleto.calritix.feature.salesandservices.databinding.FragmentTimeslotBinding
import se.belleto.calritix.feature.salesandservices.extensions.scrollToSelectedSlot
import se.belleto.calritix.feature.salesandservices.extensions.showDateRangePicker
import se.belleto.calritix.feature.salesandservices.udf.viewmodel.TimeSlotViewModel
import se.belleto.calritix.feature.salesandservices.viewmodel.DateRange
import se.belleto.calritix.feature.salesandservices.viewmodel.SalesAndServicesViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * The time slot step of a booking: the free times of a week (the page stepper goes to the week
 * before or after, its middle picks a week in a list); the time picked answers the TIMESLOT
 * question of the form ("yyyy-MM-dd HH:mm") and the form goes on.
 */
class TimeSlotFragment : Fragment(R.layout.fragment_timeslot) {

    private val args: TimeSlotFragmentArgs by navArgs()

    private val salesAndServicesViewModel: SalesAndServicesViewModel by activityViewModels()

    /**
     * The view model is scoped to this fragment, so each new visit starts without earlier ranges
     * or a selection.
     */
    private val viewModel: TimeSlotViewModel by viewModels()

    /**
     * The adapter is created with the fragment and attached to the new recycler view on each view
     * creation.
     */
    private val adapter = TimeSlotGroupieAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentTimeslotBinding.bind(view)
        val question = args.question
        binding.toolbar.setUpToolbar(OakText(question.label)) { findNavController().popBackStack() }
        // The info area shows only when the question has a placeholder. An error state later shows
        // it as well.
        binding.infoArea.isVisible = question.placeholder != null
        binding.infoArea.setContentText(OakText(question.placeholder))
        binding.recyclerView.adapter = adapter
        binding.pageStepper.setLeftArrowOnClickListener { viewModel.showPrevious() }
        binding.pageStepper.setRightArrowOnClickListener { viewModel.showNext() }
        binding.pageStepper.setCenterOnClickListener {
            // A dismissed picker passes null, and the shown week stays.
            showDateRangePicker(this, getString(R.string.form_timeslot_choose_week), viewModel.ranges) { range: DateRange? ->
                range?.let { viewModel.showRange(it) }
            }
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.loadingIndicator.isVisible = state.viewState == ManagedViewState.Loading
            // Both arrows are enabled or disabled from the state, so the stepper cannot move past
            // the first or last range.
            binding.pageStepper.setFirstLineText(state.label)
            binding.pageStepper.setLeftArrowEnabled(state.hasPrevious)
            binding.pageStepper.setRightArrowEnabled(state.hasNext)
            if (state.viewState is ManagedViewState.Error) {
                binding.infoArea.setContentText(OakText(R.string.intent_error_message))
                binding.infoArea.isVisible = true
            }
            // The whole slot list is handed over on every state. The click callback destructures
            // each pick into its date and slot.
            adapter.setTimeSlots(state.timeSlots, viewModel.selectedSlot) { (date, slot) -> onPicked(date, slot.text) }
            // Scrolling comes after the list is set, so the selected slot is found among the new
            // items.
            scrollToSelectedSlot(binding.recyclerView, viewModel.selectedSlot)
        }
        // The slots are loaded for this question and service. This runs again whenever the view is
        // recreated.
        viewModel.start(question, args.formInfo)
    }

    /** The time picked answers the question; the form shows it and goes on. */
    private fun onPicked(date: String, time: String) {
        viewModel.select(date, time)
        // The date and time text are joined with one space, matching the form's "yyyy-MM-dd
        // HH:mm".
        salesAndServicesViewModel.answer(args.question, "$date $time")
        // Popping returns to the form, whose page index is kept in the shared view model, so the
        // form reopens on this question.
        findNavController().popBackStack()
    }
}
