package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransfer

/**
 * The fund transfers of one account, shared by the list and a transfer's page (scoped to the graph
 * `nav_graph_fund_transfers`): the account's link, name and number, as the list stored them, and the
 * transfers the bank gave at the link; none when the bank refused.
 */
class FundTransfersRepository(val savedState: SavedStateHandle) : ViewModel() {

    private val service: FundTransfersService = createService(FundTransfersService::class.java)

    var link: Link? = savedState["SavedLink"]
    var accountName: String? = savedState["SavedAccountName"]
    var accountNumber: String? = savedState["SavedAccountNumber"]

    val fundTransfers = MutableLiveData<List<FundTransfer>?>()

    /** Asks the bank for the account's fund transfers. */
    fun fetchFundTransfers() {
        val href = link?.href ?: return
        viewModelScope.launch {
            fundTransfers.value = when (val result = service.fundTransfers(href)) {
                is RepoResult.Success -> result.data.fundTransfers.orEmpty()
                is RepoResult.Error -> null
            }
        }
    }
}
