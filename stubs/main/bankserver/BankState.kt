// Stand-in for the bank's back end (not to be had here): the bank's state, loaded from a plain data file and
// kept in memory while the server runs.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.math.BigDecimal
import java.time.LocalDate
import java.util.UUID

/** A logged-in customer; [profileId] is null until a profile is chosen. */
class Session(val token: String, val customer: JsonObject, val loginMethod: String) {
    var profileId: String? = null

    val personalNumber: String get() = customer.str("personalNumber")!!

    /** The chosen profile; a request that needs one is refused with 409 until it is chosen. */
    fun requireProfile(): JsonObject = profileId?.let { customer.byId("profiles", it) }
        ?: throw ApiError(409, "NO_PROFILE_SELECTED", "Välj en profil först.")
}

/** A BankID or security-token order: a login, or the signing of something (then [onSigned] does it). */
class SignInOrder(
    val orderRef: String,
    /** "login" or "sign". */
    val purpose: String,
    /** "bankid" or "securitytoken". */
    val method: String,
    /** Whose order it is: named when started (login with a personal number, security token, signing), else null. */
    val personalNumber: String?,
    val text: String?,
    val onSigned: ((BankState) -> Any?)?
) {
    val autoStartToken: String = UUID.randomUUID().toString()
    val qrStartToken: String = UUID.randomUUID().toString()
    val qrStartSecret: String = UUID.randomUUID().toString()
    val startedAt: Long = System.currentTimeMillis()
    var collects = 0
    /** PENDING, COMPLETE or FAILED. */
    var status = "PENDING"
    var hintCode: String? = null
    /** The security-token control code shown to the customer. */
    var challenge: String? = null
    /** What completion produced: the login answer or the signed action's result. */
    var result: JsonElement? = null
}

/**
 * The data of the bank: `customers` (each with `personalNumber`, `userId`, `name`, `bankId`, `securityToken` and
 * `profiles`, each profile with `accounts` (with `transactions`), `cards`, `payments`, `messages`, ...),
 * `prelogin` (what the app fetches before login) and `device` (the BankID app on this device). Routes read and
 * change the tree in place; nothing is written back to the file.
 */
class BankState(val data: JsonObject) {
    val sessions = mutableMapOf<String, Session>()
    val orders = mutableMapOf<String, SignInOrder>()
    private var lastId = 0

    fun customers(): List<JsonObject> = data.objects("customers")

    fun customerByPersonalNumber(personalNumber: String): JsonObject? {
        val wanted = normalizePersonalNumber(personalNumber)
        return customers().firstOrNull { normalizePersonalNumber(it.str("personalNumber").orEmpty()) == wanted }
    }

    fun customerByUserId(userId: String): JsonObject? =
        customers().firstOrNull { it.str("userId").equals(userId.trim(), ignoreCase = true) }

    /** A new id, unique while the server runs, e.g. "payment-7". */
    fun newId(prefix: String): String = "$prefix-${++lastId}"

    fun newSession(customer: JsonObject, loginMethod: String): Session {
        val session = Session(UUID.randomUUID().toString(), customer, loginMethod)
        // One profile: chosen at once, as the app tries to select it automatically.
        customer.objects("profiles").singleOrNull()?.let { session.profileId = it.str("id") }
        sessions[session.token] = session
        return session
    }

    /** The account [accountId] among all profiles of [customer]. */
    fun account(customer: JsonObject, accountId: String): JsonObject? =
        customer.objects("profiles").firstNotNullOfOrNull { it.byId("accounts", accountId) }

    /**
     * Moves [amount] from one account to another (both must be known; [to] may be null for money leaving
     * the bank) and books a transaction on each. Refused when the amount is not positive or the balance
     * (plus any credit `limit`) does not cover it.
     */
    fun moveMoney(from: JsonObject, to: JsonObject?, amount: BigDecimal, text: String, date: LocalDate = LocalDate.now()) {
        if (amount.signum() <= 0) throw ApiError(400, "INVALID_AMOUNT", "Beloppet måste vara större än noll.", "amount")
        val available = from.num("balance")!! + (from.num("limit") ?: BigDecimal.ZERO)
        if (available < amount) throw ApiError(409, "INSUFFICIENT_FUNDS", "Det finns inte tillräckligt med pengar på kontot.", "amount")
        book(from, amount.negate(), text, date)
        if (to != null) book(to, amount, text, date)
    }

    fun book(account: JsonObject, amount: BigDecimal, text: String, date: LocalDate) {
        val balance = account.num("balance")!! + amount
        account.add("balance", tree(balance))
        val transaction = obj(
            "id" to newId("transaction"), "date" to date.toString(), "text" to text,
            "amount" to amount, "balanceAfter" to balance
        )
        // Newest first, as a statement lists them.
        val earlier = account.array("transactions").deepCopy()
        account.add("transactions", JsonArray().apply { add(transaction); addAll(earlier) })
    }

    companion object {
        /** The data file in the project: stubs/bankserver/bank-data.json (tests and the device run from the root). */
        val DEFAULT_DATA_FILE = File("stubs/bankserver/bank-data.json")

        /**
         * The files of `parts/` in the order they are merged: a later file's values win and its new list elements
         * come after the earlier ones'. A file not named here is merged after these, in name order.
         */
        private val PARTS_ORDER = listOf(
            "biometric-enrollment.json", "nationalid.json", "startpage.json", "signing.json", "cards.json",
            "card-actions.json", "unsecured-loan.json", "lending.json", "mortgage.json", "insurance-overview.json",
            "insurance-signup.json", "health-declarations.json", "insurance-quotes.json", "securities.json",
            "holding-accounts.json", "fund-market.json", "financial-calendar.json", "savings-settings.json",
            "savings-overview.json", "savings-portfolio.json", "pension.json", "payments.json", "advisory.json",
            "monthly-savings.json", "settings.json", "accounts.json", "transactions.json", "messaging.json",
            "budget.json", "swish-transfer-limits.json", "fund-details.json", "investment-accounts.json",
            "customer-cases.json", "customer-service.json", "power-of-attorney.json", "child-services.json",
            "child-registration.json", "esigning.json", "sales-and-services.json", "subscription-manager.json"
        )

        /**
         * Loads [file], then merges each `*.json` of the folder `parts/` beside it (a feature's own data, keyed into
         * the same tree: customers by `personalNumber`, list elements by `id`), in [PARTS_ORDER].
         */
        fun load(file: File): BankState {
            val data = JsonParser.parseString(file.readText()).asJsonObject
            File(file.absoluteFile.parentFile, "parts").listFiles { f -> f.name.endsWith(".json") }
                ?.sortedWith(compareBy({ PARTS_ORDER.indexOf(it.name).let { i -> if (i < 0) PARTS_ORDER.size else i } }, { it.name }))
                ?.forEach { data.mergeFrom(JsonParser.parseString(it.readText()).asJsonObject) }
            return BankState(data)
        }

        /** Twelve digits, as in "198001011234", whatever the form written ("19800101-1234", "800101-1234"). */
        fun normalizePersonalNumber(personalNumber: String): String {
            val digits = personalNumber.filter { it.isDigit() }
            if (digits.length != 10) return digits
            val century = if (digits.take(2) > (LocalDate.now().year % 100).toString().padStart(2, '0')) "19" else "20"
            return century + digits
        }
    }
}
