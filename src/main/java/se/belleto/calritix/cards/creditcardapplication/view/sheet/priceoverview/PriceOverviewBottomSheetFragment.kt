/*
 * Builds the price overview bottom sheet. A fixed head of title, three bullets and a link to an
 * external payment-difficulties page always appears. When a CardPricing is found in the fragment
 * arguments under FRAGMENT_ARG_PRICING, the sheet also adds a header and a PricingListSection with
 * one row per fee. Twelve of those rows come from PricingListSection.createPricingItem, which
 * formats a Double amount. Five are built inline because they carry a second line, a sub-value or
 * an unformatted value, and the last of these is added only when a lounge guest price exists. So
 * the list holds 17 rows, or 16 without the lounge price.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet.priceoverview

import android.os.Build
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardapplication.model.CardPricing
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.cards.creditcardapplication.view.ContentTrackingAction
import se.belleto.calritix.cards.creditcardapplication.view.defaultWebEvent

class PriceOverviewBottomSheetFragment : OakBottomSheet() {

    companion object {
        /**
         * The caller must store a CardPricing under this key before the sheet builds its items. If
         * it is missing, the price list is left out without error.
         */
        const val FRAGMENT_ARG_PRICING = "FRAGMENT_ARG_PRICING"
    }
    /**
     * Rows are displayed in the order they are added to buildList.
     */
    override fun getItems(): List<Group> {
        return buildList {
            add(OakPageTitleItem(R.string.card_cca_entry_point_price_overview_title))
            add(OakBulletItem(OakText(R.string.card_cca_entry_point_price_overview_li1)))
            add(OakBulletItem(OakText(R.string.card_cca_entry_point_price_overview_li2)))
            // The click lambda casts the host to AppCompatActivity, so a different host throws
            // ClassCastException. It then opens a fixed address through defaultWebEvent with a
            // pricing tracking label.
            add(
                OakLinkItem(
                    OakLink.LinkType.EXTERNAL,
                    OakText(R.string.card_cca_entry_point_price_overview_payment_difficulties_more),
                    {
                        (requireActivity() as AppCompatActivity).defaultWebEvent(
                            "https://www.cardpartner.example/lana-pengar/vara-lan/betalningssvarigheter",
                            ContentTrackingAction.cardInfoPricing("credit_card3.0-payment_difficulties")
                        )
                    }
                )
            )
            // Added after the link, so the link sits between the second and third bullets.
            add(OakBulletItem(OakText(R.string.card_cca_entry_point_price_overview_li3)))

            // With no arguments at all, the sheet ends after the third bullet.
            arguments?.let { args ->
                val pricing = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getParcelable(FRAGMENT_ARG_PRICING, CardPricing::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getParcelable<Parcelable>(FRAGMENT_ARG_PRICING)
                }) as CardPricing?

                pricing?.let {
                    // The header and the section go in as two entries. The section nests its own
                    // rows, so all fee rows share one Group.
                    add(OakHeaderItem(R.string.card_cca_entry_point_price_overview_complete_price_list))
                    add(
                        PricingListSection().apply {
                            // Filled before it is added to the outer list, with detectMoves true.
                            update(
                                mutableListOf<Group>().apply {
                                    // The interest rate goes into OakText as is, without
                                    // formatAmount, unlike the createPricingItem rows.
                                    add(
                                        OakListItem(
                                            firstLineConfig = TextConfig(text = OakText(R.string.card_cca_entry_point_price_overview_list_annual_interest)),
                                            rightValueConfig = ValueConfig(text = OakText(pricing.annualInterestRate))
                                        )
                                    )
                                    // createPricingItem puts the title on the left and the
                                    // formatted Double on the right. The same shape is used for
                                    // the annual, key-customer and supplementary fees.
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_annual_fee,
                                            pricing.annualFee
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_annual_fee_nyckelkund,
                                            pricing.annualFeeNyckelkund
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_annual_supplementary_card,
                                            pricing.annualFeeSupplementary
                                        )
                                    )
                                    // Built inline because it needs a description line under the
                                    // title. The surcharge value is passed to OakText unformatted.
                                    add(
                                        OakListItem(
                                            firstLineConfig = TextConfig(text =
                                                OakText(R.string.card_cca_entry_point_price_overview_list_currency_exchange_surcharge)
                                            ),
                                            secondLineConfig = TextConfig(text =
                                                    OakText(R.string.card_cca_entry_point_price_overview_list_currency_exchange_surcharge_description)
                                            ),
                                            rightValueConfig =
                                            ValueConfig(
                                                text = OakText(pricing.currencyExchangeSurcharge)
                                            )
                                        )
                                    )
                                    // Paper invoice, e-invoice and late payment fees use the plain
                                    // two-column row.
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_paper_invoice_fee,
                                            pricing.paperInvoiceFee
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_e_invoice,
                                            pricing.eInvoice
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_late_payment_feed,
                                            pricing.latePaymentFeed
                                        )
                                    )
                                    // The value itself is unformatted. The sub-value comes from a
                                    // format string filled with cashWithdrawalMinimum after
                                    // formatAmount, using the global ApplicationContext, and the
                                    // !! throws NullPointerException if that context is unset.
                                    add(
                                        OakListItem(
                                            firstLineConfig = TextConfig(text =
                                                OakText(R.string.card_cca_entry_point_price_overview_list_cash_withdrawal),
                                            ),
                                            rightValueConfig =
                                            ValueConfig(
                                                text = OakText(pricing.cashWithdrawal)
                                            ),
                                            rightSubValueConfig =
                                            ValueConfig(
                                                text = OakText(
                                                    ApplicationContext.context!!
                                                        .getString(
                                                            R.string.card_cca_entry_point_price_overview_list_cash_withdrawal_explanation,
                                                            pricing.cashWithdrawalMinimum.formatAmount()
                                                        )
                                                )
                                            )
                                        )
                                    )
                                    // The receipt fee is formatted with formatAmount, and a fixed
                                    // explanation string sits under it on the right.
                                    add(
                                        OakListItem(
                                            firstLineConfig = TextConfig(text =
                                                OakText(R.string.card_cca_entry_point_price_overview_list_copy_of_purchase_receipt)
                                            ),
                                            rightValueConfig =
                                            ValueConfig(
                                                text = OakText(
                                                    pricing
                                                        .copyOfPurchaseReceipt
                                                        .formatAmount()
                                                )
                                            ),
                                            rightSubValueConfig =
                                            ValueConfig(
                                                text = OakText(R.string.card_cca_entry_point_price_overview_list_copy_of_purchase_receipt_explanation)
                                            )
                                        )
                                    )
                                    // Monthly statement, replacement card, reminder, overdraft,
                                    // amortization plan and express delivery fees follow in this
                                    // order, each as a plain formatted row.
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_copy_of_monthly_statement,
                                            pricing.copyOfMonthlyStatement
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_replacement_card,
                                            pricing.replacementCard
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_reminder_fee,
                                            pricing.reminderFee
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_overdraft_fee,
                                            pricing.overdraftFee
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_amortization_plan,
                                            pricing.amortizationPlanSetup
                                        )
                                    )
                                    add(
                                        PricingListSection.createPricingItem(
                                            titleId = R.string.card_cca_entry_point_price_overview_list_express_delivery_card,
                                            pricing.expressDeliveryFee
                                        )
                                    )
                                    pricing.airportLoungeGuestPrice?.let { guestPrice ->
                                        add(
                                            OakListItem(
                                                firstLineConfig = TextConfig(text =
                                                    OakText(R.string.card_cca_entry_point_price_overview_list_lounge_guest_price)
                                                ),
                                                rightValueConfig =
                                                ValueConfig(
                                                    text = OakText(
                                                        ApplicationContext.context!!
                                                            .getString(
                                                                R.string.card_cca_entry_point_price_overview_euro_format,
                                                                guestPrice
                                                                    .toDouble()
                                                                    .formatAmount()
                                                            )
                                                    )
                                                )
                                            )
                                        )
                                    }
                                },
                                true
                            )
                        }
                    )
                }
            }
        }
    }
}
