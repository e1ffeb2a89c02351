/*
 * Shows a bottom sheet that explains one overview ticker value. The navigation arguments pick the
 * ticker type and carry the already formatted amount strings. onResume reports a page view for
 * that type. onViewCreated builds an ordered list of Groupie items, typically a label and amount
 * summary followed by explanation text, with extra rows for value development and reserved amount.
 * It hands the list to a ScrollViewAdapter placed in the layout's linear container. A ticker type
 * with no branch sends no page event and shows only the trailing spacer.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.Item

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class DetailsOverviewTickerBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * tickerType selects the content, and value is the display string shown in every branch.
     * developmentValue, developmentColorRes and amount are read only by the VALUE_DEVELOPMENT and
     * RESERVED_AMOUNT branches.
     */
    private val args by navArgs<DetailsOverviewTickerBottomSheetFragmentArgs>()

    /**
     * One config instance is shared by every formatContentDescription call here. Only
     * createSummaryItems uses it, because VALUE_DEVELOPMENT sets its content description directly.
     */
    private val formatterConfigs = FormatterConfigs(null)

    /**
     * Returns exactly two items in display order: a summary row whose accessibility description is
     * formatted from its label and amount, then a copy-text paragraph with the explanation. Every
     * ticker type except VALUE_DEVELOPMENT uses it, since that type needs a coloured value and its
     * own description.
     */
    private fun createSummaryItems(
        @StringRes titleText: Int,
        @StringRes explanationText: Int,
        amountText: String
    ): List<Item<*>> {
        return listOf(
            OakSectionSummaryItem(
                label = OakText(titleText),
                value = OakText(amountText)
            ).formatContentDescription(formatterConfigs),
            OakCopyTextItem(text = OakText(explanationText))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.savings_bottom_sheet_linear_layout, container, false)
        // The binding is only used to return its root. onViewCreated binds the same view again to
        // reach the content container.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs in onResume, so a page event is sent every time the sheet comes back to
        // the foreground, not just on first creation. Each branch passes the same path string
        // twice. Types not listed fall into the empty else and send nothing.
        when (args.tickerType) {
            TickerRowItemType.TOTAL_VALUE -> {
                ListItemAdder.trackPage("pension/total-value", AdobeTracker, "pension/total-value")
            }
            TickerRowItemType.VALUE_DEVELOPMENT -> {
                ListItemAdder.trackPage("pension/since-purchase", AdobeTracker, "pension/since-purchase")
            }

            TickerRowItemType.TO_TRADE_FOR -> {
                ListItemAdder.trackPage("pension/to-trade-for", AdobeTracker, "pension/to-trade-for")

            }
            TickerRowItemType.YEAR_TO_DATE_DEPOSITS -> {
                ListItemAdder.trackPage(
                    "pension/deposited-this-year",
                    AdobeTracker,
                    "pension/deposited-this-year"
                )
            }
            TickerRowItemType.YEAR_TO_DATE_PAYOUTS -> {
                ListItemAdder.trackPage(
                    "pension/payouts-during-the-year",
                    AdobeTracker,
                    "pension/payouts-during-the-year"
                )
            }
            TickerRowItemType.GUARANTEED_VALUE -> {
                ListItemAdder.trackPage(
                    "pension/guaranteed-value",
                    AdobeTracker,
                    "pension/guaranteed-value"
                )
            }
            TickerRowItemType.RESERVED_AMOUNT -> {
                ListItemAdder.trackPage("pension/reserved-value", AdobeTracker, "pension/reserved-value")
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)

        // A new adapter is created per view, so items are never carried over from an earlier view
        // of this fragment.
        val adapter = ScrollViewAdapter()

        // Items are added in the order they appear on screen. Whatever branch runs, the QUAD
        // spacer at the end of this block is appended last.
        val items = buildList<Item<*>> {
            val value = args.value

            when (args.tickerType) {
                TickerRowItemType.TOTAL_VALUE -> {
                    addAll(
                        createSummaryItems(
                            titleText = R.string.sni_generic_label_total_value,
                            explanationText = R.string.sni_total_value_explanation,
                            amountText = value
                        )
                    )
                }
                TickerRowItemType.VALUE_DEVELOPMENT -> {
                    // developmentValue may be null; it is used only as the accessibility text,
                    // falling back to an empty string.
                    val developmentAmount = args.developmentValue
                    // This is a colour resource ID, resolved to an actual colour through
                    // ContextCompat against the current context.
                    val textColor = args.developmentColorRes
                    val spannableValueString = SpannableString(value)
                    // The span covers the whole string, from 0 to its length. For a 9-character
                    // value such as "+1 234 kr" that is 0..9, so the whole amount gets the
                    // development colour. EXCLUSIVE_EXCLUSIVE means text later inserted at either
                    // edge is not coloured.
                    spannableValueString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(requireContext(), textColor)
                        ), 0, spannableValueString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // This branch builds its items by hand instead of through createSummaryItems.
                    // The value is a coloured span and the content description is the raw
                    // developmentValue, so formatContentDescription is not applied here. A worked
                    // calculation example is added, with a separate announcement text for screen
                    // readers.
                    val valueDevelopmentItems = listOf(
                        OakSectionSummaryItem(
                            label = OakText(R.string.sni_generic_label_since_purchase),
                            value = OakText(spannableValueString),
                            contentDescription = OakText(developmentAmount ?: "")
                        ),
                        OakCopyTextItem(
                            text = OakText(R.string.sni_since_purchase_explanation)
                        ),
                        OakBodyHeaderItem(OakText(R.string.sni_value_development_calculation_exmaple_header)),
                        OakCopyTextItem(
                            OakText(R.string.sni_value_development_calculation_example),
                            contentDescription = OakText(R.string.sni_value_development_calculation_example_announcement)
                        )
                    )
                    addAll(valueDevelopmentItems)
                }
                TickerRowItemType.TO_TRADE_FOR -> {
                    addAll(
                        createSummaryItems(
                            titleText = R.string.sni_generic_label_available_trade_amount,
                            explanationText = R.string.sni_available_for_trading_explanation,
                            amountText = value
                        )
                    )
                }
                TickerRowItemType.YEAR_TO_DATE_DEPOSITS -> {
                    addAll(
                        createSummaryItems(
                            titleText = R.string.pension_holding_details_paid_in_during_year,
                            explanationText = R.string.pension_holding_details_paid_in_during_year_explanation,
                            amountText = value
                        )
                    )
                }
                TickerRowItemType.YEAR_TO_DATE_PAYOUTS -> {
                    addAll(
                        createSummaryItems(
                            titleText = R.string.pension_holding_details_paid_out_during_year,
                            explanationText = R.string.pension_holding_details_paid_out_during_year_explanation,
                            amountText = value
                        )
                    )
                }
                TickerRowItemType.GUARANTEED_VALUE -> {
                    addAll(
                        createSummaryItems(
                            titleText = R.string.pension_holding_details_guaranteed_value,
                            explanationText = R.string.pension_holding_details_guaranteed_value_explanation,
                            amountText = value
                        )
                    )
                }
                TickerRowItemType.RESERVED_AMOUNT -> {
                    // amount is nullable; the restricted-amount block below is added only when it
                    // is present.
                    val amount = args.amount

                    val reservedItems = buildList<Item<*>> {
                        addAll(
                            createSummaryItems(
                                titleText = R.string.pension_holding_details_reserved_amount,
                                explanationText = R.string.pension_holding_details_reserved_amount_explanation,
                                amountText = value
                            )
                        )

                        // The spacer, subheader and body appear together or not at all. Without an
                        // amount, the sheet shows just the summary and explanation.
                        if (amount != null) {
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakSubHeaderItem(OakText(R.string.pension_holding_details_restricted_amount_title))
                            )
                            // The amount is formatted by toSpannedAmountDefaults(0) and inserted
                            // as the format argument of the body string resource.
                            add(
                                OakCopyTextItem(
                                    text = OakText(
                                        getString(
                                            R.string.pension_holding_details_restricted_amount_body,
                                            amount.toSpannedAmountDefaults(0)
                                        )
                                    )
                                )
                            )
                        }
                    }

                    addAll(reservedItems)
                }
                else -> {}
            }

            // Added for every ticker type, including the empty else, so the sheet always ends with
            // this bottom padding.
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        // The items are set before the adapter is attached to binding.linearLayoutContent.
        adapter.updateItems(items)
        adapter.attachTo(binding.linearLayoutContent, false)
    }
}
