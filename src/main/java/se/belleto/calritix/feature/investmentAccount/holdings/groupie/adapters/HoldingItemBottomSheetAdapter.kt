/*
 * Fills a bottom sheet with the details of one holding. Each render builds the whole item list and
 * hands it to GroupAdapter.update. The first render in init has no market info. After that, every
 * notification from the cache's holdingsRefresh renders again with that object's current data,
 * read as fund market info. Fund holdings get their price, shares and fund-info rows only once
 * such data exists. SPAX and fixed-income holdings share one set of detail rows, and every other
 * type gets quantity-based rows. The refresh observer is added in init and on attach and removed
 * on detach, so refreshes stop changing the sheet while it is detached.
 */
package se.belleto.calritix.feature.investmentAccount.holdings.groupie.adapters

import android.content.Context

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.investmentAccount.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.model.resolveMoreInfoIntent
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getAmountFormatted
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.isFundHolding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.shouldShowBlockedAmount
import se.belleto.calritix.feature.investmentAccount.util.addDetail
import se.belleto.calritix.feature.investmentAccount.util.addSimpleDetail
import se.belleto.calritix.feature.investmentAccount.util.formatWithCurrency
import se.belleto.calritix.feature.savingsinvestments.tde.model.InstrumentType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class HoldingItemBottomSheetAdapter(
    private val context: Context,
    private val holding: Holding,
    private val accountId: String?,
    cache: RequestCache?,
    private val onFundInfoClick: () -> Unit,
    private val onMoreInfoClick: () -> Unit
) : GroupAdapter<ViewHolder>() {
    /**
     * This is null when no cache is given. Nothing is then observed, and the sheet keeps the first
     * render from init.
     */
    private val holdingsRefresh = cache?.holdingsRefresh
    /**
     * The observer ignores the value it is handed and reads currentData() instead. When that is
     * null nothing is rebuilt and the previous list stays.
     */
    private val refreshObserver = Observer<Any?> { holdingsRefresh?.currentData()?.let { response -> showHolding(response, holding) } }

    /**
     * Renders once straight away without market info, so the sheet is never blank while waiting,
     * then registers for the refresh responses (the one already there at once). For a fund that
     * first render shows only the header and spacing.
     */
    init {
        showHolding(null, holding)
        holdingsRefresh?.observeForever(refreshObserver)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Adds the observer again when the adapter returns to a RecyclerView after a detach
        // removed it.
        holdingsRefresh?.observeForever(refreshObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // After this, refresh responses no longer rebuild the list until the next attach.
        holdingsRefresh?.removeObserver(refreshObserver)
    }

    /**
     * Rows shared by SPAX and fixed-income holdings. The "today" value gets a percent suffix, for
     * example "1.5" becomes "1.5 %". An empty or missing value is passed on as null.
     */
    private fun buildDetailItems(holding: Holding) = buildList<Group> {
        addSimpleDetail(R.string.sni_generic_label_since_purchase, holding.changeOfValue?.getAmountFormatted(), this)
        addSimpleDetail(
            R.string.generic_today,
            holding.changeTodayPercent?.takeIf { it.isNotEmpty() }?.let { "$it %" },
            this
        )
        addDetail(R.string.sni_generic_label_acquisition_price, holding.acquisitionPrice?.getAmountFormatted())
        addDetail(R.string.sni_generic_label_purchase_value, holding.acquisitionValue?.getAmountFormatted())
        addAll(buildMoreInfoItems(onMoreInfoClick))
    }

    /**
     * Returns an empty list, with no spacer, when resolveMoreInfoIntent finds no intent for this
     * holding and account. A caller can therefore append the result without checking.
     */
    private fun buildMoreInfoItems(onMoreInfoClick: () -> Unit) = buildList<Group> {
        if (resolveMoreInfoIntent(context, holding, accountId) != null) {
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            add(
                OakListItem(
                    firstLineConfig = TextConfig(
                        OakText(R.string.sni_portfolio_holdings_item_details_security_more_info_button),
                        null
                    ),
                    onItemClick = onMoreInfoClick
                )
            )
        }
    }

    private fun showHolding(response: FundMarketInfoResponse?, holding: Holding) {
        val list = buildList<Group> {
            // Each render is framed the same way: a triple spacer and the name header on top, and
            // a quad spacer at the bottom.
            add(OakSpaceItem(size = OakSpacingSize.TRIPLE))

            add(OakHeaderItem(OakText(holding.name)))

            // The fund check comes first, so a fund holding takes the fund path whatever its
            // instrumentType. Holdings that match none of the first three cases fall to the
            // quantity-based rows.
            when {
                holding.isFundHolding -> {
                    // Without market info a fund shows only the header and the two spacers. The
                    // init render always has no response, so this is what a fund first shows.
                    if (response != null) {
                        addAll(
                            buildList<Group> {
                                // The label is built from a string resource with the response's
                                // NAV date as its argument. It uses the application context, not
                                // the adapter's context.
                                add(
                                    OakDenseListItem(
                                        OakText(
                                            ApplicationContext.appContext.getString(
                                                R.string.sni_generic_label_nav_price_with_date,
                                                response.getNavDate()
                                            )
                                        ),
                                        OakText(response.getMarketPriceData()?.amount.formatWithCurrency(response.getMarketPriceData()?.currency))
                                    )
                                )
                                add(
                                    OakDenseListItem(
                                        OakText(R.string.sni_generic_label_shares),
                                        OakText(this@HoldingItemBottomSheetAdapter.holding.numberOfFundParts)
                                    )
                                )
                                // Amount and currency both come from acquisitionValue. Either may
                                // be null when passed to formatWithCurrency.
                                add(
                                    OakDenseListItem(
                                        OakText(R.string.sni_generic_label_purchase_value),
                                        OakText(
                                            this@HoldingItemBottomSheetAdapter.holding.acquisitionValue?.amount.formatWithCurrency(
                                                this@HoldingItemBottomSheetAdapter.holding.acquisitionValue?.currency
                                            )
                                        )
                                    )
                                )

                                add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                                // This is the only row that calls onFundInfoClick. Non-fund
                                // holdings get onMoreInfoClick through buildMoreInfoItems instead.
                                add(
                                    OakListItem(
                                        firstLineConfig = TextConfig(
                                            OakText(R.string.sni_generic_label_more_info_about_the_fund),
                                            null
                                        ),
                                        onItemClick = onFundInfoClick
                                    )
                                )
                            }
                        )
                    }
                }
                holding.instrumentType == InstrumentType.SPAX -> {
                    addAll(buildDetailItems(holding))
                }
                holding.instrumentType == InstrumentType.FIXED_INCOME -> {
                    addAll(buildDetailItems(holding))
                }
                else -> {
                    // Unlike buildDetailItems, this shows quantity in place of today's change.
                    // Blocked quantity is shown only when shouldShowBlockedAmount holds.
                    addAll(
                        buildList<Group> {
                            addSimpleDetail(R.string.sni_generic_label_since_purchase, holding.changeOfValue?.getAmountFormatted(), this)
                            addDetail(R.string.sni_generic_label_quantity, holding.quantity.formatDecimal())
                            if (holding.shouldShowBlockedAmount()) {
                                addDetail(
                                    R.string.sni_generic_value_blocked,
                                    holding.blockedQuantity.formatDecimal()
                                )
                            }
                            addDetail(R.string.sni_generic_label_acquisition_price, holding.acquisitionPrice?.getAmountFormatted())
                            addDetail(R.string.sni_generic_label_purchase_value, holding.acquisitionValue?.getAmountFormatted())
                            addAll(buildMoreInfoItems(onMoreInfoClick))
                        }
                    )
                }
            }

            add(OakSpaceItem(size = OakSpacingSize.QUAD))
        }

        update(list)
    }
}
