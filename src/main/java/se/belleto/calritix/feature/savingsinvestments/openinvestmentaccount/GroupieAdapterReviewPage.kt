/*
 * Builds the review page of the open-account flow as a fixed list of Groupie items, computed once
 * in the constructor. The inputs are the account logic, the base-info response cached in its
 * request cache, and the current session. The holding type decides which fee rows, personal-detail
 * rows, debit-account row and pending-agreement notice appear, and each value row is added only
 * when its value is non-null. Items are appended in display order, so reordering the add calls
 * reorders the page, and the continue button calls the supplied review action.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.listitems.StepIndicatorApricotBackgroundListItem
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountBaseInfoResponse
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.SecuritiesService
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class GroupieAdapterReviewPage(logic: OpenAccountLogic?, reviewAction: ReviewAction?) : GroupAdapter<ViewHolder>() {

    val headerSection: Section
    val detailsSection: Section


    init {
        headerSection = Section()
        detailsSection = Section()


        // Throws if the application context has not been set.
        val context = ApplicationContext.context!!

        val resources = context.resources
        val accountToName = if (logic != null) logic.resolveTitle() else null


        // Only ISK reads the debit account from the step state; for other types the name stays
        // null, so the debit row below is skipped.
        val accountDebitText: BaseInfoAccount? =
            when {
                logic != null && logic.holdingType == PortfolioHoldingType.ISK -> {
                    logic.stepState.value

                }
                else -> null
            }

        // The highlight description is null unless the logic resolved an account title.
        val legalBody = if (accountToName != null && resources != null) {
            resources.getString(
                R.string.oia_isk_review_your_account_name,
                accountToName
            )
        } else null

        // A null logic gives resource id 0 for the title.
        val pageTitle: Int =


                    when {
                        logic != null -> {
                            when (logic.holdingType) {
                                PortfolioHoldingType.ISK -> R.string.oia_account_type_isk
                                PortfolioHoldingType.FUNDACCOUNT -> R.string.oia_account_type_fund
                                else -> R.string.oia_account_type_equity_trader
                            }
                        }
                        else -> 0
                    }

        val debitAccountNumber: String? = accountDebitText?.getFullyFormattedNumber() ?: null

        // The account price row is shown only for ISK and comes from the cached base-info
        // response.
        val avgiftString: String? =
            if (logic != null) {
                val bootstrap = logic.requestCache.baseInfoRequest.currentData() as OpenAccountBaseInfoResponse?
                if( logic.holdingType == PortfolioHoldingType.ISK )
                    bootstrap?.accountPrice?.formattedPrice
                else
                    null
            }
            else null

        // ISK shows the fund fee only while the flag is off, equity-trader accounts never show it,
        // and every other type shows it whenever the base info has a fund price.
        val fundFee: String? =
            if (logic != null) {
                val bootstrap = logic.requestCache.baseInfoRequest.currentData() as OpenAccountBaseInfoResponse?

                when( logic.holdingType ) {
                    PortfolioHoldingType.ISK -> {
                        if(featureFlags.isEnabled("sb-1178_equity-resurrection")) {
                            //when this is ON, show fee only for fund accounts
                            null
                        } else {
                            bootstrap?.fundPrice?.formattedPrice
                        }
                    }
                    // for equity - no fee should be shown
                    PortfolioHoldingType.EQUITY_TRADER -> null
                    else -> {
                        bootstrap?.fundPrice?.formattedPrice
                    }
                }
            } else null

        val debitAccountNickname = accountDebitText?.getName() ?: null

        // For ISK only, this is the price of the first securities service in the base info; an
        // empty or missing list gives no row.
        val equityTraderServiceProvider: String? =
            if (logic != null && logic.holdingType == PortfolioHoldingType.ISK) {
                val bootstrap = logic.requestCache.baseInfoRequest.currentData() as OpenAccountBaseInfoResponse?

                val service: SecuritiesService? = bootstrap?.securitiesServices?.firstOrNull()
                service?.price
            } else
                null

        // Personal number, name and tax country rows exist only for equity-trader accounts, with
        // the name and number taken from the current session.
        val personalNumber: String? = when (logic?.holdingType) {
            PortfolioHoldingType.EQUITY_TRADER -> sessionStore.currentSession().ssn
            else -> null
        }

        val customerName: String? = when (logic?.holdingType) {
            PortfolioHoldingType.EQUITY_TRADER -> sessionStore.currentSession().name
            else -> null
        }

        val customerTaxSchema: String? = when (logic?.holdingType) {
            PortfolioHoldingType.EQUITY_TRADER -> ResourcesUtil.getString(R.string.general_sweden)
            else -> null
        }

        // Both sections are added before the step indicator, so any items later placed in them
        // render at the top.
        add(headerSection)
        add(detailsSection)


        add(StepIndicatorApricotBackgroundListItem(logic))


        add(OakHighlightAreaItem(
            title = OakText(pageTitle),
            description = OakHighlightAreaItem.TextConfig(OakText(legalBody))
        ))


        add(OakSpaceItem(OakSpacingSize.QUAD))

        // Equity-trader accounts get a personal-details heading; every other type, and a null
        // logic, gets the account-details heading.
        add(OakHeaderItem(
            text = OakText(
                when (logic?.holdingType) {
                    PortfolioHoldingType.EQUITY_TRADER -> R.string.oia_review_account_personal_details
                    else -> R.string.oia_review_account_details
                }
                )
        ))

        // Each call adds a label and value row only when the value is non-null, so a type gets
        // only the rows computed for it above.
        addValueItem(R.string.oia_review_account_price, avgiftString)
        addValueItem(R.string.oia_review_account_price_fund, fundFee)
        addValueItem(R.string.oia_review_account_price_isk_equity_trader, equityTraderServiceProvider)
        addValueItem(R.string.oia_review_personal_number, personalNumber)
        addValueItem(R.string.oia_review_customer_name, customerName)
        addValueItem(R.string.oia_review_tax_information_label, customerTaxSchema)


        // This row is shown only when the ISK step state held a debit account, and the third line
        // uses the formatted number, which may be null.
        if(debitAccountNickname != null) {
            add(OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.oia_iskstartdebit_account), null),
                secondLineConfig = TextConfig(OakText(debitAccountNickname), null),
                thirdLineConfig = TextConfig(OakText(debitAccountNumber), null)
            ))
        }

        // With the flag on, every type except endowment gets a prominent pending-agreements
        // notice, and ISK uses its own text; a null holding type gets none.
        if( featureFlags.isEnabled("spi_are_new_terms_ready_open_investment_account") ) {
            val ht = logic?.holdingType
            // shall we show pending agreements?


            if(ht != null && ht != PortfolioHoldingType.ENDOWMENT) {

                val resourceId: Int = when(ht) {
                                    PortfolioHoldingType.ISK -> R.string.oia_snp_pending_agreements_isk
                                    else -> R.string.oia_snp_pending_agreements_fund_account_and_et
                                }

                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                add(OakAttentionLargeItem(
                        messageTextConfig = OakTextConfig(OakText(resourceId), null),
                        variant = OakAttention.Variant.PROMINENT
                ))

                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
        }





        // The continue button does nothing when no review action was supplied.
        add(OakButtonsItem(Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                OakText(R.string.generic_continue)
            ) { reviewAction?.invoke() }
        ))

        add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }

    /**
     * Appends a row with the description resource on the left and the value on the right; a null
     * value adds nothing.
     */
    fun addValueItem(description: Int, value: String?): Unit {
        if (value != null) {
            add(OakListItem(
                firstLineConfig = TextConfig(OakText(description), null),
                rightValueConfig = ValueConfig(OakText(value))
            ))
        }
    }


}
