// Stand-in for the bank's back end (not to be had here): the routes of part P25, the accounts.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * The chosen profile's accounts (its `accounts`: {id, name, type: TRANSACTION|SAVINGS|FIXED_RATE, clearingNumber,
 * number, currency, balance, accountOwner?, savingsGoal?: {id, name, goalAmount}}). An account with an
 * `accountOwner` is one the customer may use without owning it.
 *
 * GET accounts/overview (session, profile) -> 200 {transactionAccounts, disposalAccounts, savingsAccounts: [Account]}
 *     own TRANSACTION accounts; accounts of another owner; own SAVINGS and FIXED_RATE accounts
 *
 * Account = {id, name, fullyFormattedNumber ("clearing, number", as transfers name an account), clearingNumber,
 *            accountNumber, accountOwner, balance, currency, goalProgress (percent of the savings goal reached),
 *            quickTransferFrom (an own account, not bound at a fixed rate), quickTransferTo (not bound)}
 */
object P25Routes : Routes {

    override fun register(router: Router) {
        router.get("accounts/overview") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            ok(obj(
                "transactionAccounts" to accounts.filter { it.str("accountOwner") == null && it.str("type") == "TRANSACTION" }.map(::account),
                "disposalAccounts" to accounts.filter { it.str("accountOwner") != null }.map(::account),
                "savingsAccounts" to accounts.filter { it.str("accountOwner") == null && it.str("type") in SAVINGS_TYPES }.map(::account),
            ))
        }
    }

    private val SAVINGS_TYPES = setOf("SAVINGS", "FIXED_RATE")

    /** The account as the account screens read it. */
    fun account(account: JsonObject): JsonObject {
        val balance = account.num("balance") ?: BigDecimal.ZERO
        val bound = account.str("type") == "FIXED_RATE"
        val goalProgress = account.objOrNull("savingsGoal")?.num("goalAmount")?.takeIf { it.signum() > 0 }?.let {
            (balance * BigDecimal(100)).divide(it, 1, java.math.RoundingMode.DOWN).min(BigDecimal(100)).toPlainString()
        }
        return obj(
            "id" to account.str("id"), "name" to account.str("name"),
            "fullyFormattedNumber" to "${account.str("clearingNumber")}, ${account.str("number")}",
            "clearingNumber" to account.str("clearingNumber"), "accountNumber" to account.str("number"),
            "accountOwner" to account.str("accountOwner"), "balance" to balance, "currency" to account.str("currency"),
            "goalProgress" to goalProgress,
            "quickTransferFrom" to (account.str("accountOwner") == null && !bound), "quickTransferTo" to !bound,
        )
    }
}
