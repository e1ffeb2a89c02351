package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

/** What the portfolio details page's view model asks the page to do. */
sealed class PensionDetailsUiAction {

    /** The customer is to confirm access to the pension [accountNumber] in the holdings. */
    data class ConfirmPensionAccess(val accountNumber: String) : PensionDetailsUiAction()
}
