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
 *
 * PUT notifications/push-settings   (session) {enabled, personalisedOffers} -> 204; kept as the customer's
 *                                                          `pushNotifications`; 400 for a missing field
 */
object P02Routes : Routes {
    override fun register(router: Router) {
        registerCorporate(router)
        registerFavouriteAccount(router)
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
        router.put("notifications/push-settings") { req, _ ->
            val customer = req.requireSession().customer
            val settings = listOf("enabled", "personalisedOffers").associateWith {
                req.body.bool(it) ?: throw ApiError(400, "MISSING_FIELD", "Fältet $it saknas.", it)
            }
            customer.add("pushNotifications", obj(*settings.toList().toTypedArray()))
            Response(204, null)
        }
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

    // --- Corporate start page (corporate latest transactions swidget) ---
    //
    // GET startpage/corp-transactions   (session, profile) -> 200 {transactions: [Transaction] the newest
    //                                     [CORP_TRANSACTIONS] of the profile's favourite account (its first when
    //                                     none is flagged), newest first, hasMoreTransactions,
    //                                     limitedFunctionalityDescription: null}
    private const val CORP_TRANSACTIONS = 8

    private fun registerCorporate(router: Router) {
        router.get("startpage/corp-transactions") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            val favourite = accounts.firstOrNull { it.bool("favourite") == true } ?: accounts.firstOrNull()
            val transactions = favourite?.objects("transactions").orEmpty()
                .map { transaction(favourite!!, it) }
                .sortedByDescending { it.str("date") }
            ok(obj(
                "transactions" to transactions.take(CORP_TRANSACTIONS),
                "hasMoreTransactions" to (transactions.size > CORP_TRANSACTIONS),
                "limitedFunctionalityDescription" to null,
            ))
        }
    }

    // --- Corporate start page: the favourite account of the latest transactions swidget ---
    //
    // GET  startpage/favourite-accounts (session, profile) -> 200 {accounts: [{id, name, formattedAccount,
    //                                     formattedBalance, selectable (a transaction account), favourite}]}
    // POST startpage/favourite-account  (session, profile) {accountId} -> 204; that account becomes the profile's
    //                                     only favourite; 404 for an account not the profile's, 400 for one not
    //                                     selectable
    private fun registerFavouriteAccount(router: Router) {
        router.get("startpage/favourite-accounts") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            ok(obj("accounts" to accounts.map {
                obj(
                    "id" to it.str("id"), "name" to it.str("name"),
                    "formattedAccount" to "${it.str("clearingNumber")}, ${it.str("number")}",
                    "formattedBalance" to String.format(java.util.Locale("sv", "SE"), "%,.2f %s",
                        it.num("balance")?.toDouble() ?: 0.0, it.str("currency")),
                    "selectable" to (it.str("type") == "TRANSACTION"), "favourite" to (it.bool("favourite") == true)
                )
            }))
        }
        router.post("startpage/favourite-account") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            val chosen = accounts.firstOrNull { it.str("id") == req.field("accountId") }
                ?: throw ApiError(404, "ACCOUNT_NOT_FOUND", "Kontot finns inte.")
            if (chosen.str("type") != "TRANSACTION") throw ApiError(400, "NOT_SELECTABLE", "Kontot kan inte väljas.")
            accounts.forEach { it.addProperty("favourite", it === chosen) }
            Response(204, null)
        }
    }
}
