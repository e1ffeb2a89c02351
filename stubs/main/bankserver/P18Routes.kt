// Stand-in for the bank's back end (not to be had here): the routes of part P18, the savings and investments overview.
package bankserver

import java.math.RoundingMode
import java.util.UUID

/**
 * GET savings/portfolio/holdings (session) -> 200 {portfolios: [{id, name, type, accountNumber, holdings: [{id, name,
 *        instrumentType, quantity, price, marketValue, acquisitionValue}]}]}: the customer's holding accounts
 *        (`portfolios` on the customer, type ISK, FUNDACCOUNT, EQUITY_TRADER or ENDOWMENT), each holding valued at
 *        the bank's price of its instrument (`instrumentPrices`, by instrument id) times the quantity held; a
 *        customer with none gets an empty list
 * GET savings/open-account/base-info (session) -> 200 {iskApplicationLongText, fundApplicationLongText, accountPrice,
 *        fundPrice, securitiesServices}: the bank's base info of the open investment account flow
 *        (`openAccountBaseInfo`); 403 OPEN_ACCOUNT_NOT_ALLOWED for a customer the bank does not let open one
 *        (`openAccountNotAllowed` true on the customer); debitAccounts: the profile's transaction accounts
 * POST savings/open-account (session) {type, name, debitAccountId} -> 200 {id, name, type, accountNumber}: opens the
 *        holding account (added to the customer's `portfolios`, so the holdings overview lists it); 400 for an
 *        unknown type, an empty name or a debit account not of the profile
 */
object P18Routes : Routes {
    override fun register(router: Router) {
        router.link("PortfolioHoldings", "GET", "savings/portfolio/holdings")

        router.get("savings/portfolio/holdings") { req, state ->
            val customer = req.requireSession().customer
            val prices = state.data.objOrNull("instrumentPrices")
            val portfolios = customer.objects("portfolios").map { portfolio ->
                val holdings = portfolio.objects("holdings").map { holding ->
                    val price = prices?.num(holding.str("instrumentId").orEmpty()) ?: holding.num("price")
                    val quantity = holding.num("quantity")
                    holding.deepCopy().apply {
                        add("price", tree(price))
                        add("marketValue", tree(price?.let { p -> quantity?.multiply(p)?.setScale(2, RoundingMode.HALF_UP) }))
                    }
                }
                portfolio.without("holdings").apply { add("holdings", tree(holdings)) }
            }
            ok(obj("portfolios" to portfolios))
        }

        router.get("savings/open-account/base-info") { req, state ->
            val customer = req.requireSession().customer
            if (customer.bool("openAccountNotAllowed") == true) {
                throw ApiError(403, "OPEN_ACCOUNT_NOT_ALLOWED", "Du kan inte öppna ett nytt konto för sparande.")
            }
            val debitAccounts = req.requireSession().requireProfile().objects("accounts")
                .filter { it.str("type") == "TRANSACTION" }
                .map { obj("id" to it.str("id"), "name" to it.str("name"),
                    "accountNumber" to "${it.str("clearingNumber")}, ${it.str("number")}",
                    "balance" to it.num("balance"), "currency" to it.str("currency")) }
            ok((state.data.objOrNull("openAccountBaseInfo") ?: obj()).deepCopy().apply { add("debitAccounts", tree(debitAccounts)) })
        }

        router.post("savings/open-account") { req, _ ->
            val session = req.requireSession()
            val type = req.body.str("type")
            val name = req.body.str("name")?.trim()
            val debitAccountId = req.body.str("debitAccountId")
            if (type !in listOf("ISK", "FUNDACCOUNT", "EQUITY_TRADER")) throw ApiError(400, "INVALID_TYPE", "Välj vilket konto du vill öppna.", "type")
            if (name.isNullOrEmpty()) throw ApiError(400, "EMPTY", "Ge kontot ett namn.", "name")
            if (debitAccountId == null || session.requireProfile().byId("accounts", debitAccountId) == null) {
                throw ApiError(400, "INVALID_DEBIT_ACCOUNT", "Välj ett konto för dragning.", "debitAccountId")
            }
            val portfolios = session.customer.array("portfolios")
            val account = obj(
                "id" to "pf-${UUID.randomUUID()}", "name" to name, "type" to type,
                "accountNumber" to "9025-${(portfolios.size() + 1).toString().padStart(7, '0')}",
                "debitAccountId" to debitAccountId, "holdings" to emptyList<Any>()
            )
            portfolios.add(account)
            ok(account.without("holdings", "debitAccountId"))
        }
    }
}
