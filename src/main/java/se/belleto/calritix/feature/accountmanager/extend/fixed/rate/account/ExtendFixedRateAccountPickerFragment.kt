/*
 * Shows a single radio-style list, either binding periods or yield accounts, depending on the
 * picker data passed as an argument. It shares its view model with the other screens of the extend
 * graph, so the lists come from the offer that view model already loaded. The list marks the
 * choice held when the view was created, and a tap hands the tapped item to pick under the
 * matching result key. Up and back both navigate up.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.common.component.PickerComponent
import se.belleto.calritix.feature.accountmanager.common.formatCompactDate
import se.belleto.calritix.feature.accountmanager.common.formatPeriodInMonthsOrYears
import se.belleto.calritix.feature.accountmanager.common.formatRate
import se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.viewmodel.ExtendFixedRateAccountViewModel
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/** The fragment result key, and its bundle's key, of the yield account picked. */
const val PTR_EXTEND_FIXED_RATE_BUNDLE_KEY_SELECTED_ACCOUNT = "extraSelectedAccount"

/** The fragment result key, and its bundle's key, of the binding period picked. */
const val PTR_EXTEND_FIXED_RATE_BUNDLE_KEY_SELECTED_PERIOD = "extraSelectedPeriod"

/**
 * The picker of the extension's settings (argument "pickerData"): the binding periods or the yield
 * accounts of the bank's offer for the account, the one chosen so far marked.
 */
class ExtendFixedRateAccountPickerFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), PickerComponent {

    /**
     * navGraphViewModels scopes the instance to the extend graph, so this fragment reads the same
     * periods, accounts and selection as the other screens in that graph rather than a new, empty
     * model.
     */
    private val viewModel by navGraphViewModels<ExtendFixedRateAccountViewModel>(R.id.nav_graph_extend_fixed_rate_account) {
        ExtendFixedRateAccountViewModel.Factory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is absent, the period list is shown.
        val pickerData = BundleCompat.getParcelable(
            requireArguments(), "pickerData", ExtendFixedRateAccountPickerNavigationData::class.java
        ) ?: ExtendFixedRateAccountPickerNavigationData.InterestRatePicker
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(pickerData.titleRes)) { findNavController().navigateUp() }

        // The adapter holds one section, and each observer replaces that section's contents
        // through update.
        val section = OakSection()
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
        // The selection is read once, at view creation. Later changes in the view model do not
        // move the radio mark while this screen is open.
        val chosen = viewModel.selectedData
        when (pickerData) {
            // An account row is marked when its id equals the chosen account's id. Each emission
            // rebuilds all rows from the current list.
            ExtendFixedRateAccountPickerNavigationData.AccountPicker -> viewModel.yieldAccounts.observe(viewLifecycleOwner) { accounts ->
                section.update(accounts.map { account ->
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(SelectionType.LEFT_RADIO_BUTTON, isSelected = account.id == chosen.account?.id),
                        firstLineConfig = TextConfig(OakText(account.name)),
                        secondLineConfig = TextConfig(OakText(account.fullyFormattedNumber)),
                        rightValueConfig = ValueConfig(OakText(account.balance?.amount)),
                        onSecondaryAction = { pick(PTR_EXTEND_FIXED_RATE_BUNDLE_KEY_SELECTED_ACCOUNT, account) },
                    )
                })
            }
            // A period with no months is formatted as 0 months.
            ExtendFixedRateAccountPickerNavigationData.InterestRatePicker -> viewModel.periods.observe(viewLifecycleOwner) { periods ->
                section.update(periods.map { period ->
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(SelectionType.LEFT_RADIO_BUTTON, isSelected = period.id == chosen.interestFixingPeriod?.id),
                        firstLineConfig = TextConfig(OakText(formatPeriodInMonthsOrYears(period.months ?: 0, requireContext()))),
                        secondLineConfig = TextConfig(OakText(getString(R.string.ptr_due_date_value, period.dueDate?.let(::formatCompactDate)))),
                        rightValueConfig = ValueConfig(OakText(period.rate?.formatRate())),
                        onSecondaryAction = { pick(PTR_EXTEND_FIXED_RATE_BUNDLE_KEY_SELECTED_PERIOD, period) },
                    )
                })
            }
        }
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // back only navigates up while this screen's view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { findNavController().navigateUp() }
    }
}
