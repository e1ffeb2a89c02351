/*
 * Shows a selectable list of binding periods for the open-fixed-rate-account flow and reports the
 * one the user taps. The period list comes from a view model shared across that navigation graph.
 * The row whose id equals the currentBindingPeriodId navigation argument is marked selected. The
 * view binding exists only between onViewCreated and onDestroyView, and setProgressVisible reaches
 * the loading indicator through it. The toolbar's up button and the system back button both
 * navigate up.
 */
package se.belleto.calritix.feature.accountmanager.common

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.common.component.PickerComponent
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class BindingPeriodFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment, PickerComponent {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no view after it is
     * destroyed; while null, setProgressVisible does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to the nav_graph_open_fixed_rate_account graph, so every destination in that graph
     * gets this same instance and its periods.
     */
    private val viewModel by navGraphViewModels<OpenFixedRateAccountViewModel>(
        R.id.nav_graph_open_fixed_rate_account
    )
    private val navArgs by navArgs<BindingPeriodFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).also { binding ->
            this.binding = binding

            binding.toolbar.setupToolbar(
                OakText(R.string.ptr_choose_binding_time_interest_text)
            ) {
                findNavController().navigateUp()
            }

            with(binding.recyclerView) {
                // The adapter is handed to setUpManagedFragment with the view lifecycle, view
                // model and parent fragment manager before it gets any content.
                val adapter = GroupAdapter<GroupieViewHolder>().also {
                    setUpManagedFragment(
                        lifecycleOwner = viewLifecycleOwner,
                        adapter = it,
                        viewModel = viewModel,
                        fragmentManager = parentFragmentManager
                    )
                }

                // The section is added to the adapter once and starts with a double-size space
                // item; each emission of periods passes update the full list of rows.
                val bindingPeriodSection = OakSection(
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )

                adapter.add(bindingPeriodSection)

                // Observed with viewLifecycleOwner so the observer stops with the view. A null
                // months value is formatted as 0, and a null due date goes to the string format as
                // null. If no id matches the argument, no row is selected; if several match,
                // several are.
                viewModel.periods.observe(viewLifecycleOwner) { periods ->
                    bindingPeriodSection.update(periods.map { period ->
                        OakSelectionItem(
                            selectionConfig = SelectionConfig(
                                SelectionType.LEFT_RADIO_BUTTON,
                                isSelected = period.id == navArgs.currentBindingPeriodId
                            ),
                            firstLineConfig = TextConfig(OakText(formatPeriodInMonthsOrYears(period.months ?: 0, requireContext()))),
                            secondLineConfig = TextConfig(OakText(getString(R.string.ptr_due_date_value, period.dueDate?.let(::formatCompactDate)))),
                            rightValueConfig = ValueConfig(OakText(period.rate?.formatRate())),
                            onSecondaryAction = { pick("extraSelectedPeriod", period) },
                        )
                    })
                }

                this.adapter = adapter

                applyWindowInsets()
            }

            // Registered with this fragment as lifecycle owner, so the callback is active only
            // while the fragment is at least started.
            requireActivity().onBackPressedDispatcher.addCallback(this) { findNavController().navigateUp() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Uses safe calls, so calling it after onDestroyView has no effect.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
