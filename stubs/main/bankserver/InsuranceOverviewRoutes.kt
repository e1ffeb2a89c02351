// Stand-in for the bank's back end (not to be had here): the routes of the insurance overview.
package bankserver

import com.google.gson.JsonArray
import java.math.BigDecimal
import java.time.LocalDate

/**
 * The insurances of the logged-in customer (the data's `insurances` of the customer, which a home sign-up that
 * InsuranceSignUpRoutes approves adds to), grouped as the overview shows them, and the customer's insurance errands.
 *
 * GET insurance/overview (session, link InsuranceOverview)
 *       -> 200 {quotes, applications, inReview, future, current, cancelled: [Insurance],
 *               hasFictitiousPersonalNumber, savingsBankDiscount}
 *       the lists by the insurance's `status` (QUOTE, APPLICATION, INREVIEW, FUTURE, CURRENT, CANCELLED); the
 *       customer's `fictitiousPersonalNumber` and `insuranceSavingsBankDiscount` (false where not set)
 *       with `nextLink` (insurance/details/{id}) for an insurance that has `details` (home and vehicle insurances)
 * GET insurance/details/{id} (session) -> 200 the details of a home or vehicle insurance of the customer:
 *       {headerPrimary, agreement: {insuranceType, insuranceNumber, policyHolder, riskSignupDate, riskEndDate,
 *        premiumPeriod, type, editable, ...}, coverage, vehicle, residence, payment: {amount, periodicity, paymentMethod,
 *        frequency, showNextPayment}, policyHolder, customer, property, addendum, insuranceGuides, reportDamageLink,
 *        discounts}, from the insurance and its stored `details` (editable only while it is in force and the
 *        details allow it); 404 NO_SUCH_INSURANCE for an insurance the customer does not have or one without details
 * GET insurance/cases (session) -> 200 {errands: [{id, title, status, category}]}: the customer's `insuranceErrands`
 * GET insurance/healthlife/{id} (session) -> 200 the details of a health or life insurance of the customer:
 *       {status (ACTIVE, FUTURE, CANCELED), product: {productType, insuredAmount}, customer: {fullName, customerId},
 *        detailsData: {insuranceNumber, signDate, terminationDate, premiumPeriod: {validFrom, validTo},
 *        automaticallyRenewed, payment: {paymentMethod, account, premiums: [{price: {amount, currency}}]}},
 *        beneficiary, documents, actions}, from the insurance and its `healthLife`;
 *       404 NO_SUCH_INSURANCE for an insurance the customer does not have or of another kind
 * GET insurance/healthlife/products/{productType} (session) -> 200 {productType, insuranceRules, documents}: the data's
 *       `insurance.healthLifeProducts` of that type; 404 NO_SUCH_PRODUCT
 * POST insurance/healthlife/cancel {agreementId, reasons} (session) -> 200 {date}: cancels the customer's health or
 *       life insurance of that insurance number at the end of this month (or its end date, if sooner): it is kept as
 *       CANCELLED with that end date and the reasons, and may no longer be changed or cancelled;
 *       404 NO_SUCH_INSURANCE (none of the customer's health or life insurances), 409 ALREADY_CANCELLED,
 *       409 NOT_CANCELLABLE (not in force, or the bank does not let it be cancelled in the app)
 * POST insurance/healthlife/edit {insuranceId, amount} (session) -> 200 {insuredAmount}: the insured amount (or monthly
 *       income) of the customer's health or life insurance, kept in its `healthLife.insuredAmount`;
 *       404 NO_SUCH_INSURANCE, 409 NOT_EDITABLE (not in force, or the bank does not let it be changed in the app),
 *       400 INVALID_AMOUNT (no amount above zero), 400 AMOUNT_TOO_HIGH (above the product's `insuranceAmount.max`, or
 *       for unemployment its `income`)
 * Insurance = the stored object: {id, insuranceNumber, productType, name, status, startDate, endDate, paymentPeriod,
 *             amount, ...}
 */
object InsuranceOverviewRoutes : Routes {
    /** The health and life insurances' product types, by the kind of insurance. */
    private val HEALTH_LIFE_PRODUCTS = mapOf(
        "LIFE" to "LIVFORSAKRING", "HEALTH_SHORTTIME" to "SJUKFORSAKRING_KORT", "HEALTH_LONGTIME" to "SJUKFORSAKRING_LANG",
        "HEALTH_ENDOWMENT" to "SJUKKAPITALFORSAKRING", "HEALTHCARE" to "SJUKVARDSFORSAKRING", "UNEMPLOYMENT" to "ARBETSLOSHETSFORSAKRING"
    )

    /** The kinds of home and vehicle insurance as the details name them. */
    private val NON_LIFE_KINDS = mapOf(
        "HOME" to "Hemförsäkring", "HOUSE_HOME" to "Villahemförsäkring", "HOLIDAY_HOME" to "Fritidshusförsäkring",
        "TENANT_OWNERSHIP" to "Bostadsrättsförsäkring", "TENANT_OWNERSHIP_HOME" to "Hemförsäkring för bostadsrätt",
        "CAR" to "Bilförsäkring", "CARAVAN" to "Husvagnsförsäkring", "BOAT" to "Båtförsäkring"
    )

    /** The details of a home or vehicle [insurance] of [customer], from the insurance and its stored [details]. */
    private fun nonLifeDetails(customer: com.google.gson.JsonObject, insurance: com.google.gson.JsonObject, details: com.google.gson.JsonObject) = obj(
        "headerPrimary" to insurance.str("name"),
        "agreement" to obj(
            "insuranceType" to NON_LIFE_KINDS[insurance.str("productType")],
            "insuranceNumber" to insurance.str("insuranceNumber"),
            "policyHolder" to customer.str("name"),
            "residentialAddress" to details.objOrNull("property")?.str("address"),
            "riskSignupDate" to insurance.str("startDate"),
            "riskEndDate" to insurance.str("endDate"),
            "coInsuredPartner" to details.bool("coInsuredPartner"),
            "isRentedOut" to details.bool("isRentedOut"),
            "hasTenantOwnershipAddOn" to details.bool("hasTenantOwnershipAddOn"),
            "insuredSmallBoats" to details.str("smallBoats"),
            "premiumPeriod" to obj("startDate" to insurance.str("startDate"), "endDate" to insurance.str("endDate")),
            "type" to insurance.str("productType"),
            "editable" to (details.bool("editable") == true && insurance.str("status") == "CURRENT"),
            "bodyDamage" to details.str("bodyDamage"),
            "packageName" to details.str("packageName"),
            "residentialType" to details.str("residentialType")
        ),
        "vehicle" to details.get("vehicle"),
        "coverage" to details.get("coverage"),
        "residence" to details.str("residenceHref")?.let { obj("href" to it) },
        "payment" to obj(
            "amount" to insurance.num("amount"),
            "periodicity" to if (insurance.str("paymentPeriod") == "YEARLY") "YEAR" else "MONTH",
            "paymentMethod" to details.str("paymentMethod"),
            "frequency" to if (insurance.str("paymentPeriod") == "YEARLY") "Årsvis" else "Månadsvis",
            "showNextPayment" to true
        ),
        "policyHolder" to customer.str("name"),
        "customer" to obj(
            "name" to customer.str("name"),
            "customerNumber" to customer.str("personalNumber"),
            "streetAddress" to details.objOrNull("customer")?.str("streetAddress"),
            "postalAddress" to details.objOrNull("customer")?.str("postalAddress"),
            "customerType" to details.objOrNull("customer")?.str("customerType")
        ),
        "property" to details.get("property"),
        "addendum" to details.str("addendum"),
        "insuranceGuides" to details.str("guide")?.let { obj(insurance.str("productType")!! to it) },
        "reportDamageLink" to details.str("reportDamageHref")?.let { obj("title" to "Anmäl skada", "href" to it) },
        "discounts" to details.get("discounts")
    )

    override fun register(router: Router) {
        router.get("insurance/overview") { req, _ ->
            val customer = req.requireSession().customer
            val insurances = customer.objects("insurances")
            fun withStatus(status: String) = insurances.filter { it.str("status") == status }.map { insurance ->
                insurance.without("details").apply {
                    if (insurance.objOrNull("details") != null) addProperty("nextLink", "insurance/details/${insurance.str("id")}")
                }
            }
            ok(obj(
                "quotes" to withStatus("QUOTE"),
                "applications" to withStatus("APPLICATION"),
                "inReview" to withStatus("INREVIEW"),
                "future" to withStatus("FUTURE"),
                "current" to withStatus("CURRENT"),
                "cancelled" to withStatus("CANCELLED"),
                "hasFictitiousPersonalNumber" to (customer.bool("fictitiousPersonalNumber") ?: false),
                "savingsBankDiscount" to (customer.bool("insuranceSavingsBankDiscount") ?: false)
            ))
        }
        router.link("InsuranceOverview", "GET", "insurance/overview")
        router.get("insurance/cases") { req, _ ->
            ok(obj("errands" to req.requireSession().customer.objects("insuranceErrands")))
        }
        router.get("insurance/healthlife/{id}") { req, _ ->
            val customer = req.requireSession().customer
            val insurance = customer.byId("insurances", req.param("id"))
            val healthLife = insurance?.objOrNull("healthLife")
            val productType = HEALTH_LIFE_PRODUCTS[insurance?.str("productType")]
            if (insurance == null || healthLife == null || productType == null) {
                throw ApiError(404, "NO_SUCH_INSURANCE", "Försäkringen finns inte.")
            }
            val status = insurance.str("status")
            ok(obj(
                "status" to when (status) { "CURRENT" -> "ACTIVE"; "CANCELLED" -> "CANCELED"; else -> status },
                "product" to obj("productType" to productType, "insuredAmount" to healthLife.get("insuredAmount")),
                "customer" to obj("fullName" to customer.str("name"), "customerId" to customer.str("personalNumber")),
                "detailsData" to obj(
                    "insuranceNumber" to insurance.str("insuranceNumber"),
                    "signDate" to insurance.str("startDate"),
                    "terminationDate" to insurance.str("endDate").takeIf { status == "CANCELLED" },
                    "premiumPeriod" to obj("validFrom" to insurance.str("startDate"), "validTo" to insurance.str("endDate")),
                    "automaticallyRenewed" to healthLife.bool("automaticallyRenewed"),
                    "payment" to obj(
                        "paymentMethod" to healthLife.str("paymentMethod"),
                        "account" to healthLife.str("account"),
                        "premiums" to listOf(obj("price" to obj("amount" to insurance.num("amount"), "currency" to "SEK")))
                    )
                ),
                "beneficiary" to healthLife.get("beneficiary"),
                "documents" to healthLife.array("documents"),
                "actions" to healthLife.array("actions")
            ))
        }
        router.get("insurance/details/{id}") { req, _ ->
            val customer = req.requireSession().customer
            val insurance = customer.byId("insurances", req.param("id"))
            val details = insurance?.objOrNull("details") ?: throw ApiError(404, "NO_SUCH_INSURANCE", "Försäkringen finns inte.")
            ok(nonLifeDetails(customer, insurance, details))
        }
        router.post("insurance/healthlife/cancel") { req, _ ->
            val customer = req.requireSession().customer
            val insurance = customer.objects("insurances")
                .firstOrNull { it.str("insuranceNumber") == req.body.str("agreementId") && it.objOrNull("healthLife") != null }
                ?: throw ApiError(404, "NO_SUCH_INSURANCE", "Försäkringen finns inte.")
            val healthLife = insurance.objOrNull("healthLife")!!
            if (insurance.str("status") == "CANCELLED") {
                throw ApiError(409, "ALREADY_CANCELLED", "Försäkringen är redan uppsagd.")
            }
            if (insurance.str("status") != "CURRENT" || healthLife.array("actions").none { it.asString == "CANCEL" }) {
                throw ApiError(409, "NOT_CANCELLABLE", "Försäkringen kan inte sägas upp i appen. Ring oss så hjälper vi dig.")
            }
            val today = LocalDate.now()
            val endDate = minOf(today.withDayOfMonth(today.lengthOfMonth()), LocalDate.parse(insurance.str("endDate")))
            insurance.addProperty("status", "CANCELLED")
            insurance.addProperty("endDate", endDate.toString())
            healthLife.add("actions", JsonArray())
            healthLife.addProperty("cancellationReasons", req.body.str("reasons"))
            ok(obj("date" to endDate.toString()))
        }
        router.post("insurance/healthlife/edit") { req, state ->
            val customer = req.requireSession().customer
            val insurance = customer.byId("insurances", req.field("insuranceId"))
            val healthLife = insurance?.objOrNull("healthLife") ?: throw ApiError(404, "NO_SUCH_INSURANCE", "Försäkringen finns inte.")
            if (insurance.str("status") != "CURRENT" || healthLife.array("actions").none { it.asString == "EDIT" }) {
                throw ApiError(409, "NOT_EDITABLE", "Försäkringen kan inte ändras i appen. Ring oss så hjälper vi dig.")
            }
            val amount = req.body.num("amount")?.takeIf { it > BigDecimal.ZERO }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            val rules = state.data.objOrNull("insurance")?.objects("healthLifeProducts")
                ?.firstOrNull { it.str("productType") == HEALTH_LIFE_PRODUCTS[insurance.str("productType")] }?.objOrNull("insuranceRules")
            val highest = rules?.objOrNull("insuranceAmount")?.num("max") ?: rules?.num("income")
            if (highest != null && amount > highest) {
                throw ApiError(400, "AMOUNT_TOO_HIGH", "Beloppet kan vara högst $highest kr.", "amount")
            }
            val insured = healthLife.objOrNull("insuredAmount") ?: obj("amountType" to "FIXED").also { healthLife.add("insuredAmount", it) }
            insured.addProperty("amount", amount)
            ok(obj("insuredAmount" to insured))
        }
        router.get("insurance/healthlife/products/{productType}") { req, state ->
            req.requireSession()
            val product = state.data.objOrNull("insurance")?.objects("healthLifeProducts")
                ?.firstOrNull { it.str("productType") == req.param("productType") }
                ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")
            ok(product)
        }
    }
}
