/*
 * Lets the user choose filter values for transactions, listing either transaction types or funds
 * as radio-button rows under a header. newInstance packs the available options, the current
 * filtering state and a mode flag into the arguments. onCreate restores the filtering state, and
 * each read of items rebuilds the single section, checking the rows whose code is already
 * selected. Each row's option goes to MultiActionCallback.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.account.recipient.getFilterResponse
import se.belleto.calritix.feature.paymenttransfer.account.recipient.getFilteringState
import se.belleto.calritix.feature.pensionprivate.holdings.model.TdeFilterResponse
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.FilteringState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.utils.OakText

class TdeTransactionsFilterBottomSheet : OakBottomSheet() {

    companion object {

        private const val ARG_FILTER_RESPONSE = "FILTER_RESPONSE"
        private const val ARG_FILTER_STATE = "FILTER_STATE"
        private const val ARG_IS_TYPE_FILTER = "IS_TYPE_FILTER"

        /**
         * A null filterResponse or filteringState is stored as a null entry. On read, these fall
         * back to an empty option list and a default FilteringState.
         */
        fun newInstance(
            filterResponse: TdeFilterResponse?,
            filteringState: FilteringState?,
            isTypeFilter: Boolean
        ): TdeTransactionsFilterBottomSheet {
            return TdeTransactionsFilterBottomSheet().apply {
                arguments = bundleOf(
                    ARG_FILTER_RESPONSE to filterResponse,
                    ARG_FILTER_STATE to filteringState,
                    ARG_IS_TYPE_FILTER to isTypeFilter
                )
            }
        }
    }

    /**
     * Adds the section first and then fills it in place, so the returned list already holds the
     * refreshed rows. The flag defaults to true only when there are no arguments; if arguments
     * exist but lack the key, getBoolean gives false and funds are shown.
     */
    override val items: List<Group>
        get() = buildList {
            add(section)
            val isTypeFilter = arguments?.getBoolean(ARG_IS_TYPE_FILTER) ?: true
            when (isTypeFilter) {
                true -> addTransactionItems()
                false -> addFundItems()
            }
        }

    /**
     * Replaced in onCreate; if items is read before that, the checked states come from this
     * default.
     */
    private var filteringState: FilteringState = FilteringState()

    private val section = Section()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same version split as getFilterResponse. A null result from either path leaves
        // a default FilteringState.
        filteringState = arguments
            ?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getFilteringState()
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>(ARG_FILTER_STATE) as? FilteringState
                }
            }
            ?: FilteringState()
    }

    private fun addFundItems() {
        val items = buildList {
            add(createHeaderItem(R.string.generic_details))
            val filterResponse = getFilterResponse()
            // Because of orEmpty, a missing response or fund list shows only the header row.
            val fundItems = filterResponse?.fund.orEmpty()
            addAll(
                fundItems.map {
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(
                            selectionType = SelectionType.LEFT_RADIO_BUTTON,
                            isChecked = filteringState.selection.fundCodes.contains(it.code),
                            changeListener = MultiActionCallback(0, this@TdeTransactionsFilterBottomSheet, it)
                        ),
                        mainText = MaxTextConfig.from(OakText(it.name))
                    )
                }
            )
        }
        section.update(items, true)
    }

    /**
     * Returns null when there are no arguments. Otherwise it returns the version-specific read,
     * which is null for an absent key or for a value that is not a TdeFilterResponse.
     */
    private fun getFilterResponse(): TdeFilterResponse? {
        val arg = arguments ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return arg.getFilterResponse()
        }
        @Suppress("DEPRECATION")
        return arg.getParcelable<Parcelable>(ARG_FILTER_RESPONSE) as? TdeFilterResponse
    }

    /**
     * Declared as an extension on this class, so this means the receiver, and every call here
     * passes the sheet itself. The header's action title is R.string.generic_show.
     */
    private fun TdeTransactionsFilterBottomSheet.createHeaderItem(titleRes: Int) = OakHeaderActionItem(
        title = OakText(titleRes),
        actionTitle = OakText(R.string.generic_show),
        actionLine1 = null,
        actionLine2 = null,
        actionButtonImage = 0,
        actionButtonListener = AssetSortClickListener(this, 1)
    )

    private fun addTransactionItems() {
        val items = buildList {
            add(createHeaderItem(R.string.sni_generic_label_type))
            val filterResponse = getFilterResponse()
            // Mirrors addFundItems but uses the transaction options, their text and
            // transactionCodes, and passes 1 instead of 0 to MultiActionCallback.
            val transactionItems = filterResponse?.transaction.orEmpty()
            addAll(
                transactionItems.map {
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(
                            selectionType = SelectionType.LEFT_RADIO_BUTTON,
                            isChecked = filteringState.selection.transactionCodes.contains(it.code),
                            changeListener = MultiActionCallback(1, this@TdeTransactionsFilterBottomSheet, it)
                        ),
                        mainText = MaxTextConfig.from(OakText(it.text))
                    )
                }
            )
        }
        section.update(items, true)
    }
}
