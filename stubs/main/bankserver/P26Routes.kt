// Stand-in for the bank's back end (not to be had here): the routes of part P26, transactions and their categories.
package bankserver

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * The budgets are P02's (the profile's `expenseControl.budgets`, `{id, categoryId, targetAmount}`); the category tree
 * is the data's `categories`.
 *
 * PUT startpage/budgets/{categoryId} (session, profile) {targetAmount} -> 204; sets the budget of that category (a new
 *                                   one when it has none); 400 AMOUNT_INVALID for a missing amount or one not above 0,
 *                                   404 CATEGORY_NOT_FOUND for a category not in the tree, 403 NOT_OPTED_IN when the
 *                                   profile does not use the expense control
 * GET servertime                    () -> 200 {serverTime} this machine's time ("2025-05-31T12:00:00")
 * GET finance-manager/accounts      (session, profile) -> 200 {accounts: [{id, name}]} the profile's accounts
 */
object P26Routes : Routes {
    override fun register(router: Router) {
        router.put("startpage/budgets/{categoryId}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val categoryId = req.param("categoryId").toIntOrNull()
            val amount = req.body.num("targetAmount")
            if (amount == null || amount.signum() <= 0) throw ApiError(400, "AMOUNT_INVALID", "Ange ett belopp över 0 kr.")
            state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }
                .firstOrNull { it.int("id") == categoryId } ?: throw ApiError(404, "CATEGORY_NOT_FOUND", "Kategorin finns inte.")
            val control = profile.objOrNull("expenseControl")
            if (control?.bool("optedIn") != true) throw ApiError(403, "NOT_OPTED_IN", "Du använder inte utgiftskollen.")
            val budget = control.objects("budgets").firstOrNull { it.int("categoryId") == categoryId }
                ?: obj("id" to state.newId("b"), "categoryId" to categoryId).also { control.array("budgets").add(it) }
            budget.addProperty("targetAmount", amount)
            noContent()
        }
        router.get("servertime") { _, _ -> ok(obj("serverTime" to LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString())) }
        router.get("finance-manager/accounts") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            ok(obj("accounts" to accounts.map { obj("id" to it.str("id"), "name" to it.str("name")) }))
        }
    }
}
