/*
 * Shows a bottom sheet that lists a concept's price details. Three parcelable values are read from
 * the fragment arguments: the price details, a yearly price without the concept, and the concept
 * price. When the price details are present, a Groupie adapter is filled in a fixed order:
 * spacing, a header, the regular-price subheader, a description built from the two prices, the
 * annual-fee subheader, four amount rows from createAmountListItem, an explanation and closing
 * spacing. The layout is inflated in onCreateView and bound again in onViewCreated, so the
 * fragment keeps no binding field.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadultconcept.model.Price
import se.belleto.calritix.feature.youthtoadultconcept.model.PriceDetailsData
import se.belleto.calritix.lib.youthtoadultlib.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.lib.youthtoadultlib.model.PeriodicityEnum
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A [OakBottomSheetDialogFragment] that shows the price details of a concept price.
 */
class YouthToAdultConceptPriceBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * Callers must put values under these keys in the fragment arguments. PRICE_DETAILS_DATA must
     * hold a PriceDetailsData and the other two keys must hold a Price, matching the types read
     * back in onViewCreated.
     */
    companion object {
        // bundle parameters
        internal const val PRICE_DETAILS_DATA = "priceDetailsData"

        internal const val WITHOUT_CONCEPT_YEARLY_PRICE_DATA = "withoutConceptYearlyPriceData"
        internal const val CONCEPT_PRICE_DATA = "conceptPriceData"
    }

    /**
     * The third argument, false, leaves the view unattached, because the fragment machinery
     * attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = YouthToAdultRecyclerViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This binds to the same root that onCreateView returned, so no new inflation takes place
        // here.
        val binding = YouthToAdultRecyclerViewBinding.bind(view)
        val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()
        // When the fragment has no arguments, nothing is added and an empty adapter is still
        // attached below, which gives an empty sheet.
        arguments?.let { bundle ->
            val priceDetailsData: PriceDetailsData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(PRICE_DETAILS_DATA, PriceDetailsData::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(PRICE_DETAILS_DATA)
            }
            val withoutConceptYearlyPriceData: Price? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(WITHOUT_CONCEPT_YEARLY_PRICE_DATA, Price::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(WITHOUT_CONCEPT_YEARLY_PRICE_DATA)
            }
            val conceptPriceData: Price? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(CONCEPT_PRICE_DATA, Price::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(CONCEPT_PRICE_DATA)
            }
            // Only the price details decide whether any content is shown. Either Price may still
            // be null, and then every text value derived from it is null too.
            if (priceDetailsData != null) {
                // add space item
                adapter.add(OakSpaceItem(OakSpacingSize.QUAD))

                // add header text item
                adapter.add(OakBodyHeaderItem(OakText(R.string.youth_to_adult_concept_price_header_text)))

                // add sub header text item
                adapter.add(
                    OakSubHeaderItem(
                        OakText(R.string.youth_to_adult_concept_price_regular_price_sub_header_text)
                    )
                )

                // add description text item
                val conceptPriceAmount = conceptPriceData?.amount?.toDouble()?.toInt()?.toString()
                val conceptPricePeriodText = conceptPriceData?.periodicity?.text(resources)
                // This treats the concept amount as a monthly figure and multiplies it by 12
                // before truncating. For example, 29.50 becomes 354. It is shown with the yearly
                // periodicity text.
                val conceptPriceYearlyAmount = conceptPriceData?.amount?.toDouble()?.times(12)?.toInt()?.toString()
                val conceptPriceYearlyPeriodText = PeriodicityEnum.YEARLY.text(resources)
                // The yearly amount without the concept is divided by 12 and rounded half to even,
                // not truncated like the other amounts. For example, 1250 gives 104.17, shown as
                // 104, and 1254 gives 104.5, which rounds to 104.
                val withoutConceptPriceMonthlyAmount = withoutConceptYearlyPriceData?.amount?.toDouble()?.div(12)?.let { kotlin.math.round(it).toInt() }?.toString()
                val withoutConceptPriceMonthlyText = PeriodicityEnum.MONTHLY.text(resources)
                // The yearly amount is truncated toward zero, so 1250.99 is shown as 1250.
                val withoutConceptPriceYearlyAmount = withoutConceptYearlyPriceData?.amount?.toDouble()?.toInt()?.toString()
                // The seven values are passed in this order, so the placeholders in the string
                // resource must follow the same order.
                val descriptionText = getString(
                    R.string.youth_to_adult_concept_price_description_text,
                    conceptPriceAmount,
                    conceptPricePeriodText,
                    conceptPriceYearlyAmount,
                    conceptPriceYearlyPeriodText,
                    withoutConceptPriceMonthlyAmount,
                    withoutConceptPriceMonthlyText,
                    withoutConceptPriceYearlyAmount
                ).run {
                    OakText(this)
                }
                adapter.add(OakCopyTextItem(descriptionText))

                // add sub header text item
                adapter.add(
                    OakSubHeaderItem(
                        OakText(R.string.youth_to_adult_concept_price_regular_annual_fee_sub_header_text)
                    )
                )

                // add regular yearly amount list items
                adapter.add(
                    createAmountListItem(
                        amount = priceDetailsData.internetPaymentPrice?.toDouble()?.toInt()?.toString(),
                        textRes = R.string.youth_to_adult_concept_price_internet_payment_text,
                        substringRes = null
                    )
                )

                adapter.add(
                    createAmountListItem(
                        amount = priceDetailsData.debitCardPrice?.toDouble()?.toInt()?.toString(),
                        textRes = R.string.youth_to_adult_concept_price_master_card_debit_card_text,
                        substringRes = null
                    )
                )

                adapter.add(
                    createAmountListItem(
                        amount = priceDetailsData.creditCardPrice?.toDouble()?.toInt()?.toString(),
                        textRes = R.string.youth_to_adult_concept_price_master_card_credit_card_text,
                        substringRes = null
                    )
                )

                // This is the only one of the four rows that passes a subtext resource. The other
                // three rows have no subtext.
                adapter.add(
                    createAmountListItem(
                        amount = priceDetailsData.otherServicesPrice?.toDouble()?.toInt()?.toString(),
                        textRes = R.string.youth_to_adult_concept_price_other_services_text,
                        substringRes = R.string.youth_to_adult_concept_price_other_services_sub_text
                    )
                )

                // add explanation item
                adapter.add(
                    OakExplanationCopyItem(
                        text = OakText(
                            R.string.youth_to_adult_concept_price_explanation_text
                        )
                    )
                )

                // add space item
                adapter.add(OakSpaceItem(OakSpacingSize.TRIPLE))
            }
        }

        // The adapter is attached only after every item has been added.
        binding.oakRecyclerView.adapter = adapter
    }

    /**
     * Builds one amount row. The label and the optional subtext both take their line limit from
     * the same integer resource. The value is the amount placed into generic_amount_format, and a
     * null amount is passed into the format unchanged. Because it reads resources, it may only be
     * called while the fragment is attached to a context.
     */
    fun createAmountListItem(amount: String?, @StringRes textRes: Int, @StringRes substringRes: Int?): OakListItem {
        return OakListItem(
            text = TextConfig(
                OakText(textRes),
                MaxLinesConfig(
                    resources.getInteger(R.integer.youth_to_adult_concept_list_item_max_lines)
                )
            ),
            subtext = substringRes?.let {
                // A subtext config is built only when a subtext resource is given. Otherwise
                // subtext is null.
                TextConfig(
                    OakText(substringRes),
                    MaxLinesConfig(
                        resources.getInteger(R.integer.youth_to_adult_concept_list_item_max_lines)
                    )
                )
            },
            value = ValueConfig(
                OakText(
                    getString(R.string.generic_amount_format, amount)
                )
            )
        )
    }
}
