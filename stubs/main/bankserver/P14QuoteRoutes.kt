// Stand-in for the bank's back end (not to be had here): the routes of part P14's home insurance quote (the renewal
// of a home insurance the customer has), registered by P14Routes.
package bankserver

import java.time.LocalDate

/**
 * The quote of the customer's home insurance that is open for renewal: the insurance of the customer (P12Routes'
 * `insurances`) that is in force and has a `quote` ({proposalId, packageName, monthlyAmount, validUntil,
 * smallBoats}), with what it insures from the insurance's `details` (its property, co-insured partner, renting out).
 *
 * GET insurance/nonlife/home/quote (session, link InsuranceNonLifeHomeQuote)
 *       -> 200 {proposalId, insuranceType, packageName, monthlyAmount, paymentPeriods: [{periodicity, amount, allowed}],
 *               livingSpace, nonLivingSpace, buildingYear, numberOfBathrooms, streetAddress, postalCode,
 *               coInsuredPartner, isRentedOut, tenantOwnershipAddOn, smallBoats, otherBuildings};
 *          404 NO_QUOTE (no home insurance of the customer is open for renewal);
 *          409 QUOTE_EXPIRED (the quote's `validUntil` has passed: the bank no longer renews on it)
 */
object P14QuoteRoutes : Routes {

    private val HOME_KINDS = setOf("HOME", "HOUSE_HOME", "HOLIDAY_HOME", "TENANT_OWNERSHIP", "TENANT_OWNERSHIP_HOME")

    override fun register(router: Router) {
        router.get("insurance/nonlife/home/quote") { req, _ ->
            val customer = req.requireSession().customer
            val insurance = customer.objects("insurances").firstOrNull {
                it.str("productType") in HOME_KINDS && it.str("status") == "CURRENT" && it.objOrNull("quote") != null
            } ?: throw ApiError(404, "NO_QUOTE", "Det finns ingen offert på din hemförsäkring.")
            val quote = insurance.objOrNull("quote")!!
            val validUntil = quote.str("validUntil")?.let(LocalDate::parse)
            if (validUntil != null && validUntil.isBefore(LocalDate.now())) {
                throw ApiError(409, "QUOTE_EXPIRED",
                    "Offerten gällde till och med $validUntil och kan inte längre förnyas. Kontakta oss för en ny offert.")
            }
            val details = insurance.objOrNull("details")
            val property = details?.objOrNull("property")
            val monthly = quote.num("monthlyAmount")!!
            ok(obj(
                "proposalId" to quote.str("proposalId"),
                "insuranceType" to insurance.str("productType"),
                "packageName" to quote.str("packageName"),
                "monthlyAmount" to monthly.toPlainString(),
                "paymentPeriods" to listOf(
                    obj("periodicity" to "MONTH", "amount" to monthly.toPlainString(), "allowed" to true),
                    obj("periodicity" to "YEAR", "amount" to (monthly * 12.toBigDecimal()).toPlainString(), "allowed" to true)
                ),
                "livingSpace" to property?.int("livingSpace"),
                "nonLivingSpace" to property?.int("nonLivingSpace"),
                "buildingYear" to property?.str("buildingYear"),
                "numberOfBathrooms" to property?.str("numberOfBathrooms")?.toIntOrNull(),
                "streetAddress" to property?.str("address"),
                "postalCode" to property?.str("postalAddress")?.take(6),
                "coInsuredPartner" to if (details?.bool("coInsuredPartner") == true) quote.str("coInsuredPartnerName") else null,
                "isRentedOut" to details?.bool("isRentedOut"),
                "tenantOwnershipAddOn" to details?.bool("hasTenantOwnershipAddOn"),
                "smallBoats" to quote.int("smallBoats"),
                "otherBuildings" to property?.get("otherBuildings")
            ))
        }
        router.link("InsuranceNonLifeHomeQuote", "GET", "insurance/nonlife/home/quote")
    }
}
