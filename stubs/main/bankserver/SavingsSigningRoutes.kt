// Stand-in for the bank's back end (not to be had here): the signing of a savings order.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate
import java.util.Locale
import java.util.UUID

/**
 * A deposit to an endowment insurance's account (an investment account of `portfolioType` ENDOWMENT, InvestmentAccountRoutes' deposit)
 * pays a premium into the insurance, which the customer signs before the money moves: the bank keeps the deposit in
 * the account's `pendingDeposits` with an agreement to sign (an order of ESigningRoutes' `eSigning.orders`) and answers the
 * deposit with {transferredAmount, links: {links: {signing (the order), continue (below)}}}.
 *
 * GET investment-accounts/{accountId}/deposits/{depositId} (session, profile) -> 200 {transferredAmount}: the signed
 *        deposit, its money moved from the from-account to the account (once: asked again, the same answer);
 *        409 NOT_SIGNED while the customer has not signed it, 404 NO_SUCH_DEPOSIT; the move's own refusal,
 *        409 INSUFFICIENT_FUNDS, when the from-account no longer holds the amount
 */
object SavingsSigningRoutes {
    fun register(router: Router) {
        router.get("investment-accounts/{accountId}/deposits/{depositId}") { req, state ->
            val session = req.requireSession()
            val account = session.requireProfile().byId("accounts", req.param("accountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")
            val deposit = account.byId("pendingDeposits", req.param("depositId"))
                ?: throw ApiError(404, "NO_SUCH_DEPOSIT", "Insättningen finns inte.")
            val amount = deposit.num("amount")!!
            if (deposit.bool("done") != true) {
                val signed = state.data.objOrNull("eSigning")?.byId("orders", deposit.str("orderId")!!)?.objects("steps")
                    ?.all { step -> step.getAsJsonArray("signedBy")?.any { it.asString == session.personalNumber } == true } == true
                if (!signed) throw ApiError(409, "NOT_SIGNED", "Insättningen är inte signerad.")
                val from = session.requireProfile().byId("accounts", deposit.str("fromAccountId")!!)
                    ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")
                state.moveMoney(from, account, amount, "Premie till ${account.str("name")}", LocalDate.parse(deposit.str("date")))
                deposit.addProperty("done", true)
            }
            ok(obj("transferredAmount" to obj("amount" to kronor(amount), "currencyCode" to "SEK")))
        }
    }

    /**
     * The deposit of [amount] from [from] to [account] (an endowment insurance's) on [date], kept unsigned with its
     * agreement to sign; refused at once where the money could not move.
     */
    fun unsignedDeposit(state: BankState, session: Session, account: JsonObject, from: JsonObject, amount: BigDecimal, date: LocalDate): JsonObject {
        if (amount.signum() <= 0) throw ApiError(400, "INVALID_AMOUNT", "Beloppet måste vara större än noll.", "amount")
        if (from.num("balance")!! + (from.num("limit") ?: BigDecimal.ZERO) < amount) {
            throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.", "amount")
        }
        val depositId = "dep-${UUID.randomUUID()}"
        val orderId = "es-dep-${UUID.randomUUID()}"
        state.data.objOrNull("eSigning") ?: state.data.add("eSigning", obj())
        state.data.objOrNull("eSigning")!!.array("orders").add(obj("id" to orderId, "steps" to listOf(obj(
            "id" to "$orderId-1", "title" to "Premie till ${account.str("name")}",
            "descriptionPrimary" to "${kronor(amount)} kr från ${from.str("name")}",
            "isReadRequired" to false, "signatories" to listOf(session.personalNumber), "signedBy" to emptyList<Any>(),
            "requiresBankSignature" to false, "termsDocuments" to emptyList<Any>(), "signingCases" to emptyList<Any>(),
            "attachments" to emptyList<Any>()
        ))))
        account.array("pendingDeposits").add(obj(
            "id" to depositId, "fromAccountId" to from.str("id"), "amount" to amount, "date" to date.toString(), "orderId" to orderId
        ))
        return obj(
            "transferredAmount" to obj("amount" to kronor(amount), "currencyCode" to "SEK"),
            "links" to obj("links" to obj(
                "signing" to obj("href" to "v5/signing/edocument/registered?orderId=$orderId", "method" to "GET"),
                "continue" to obj("href" to "investment-accounts/${account.str("id")}/deposits/$depositId", "method" to "GET"),
            )),
        )
    }

    /** An amount as the bank writes it for display, e.g. "1 250,00". */
    private fun kronor(value: BigDecimal): String = String.format(Locale("sv", "SE"), "%,.2f", value)
}
