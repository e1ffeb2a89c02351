package se.belleto.calritix.feature.openaccount.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import kotlinx.coroutines.flow.MutableStateFlow
import se.belleto.calritix.feature.openaccount.model.DepositProduct
import se.belleto.calritix.feature.openaccount.model.ProductTerms
import se.belleto.calritix.feature.openaccount.model.TermsCollection
import se.belleto.calritix.feature.openaccount.service.PostDepositCreateAccountResponse
import se.belleto.calritix.feature.openaccount.service.ProductRequestHandler
import se.belleto.calritix.feature.openaccount.view.ViewStateStatus
import se.belleto.calritix.general.model.AccountType

/** The account being opened: the name given to it and its product. */
data class AccountInformation(val name: String?, val product: DepositProduct?)

/** A terms document, and whether the customer has opened it. */
data class Term(val terms: ProductTerms, val hasBeenOpened: Boolean = false)

/** The documents of a group under its [title]. */
data class TermsGroup(val title: String, val terms: List<Term>)

/** The terms that must be read ([mandatoryTerms]) and the others. */
data class TermsInformation(val mandatoryTerms: TermsGroup? = null, val optionalTerms: TermsGroup? = null)

/** The review step of the older open-account flow: the account, its terms and which of them were opened. */
class CreateAccountReviewViewModel : ViewModel() {

    data class ViewState(
        val status: ViewStateStatus = ViewStateStatus.Loading,
        val account: AccountInformation? = null,
        val terms: TermsInformation = TermsInformation(),
        val termsAccepted: Boolean = false,
        val extraTermsAccepted: Boolean = false,
        val extra2TermsAccepted: Boolean = false,
        val isFeedbackEnabled: Boolean = false,
    )

    val liveData = MutableLiveData<ViewState>()

    val currentState: ViewState get() = liveData.value ?: ViewState()

    val directionFlow = MutableStateFlow<NavDirections?>(null)

    private var lastOpened: Term? = null

    /** Takes [state]; it is loaded once both the account and its terms have come. */
    fun updateState(state: ViewState) {
        val loaded = state.account != null && state.terms.mandatoryTerms != null
        liveData.value = if (loaded) state.copy(status = ViewStateStatus.Loaded) else state
    }

    /** Asks the bank for the product of [accountType] (private account, else e-savings) and its terms. */
    fun startAddNewAccountFlow(accountType: AccountType?) {
        val productType = if (accountType == AccountType.PRIVATE) "PRIVATE_ACCOUNT" else "ESAVING_ACCOUNT"
        ProductRequestHandler.attached()?.run {
            requestDepositProduct(productType)
            requestDepositProductTerms(productType)
        }
    }

    /**
     * The customer approved: once every mandatory term has been opened, the opening of the account named [name]
     * goes to the product's `next` link; the screen gets the bank's [PostDepositCreateAccountResponse].
     */
    fun createAccount(name: String) {
        if (currentState.terms.mandatoryTerms?.terms.orEmpty().any { !it.hasBeenOpened }) return
        val product = currentState.account?.product ?: return
        val link = product.nextLink ?: return
        ProductRequestHandler.attached()?.send(
            link,
            mapOf("name" to name, "productType" to product.productType),
            PostDepositCreateAccountResponse::class.java,
            ProductRequestHandler.EXCHANGE_CREATE_ACCOUNT
        )
    }

    /** The customer opened [term]'s document: the review lists it as read. */
    fun openTerms(term: Term) {
        lastOpened = term
        markOpened(term)
    }

    /** The document could only be opened outside the app: it counts as opened all the same. */
    fun pdfTermOpenedFallback() {
        lastOpened?.let(::markOpened)
    }

    private fun markOpened(term: Term) {
        val information = currentState.terms
        fun TermsGroup.opened() = copy(terms = terms.map { if (it.terms === term.terms) it.copy(hasBeenOpened = true) else it })
        updateState(currentState.copy(terms = TermsInformation(information.mandatoryTerms?.opened(), information.optionalTerms?.opened())))
    }

    companion object {
        fun createTermsGroup(collection: TermsCollection?): TermsGroup? =
            collection?.let { TermsGroup(it.title.orEmpty(), it.terms.orEmpty().map(::Term)) }
    }
}
