package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentCompany
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AutoPaymentDetailResponse
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoicePayee
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

data class AutoPaymentRegisterRequest(val companyId: String, val accountId: String)

interface AutoPaymentService {
    @GET("payments/einvoices/autopayment")
    suspend fun details(): RepoResult<AutoPaymentDetailResponse>

    @POST("payments/einvoices/autopayment")
    suspend fun register(@Body request: AutoPaymentRegisterRequest): RepoResult<EInvoicePayee>
}

/** The bank's answer to registering an automatic payment. */
sealed class AutoPaymentRegistration {
    data class Registered(val payee: EInvoicePayee) : AutoPaymentRegistration()

    /** Refused by the bank with its [message]; no message: no account was chosen. */
    data class Refused(val message: String?) : AutoPaymentRegistration()
}

/**
 * Registering an automatic payment of a company's e-invoices, shared by the steps of
 * nav_graph_einvoice_issuer_auto_payment: the company, then the account it is paid from, then the bank's answer.
 */
class AutoPaymentRegisterViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(AutoPaymentService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private var details: AutoPaymentDetailResponse? = null

    private val _companies = MutableLiveData<List<Item<*>>>()
    /** The company step's rows: each company picked goes on to the account step. */
    val companies: LiveData<List<Item<*>>> = _companies

    private val _registration = MutableLiveData<AutoPaymentRegistration?>()
    /** The bank's answer, until the screen has shown it ([registrationShown]). */
    val registration: LiveData<AutoPaymentRegistration?> = _registration

    var selectedCompany: AutoPaymentCompany? = null
    var selectedAccount: AvailableAccount? = null

    init {
        refreshList()
    }

    fun refreshList() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.details()) {
                is RepoResult.Success -> {
                    details = result.data
                    _companies.value = companyItems(result.data.companies)
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(
                    errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty()
                )
            }
        }
    }

    /** The accounts the bank lets pay e-invoices. */
    fun getAccounts(): List<AvailableAccount> = details?.accounts.orEmpty()

    /**
     * Moves on from the step shown: from the company to the account; from the account the flow ends on the
     * issuers' home.
     */
    fun navigateNext(navController: NavController, context: Context) {
        if (navController.currentDestination?.id == R.id.autoPaymentRegisterSelectCompanyFragment) {
            navController.navigate(R.id.toAutoPaymentRegisterSelectAccountFragment)
        } else {
            navController.popBackStack(R.id.eInvoiceIssuerHomeFragment, false)
        }
    }

    /** Asks the bank to pay the chosen company's e-invoices from the chosen account; its answer is [registration]. */
    fun startAutoPayment() {
        val company = selectedCompany ?: return
        val account = selectedAccount ?: run {
            _registration.value = AutoPaymentRegistration.Refused(null)
            return
        }
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.register(AutoPaymentRegisterRequest(company.id, account.id))
            _viewState.value = ManagedViewState.Success
            _registration.value = when (result) {
                is RepoResult.Success -> AutoPaymentRegistration.Registered(result.data)
                is RepoResult.Error -> AutoPaymentRegistration.Refused(
                    (result.errorMessages as? RemoteErrorMessages)?.let { errors ->
                        errors.generalErrors?.firstOrNull()?.message ?: errors.fieldErrors?.firstOrNull()?.message
                    }.orEmpty()
                )
            }
        }
    }

    fun registrationShown() {
        _registration.value = null
    }

    private fun companyItems(companies: List<AutoPaymentCompany>): List<Item<*>> {
        val items = mutableListOf<Item<*>>(OakBodyHeaderItem(OakText(R.string.ptr_einvoice_issuer_auto_payment_choose_company)))
        if (companies.isEmpty()) items += OakCopyTextItem(OakText(R.string.ptr_einvoice_issuer_auto_payment_no_companies))
        companies.forEach { company ->
            items += CompanyItem(OakListItem(firstLineConfig = TextConfig(OakText(company.name.orEmpty())))) { view ->
                selectedCompany = company
                navigateNext(view.findNavController(), view.context)
            }
        }
        return items
    }

    /** A company's row: [row] as it looks, a tap going to [onClick] with the row's view (its screen's navigation). */
    private class CompanyItem(private val row: OakListItem, private val onClick: (View) -> Unit) : Item<ViewHolder>(row.id) {
        override fun getLayout(): Int = row.layout

        override fun bind(viewHolder: ViewHolder, position: Int) {
            row.bind(viewHolder, position)
            viewHolder.itemView.setOnClickListener(onClick)
        }
    }
}
