// Stand-in for the bank's back end (not to be had here): the routes of part P18, the savings and investments overview.
package bankserver

import java.math.RoundingMode

/**
 * GET savings/portfolio/holdings (session) -> 200 {portfolios: [{id, name, type, accountNumber, holdings: [{id, name,
 *        instrumentType, quantity, price, marketValue, acquisitionValue}]}]}: the customer's holding accounts
 *        (`portfolios` on the customer, type ISK, FUNDACCOUNT, EQUITY_TRADER or ENDOWMENT), each holding valued at
 *        the bank's price of its instrument (`instrumentPrices`, by instrument id) times the quantity held; a
 *        customer with none gets an empty list
 * GET savings/open-account/base-info (session) -> 200 {iskApplicationLongText, fundApplicationLongText, accountPrice,
 *        fundPrice, securitiesServices}: the bank's base info of the open investment account flow
 *        (`openAccountBaseInfo`); 403 OPEN_ACCOUNT_NOT_ALLOWED for a customer the bank does not let open one
 *        (`openAccountNotAllowed` true on the customer)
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
            ok(state.data.objOrNull("openAccountBaseInfo") ?: obj())
        }
    }
}
