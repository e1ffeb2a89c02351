// Stand-in for the bank's back end (not to be had here): the routes of child services (QuateVio).
package bankserver

import com.google.gson.JsonObject

/**
 * The logged-in guardian's children, and the search for and adding of a child by its personal identity number.
 * The bank's minors are the data's `childServices.minors` (each `{id, personalNumber, name, customerNumber,
 * hasIBAgreement, guardians: [personalNumber]}`); a guardian's children are the customer's `children`.
 *
 * GET  childservices/guardian        (session)                 -> 200 {youths: [Youth]}
 * POST childservices/youths/search   (session) {personalNumber} -> 200 {youth: Youth}
 * POST childservices/youths          (session) {personalNumber} -> 201 {youths: [Youth]}, the child added
 *   both: 400 INVALID_PERSONAL_NUMBER (not twelve digits), 404 NO_SUCH_CHILD (no minor of that number whose
 *         guardian the customer is), 409 ALREADY_ADDED (the child is among the customer's children)
 * POST childservices/youths/{id}/connect (session) {monthlyDepositAmount, regularlyDeposit} -> 200 {youths: [Youth], newAccountOpened}: the
 *   customer's child {id} is connected to the digital youth services (hasIBAgreement); a child without a
 *   youth account (`hasAccount` false) gets one opened; the guardian's answers are kept as the child's `kycAnswers`. 404 NO_SUCH_CHILD (not among the customer's children),
 *   409 ALREADY_CONNECTED
 * Youth = {id, name, customerNumber, hasIBAgreement}
 * Link AdministrationGuardian (the profile menu offers child services to a session given it).
 */
object ChildServicesRoutes : Routes {
    override fun register(router: Router) {
        CustomerServiceRoutes.register(router)
        PowerOfAttorneyRoutes.register(router)
        CustomerCasesRoutes.register(router)
        VirtualAssistantRoutes.register(router)
        router.link("AdministrationGuardian", "GET", "childservices/guardian")
        router.get("childservices/guardian") { req, _ ->
            ok(obj("youths" to youths(req.requireSession().customer)))
        }
        router.post("childservices/youths/search") { req, state ->
            ok(obj("youth" to youth(findChild(req, state))))
        }
        router.post("childservices/youths") { req, state ->
            val child = findChild(req, state)
            val customer = req.requireSession().customer
            customer.array("children").add(child.deepCopy())
            created(obj("youths" to youths(customer)))
        }
        router.post("childservices/youths/{id}/connect") { req, _ ->
            val customer = req.requireSession().customer
            val child = customer.objects("children").firstOrNull { it.str("id") == req.param("id") }
                ?: throw ApiError(404, "NO_SUCH_CHILD", "Barnet finns inte bland dina barn.")
            if (child.get("hasIBAgreement")?.asBoolean == true) {
                throw ApiError(409, "ALREADY_CONNECTED", "Barnet är redan anslutet.")
            }
            val newAccount = child.get("hasAccount")?.asBoolean != true
            child.add("kycAnswers", obj(
                "monthlyDepositAmount" to req.body.get("monthlyDepositAmount"),
                "regularlyDeposit" to req.body.get("regularlyDeposit")
            ))
            child.addProperty("hasIBAgreement", true)
            child.addProperty("hasAccount", true)
            ok(obj("youths" to youths(customer), "newAccountOpened" to newAccount))
        }
    }

    private fun youths(customer: JsonObject) = customer.objects("children").map { youth(it) }

    private fun youth(child: JsonObject) = child.without("personalNumber", "guardians", "hasAccount")

    /** The minor of the request's `personalNumber` whose guardian the customer is, not yet among the children. */
    private fun findChild(req: Request, state: BankState): JsonObject {
        val customer = req.requireSession().customer
        val wanted = BankState.normalizePersonalNumber(req.field("personalNumber"))
        if (wanted.length != 12) {
            throw ApiError(400, "INVALID_PERSONAL_NUMBER", "Personnumret ska ha tolv siffror.", "personalNumber")
        }
        val guardian = BankState.normalizePersonalNumber(customer.str("personalNumber")!!)
        val child = state.data.objOrNull("childServices")?.objects("minors").orEmpty().firstOrNull { minor ->
            BankState.normalizePersonalNumber(minor.str("personalNumber")!!) == wanted &&
                minor.array("guardians").any { BankState.normalizePersonalNumber(it.asString) == guardian }
        } ?: throw ApiError(404, "NO_SUCH_CHILD", "Vi hittar inget barn som du är vårdnadshavare för med det personnumret.")
        if (customer.objects("children").any { it.str("id") == child.str("id") }) {
            throw ApiError(409, "ALREADY_ADDED", "Barnet finns redan bland dina barn.")
        }
        return child
    }
}
