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
 *          409 QUOTE_EXPIRED (the quote's `validUntil` has passed: the bank no longer renews on it);
 *          with the start date the renewal proposes (`coverageDate`: the day after the insurance's end, at the earliest
 *          tomorrow), the latest one it may be given (`latestStartDate`, 60 days on) and its link `links.nextLink`
 * POST insurance/nonlife/home/quote/renew {proposalId, startDate, termsAccepted} (session)
 *       -> 201 {confirmationHeader, confirmationMessage}: the insurance is renewed on the quote: its price becomes the
 *          quote's, its period runs a year from the start date, and the quote is used up (the insurance is no longer
 *          open for renewal);
 *          404 NO_QUOTE (no quote of that id open for the customer), 409 QUOTE_EXPIRED, 400 TERMS_NOT_ACCEPTED,
 *          400 INVALID_START_DATE (no date, one passed, or one after the latest start date)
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
            requireValid(quote)
            val coverageDate = coverageDate(insurance)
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
                "otherBuildings" to property?.get("otherBuildings"),
                "coverageDate" to coverageDate.toString(),
                "latestStartDate" to coverageDate.plusDays(60).toString(),
                "links" to obj("nextLink" to obj("method" to "POST", "href" to "insurance/nonlife/home/quote/renew"))
            ))
        }
        router.link("InsuranceNonLifeHomeQuote", "GET", "insurance/nonlife/home/quote")

        router.post("insurance/nonlife/home/quote/renew") { req, _ ->
            val customer = req.requireSession().customer
            val proposalId = req.body.str("proposalId")
            val insurance = customer.objects("insurances").firstOrNull {
                it.str("status") == "CURRENT" && it.objOrNull("quote")?.str("proposalId").let { id -> id != null && id == proposalId }
            } ?: throw ApiError(404, "NO_QUOTE", "Det finns ingen offert på din hemförsäkring.")
            val quote = insurance.objOrNull("quote")!!
            requireValid(quote)
            if (req.body.bool("termsAccepted") != true) {
                throw ApiError(400, "TERMS_NOT_ACCEPTED", "Du behöver godkänna villkoren för att förnya försäkringen.")
            }
            val startDate = req.body.str("startDate")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            val latest = coverageDate(insurance).plusDays(60)
            if (startDate == null || !startDate.isAfter(LocalDate.now()) || startDate.isAfter(latest)) {
                throw ApiError(400, "INVALID_START_DATE",
                    "Ange ett startdatum efter dagens datum och senast $latest.")
            }
            insurance.addProperty("amount", quote.num("monthlyAmount"))
            insurance.addProperty("paymentPeriod", "MONTHLY")
            insurance.addProperty("startDate", startDate.toString())
            insurance.addProperty("endDate", startDate.plusYears(1).minusDays(1).toString())
            insurance.remove("quote")
            created(obj(
                "confirmationHeader" to "Din försäkring är förnyad",
                "confirmationMessage" to "${insurance.str("name")} ${insurance.str("insuranceNumber")} förnyas med " +
                    "${quote.str("packageName")} från $startDate."
            ))
        }
    }

    /** A quote whose `validUntil` has passed is refused: the bank no longer renews on it. */
    private fun requireValid(quote: com.google.gson.JsonObject) {
        val validUntil = quote.str("validUntil")?.let(LocalDate::parse)
        if (validUntil != null && validUntil.isBefore(LocalDate.now())) {
            throw ApiError(409, "QUOTE_EXPIRED",
                "Offerten gällde till och med $validUntil och kan inte längre förnyas. Kontakta oss för en ny offert.")
        }
    }

    /** The start date a renewal proposes: the day after the insurance's end, at the earliest tomorrow. */
    private fun coverageDate(insurance: com.google.gson.JsonObject): LocalDate {
        val tomorrow = LocalDate.now().plusDays(1)
        val next = insurance.str("endDate")?.let(LocalDate::parse)?.plusDays(1) ?: tomorrow
        return if (next.isBefore(tomorrow)) tomorrow else next
    }
}
