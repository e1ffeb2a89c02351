/*
 * Turns debit card application state into the rows of the price info bottom sheet. Each emission
 * with a non-null priceResponse rebuilds the whole list: title, yearly price rows, an optional
 * Bankomat row, four fixed withdrawal rows, the conversion fee and a footnote. It then replaces
 * the fragment's section with that list. The fragment's navArgs supply the concept name for the
 * yearly fee text, and every price row goes through CardsAccessibility.withAccessibility.
 */
package se.belleto.calritix.cards.ordernewcard

import com.xwray.groupie.Item
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.cards.common.AmountFormatter
import se.belleto.calritix.cards.ordernewcard.extensions.formatYearlyPrice
import se.belleto.calritix.cards.ordernewcard.extensions.yearlyFeeText
import se.belleto.calritix.cards.ordernewcard.model.response.ProductPricesResponse
import se.belleto.calritix.cards.ordernewcard.model.response.WithdrawalFees
import se.belleto.calritix.cards.ordernewcard.model.ui.DebitCardApplicationUiState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Keeps the fragment only to read its navArgs and write into its section; T is bounded so any
 * DebitCardApplicationUiState subtype can be collected.
 */
internal class PriceInfoCollector <T> constructor(private val fragment: DebitCardPriceInfoBottomSheetDialogFragment):
    FlowCollector<T> where T : DebitCardApplicationUiState {
    override suspend fun emit(value: T) {
        // A state without priceResponse is ignored, leaving whatever rows were shown before,
        // possibly none.
        value.priceResponse?.let { priceInfo ->

            val bottomSheetItems = mutableListOf<Item<*>>().apply {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakPageTitleItem(OakText(R.string.card_price_info_bottom_sheet_title)))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                // conceptName comes from the navigation arguments and may be null; yearlyFeeText
                // receives it as given.
                addAll(basicPrice(priceInfo, fragment.navArgs.conceptName))
                addAll(priceInfo.withdrawalFees.atmWithdrawalsDomProd())
                add(atmWithdrawalsOther(priceInfo))
                add(atmWithdrawalsEurope(priceInfo))
                add(atmWithdrawalsEUOther(priceInfo))
                add(atmWithdrawalsWorld(priceInfo))
                add(currencyConversionRateFee(priceInfo))
                // Footnote under the conversion fee row, followed by quad spacing at the bottom.
                add(OakCopyTextItem(OakText(R.string.card_currency_conversion_fee_sub_title)))
                add(OakSpaceItem(OakSpacingSize.QUAD))
            }.toList()
            // Groupie diffs the new list against the current one, with move detection on, and
            // applies only the changes.
            fragment.section.update(bottomSheetItems, true)
        }
    }

    // Yearly price row, plus the standard yearly fee when a discounted price applies
    private fun basicPrice(priceInfo: ProductPricesResponse, conceptCode: String?): List<Item<*>> =
        mutableListOf<Item<*>>().apply {
            add(
                CardsAccessibility.withAccessibility(
                    OakListItem(
                        firstLineConfig = MaxTextConfig(priceInfo.yearlyFeeText(conceptCode)),
                        rightValueConfig = MaxValueConfig(OakText(priceInfo.formatYearlyPrice()))
                    )
                )
            )
            // An empty formatted standard fee suppresses the extra row even when a discount
            // exists.
            val standardYearlyFee = priceInfo.defaultPrice.yearlyPrice.formattedAmount
            // Example: a discount yearly price plus non-empty standard fee text gives two rows,
            // yearly price then standard fee; if either is missing, only the yearly price row
            // appears.
            if (priceInfo.discountPrice?.yearlyPrice != null && standardYearlyFee.isNotEmpty()) {
                add(
                    CardsAccessibility.withAccessibility(
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.card_standard_yearly_fee),
                            rightValueConfig = ListItemUtils.createValueConfig(standardYearlyFee)
                        )
                    )
                )
            }
        }.toList()

    // Bankomat row is only shown when its fee differs from other ATM withdrawals
    private fun WithdrawalFees.atmWithdrawalsDomProd(): List<Item<*>> =
        mutableListOf<Item<*>>().apply {
            // Compared on unformatted amounts; for example, equal Bankomat and other-ATM fees give
            // an empty list, so only the other-ATM row below shows that fee.
            if (cashWithdrawal.unformattedAmount != otherCashWithdrawal.unformattedAmount) {
                add(
                    CardsAccessibility.withAccessibility(
                        OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.card_bankomat_atm_withdrawal_price_title),
                            rightValueConfig = MaxValueConfig(OakText(cashWithdrawal.formattedAmount))
                        )
                    )
                )
            }
        }.toList()

    /**
     * This row and the three after it are always added, using plain TextConfig and ValueConfig
     * rather than the Max variants used above.
     */
    private fun atmWithdrawalsOther(priceInfo: ProductPricesResponse): Item<*> =
        CardsAccessibility.withAccessibility(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.card_atm_withdrawals_price_in_sweden_title), null),
                rightValueConfig = ValueConfig(OakText(priceInfo.withdrawalFees.otherCashWithdrawal.formattedAmount))
            )
        )

    private fun atmWithdrawalsEurope(priceInfo: ProductPricesResponse): Item<*> =
        CardsAccessibility.withAccessibility(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.card_euro_withdrawals_price_in_atm_title), null),
                rightValueConfig = ValueConfig(OakText(priceInfo.withdrawalFees.abroadInEuro.formattedAmount))
            )
        )

    private fun atmWithdrawalsEUOther(priceInfo: ProductPricesResponse): Item<*> =
        CardsAccessibility.withAccessibility(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.card_other_atm_withdrawals_price_title), null),
                rightValueConfig = ValueConfig(OakText(priceInfo.withdrawalFees.abroadInOtherCurrency.formattedAmount))
            )
        )

    private fun atmWithdrawalsWorld(priceInfo: ProductPricesResponse): Item<*> =
        CardsAccessibility.withAccessibility(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.card_other_cash_withdrawals_price_title), null),
                rightValueConfig = ValueConfig(OakText(priceInfo.withdrawalFees.viaCashDesk.formattedAmount))
            )
        )

    private fun currencyConversionRateFee(priceInfo: ProductPricesResponse): Item<*> {
        val textConfig = TextConfig(OakText(R.string.card_currency_conversion_fee_title), null)
        // The locale is read at each emission, so a language change shows on the next state; any
        // language other than sv, in any letter case, gets the default format.
        val formatter = if ("sv".equals(Locale.getDefault().language, ignoreCase = true)) {
            AmountFormatter.swedishFormat
        } else {
            AmountFormatter.defaultFormat
        }
        // The percent sign is appended directly to the formatted number, with no space between.
        val fee = formatter.format(priceInfo.currencyConversionFee) + "%"
        return CardsAccessibility.withAccessibility(
            OakListItem(
                firstLineConfig = textConfig,
                rightValueConfig = ValueConfig(OakText(fee))
            )
        )
    }
}
