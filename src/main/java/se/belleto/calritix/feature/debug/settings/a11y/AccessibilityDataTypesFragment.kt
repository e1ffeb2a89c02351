/*
 * Lists sample values for each number and money type the app formats for screen readers, showing
 * each raw value beside the text a screen reader would be given for it. onViewCreated sets up the
 * toolbar, attaches a Groupie adapter and an item decoration to the recycler view, then builds one
 * header plus its rows for each group of (flag, data type) pairs. Every row carries a
 * TalkbackDialogAction, which opens a test dialog only for rows in the reformatted group.
 */
package se.belleto.calritix.feature.debug.settings.a11y

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.debug.settings.databinding.FragmentDebugAccessibilityBinding
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class AccessibilityDataTypesFragment: Fragment(R.layout.fragment_debug_accessibility) {

    /**
     * Created once per fragment instance and kept across view recreation; update replaces the
     * adapter's whole contents with the new list.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * Sample raw values, written the way users see them, with spaces for digit grouping and commas
     * as decimal separators. The constant's lowercased name becomes the row title.
     */
    enum class DataType(val value: String) {
        AMOUNT("1 500,75"),
        INTEREST_DISCOUNT("4,321"),
        INTEREST_RATE("4,321 %"),
        MONETARY_VALUE("1 234 567"),
        PERSONAL_IDENTITY_NUMBER("1972-08-12 0019"),
        ACCOUNT_NUMBER("987654321-9"),
        BANKGIRO("1111-2222"),
        CARD_NUMBER("1234 5678 9101 2345"),
        CLEARING_NUMBER("1111-1"),
        CLEARING_WITH_ACCOUNT_NUMBER("8327-9, 987654321-9"),
        COORDINATION_NUMBER("19720812-0019"),
        LOAN_NUMBER("123 456 789-1"),
        OCR("1234567890"),
        PLUSGIRO("2222-3333")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        // Decoration is registered for the header and list item layouts, the only two row kinds
        // this adapter holds.
        val itemDecoration = OakItemDecoration.Builder(context)
            .addLayout(R.layout.oak_header_layout)
            .addLayout(R.layout.oak_list_item)
            .build()

        val binding = FragmentDebugAccessibilityBinding.bind(view)

        // Inside run, this refers to the RecyclerView, so the fragment is captured by name to
        // reach its own adapter and activity. The assignment below sets the RecyclerView's adapter
        // property from the fragment's field.
        binding.recyclerView.run {
            val fragment = this@AccessibilityDataTypesFragment

            binding.toolbar.apply {
                setupToolbar(
                    OakText(R.string.debug_settings_accessibility_data_types)
                ) {
                    // The lambda passed to setupToolbar finishes the hosting activity. If the
                    // fragment is detached, activity is null and nothing happens.
                    fragment.activity?.finish()
                }
            }

            adapter = fragment.adapter
            addItemDecoration(itemDecoration)

            // The Boolean in each pair picks the group. CLEARING_WITH_ACCOUNT_NUMBER and
            // PERSONAL_IDENTITY_NUMBER appear in both groups, so each shows up twice. groupBy
            // keeps the order of first appearance, so the true group comes first.
            val dataTypeList = listOf(
                Pair(true, DataType.AMOUNT),
                Pair(true, DataType.INTEREST_DISCOUNT),
                Pair(true, DataType.INTEREST_RATE),
                Pair(true, DataType.MONETARY_VALUE),
                Pair(true, DataType.PERSONAL_IDENTITY_NUMBER),

                Pair(true, DataType.CLEARING_WITH_ACCOUNT_NUMBER),

                Pair(false, DataType.ACCOUNT_NUMBER),
                Pair(false, DataType.BANKGIRO),
                Pair(false, DataType.CARD_NUMBER),
                Pair(false, DataType.CLEARING_NUMBER),
                Pair(false, DataType.CLEARING_WITH_ACCOUNT_NUMBER),
                Pair(false, DataType.COORDINATION_NUMBER),
                Pair(false, DataType.LOAN_NUMBER),
                Pair(false, DataType.OCR),
                Pair(false, DataType.PERSONAL_IDENTITY_NUMBER),
                Pair(false, DataType.PLUSGIRO)
            )

            // Local helper that turns a group key into its header text.
            fun Boolean.toHeaderTitle(): String =
                if (this) "Reformatted" else "Unformatted"

            // flatMap turns each map entry into a header followed by its rows. For example, the 6
            // true pairs give a Reformatted header plus 6 rows, and the 10 false pairs give an
            // Unformatted header plus 10 rows: 18 items in all.
            fragment.adapter.update(
                dataTypeList.groupBy { it.first == true }.flatMap {
                    listOf(
                        OakHeaderItem(OakText(it.key.toHeaderTitle()))
                    ) + it.value.map { dataTypePair ->

                        val dataType: DataType = dataTypePair.second

                        // Text a screen reader announces for the value
                        val a11yFormattedValue: String =
                            when (dataType) {
                                // The when is an expression over DataType, so it must cover every
                                // constant, and adding a constant will not compile without a new
                                // branch. The text is computed for rows in both groups, so
                                // Unformatted rows also show a formatted second line.
                                // Identifier-like types go through formatWithPrefix with their
                                // matching prefix.
                                DataType.ACCOUNT_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.ACCOUNT_NUMBER)
                                // Amounts, interest rates and monetary values use their own
                                // formatters, each called here with true as its second argument.
                                DataType.AMOUNT ->
                                    ContentDescription.formatAmount(dataType.value, true)
                                DataType.BANKGIRO ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.BANKGIRO)
                                DataType.CARD_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.CARD_NUMBER)
                                DataType.CLEARING_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.CLEARING_NUMBER)
                                DataType.CLEARING_WITH_ACCOUNT_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER)
                                DataType.COORDINATION_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.COORDINATION_NUMBER)
                                // formatInterestDiscount is the only dedicated formatter called
                                // here with the value alone.
                                DataType.INTEREST_DISCOUNT ->
                                    ContentDescription.formatInterestDiscount(dataType.value)
                                DataType.INTEREST_RATE ->
                                    ContentDescription.formatInterestRate(dataType.value, true)
                                DataType.LOAN_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.LOAN_NUMBER)
                                DataType.MONETARY_VALUE ->
                                    ContentDescription.formatMonetaryValue(dataType.value, true)
                                DataType.OCR ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.OCR)
                                DataType.PERSONAL_IDENTITY_NUMBER ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.PERSONAL_IDENTITY_NUMBER)
                                DataType.PLUSGIRO ->
                                    ContentDescription.formatWithPrefix(dataType.value, AccessibilityPrefix.PLUSGIRO)
                            }

                        // The raw value sits on the right and the screen-reader text on the second
                        // line. The click action receives the group key as reformatted, so only
                        // rows from the true group open a dialog.
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(dataType.name.lowercase()),
                                null
                            ),
                            rightValueConfig = ValueConfig(
                                OakText(dataType.value)
                            ),
                            secondLineConfig = TextConfig(OakText(a11yFormattedValue)),
                            onItemClick = TalkbackDialogAction(
                                reformatted = it.key,
                                fragment = fragment,
                                dataTypePair = dataTypePair
                            )
                        )
                    }
                }
            )
        }
    }
}
