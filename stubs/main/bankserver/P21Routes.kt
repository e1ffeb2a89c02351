// Stand-in for the bank's back end (not to be had here): the routes of part P21, payments and transfers.
package bankserver

import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * A payment or transfer registered from the payment form.
 *
 * POST payments (session, profile) {type: PAYMENT|TRANSFER, fromAccountId, toAccountNumber, toName, amount,
 *          referenceType, reference?, note?, date? (yyyy-MM-dd, null for as soon as possible), periodicity?,
 *          setAsDefaultAccount}
 *   -> 201 {id, type, fromAccountId, toAccountNumber, toName, amount, currency, date, status, message}
 *      A payment due today (or without a date) is made at once (status EXECUTED): the money leaves the from
 *      account and, when the recipient is an account of the bank ("clearing, number" as the accounts list it),
 *      reaches it; both accounts book a transaction. A later one is kept (status PLANNED) in the profile's
 *      `payments`, as is an executed one (in their shape: recipientName, recipientAccount, dueDate, ...). With setAsDefaultAccount the from account becomes the profile's
 *      `defaultPaymentAccountId`.
 *   404 NO_SUCH_ACCOUNT (from account not the profile's); 400 INVALID_AMOUNT, INVALID_DATE (a date passed or not
 *   a date), MISSING_FIELD; 409 INSUFFICIENT_FUNDS (refusals of moveMoney)
 *
 * PUT accounts/{accountId}/name (session, profile) {name?} -> 204: the profile's account takes the name; a null or
 *   blank name gives it back the name it had before its first renaming. 404 NO_SUCH_ACCOUNT
 */
object P21Routes : Routes {
    override fun register(router: Router) {
        router.post("payments") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val from = profile.byId("accounts", req.field("fromAccountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
            val toNumber = req.field("toAccountNumber")
            val amount = req.body.str("amount")?.toBigDecimalOrNull()
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            val date = req.body.str("date")?.let {
                try {
                    LocalDate.parse(it)
                } catch (e: DateTimeParseException) {
                    throw ApiError(400, "INVALID_DATE", "Datumet är inte ett datum.", "date")
                }
            } ?: LocalDate.now()
            if (date < LocalDate.now()) throw ApiError(400, "INVALID_DATE", "Datumet har passerat.", "date")
            val type = req.field("type")
            val to = if (type == "PAYMENT") null else state.customers()
                .flatMap { it.objects("profiles") }
                .flatMap { it.objects("accounts") }
                .firstOrNull { "${it.str("clearingNumber")}, ${it.str("number")}" == toNumber }
            val name = req.field("toName")
            val message = req.body.str("reference")
            val executed = date == LocalDate.now()
            if (executed) state.moveMoney(from, to, amount, listOfNotNull(name, message).joinToString(" "), date)
            val id = state.newId("payment")
            val status = if (executed) "EXECUTED" else "PLANNED"
            // Kept in the shape of the profile's other payments.
            profile.array("payments").add(obj(
                "id" to id, "type" to if (type == "PAYMENT") "BILL" else "TRANSFER", "fromAccountId" to from.str("id"),
                "recipientName" to name, "recipientAccount" to toNumber, "reference" to message, "amount" to amount,
                "dueDate" to date.toString(), "status" to status, "periodicity" to req.body.str("periodicity"),
                "note" to req.body.str("note"),
            ))
            if (req.body.bool("setAsDefaultAccount") == true) profile.addProperty("defaultPaymentAccountId", from.str("id"))
            created(obj(
                "id" to id, "type" to type, "fromAccountId" to from.str("id"), "toAccountNumber" to toNumber,
                "toName" to name, "amount" to amount.setScale(2).toPlainString(), "currency" to from.str("currency"),
                "date" to date.toString(), "status" to status, "message" to message,
            ))
        }
        router.put("accounts/{accountId}/name") { req, _ ->
            val account = req.requireSession().requireProfile().byId("accounts", req.param("accountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
            if (account.str("bankName") == null) account.addProperty("bankName", account.str("name"))
            val name = req.body.str("name")?.takeIf { it.isNotBlank() } ?: account.str("bankName")
            account.addProperty("name", name)
            Response(204, null)
        }
    }
}
