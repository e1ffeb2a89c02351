/*
 * Shows a bottom sheet whose rows depend on the TickerRowItemType passed in the fragment
 * arguments. A guaranteed-value or total-value item produces two rows: a summary row that pairs a
 * label with the "VALUE" argument, and an explanatory copy-text row. Any other or missing type
 * produces no rows. onCreateView only inflates the layout. onViewCreated binds that same view
 * again, builds the items, attaches them to the linear container and then calls setupBottomSheet.
 */
package se.belleto.calritix.feature.tradliv

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.IntentExtrasReader
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.utils.OakText

class TickerRowBottomSheet : OakBottomSheetDialogFragment() {

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(SavingsBottomSheetLinearLayoutBinding.bind(view)) {
            val groupieAdapterPortfolio = ScrollViewAdapter()
            // On API 33 and above the type is read through IntentExtrasReader. Older versions read
            // the "TICKER_ITEM" key directly. Missing arguments, or a value of another type, leave
            // tickerRowItem null.
            val tickerRowItem = arguments?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    IntentExtrasReader.readParcelable<TickerRowItemType>(this) as? TickerRowItemType
                } else {
                    getParcelable<Parcelable>("TICKER_ITEM") as? TickerRowItemType
                }
            }
            // A null or unlisted type falls through to else, so the sheet opens with no rows. A
            // missing "VALUE" argument shows an empty string rather than failing.
            val tickerItems =
                when (tickerRowItem) {
                    TickerRowItemType.GUARANTEED_VALUE -> buildTickerItems(
                        R.string.trad_liv_guaranteed_value,
                        R.string.trad_liv_guaranteed_value_explained,
                        arguments?.getString("VALUE").orEmpty()
                    )

                    TickerRowItemType.TOTAL_VALUE -> buildTickerItems(
                        R.string.trad_liv_total_value,
                        R.string.trad_liv_total_value_explained,
                        arguments?.getString("VALUE").orEmpty()
                    )

                    else -> listOf()
                }
            groupieAdapterPortfolio.setItems(tickerItems)
            // clearBeforeAttach is false, so this call is not asked to empty linearLayoutContent
            // before it adds the items.
            groupieAdapterPortfolio.attachTo(linearLayoutContent, clearBeforeAttach = false)

            // This runs only after the items are attached, so the sheet is set up with its content
            // already in place.
            setupBottomSheet(this@TickerRowBottomSheet, this)
        }
    }

    companion object {
        /**
         * The label and explanation are string resource ids, while value is shown as literal text.
         * The summary row always comes before the copy-text row.
         */
        private fun buildTickerItems(
            labelResId: Int,
            copyTextResId: Int,
            value: String
        ): List<Item<*>> {
            return listOf(
                OakSectionSummaryItem(
                    label = OakText(labelResId),
                    value = OakText(value)
                ),
                OakCopyTextItem(OakText(copyTextResId))
            )
        }
    }
}
