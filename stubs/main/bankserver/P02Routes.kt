// Stand-in for the bank's back end (not to be had here): the routes of part P02, the start page.
package bankserver

import com.google.gson.JsonObject

/**
 * What the start page shows of the chosen profile.
 *
 * GET startpage/accounts            (session, profile) -> 200 {accounts: [{id, name, accountNumber, balance, currency}],
 *                                                          errorMessage: null}
 * GET startpage/transactions?count= (session, profile) -> 200 {transactions: [Transaction]} the newest [count] (all
 *                                                          when not given) of the profile's accounts, newest first
 *
 * GET startpage/payment-baseinfo    (session, profile, link PaymentBaseinfo) -> 200 {accounts: [...]} the accounts
 *                                                          payments can be made from (as startpage/accounts)
 *
 * Transaction = {id, accountId, title, subtitle (the date), date, amount: {value, currency}, isPending}
 *
 * GET startpage/ongoing-cases       (session, profile) -> 200 {cases: [{id, title, status}], total} the cases the bank
 *                                                          is still handling for the profile
 */
object P02Routes : Routes {
    override fun register(router: Router) {
        router.get("startpage/accounts") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").map(::account), "errorMessage" to null))
        }
        router.get("startpage/payment-baseinfo") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").filter { it.str("type") == "TRANSACTION" }.map(::account)))
        }
        router.link("PaymentBaseinfo", "GET", "startpage/payment-baseinfo")
        router.get("startpage/transactions") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val transactions = profile.objects("accounts")
                .flatMap { account -> account.objects("transactions").map { transaction(account, it) } }
                .sortedByDescending { it.str("date") }
            val count = req.query["count"]?.toIntOrNull() ?: transactions.size
            ok(obj("transactions" to transactions.take(count)))
        }
        registerSwidgetsA(router)
    }

    /** The routes of the budget, small purchases, ongoing cases and to-pay swidgets. */
    private fun registerSwidgetsA(router: Router) {
        router.get("startpage/ongoing-cases") { req, _ ->
            val cases = req.requireSession().requireProfile().objects("ongoingCases")
            ok(obj("cases" to cases, "total" to cases.size))
        }
    }

    private fun account(account: JsonObject) = obj(
        "id" to account.str("id"), "name" to account.str("name"),
        "accountNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
        "balance" to account.num("balance"), "currency" to account.str("currency")
    )

    private fun transaction(account: JsonObject, transaction: JsonObject) = obj(
        "id" to transaction.str("id"), "accountId" to account.str("id"),
        "title" to transaction.str("text"), "subtitle" to transaction.str("date"), "date" to transaction.str("date"),
        "amount" to obj("value" to transaction.num("amount"), "currency" to account.str("currency")),
        "isPending" to (transaction.bool("pending") ?: false)
    )
}
