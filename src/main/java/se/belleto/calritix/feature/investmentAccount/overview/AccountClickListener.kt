/*
 * Declares the navigation callbacks that the overview pages call when the customer taps an entry;
 * the implementer decides what each one opens. Entries that need data pass it along, such as the
 * holding, the fund order, the tax prognosis details, the corporate event or the order details.
 */
package se.belleto.calritix.feature.investmentAccount.overview

import se.belleto.calritix.feature.investmentAccount.model.OrderDetails
import se.belleto.calritix.feature.investmentAccount.model.TaxPrognosisDetails
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.corporateActions.CorporateEvent
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.FundActiveOrder
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringSaving
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.RecurringTransfer

/** What the investment account's overview pages can open. */
interface AccountClickListener {
    fun openTransactionHistory()
    fun onFeedbackRequested(rating: Int)
    fun openSavingsInvestments()
    fun openMonthlySavingsInFund()
    fun openMonthlySaving(monthlySaving: RecurringSaving, monthlyTransfer: RecurringTransfer)
    fun openFundActiveDetails(fundActiveOrder: FundActiveOrder)
    fun openHoldingDetails(holding: Holding)
    /**
     * OverviewTabsAdapter builds these details from the account's name, number and tax info, and
     * shows this link only when tax info exists.
     */
    fun openTaxPrognosis(taxPrognosisDetails: TaxPrognosisDetails)
    fun openDeposit()
    fun openPaymentTransfer()
    fun openDisclaimer()
    fun openDisclaimerFund()
    fun openTermsAndAgreements()
    fun openCollateralRequirements()
    fun openFundTransfer()
    fun openTradedFundOrders()
    fun openTradedAndPastOrders()
    fun openCorporateAction(corporateEvent: CorporateEvent)
    fun openGlobalSearch()
    fun openOngoingFundTransfer()
    /**
     * No argument is passed; ChangeAccountNameFragment takes the starting name from the shared
     * request cache.
     */
    fun openChangeAccountName()
    fun openOrderDetails(orderDetails: OrderDetails)
}
