package se.belleto.calritix.general.service.meniga.request

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/**
 * The bank's search of the customer's transactions (of the account [accountId], of all accounts when it is empty):
 * each of [query] narrows it, see `applyFilter`; the answer is a `MenigaTransactionsResponse`.
 */
class MenigaGetTransactionsRequest(val accountId: String = "") : TdeRestRequest(Link("transactions")) {

    val query = linkedMapOf<String, String>()

    init {
        if (accountId.isNotEmpty()) put("accountId", accountId)
    }

    /** Searches for [value] under [name] from now on. */
    fun put(name: String, value: Any?) {
        if (value == null) query.remove(name) else query[name] = value.toString()
        link.url = "transactions?" + query.entries.joinToString("&") { (key, text) -> key + "=" + java.net.URLEncoder.encode(text, "UTF-8") }
    }
}
