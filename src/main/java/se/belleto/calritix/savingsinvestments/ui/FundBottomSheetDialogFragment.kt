/*
 * Shows a bottom sheet whose RecyclerView lists fixed glossary, about-fund or disclaimer content,
 * with the content picked by a BottomSheetDialogType. Callers create the sheet through
 * newInstance, which stores a BottomSheetDialogArgs in the fragment arguments. onViewCreated reads
 * those arguments back into the public args field, builds a list of Groupie items for the chosen
 * type and passes it to a GroupAdapter. The layout is inflated in onCreateView and bound again
 * from the root view in onViewCreated, so no binding is kept as a field.
 */
package se.belleto.calritix.savingsinvestments.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogArgs
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

class FundBottomSheetDialogFragment : OakBottomSheetDialogFragment() {

    @JvmField
    var args: BottomSheetDialogArgs? = null

    companion object {
        @JvmStatic
        fun newInstance(
            title: String?,
            type: BottomSheetDialogType,
            isDaily: Boolean
        ): FundBottomSheetDialogFragment =
            FundBottomSheetDialogFragment().apply {
                // This key must match the one read in onViewCreated; bundleOf stores the args as a
                // Parcelable, so BottomSheetDialogArgs must implement Parcelable for both the put
                // and the later getParcelable to work.
                arguments = bundleOf("BOTTOM_SHEETS_ARG" to BottomSheetDialogArgs(title, type, isDaily))
            }

        // Adds a glossary entry: a body header followed by its description text.
        @JvmStatic
        fun MutableList<Item<*>>.addDefinition(@StringRes title: Int, @StringRes body: Int) {
            // Uses OakBodyHeaderItem for the term, not the OakDetailHeaderItem used by the
            // listOf-based glossaries, so entries added this way get the body header style.
            add(OakBodyHeaderItem(title.toOakText()))
            add(OakCopyTextItem(body.toOakText()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned root itself; only the
        // root is returned and the binding is rebuilt later from it.
        return FragmentRecyclerViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On API 33 and later the typed overload is used, and older versions fall back to the
        // deprecated untyped call with a nullable cast; a missing bundle or key gives null, and on
        // the old path a value of another type makes the cast throw.
        args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("BOTTOM_SHEETS_ARG", BottomSheetDialogArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("BOTTOM_SHEETS_ARG") as BottomSheetDialogArgs?
        }

        // bind works here because view is the root that onCreateView inflated from the same
        // binding class.
        val binding = FragmentRecyclerViewBinding.bind(view)
        val adapter = GroupAdapter<GroupieViewHolder>()

        // When args is null the adapter is still attached but never updated, so the sheet shows an
        // empty list.
        args?.let {
            // The when is an expression with no else branch, so every BottomSheetDialogType
            // constant needs a branch; adding a constant will not compile until a branch is added
            // here.
            val items: List<Item<*>> = when (it.type) {
                // A header, a divider, then six term and description pairs, for 2 + 12 = 14 items.
                BottomSheetDialogType.FUND_DETAIL_OVERVIEW_GLOSSARY -> listOf(
                    OakHeaderItem(title = R.string.generic_glossary.toOakText()),
                    OakFullBleedDividerItem(),
                    OakDetailHeaderItem(text = R.string.fund_details_glossary_return_one_day.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_glossary_return_one_day_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_details_glossary_nav_rate.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_glossary_nav_rate_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_details_glossary_total_fee.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_glossary_total_fee_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_details_glossary_adm_fee.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_glossary_adm_fee_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_details_glossary_risk.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_glossary_risk_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_details_glossary_category.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_glossary_category_desc.toOakText()),
                )
                // The description comes from the args' text instead of a string resource, so this
                // is the only branch whose content depends on the caller.
                BottomSheetDialogType.FUND_DETAIL_OVERVIEW_ABOUT_FUND -> listOf(
                    OakBodyHeaderItem(headerText = R.string.sni_generic_about_fund.toOakText()),
                    OakCopyTextItem(text = it.text.toOakText()),
                )
                // buildList is used instead of listOf so that entries can be added conditionally
                // and the addDefinition extension can be called on the list under construction.
                BottomSheetDialogType.FUND_DETAIL_DETAILS_GLOSSARY -> buildList<Item<*>> {
                    add(OakHeaderItem(title = R.string.generic_glossary.toOakText()))
                    add(OakFullBleedDividerItem())
                    // Copied once into a local so the two conditional entries at the end test the
                    // same value.
                    val isDaily = it.isDaily
                    // Each addDefinition call adds two items, so the 22 unconditional definitions
                    // plus the header and divider give 2 + 44 = 46 items.
                    addDefinition(R.string.fund_details_glossary_total_fee, R.string.fund_details_glossary_total_fee_desc)
                    addDefinition(R.string.fund_details_glossary_buy_fee, R.string.fund_details_glossary_buy_fee_desc)
                    addDefinition(R.string.fund_details_glossary_sell_fee, R.string.fund_details_glossary_sell_fee_desc)
                    addDefinition(R.string.fund_info_glossary_transaction_costs, R.string.fund_info_glossary_transaction_costs_desc)
                    addDefinition(R.string.fund_details_glossary_adm_fee, R.string.fund_details_glossary_adm_fee_desc)
                    addDefinition(R.string.fund_details_glossary_performance_fee, R.string.fund_details_glossary_performance_fee_desc)
                    addDefinition(R.string.fund_details_glossary_other_cost, R.string.fund_details_glossary_other_cost_desc)
                    addDefinition(R.string.fund_details_glossary_morning_star_rating, R.string.fund_details_glossary_morning_star_rating_desc)
                    addDefinition(R.string.fund_details_glossary_sfdr, R.string.fund_details_glossary_sfdr_desc)
                    addDefinition(R.string.fund_details_glossary_morning_star_sustainability_rating, R.string.fund_details_glossary_morning_star_sustainability_rating_desc)
                    addDefinition(R.string.fund_details_glossary_morning_star_fondguiden, R.string.fund_details_glossary_morning_star_fondguiden_desc)
                    addDefinition(R.string.fund_details_glossary_swedbanks_specific_sustainability_criteria, R.string.fund_details_glossary_swedbanks_specific_sustainability_criteria_desc)
                    addDefinition(R.string.fund_details_glossary_risk_indicator, R.string.fund_details_glossary_risk_indicator_desc)
                    addDefinition(R.string.fund_details_glossary_cut_off_time, R.string.fund_details_glossary_cut_off_time_desc)
                    addDefinition(R.string.fund_details_glossary_min_amount, R.string.fund_details_glossary_min_amount_desc)
                    addDefinition(R.string.fund_details_glossary_sharpe_ratio, R.string.fund_details_glossary_sharpe_ratio_desc)
                    addDefinition(R.string.fund_details_glossary_alpha, R.string.fund_details_glossary_alpha_desc)
                    addDefinition(R.string.fund_details_glossary_beta, R.string.fund_details_glossary_beta_desc)
                    addDefinition(R.string.fund_details_glossary_standard_deviation, R.string.fund_details_glossary_standard_deviation_desc)
                    addDefinition(R.string.fund_details_glossary_information_ratio, R.string.fund_details_glossary_information_ratio_desc)
                    addDefinition(R.string.fund_details_glossary_tracking_error, R.string.fund_details_glossary_tracking_error_desc)
                    addDefinition(R.string.fund_details_glossary_benchmark_index, R.string.fund_details_glossary_benchmark_index_desc)
                    // These two entries are added only when isDaily is false, which raises the
                    // count from 46 to 50; when isDaily is true the list stays at 46.
                    if (!isDaily) addDefinition(R.string.fund_details_glossary_business_day_buy_sell, R.string.fund_details_glossary_business_day_buy_sell_desc)
                    if (!isDaily) addDefinition(R.string.fund_details_glossary_min_monthly_amount, R.string.fund_details_glossary_min_monthly_amount_desc)
                }
                // A title, a divider, the release date, a heading and the body text, for five
                // items, all taken from string resources.
                BottomSheetDialogType.FUND_DETAIL_MORE_INFO_DISCLAIMER_FUND -> listOf(
                    OakHeaderItem(title = R.string.fund_details_disclaimer_fund_title.toOakText()),
                    OakFullBleedDividerItem(),
                    OakCopyTextItem(text = R.string.fund_details_disclaimer_fund_release_date.toOakText()),
                    OakBodyHeaderItem(headerText = R.string.fund_details_disclaimer_fund_heading.toOakText()),
                    OakCopyTextItem(text = R.string.fund_details_disclaimer_fund_text.toOakText()),
                )
                // Same layout as the overview glossary, a header, a divider and six pairs for 14
                // items, but built from the fund_info terms.
                BottomSheetDialogType.COST_AND_CHARGES_INFO_GLOSSARY -> listOf(
                    OakHeaderItem(title = R.string.generic_glossary.toOakText()),
                    OakFullBleedDividerItem(),
                    OakDetailHeaderItem(text = R.string.fund_info_glossary_one_off_fees.toOakText()),
                    OakCopyTextItem(text = R.string.fund_info_glossary_one_off_fees_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_info_glossary_performace_fee.toOakText()),
                    OakCopyTextItem(text = R.string.fund_info_glossary_performace_fee_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_info_glossary_ongoing_charges.toOakText()),
                    OakCopyTextItem(text = R.string.fund_info_glossary_ongoing_charges_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_info_glossary_inducement.toOakText()),
                    OakCopyTextItem(text = R.string.fund_info_glossary_inducement_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_info_glossary_transaction_costs.toOakText()),
                    OakCopyTextItem(text = R.string.fund_info_glossary_transaction_costs_desc.toOakText()),
                    OakDetailHeaderItem(text = R.string.fund_info_glossary_other_costs.toOakText()),
                    OakCopyTextItem(text = R.string.fund_info_glossary_other_costs_desc.toOakText()),
                )
            }
            // update replaces the adapter's groups with this list, diffing it against the previous
            // contents.
            adapter.update(items)
        }
        // Runs after the args block, so the adapter is attached whether or not args was null.
        binding.recyclerView.adapter = adapter
    }
}
