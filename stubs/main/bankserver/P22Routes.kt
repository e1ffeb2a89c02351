// Stand-in for the bank's back end (not to be had here): the routes of part P22, advice and guidance.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.util.Locale

/**
 * The advisory's calls, on the data of p22.json.
 *
 * GET    savings/account/v1/onboarded (session) -> 200 {isOnboarded}: whether the customer is onboarded to savings
 *            (the customer's `savingsOnboarded`, false when not set).
 * GET    savings/goals/v1             (session, profile) -> 200 {goals: [Goal]}: the profile's `savingsGoals`.
 * PUT    savings/goals/v1/{id}        (session, profile) {status: "DONE"} -> 200 {}: the goal is reached, listed as done
 *            with today's completedDate and its saved amount as final amount; 400 GOAL_ALREADY_DONE (it is done).
 * DELETE savings/goals/v1/{id}        (session, profile) -> 200 {}: the goal is removed, no longer listed.
 *        PUT and DELETE: 404 NO_SUCH_GOAL (no goal of that id of the profile).
 *
 * Goal = {id, name, status (ACTIVE | DONE), targetDate, completedDate, amount {value}, goalAmount, savedAmount,
 *         finalAmount {formattedAmount}, progress (percent of the amount saved, at most 100),
 *         account {id, name, accountNumber, balance, accountType}}: kept as {id, name, status, targetDate, completedDate,
 *         amount, saved, accountId}; the account is the profile's account of `accountId`.
 */
object P22Routes : Routes {
    override fun register(router: Router) {
        router.get("savings/account/v1/onboarded") { req, _ ->
            ok(obj("isOnboarded" to (req.requireSession().customer.bool("savingsOnboarded") ?: false)))
        }
        router.get("savings/goals/v1") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("goals" to profile.objects("savingsGoals").map { goal(profile, it) }))
        }
        router.put("savings/goals/v1/{id}") { req, _ ->
            val goal = existing(req, req.requireSession().requireProfile())
            if (req.body.str("status") == "DONE") {
                if (goal.str("status") == "DONE") throw ApiError(400, "GOAL_ALREADY_DONE", "Sparmålet är redan klart.")
                goal.addProperty("status", "DONE")
                goal.addProperty("completedDate", LocalDate.now().toString())
            }
            ok(obj())
        }
        router.delete("savings/goals/v1/{id}") { req, _ ->
            val profile = req.requireSession().requireProfile()
            profile.array("savingsGoals").remove(existing(req, profile))
            ok(obj())
        }
    }

    private fun existing(req: Request, profile: JsonObject): JsonObject =
        profile.byId("savingsGoals", req.param("id")) ?: throw ApiError(404, "NO_SUCH_GOAL", "Sparmålet finns inte.")

    /** The goal as the app reads it: its amounts shown, its progress and its account. */
    private fun goal(profile: JsonObject, kept: JsonObject): JsonObject {
        val amount = kept.num("amount") ?: BigDecimal.ZERO
        val saved = kept.num("saved") ?: BigDecimal.ZERO
        val progress = if (amount.signum() == 0) 0 else
            saved.multiply(BigDecimal(100)).divide(amount, 0, RoundingMode.DOWN).toInt().coerceAtMost(100)
        val account = profile.byId("accounts", kept.str("accountId") ?: "")
        return obj(
            "id" to kept.str("id"),
            "name" to kept.str("name"),
            "status" to (kept.str("status") ?: "ACTIVE"),
            "targetDate" to kept.str("targetDate"),
            "completedDate" to kept.str("completedDate"),
            "amount" to obj("value" to amount.toPlainString()),
            "goalAmount" to obj("formattedAmount" to shown(amount)),
            "savedAmount" to obj("formattedAmount" to shown(saved)),
            "finalAmount" to if (kept.str("status") == "DONE") obj("formattedAmount" to shown(saved)) else null,
            "progress" to progress,
            "account" to account?.let {
                obj(
                    "id" to it.str("id"),
                    "name" to it.str("name"),
                    "accountNumber" to listOfNotNull(it.str("clearingNumber"), it.str("number")).joinToString(" "),
                    "balance" to "${shown(it.num("balance") ?: BigDecimal.ZERO)} kr",
                    "accountType" to if (it.str("type") == "SAVINGS") "SAVINGS_ACCOUNT" else null
                )
            }
        )
    }

    /** An amount in whole kronor as the bank shows it: "30 000" with no-break spaces. */
    private fun shown(amount: BigDecimal): String =
        DecimalFormat("#,##0", DecimalFormatSymbols(Locale.ROOT).apply { groupingSeparator = '\u00A0' })
            .format(amount.setScale(0, RoundingMode.DOWN))
}
