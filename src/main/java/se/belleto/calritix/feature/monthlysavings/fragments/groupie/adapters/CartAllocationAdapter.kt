/*
 * Drives the monthly-savings cart screen as a Groupie adapter whose sections sit in a fixed order
 * and are filled from the UserData found through the fragment's context. LiveData observers tied
 * to the fragment's view lifecycle rebuild the allocations section when summary mode, loading or
 * the allocations change. They rebuild the left-to-distribute row when the remaining percent or
 * the error changes. The continue handler writes an error resource to UserData, scrolls back to
 * the selected funds when validation fails, and calls onContinueClick only when allocations are
 * valid and no error was set.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.monthlysavings.fragments.CartAllocationFragment
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.AmountInputItem
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.CartAllocationInputItem
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.CartErrorItem
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.CartTabItem
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsLogic
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.findSingleton
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.bindAllocation
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

class CartAllocationAdapter(fragment: CartAllocationFragment,
                            val recyclerView: RecyclerView?,
                            val onContinueClick: () -> Unit,
                            val onAddFundClick: () -> Unit)
    : GroupAdapter<ViewHolder>() {

    /**
     * Both stay null when findSingleton returns null, and every UserData-dependent step below is
     * then skipped through safe calls.
     */
    val logic: MonthlySavingsLogic?
    val userData: UserData?
    val context = ApplicationContext.appContext!!

    /**
     * These sections are added once in init, and later updates replace only their contents, so
     * their positions in the adapter stay stable.
     */
    val spacerSection = Section()
    val selectedFundsSection = Section()
    val allocationsSection = Section()
    val leftToDistributeSection = Section()
    val buttonsSection = Section()

    init {
        val singleton = fragment.context.findSingleton()
        userData = singleton?.userData
        logic = singleton?.logic

        // An empty cart takes the no-funds error before anything else; for example, one fund with
        // 20.0 left to distribute outside summary mode gets the percent error.
        val buttonSection = ButtonsCancelContinueSection(fragment, {
            val allocations = userData?.allocations?.value
            val ltd = userData?.leftToDistribute?.value
            val isValid1 = ltd == 0.0
            val isSummaryMode = userData?.isSummaryMode?.value == true
            val isValid = userData?.isAllocationsValid()

            userData?.errorResId?.value = if (allocations?.isEmpty() == true) {
                R.string.sni_monthly_savings_no_funds_selected_error
            } else if (!isValid1 && !isSummaryMode) {
                R.string.sni_monthly_savings_allocation_error_percent
            } else {
                null
            }

            // Only an explicit false scrolls; a null result, when there is no userData, does
            // nothing.
            if (isValid == false) {
                val position = getAdapterPosition(selectedFundsSection)
                // A negative position means the group was not found in the adapter, so no scroll
                // is attempted.
                if (position >= 0) {
                    recyclerView?.scrollToPosition(position)
                }
            }

            // Both the validity check and the error just written must pass, so a valid cart with
            // leftover percent still stops here.
            if (isValid == true && userData?.errorResId?.value == null) {
                onContinueClick()
            }
        })

        // The order of these adds is the on-screen order: header, add-fund button, allocations,
        // remaining percent, then cancel and continue.
        add(spacerSection)
        add(selectedFundsSection)
        add(OakButtonItem(Button.TEXT, OakText(R.string.sni_generic_add_fund), onAddFundClick))
        add(allocationsSection)
        add(leftToDistributeSection)
        add(buttonsSection)
        add(buttonSection)

        // The header rows are built only once here; only the allocation and left-to-distribute
        // sections are rebuilt afterwards.
        selectedFundsSection.apply {
            clear()
            add(OakPageTitleItem(R.string.sni_monthly_savings_your_selected_funds))
            add(OakSubHeaderItem(text = OakText(R.string.sni_monthly_savings_amount_total_amount_per_month)))
            add(AmountInputItem(R.layout.item_monthly_saving_amount_allocation_view))
            add(CartTabItem())
        }

        // These observers are bound to the lifecycle of the view this adapter is made for, so
        // they are removed when that view is destroyed.
        userData?.isSummaryMode?.observe(fragment.viewLifecycleOwner) { allocationsSection.update(createAllocationItems(), true) }
        userData?.isLoading?.observe(fragment.viewLifecycleOwner) { allocationsSection.update(createAllocationItems(), true) }
        userData?.allocations?.observe(fragment.viewLifecycleOwner) { allocationsSection.update(createAllocationItems(), true) }
        userData?.leftToDistribute?.observe(fragment.viewLifecycleOwner) { updateLeftToDistribute() }
        userData?.errorResId?.observe(fragment.viewLifecycleOwner) { updateLeftToDistribute() }
    }

    /**
     * Shows the row only when summary mode is explicitly false; true or unset clears the section.
     * A missing remaining value is formatted as 0.0.
     */
    fun updateLeftToDistribute() {
        val list = ArrayList<Group>()
        val isSummaryMode = userData?.isSummaryMode?.value
        if (isSummaryMode == false) {
            list.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            val leftToDistribute = (userData?.leftToDistribute?.value ?: 0.0)
            val percentText = ApplicationContext.appContext!!.getString(R.string.generic_percent_format, Convert.formatPercent(leftToDistribute))
            list.add(OakListItem(null, null, null, null,
                    MaxTextConfig.create(OakText(R.string.sni_monthly_savings_left_to_distribute)),
                    null, null, null,
                    ListItemUtils.createTextItem(0, 2, percentText)))

        }
        // Passing true lets the diff also detect moved items when the section's contents are
        // replaced.
        leftToDistributeSection.update(list, true)
    }

    /**
     * Builds each fund's block: spacer, header with remove action, an optional fee notice, and,
     * only when there is more than one fund, an amount row plus either percent and error rows in
     * summary mode or an input field. An empty list yields a single empty-cart row, and a null
     * list yields nothing.
     */
    fun createAllocationItems(): ArrayList<Group> {
        val items = ArrayList<Group>()
        val allocations = userData?.allocations?.value
        val multipleAllocations = (allocations?.size ?: 0) > 1
        allocations?.forEach { allocation ->

            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            // Binding to the user's currency runs on every rebuild, before the amount, percent and
            // fee are read below.
            allocation.bindAllocation(userData?.currency)

            // Remove filters the list captured at build time by name, so every allocation sharing
            // that name is dropped. The spoken description appends the name after a space only
            // when it is non-null.
            items.add(OakHeaderActionItem(
                    OakText(allocation.name),
                    OakText(R.string.generic_remove),
                    description = toOakText(ResourcesUtil.getString(R.string.generic_remove) + (allocation.name?.let { " $it" } ?: "")),
                    clickListener = {
                        userData?.setAllocations(allocations.filter { it.name != allocation.name })
                    }))

            // A single fund gets only its header and a possible fee notice, with no amount,
            // percent or input rows.
            if (multipleAllocations) {
                val summaryMode = userData?.isSummaryMode?.value == true
                items.add(OakDenseListItem(OakText(R.string.generic_amount), OakText(context.getString(R.string.generic_amount_format, Convert.formatAmount(allocation.amount()?.amount)))))

                if (summaryMode) {
                    items.add(OakDenseListItem(OakText(R.string.sni_generic_label_allocation), OakText(context.getString(R.string.generic_percent_format, allocation.percent()))))

                    // A null or empty error string adds no error item.
                    allocation.errorMessage()?.let { error ->
                        if (error.isNotEmpty()) {
                            items.add(CartErrorItem(OakText(allocation.errorMessage())))
                        }
                    }
                } else {
                    items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    items.add(CartAllocationInputItem(allocation.inputValue()))
                }
            }

            // The fee string is parsed with locale rules, and the notice appears only when it
            // parses to a value above zero; the notice shows the original string, not the parsed
            // number.
            allocation.oneTimeFee()?.parseLocalizedDouble()?.let { oneTimeFee ->
                if (oneTimeFee > 0.0) {
                    items.add(OakInformationAreaItem(text = OakText(ApplicationContext.appContext!!.getString(R.string.sni_monthly_savings_one_time_fund_fee, allocation.oneTimeFee()))))
                }
            }
        }
        // Checked after the loop, so only an empty non-null list shows the empty-cart row.
        if (allocations?.isEmpty() == true) {
            items.add(OakListItem(null, null, null, null,
                    TextConfigFactory.fromResource(R.string.sni_monthly_savings_cart_empty)))
        }
        return items
    }
}
