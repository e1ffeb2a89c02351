/*
 * Lets the user pick which pension insurance the advice is about, then turns that pick into the
 * answer map sent to the view model. Each portfolio emission restores an earlier choice or
 * auto-selects a lone insurance, requests that pension's details and fills the picker. The picker
 * opens a selection dialog, and list items built by addInsuranceSection change the selection and
 * pop the back stack. The selection lives in pensionViewModel, while viewModel's details response
 * is cleared whenever the selection changes. onSetup submits only once both a selection and its
 * details exist, with whole allocation percentages that sum to 100.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.EnumMap
import java.util.HashMap
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.lib.advisorycommon.model.AllocationDetails
import se.belleto.calritix.lib.advisorycommon.model.AllocationType
import se.belleto.calritix.lib.advisorycommon.model.PensionInsuranceItem
import se.belleto.calritix.lib.advisorycommon.model.findInsurance
import se.belleto.calritix.lib.advisorycommon.model.putNumber
import se.belleto.calritix.lib.advisorycommon.model.putString
import se.belleto.calritix.lib.advisorycommon.viewmodel.PensionAdvisoryViewModel
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText

class SelectPensionFragment : PensionAdviceFragment() {

    /**
     * Assigned in bindViews; bindPicker and onSetup both touch it, so they may only run after the
     * views are bound.
     */
    lateinit var pensionPicker: OakPicker

    override val screenName = "se.belleto.calritix.feature.pensionadvice.SelectPensionFragment"

    override fun bindViews(view: View) {
        super.bindViews(view)

        pensionPicker = view.findViewById<View>(R.id.select_pension_picker) as OakPicker
    }

    override val layoutId: Int = R.layout.fragment_select_pension

    override fun createHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(headerTitle, 0, 0, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every portfolio emission, including the latest value delivered again to the
        // observer of a recreated view, so the picker is refilled without a new request.
        viewModel.pensionPortfolio.observe(viewLifecycleOwner, Observer {
            loadSelectedPension()
            bindPicker()
        })

        // A request or direct load happens only on first creation while the view model is not
        // ready; with a saved state the observer above does the work.
        if (!viewModel.isReady && savedInstanceState == null) {
            if (viewModel.pensionPortfolio.value == null) {
                // If no link is known under this name, nothing is requested.
                TdeLinkProvider.getLink("PortfolioPensions")?.let {
                    viewModel.requestPensionPortfolio(TdeLinkRequest(it))
                }
            } else {
                loadSelectedPension()
                bindPicker()
            }
        }
    }

    fun addInsuranceSection(adapter: GroupAdapter<GroupieViewHolder>, items: ArrayList<PensionInsuranceItem>?, titleId: Int) {
        // Null or empty input adds nothing to the adapter.
        if (items.isNullOrEmpty()) return

        val section = Section()
        items.forEach { item ->
            if (item.isActive == true && item.links?.tdeLink != null) {
                val isSelected = item.accountNumber == pensionViewModel.selectedPension?.accountNumber

                // Clicking clears the old details response before the new request, so onSetup
                // submits nothing until the picked pension's details have arrived.
                section.add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(item.name)),
                        secondLineConfig = TextConfig(OakText(item.fullyFormattedNumber)),
                        thirdLineConfig = TextConfig(buildPeriodText(item)),
                        rightDrawableConfig = if (isSelected) {
                            DrawableConfig(R.drawable.oak_ic_check)
                        } else {
                            null
                        },
                        rightValueConfig = ValueConfig(OakText(item.amount?.getFormattedString(false, false).orEmpty())),
                        onItemClick = {
                            // The picker shows the pick, and the holdings asked for are the picked pension's.
                            pensionViewModel.selectedPension = item
                            viewModel.pensionDetailsResponse = null
                            item.links?.tdeLink?.let { viewModel.requestPensionDetails(TdeLinkRequest(it)) }
                            bindPicker()
                            findNavController().popBackStack()
                        }
                    )
                )
            }
        }

        // If every item was filtered out, neither the header nor the section is added.
        if (section.itemCount > 0) {
            section.setHeader(
                OakHeaderItem(title = OakText(titleId))
            )

            adapter.add(section)
        }
    }

    fun buildPeriodText(item: PensionInsuranceItem): OakText {
        // A null payout age or period becomes an empty string, so the formatted text still builds,
        // just without that number.
        val fromAge = item.payoutAge?.toString().orEmpty()
        val toAge = item.payoutPeriodYears?.toString().orEmpty()
        val periodFormat = getString(R.string.pension_advice_pension_period, fromAge, toAge)

        return OakText(periodFormat)
    }

    fun loadSelectedPension() {
        // Only fills an empty selection, so a user's pick survives later portfolio emissions.
        if (pensionViewModel.selectedPension == null) {
            // See if the previously chosen pension exists
            val accountNumber = viewModel.questionAnswer.value?.previousAnswers?.accountNumber
            var item = viewModel.pensionPortfolio.value?.run {
                // The previous answer's account number is looked for in insurances first, then in
                // otherInsurances if the first list is null or has no match.
                insurances?.let { it.findInsurance(accountNumber) } ?: otherInsurances?.findInsurance(accountNumber)
            }

            // Try to auto-select if applicable
            item = item ?: viewModel.pensionPortfolio.value?.let {
                // Auto-selects only when exactly one item exists across both lists: one insurance
                // and no others picks it, but one in each list, or two in one list, leaves the
                // selection null.
                val (insurances, other) = it.insurances?.let { list -> PensionAdvisoryViewModel.toItems(list) }.orEmpty() to
                    it.otherInsurances?.let { list -> PensionAdvisoryViewModel.toItems(list) }.orEmpty()
                when {
                    insurances.size == 1 && other.isNullOrEmpty() -> insurances.first()
                    other.size == 1 && insurances.isNullOrEmpty() -> other.first()
                    else -> null
                }
            }

            pensionViewModel.selectedPension = item

            // Cleared even when nothing was found, so details fetched for an earlier pension
            // cannot be submitted for a different or missing one.
            viewModel.pensionDetailsResponse = null

            pensionViewModel.selectedPension?.links?.tdeLink?.let {
                viewModel.requestPensionDetails(TdeLinkRequest(it))
            }
        }
    }

    fun bindPicker() {
        // With no selection, the label shows the prompt text instead.
        pensionViewModel.selectedPension?.let { item ->
            pensionPicker.setLabelText(item.name)
            pensionPicker.setSecondaryText(item.fullyFormattedNumber)
            pensionPicker.setThirdText(buildPeriodText(item))
            pensionPicker.setValueText(OakText(item.amount?.getFormattedString(false, false).orEmpty()))
        } ?: pensionPicker.setLabelText(getString(R.string.pension_advice_select_pension))

        // The click opens the selection dialog, and the picker is shown once its texts are set.
        pensionPicker.setOnClickListener {
            navigateSafely(SelectPensionFragmentDirections.actionSelectPensionFragmentToSelectPensionDialogFragment())
        }

        pensionPicker.visibility = View.VISIBLE
    }

    override fun onSetup() {
        val selectedPension = pensionViewModel.selectedPension

        // Without a selection, the picker is put in its error state and nothing is submitted.
        if (selectedPension == null) {
            pensionPicker.setErrorState(true)
        } else {
            val details = viewModel.pensionDetailsResponse?.details

            // If the details have not arrived yet, details is null and nothing is submitted or
            // flagged.
            if (selectedPension != null && details != null) {
                viewModel.pensionValue = selectedPension.amount?.amountValue

                val allocation = HashMap<String, String>()
                allocation.putString("policyName", selectedPension.name)
                allocation.putString("policyNumber", selectedPension.fullyFormattedNumber)
                // The policy value is rounded to a whole number, and a missing amount is sent as
                // 0; the premium per year is always 0.
                allocation.putNumber("policyValue", (selectedPension.amount?.amountValue ?: 0.0).roundToInt())
                allocation.putNumber("policyPremiumPerYear", 0)

                allocation.putNumber("policyPayoutAge", selectedPension.payoutAge)
                allocation.putNumber("policyPayoutPeriodYears", selectedPension.payoutPeriodYears)
                allocation.putString("productCode", selectedPension.productCode)

                val allocationMap = EnumMap<AllocationType, Int>(AllocationType::class.java)

                details.chartData?.let { chartData ->
                    var maxPercentage = 0.0
                    var totalPercentage = 0
                    val list = mutableListOf<AllocationDetails>()

                    // Items without a type are skipped. Each typed share is rounded half-to-even
                    // by rint, so 50.5 and 49.5 both become 50; only positive shares enter list,
                    // the pool for the correction below.
                    chartData.items?.forEach { item ->
                        item.type?.let {
                            val percentage = Convert.parseAmount(item.percentage)

                            if (percentage > maxPercentage) {
                                maxPercentage = percentage
                            }

                            if (percentage > 0) {
                                list += AllocationDetails(it, percentage)
                            }

                            val rounded = Math.rint(percentage).toInt()
                            allocationMap[it] = rounded
                            totalPercentage += rounded
                        }
                    }

                    // Rounding can leave the sum off 100: shares of 33.4, 33.3 and 33.3 each round
                    // to 33, a total of 99, so delta is 1.
                    val delta = 100 - totalPercentage

                    if (delta != 0) {
                        val priorityAllocation = list.filter { it.share == maxPercentage }

                        // The correction goes to a type holding the largest share. On a tie
                        // INTEREST wins, then EQUITY, else the first tied item; if no share was
                        // positive the list is empty and INTEREST takes it.
                        val type = when {
                            priorityAllocation.size > 1 && priorityAllocation.any { it.type == AllocationType.INTEREST } -> {
                                AllocationType.INTEREST
                            }

                            priorityAllocation.size > 1 && priorityAllocation.any { it.type == AllocationType.EQUITY } -> {
                                AllocationType.EQUITY
                            }

                            priorityAllocation.isNotEmpty() -> priorityAllocation.first().type

                            else -> AllocationType.INTEREST
                        }

                        // Continuing the example, the type with 33.4 becomes 33 + 1 = 34, which
                        // brings the total to 100.
                        allocationMap[type] = Math.rint(maxPercentage).toInt() + delta
                    }
                }

                allocation.putString("allocationBonds", allocationMap.allocationText(AllocationType.INTEREST))
                allocation.putString("allocationCredit", "0")
                allocation.putString("allocationEquity", allocationMap.allocationText(AllocationType.EQUITY))
                allocation.putString("allocationOther", allocationMap.allocationText(AllocationType.ALTERNATIVE))

                // Null holding ids are dropped before the check.
                val answerIds = details.holdings?.map { it.id }.orEmpty().filterNotNull()

                // True when every holding id is one of comfortableHoldings, and also when there
                // are no holdings at all.
                allocation["currentHoldingIsComfortable"] = comfortableHoldings.containsAll(answerIds).toString()

                viewModel.submit(allocation)
            }
        }
    }

    /**
     * Returns the stored percentage as text, or "0" when the map is null or the type has no entry,
     * so types absent from the chart are sent as 0.
     */
    fun EnumMap<AllocationType, Int>?.allocationText(type: AllocationType): String = this?.get(type)?.toString() ?: "0"

    companion object {
        /** The funds of the bank's comfortable choice: holdings of these alone are kept as comfortable. */
        private val comfortableHoldings = setOf("SBGEN", "SBRK")
    }
}
