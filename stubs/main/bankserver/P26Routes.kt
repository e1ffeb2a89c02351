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
 * PUT transactions/{id}/category    (session, profile) {categoryId} -> 200 {transaction: {id, categoryId}}; the profile's
 *                                   transaction is kept in that category; 404 TRANSACTION_NOT_FOUND for a transaction not
 *                                   the profile's, 400 CATEGORY_INVALID for a category not in the tree, 400 RESERVED for a
 *                                   reserved (pending) transaction, which can't be put in another category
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
            if (categoryId !in categoryIds(state)) throw ApiError(404, "CATEGORY_NOT_FOUND", "Kategorin finns inte.")
            val control = profile.objOrNull("expenseControl")
            if (control?.bool("optedIn") != true) throw ApiError(403, "NOT_OPTED_IN", "Du använder inte utgiftskollen.")
            val budget = control.objects("budgets").firstOrNull { it.int("categoryId") == categoryId }
                ?: obj("id" to state.newId("b"), "categoryId" to categoryId).also { control.array("budgets").add(it) }
            budget.addProperty("targetAmount", amount)
            noContent()
        }
        router.put("transactions/{id}/category") { req, state ->
            val transaction = req.requireSession().requireProfile().objects("accounts").flatMap { it.objects("transactions") }
                .firstOrNull { it.str("id") == req.param("id") } ?: throw ApiError(404, "TRANSACTION_NOT_FOUND", "Transaktionen finns inte.")
            val categoryId = req.body.int("categoryId")
            if (categoryId == null || categoryId !in categoryIds(state)) throw ApiError(400, "CATEGORY_INVALID", "Kategorin finns inte.")
            if (transaction.bool("pending") == true) throw ApiError(400, "RESERVED", "Ett reserverat belopp kan inte kategoriseras om.")
            transaction.addProperty("categoryId", categoryId)
            ok(obj("transaction" to obj("id" to transaction.str("id"), "categoryId" to categoryId)))
        }
        router.get("servertime") { _, _ -> ok(obj("serverTime" to LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString())) }
        router.get("finance-manager/accounts") { req, _ ->
            val accounts = req.requireSession().requireProfile().objects("accounts")
            ok(obj("accounts" to accounts.map { obj("id" to it.str("id"), "name" to it.str("name")) }))
        }
    }

    /** The ids of the category tree, main categories and subcategories. */
    private fun categoryIds(state: BankState): List<Int?> =
        state.data.objects("categories").flatMap { listOf(it) + it.objects("children") }.map { it.int("id") }
}
