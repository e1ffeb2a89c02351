/*
 * Shows the expense-settings screen as a Groupie list inside the activity's navigation graph.
 * onViewCreated binds the toolbar and adapter, subscribes to the activity-scoped view model's
 * settings and error LiveData, then asks it to load the settings. Each settings emission runs
 * stateObserver, which stores the values with defaults and rebuilds the whole list. Picker rows
 * navigate to sub-screens with the current value. A toolbar Done tap or a result under
 * "extraRequestKey" sets RESULT_OK on the activity and finishes it.
 */
package se.belleto.calritix.feature.expensesettings

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.expensesettings.databinding.FragmentExpenseSettingsBinding
import se.belleto.calritix.feature.expensesettings.model.CustomerSettings
import se.belleto.calritix.feature.expensesettings.model.IncomeSetting
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class ExpenseSettingsFragment : Fragment(R.layout.fragment_expense_settings),
    ManagedFragment {

    /**
     * Safe-called through binding, so calls outside the view's lifetime do nothing.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * Scoped to the activity, so every fragment in that activity using activityViewModels gets the
     * same instance.
     */
    private val viewModel: ExpenseSettingsViewModel by activityViewModels()

    private var binding: FragmentExpenseSettingsBinding? = null
    /**
     * These defaults stand until the first emission and match the fallbacks stateObserver uses for
     * null fields.
     */
    private var smallPurchaseLimit: Int = 150
    private var incomeSetting: IncomeSetting = IncomeSetting.MONTH
    private var incomeDay: Int = 25
    private var isChecked: Boolean? = false

    private val groupAdapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Runs on every emission and builds the full item list from scratch. Stable ids let
     * groupAdapter.update match old and new rows.
     */
    private val stateObserver = Observer<CustomerSettings> { customerSettings ->
        smallPurchaseLimit = customerSettings.smallPurchaseLimit ?: 150
        incomeSetting = customerSettings.incomePeriod ?: IncomeSetting.MONTH
        incomeDay = customerSettings.incomeDay ?: 25

        val items = mutableListOf<Group>().apply {


            add(OakSpaceItem(OakSpacingSize.DEFAULT))


            add(OakHeaderItem(R.string.expense_settings_header_accounts))
            // Each divider's id combines the divider layout with the label of the row above it, so
            // the dividers stay distinct from one another.
            add(
                OakFullBleedDividerItem(
                    hashId(R.layout.oak_full_bleed_divider_item, R.string.expense_settings_header_accounts)
                )
            )
            val connectedAccounts = OakText(R.string.expense_settings_connected_accounts_title)
            add(
                OakListItem(
                    textConfig = TextConfig(connectedAccounts, null),
                    id = hashId(R.layout.oak_list_item, R.string.expense_settings_connected_accounts_title),
                    onClick = {}
                )
            )
            add(
                OakFullBleedDividerItem(
                    hashId(R.layout.oak_full_bleed_divider_item, R.string.expense_settings_connected_accounts_title)
                )
            )


            add(OakSpaceItem(OakSpacingSize.DOUBLE))


            add(OakHeaderItem(R.string.expense_settings_header_expenses))
            add(
                OakFullBleedDividerItem(
                    hashId(R.layout.oak_full_bleed_divider_item, R.string.expense_settings_header_expenses)
                )
            )


            val baseFlexTitle = OakText(R.string.expense_settings_base_flex_title)
            add(
                OakListItem(
                    textConfig = TextConfig(baseFlexTitle, null),
                    id = hashId(R.layout.oak_list_item, R.string.expense_settings_base_flex_title),
                    onClick = {}
                )
            )

            // Copied into a local so the click lambda navigates with the value shown when this
            // list was built.
            val limit = smallPurchaseLimit



            val smallItem = OakPickerItem(
                headerText = OakText(R.string.expense_settings_small_purchase_picker_first_line),
                originalDescriptionText = OakText(R.string.expense_settings_small_purchase_picker_second_line),
                currentValueDescription = OakText(getString(R.string.generic_amount_format,limit.toString())),
                id = hashId(R.layout.oak_picker_item, R.string.expense_settings_small_purchase_picker_first_line),
                onValueSelected = {
                    findNavController().navigate(ExpenseSettingsFragmentDirections.ToSmallPurchases(limit))
                }
            )
            add(smallItem)


            add(OakSpaceItem(OakSpacingSize.DOUBLE))


            add(OakHeaderItem(R.string.expense_settings_header_period))
            val currentPeriod = incomeSetting




            // The "calendar month" option is selected only for MONTH and the income-period option
            // only for CUSTOM.
            val radios = listOf(
                RadioButtonConfig(
                    text = OakText(R.string.expense_settings_calendar_month),
                    isSelected = currentPeriod == IncomeSetting.MONTH,
                    onClick = {},
                    isEnabled = true
                ),
                RadioButtonConfig(
                    text = OakText(R.string.expense_settings_income_period),
                    isSelected = currentPeriod == IncomeSetting.CUSTOM,
                    isEnabled = true
                )
            )
            add(OakRadioGroupItem(radios))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // The income-day picker and its description appear only for CUSTOM; with MONTH the
            // list ends after the radio group's spacer.
            if (incomeSetting == IncomeSetting.CUSTOM) {
                val day = incomeDay
                add(
                    OakPickerItem(
                        titleText = OakText(R.string.expense_settings_income_period_text),
                        headerText = OakText(R.string.expense_settings_income_period_picker_text),
                        currentValueDescription = OakText(day.toString()),
                        id = hashId(R.layout.oak_picker_item, R.string.expense_settings_income_period_text),
                        onValueSelected = {
                            findNavController().navigate(ExpenseSettingsFragmentDirections.ToIncomePeriod(day))
                        }
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                val desc = OakText(R.string.expense_settings_income_period_selection_description)
                add(
                    OakCopyTextItem(
                        desc,
                        OakCopyTextConfig(textColor = OakCopyColor.BROWN_MEDIUM),
                        id = hashId(
                            R.layout.oak_copy_text_layout,
                            R.string.expense_settings_income_period_selection_description
                        )
                    )
                )
            }
        }.toList()
        // Replaces the adapter's contents with the new list. Rows are matched by their ids from
        // hashId.
        groupAdapter.update(items)
    }

    private val errorObserver = Observer<Any?> {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeCommands(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)
        viewModel.customerSettings.observe(viewLifecycleOwner, stateObserver)
        viewModel.error.observe(viewLifecycleOwner, errorObserver)

        // Kept in the field so setProgressVisible can reach the view; onDestroyView clears it.
        val binding = FragmentExpenseSettingsBinding.bind(view).also {
            this.binding = it

            it.toolbar.setToolbarTitle(
                titleId = OakText(R.string.expense_settings_title),
                onBackClick = { requireActivity().onBackPressedDispatcher.onBackPressed() }
            )

            it.toolbar.inflateMenu(R.menu.expense_settings)
            it.toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    // Done finishes the activity with RESULT_OK. It reports success whether or not
                    // any setting changed.
                    R.id.action_done -> {
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                        true
                    }

                    else -> false
                }
            }
        }

        binding.expenseSettingsRecyclerView.adapter = groupAdapter
        // Listens on this fragment's parent fragment manager with the same key and reaction as the
        // activity's listener.
        setFragmentResultListener("extraRequestKey"){ _, _ ->
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        // Called after the observers are registered, so the loaded settings reach stateObserver.
        viewModel.getCustomerSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no reference to a destroyed view between onDestroyView and
        // a new view.
        binding = null
    }


    private companion object {
        // Stable list item id built from the item layout and its label resource
        private fun hashId(viewType: Int, label:Int) = Objects.hash(viewType,label).toLong()
    }
}
