// Stand-in for the bank's back end (not to be had here): the routes of the home insurance quote (the renewal
// of a home insurance the customer has), registered by HealthDeclarationRoutes.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate

/**
 * The quote of the customer's home insurance that is open for renewal: the insurance of the customer (InsuranceOverviewRoutes'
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
 *          tomorrow), the latest one it may be given (`latestStartDate`, 60 days on), the bathrooms it takes
 *          (`baseInfo.countConfig` {min, max}) and its links `links.nextLink`, `links.priceLink`
 * POST insurance/nonlife/home/quote/price {proposalId, livingSpace, nonLivingSpace, buildingYear, numberOfBathrooms}
 *       (session) -> 200 the quote as above: it keeps the residence's facts and is priced anew on them;
 *          404 NO_QUOTE, 409 QUOTE_EXPIRED, 400 INVALID_LIVING_SPACE (none, or not 10–1 000 m²),
 *          400 INVALID_NON_LIVING_SPACE (not 0–1 000 m²), 400 INVALID_BUILDING_YEAR (not 1600–this year),
 *          400 INVALID_BATHROOMS (none, or not 1–6);
 *       with what the quote insures besides (each optional) {productPackage (BAS or PLUS), coInsuredPartner,
 *       partnerIdNumber, isRentedOut, tenantOwnershipAddOn, smallBoats, otherBuildings: [{livingSpace, isWinterized}]}:
 *       kept on the quote and priced too;
 *          400 INVALID_PACKAGE, 400 INVALID_PARTNER_ID (a co-insured partner without the personal number the bank
 *          knows the partner by), 400 INVALID_SMALL_BOATS (not 0–3), 400 TOO_MANY_BUILDINGS (more than 3 other
 *          buildings), 400 INVALID_BUILDING_SIZE (a building not 1–200 m²)
 * POST insurance/nonlife/home/quote/renew {proposalId, startDate, termsAccepted} (session)
 *       -> 201 {confirmationHeader, confirmationMessage}: the insurance is renewed on the quote: its price becomes the
 *          quote's, its period runs a year from the start date, its residence the quote's, and the quote is used up (the insurance is no longer
 *          open for renewal);
 *          404 NO_QUOTE (no quote of that id open for the customer), 409 QUOTE_EXPIRED, 400 TERMS_NOT_ACCEPTED,
 *          400 INVALID_START_DATE (no date, one passed, or one after the latest start date)
 *
 * The quote of the customer's vehicle insurance open for renewal: the insurance in force with a `vehicleQuote`
 * ({proposalId, validUntil, vehicleType, level, packageName, deductible, annualDrivingDistance, residential}).
 *
 * GET insurance/nonlife/vehicle/quote (session, link InsuranceNonLifeVehicleQuote)
 *       -> 200 {proposalId, carModel, vehicleType, vehicleInformation, startDate, proposedStartDate, insuranceLevels,
 *               deductibles, annualDrivingDistances, residentials, level, packageName, deductible,
 *               annualDrivingDistance, residential, monthlyAmount, paymentPeriods, coverageDate, latestStartDate,
 *               links: {priceLink, nextLink}}: what the bank offers the vehicle at (each level {name, level (the app's
 *               level), hasDeductible, packages}) and the quote's choices, priced;
 *          404 NO_QUOTE, 409 QUOTE_EXPIRED
 * POST insurance/nonlife/vehicle/quote/price {proposalId, level, packageName, deductible, annualDrivingDistance,
 *       residential} (session) -> 200 {proposalId, monthlyAmount, paymentPeriods, coverageDate, latestStartDate}:
 *          the quote keeps the choices and is priced anew; 404 NO_QUOTE, 409 QUOTE_EXPIRED, 400 INVALID_LEVEL (a level
 *          or package not offered), 400 INVALID_DEDUCTIBLE (none, or one not offered, on a level with a deductible),
 *          400 MILEAGE_OUT_OF_RANGE (a mileage the vehicle is not offered), 400 INVALID_RESIDENTIAL
 * POST insurance/nonlife/vehicle/quote/renew {proposalId, acceptStartDate} (session)
 *       -> 201 {reference (the insurance's number), date}: the insurance is renewed on the quote (its price a year,
 *          its period a year from the start date, its level, package, mileage and residence those of the quote) and
 *          the quote is used up;
 *          404 NO_QUOTE, 409 QUOTE_EXPIRED, 400 INVALID_START_DATE
 */
object InsuranceQuoteRoutes : Routes {

    private val HOME_KINDS = setOf("HOME", "HOUSE_HOME", "HOLIDAY_HOME", "TENANT_OWNERSHIP", "TENANT_OWNERSHIP_HOME")

    override fun register(router: Router) {
        router.get("insurance/nonlife/home/quote") { req, _ ->
            val customer = req.requireSession().customer
            val insurance = customer.objects("insurances").firstOrNull {
                it.str("productType") in HOME_KINDS && it.str("status") == "CURRENT" && it.objOrNull("quote") != null
            } ?: throw ApiError(404, "NO_QUOTE", "Det finns ingen offert på din hemförsäkring.")
            requireValid(insurance.objOrNull("quote")!!)
            ok(homeQuoteAnswer(insurance))
        }
        router.link("InsuranceNonLifeHomeQuote", "GET", "insurance/nonlife/home/quote")

        router.post("insurance/nonlife/home/quote/price") { req, _ ->
            val customer = req.requireSession().customer
            val proposalId = req.body.str("proposalId")
            val insurance = customer.objects("insurances").firstOrNull {
                it.str("status") == "CURRENT" && it.objOrNull("quote")?.str("proposalId").let { id -> id != null && id == proposalId }
            } ?: throw ApiError(404, "NO_QUOTE", "Det finns ingen offert på din hemförsäkring.")
            val quote = insurance.objOrNull("quote")!!
            requireValid(quote)
            val body = req.body
            val current = (quote.objOrNull("property") ?: insurance.objOrNull("details")?.objOrNull("property") ?: JsonObject()).deepCopy()
            val livingSpace = body.str("livingSpace")?.toIntOrNull()
            if (livingSpace == null || livingSpace !in 10..1000) {
                throw ApiError(400, "INVALID_LIVING_SPACE", "Ange en boyta mellan 10 och 1 000 m².")
            }
            val nonLivingSpace = body.str("nonLivingSpace")?.let { it.toIntOrNull() ?: -1 }
            if (nonLivingSpace != null && nonLivingSpace !in 0..1000) {
                throw ApiError(400, "INVALID_NON_LIVING_SPACE", "Ange en biyta mellan 0 och 1 000 m².")
            }
            val buildingYear = body.str("buildingYear")?.takeIf { it.isNotBlank() }
            if (buildingYear != null && (buildingYear.toIntOrNull() ?: 0) !in 1600..LocalDate.now().year) {
                throw ApiError(400, "INVALID_BUILDING_YEAR", "Ange ett byggnadsår mellan 1600 och ${LocalDate.now().year}.")
            }
            val bathrooms = body.str("numberOfBathrooms")?.toIntOrNull()
            if (bathrooms == null || bathrooms !in MIN_BATHROOMS..MAX_BATHROOMS) {
                throw ApiError(400, "INVALID_BATHROOMS", "Ange mellan $MIN_BATHROOMS och $MAX_BATHROOMS badrum och duschrum.")
            }
            // The price follows the residence: each m² of living space, m² of other space and bathroom more or less.
            val monthly = quote.num("monthlyAmount")!! +
                (LIVING_SPACE_PRICE * (livingSpace - (current.int("livingSpace") ?: livingSpace))).toBigDecimal() +
                (NON_LIVING_SPACE_PRICE * ((nonLivingSpace ?: 0) - (current.int("nonLivingSpace") ?: nonLivingSpace ?: 0))).toBigDecimal() +
                (BATHROOM_PRICE * (bathrooms - (current.str("numberOfBathrooms")?.toIntOrNull() ?: bathrooms))).toBigDecimal()
            current.addProperty("livingSpace", livingSpace)
            if (nonLivingSpace != null) current.addProperty("nonLivingSpace", nonLivingSpace)
            if (buildingYear != null) current.addProperty("buildingYear", buildingYear)
            current.addProperty("numberOfBathrooms", bathrooms.toString())
            val buildingsChange = body.get("otherBuildings")?.takeIf { it.isJsonArray }?.asJsonArray?.let { buildings ->
                val wanted = body.objects("otherBuildings")
                if (wanted.size > MAX_OTHER_BUILDINGS) {
                    throw ApiError(400, "TOO_MANY_BUILDINGS", "Du kan försäkra högst $MAX_OTHER_BUILDINGS andra byggnader.")
                }
                if (wanted.any { (it.int("livingSpace") ?: 0) !in 1..200 }) {
                    throw ApiError(400, "INVALID_BUILDING_SIZE", "Ange en yta mellan 1 och 200 m² för varje byggnad.")
                }
                val change = buildingsPrice(wanted) - buildingsPrice(current.objects("otherBuildings"))
                current.add("otherBuildings", buildings)
                change
            } ?: 0
            quote.add("property", current)
            quote.addProperty("monthlyAmount", (monthly + buildingsChange.toBigDecimal() + aboutInsurance(body, quote, insurance))
                .setScale(2, RoundingMode.HALF_UP))
            ok(homeQuoteAnswer(insurance))
        }

        registerVehicleQuote(router)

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
            quote.objOrNull("property")?.let { insurance.objOrNull("details")?.add("property", it) }
            for (key in listOf("coInsuredPartner", "isRentedOut", "hasTenantOwnershipAddOn", "smallBoats")) {
                quote.get(key)?.let { insurance.objOrNull("details")?.add(key, it) }
            }
            insurance.remove("quote")
            created(obj(
                "confirmationHeader" to "Din försäkring är förnyad",
                "confirmationMessage" to "${insurance.str("name")} ${insurance.str("insuranceNumber")} förnyas med " +
                    "${quote.str("packageName")} från $startDate."
            ))
        }
    }

    /** The bathrooms and shower rooms a home is insured with, and what a m² and a bathroom add to the price a month. */
    private const val MIN_BATHROOMS = 1
    private const val MAX_BATHROOMS = 6
    private const val LIVING_SPACE_PRICE = 2
    private const val NON_LIVING_SPACE_PRICE = 1
    private const val BATHROOM_PRICE = 25

    /** The other buildings a home quote insures at most, and what a m² of one (winterized or not) adds a month. */
    private const val MAX_OTHER_BUILDINGS = 3
    private const val BUILDING_PRICE = 1
    private const val WINTERIZED_BUILDING_PRICE = 2

    private fun buildingsPrice(buildings: List<JsonObject>) = buildings.sumOf {
        (it.int("livingSpace") ?: 0) * if (it.bool("isWinterized") == true) WINTERIZED_BUILDING_PRICE else BUILDING_PRICE
    }

    private val PACKAGE_PRICES = mapOf("BAS" to 0, "PLUS" to 65)
    private const val PARTNER_PRICE = 40
    private const val RENTED_OUT_PRICE = 50
    private const val TENANT_OWNERSHIP_ADD_ON_PRICE = 35
    private const val SMALL_BOAT_PRICE = 30
    private const val MAX_SMALL_BOATS = 3

    /**
     * Keeps on the quote what [body] gives of what it insures besides the residence (package, co-insured partner,
     * renting out, tenant-ownership add-on, small boats) and returns what that changes in its price a month.
     */
    private fun aboutInsurance(body: JsonObject, quote: JsonObject, insurance: JsonObject): BigDecimal {
        val details = insurance.objOrNull("details")
        var change = 0
        fun flag(key: String, detailsKey: String, price: Int) {
            val wanted = body.bool(key) ?: return
            val had = quote.bool(detailsKey) ?: details?.bool(detailsKey) ?: false
            change += price * ((if (wanted) 1 else 0) - (if (had) 1 else 0))
            quote.addProperty(detailsKey, wanted)
        }
        body.str("productPackage")?.let { wanted ->
            val price = PACKAGE_PRICES[wanted] ?: throw ApiError(400, "INVALID_PACKAGE", "Välj paketet Bas eller Plus.")
            val name = quote.str("packageName")!!
            val had = if (name.endsWith(" Plus")) "PLUS" else "BAS"
            change += price - PACKAGE_PRICES.getValue(had)
            quote.addProperty("packageName", name.substringBeforeLast(' ') + if (wanted == "PLUS") " Plus" else " Bas")
        }
        if (body.bool("coInsuredPartner") == true &&
            body.str("partnerIdNumber")?.filter { it.isDigit() } != quote.str("coInsuredPartnerIdNumber")?.filter { it.isDigit() }) {
            throw ApiError(400, "INVALID_PARTNER_ID", "Ange personnumret (ÅÅÅÅMMDD-NNNN) för den partner du bor med.")
        }
        flag("coInsuredPartner", "coInsuredPartner", PARTNER_PRICE)
        flag("isRentedOut", "isRentedOut", RENTED_OUT_PRICE)
        flag("tenantOwnershipAddOn", "hasTenantOwnershipAddOn", TENANT_OWNERSHIP_ADD_ON_PRICE)
        body.str("smallBoats")?.let {
            val boats = it.toIntOrNull()?.takeIf { n -> n in 0..MAX_SMALL_BOATS }
                ?: throw ApiError(400, "INVALID_SMALL_BOATS", "Ange mellan 0 och $MAX_SMALL_BOATS småbåtar.")
            change += SMALL_BOAT_PRICE * (boats - (quote.int("smallBoats") ?: 0))
            quote.addProperty("smallBoats", boats)
        }
        return change.toBigDecimal()
    }

    /** The home quote as the bank gives it: its price and what it insures (the quote's residence, once changed). */
    private fun homeQuoteAnswer(insurance: JsonObject): JsonObject {
        val quote = insurance.objOrNull("quote")!!
        val coverageDate = coverageDate(insurance)
        val details = insurance.objOrNull("details")
        val property = quote.objOrNull("property") ?: details?.objOrNull("property")
        val monthly = quote.num("monthlyAmount")!!
        return obj(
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
            "coInsuredPartner" to if ((quote.bool("coInsuredPartner") ?: details?.bool("coInsuredPartner")) == true) quote.str("coInsuredPartnerName") else null,
            "partnerIdNumber" to quote.str("coInsuredPartnerIdNumber"),
            "productPackage" to if (quote.str("packageName")!!.endsWith(" Plus")) "PLUS" else "BAS",
            "isRentedOut" to (quote.bool("isRentedOut") ?: details?.bool("isRentedOut")),
            "tenantOwnershipAddOn" to (quote.bool("hasTenantOwnershipAddOn") ?: details?.bool("hasTenantOwnershipAddOn")),
            "smallBoats" to quote.int("smallBoats"),
            "otherBuildings" to property?.get("otherBuildings"),
            "coverageDate" to coverageDate.toString(),
            "latestStartDate" to coverageDate.plusDays(60).toString(),
            "baseInfo" to obj("countConfig" to obj("min" to MIN_BATHROOMS, "max" to MAX_BATHROOMS),
                "smallBoatsConfig" to obj("min" to 0, "max" to MAX_SMALL_BOATS), "packages" to PACKAGE_PRICES.keys.toList()),
            "links" to obj(
                "nextLink" to obj("method" to "POST", "href" to "insurance/nonlife/home/quote/renew"),
                "priceLink" to obj("method" to "POST", "href" to "insurance/nonlife/home/quote/price")
            )
        )
    }

    // The vehicle quote.

    /** A coverage level: its name, which of the app's levels it is ([code]), its price a month, deductible and packages. */
    private class Level(val name: String, val code: String, val monthly: Int, val hasDeductible: Boolean, val packages: List<String>)

    private val LEVELS = listOf(
        Level("Trafikförsäkring", "THIRD_PARTY_LIABILITY", 150, false, listOf("Bas")),
        Level("Halvförsäkring", "LIMITED_COVER", 395, false, listOf("Bas", "Plus")),
        Level("Helförsäkring", "UNLIMITED_COVER", 560, true, listOf("Bas", "Plus"))
    )

    /** The deductibles of the vehicle damage: their value, text and what each adds to the price a month. */
    private val DEDUCTIBLES = listOf(Triple("1500", "1 500 kr", 45), Triple("3000", "3 000 kr", 0), Triple("6000", "6 000 kr", -35))

    /** The annual mileages: value, text and the price's factor (in percent); the last is not offered a car. */
    private val MILEAGES = listOf(
        Triple("1000", "0–1 000 mil", 90), Triple("1500", "1 000–1 500 mil", 100), Triple("2000", "1 500–2 000 mil", 115),
        Triple("2500", "2 000–2 500 mil", 130), Triple("3000", "Över 2 500 mil", 150)
    )
    private const val MAX_CAR_MILEAGE = 2500

    private val RESIDENTIALS = listOf(Triple("HOUSE", "Villa", 100), Triple("FLAT", "Lägenhet", 110))

    private const val PLUS_PACKAGE = 45

    private fun vehicleInsurance(customer: JsonObject, proposalId: String?): Pair<JsonObject, JsonObject> {
        val insurance = customer.objects("insurances").firstOrNull {
            it.str("status") == "CURRENT" && it.objOrNull("vehicleQuote") != null &&
                (proposalId == null || it.objOrNull("vehicleQuote")?.str("proposalId") == proposalId)
        } ?: throw ApiError(404, "NO_QUOTE", "Det finns ingen offert på din fordonsförsäkring.")
        val quote = insurance.objOrNull("vehicleQuote")!!
        requireValid(quote)
        return insurance to quote
    }

    /** The price a month of [quote]'s choices, in whole kronor. */
    private fun vehiclePrice(quote: JsonObject): BigDecimal {
        val level = LEVELS.first { it.name == quote.str("level") }
        val deductible = if (level.hasDeductible) DEDUCTIBLES.first { it.first == quote.str("deductible") }.third else 0
        val plus = if (quote.str("packageName") == "Plus") PLUS_PACKAGE else 0
        val mileage = MILEAGES.first { it.first == quote.str("annualDrivingDistance") }.third
        val residential = RESIDENTIALS.first { it.first == quote.str("residential") }.third
        return (level.monthly + deductible + plus).toBigDecimal()
            .multiply(mileage.toBigDecimal()).multiply(residential.toBigDecimal())
            .divide(BigDecimal(10000), 0, RoundingMode.HALF_UP)
    }

    private fun vehiclePriceAnswer(insurance: JsonObject, quote: JsonObject): Array<Pair<String, Any?>> {
        val monthly = vehiclePrice(quote)
        val coverageDate = coverageDate(insurance)
        return arrayOf(
            "proposalId" to quote.str("proposalId"),
            "monthlyAmount" to monthly.toPlainString(),
            "paymentPeriods" to listOf(
                obj("periodicity" to "MONTH", "amount" to monthly.toPlainString(), "allowed" to true),
                obj("periodicity" to "YEAR", "amount" to (monthly * 12.toBigDecimal()).toPlainString(), "allowed" to true)
            ),
            "coverageDate" to coverageDate.toString(),
            "latestStartDate" to coverageDate.plusDays(60).toString()
        )
    }

    private fun registerVehicleQuote(router: Router) {
        router.get("insurance/nonlife/vehicle/quote") { req, _ ->
            val (insurance, quote) = vehicleInsurance(req.requireSession().customer, null)
            val vehicle = insurance.objOrNull("details")?.objOrNull("vehicle")
            val coverageDate = coverageDate(insurance).toString()
            ok(obj(
                *vehiclePriceAnswer(insurance, quote),
                "carModel" to vehicle?.str("model"),
                "vehicleType" to quote.str("vehicleType"),
                "vehicleInformation" to obj("informationText" to "${vehicle?.str("model")}, ${vehicle?.str("licenseNumber")}"),
                "startDate" to coverageDate,
                "proposedStartDate" to coverageDate,
                "insuranceLevels" to LEVELS.map { level ->
                    obj("name" to level.name, "level" to level.code, "hasDeductible" to level.hasDeductible,
                        "packages" to level.packages.map { obj("name" to it, "available" to true) })
                },
                "deductibles" to DEDUCTIBLES.map { obj("value" to it.first, "text" to it.second, "available" to true) },
                "annualDrivingDistances" to MILEAGES.map {
                    obj("value" to it.first, "text" to it.second, "available" to (it.first.toInt() <= MAX_CAR_MILEAGE))
                },
                "residentials" to RESIDENTIALS.map { obj("value" to it.first, "text" to it.second, "available" to true) },
                "level" to quote.str("level"),
                "packageName" to quote.str("packageName"),
                "deductible" to quote.str("deductible"),
                "annualDrivingDistance" to quote.str("annualDrivingDistance"),
                "residential" to quote.str("residential"),
                "links" to obj(
                    "priceLink" to obj("method" to "POST", "href" to "insurance/nonlife/vehicle/quote/price"),
                    "nextLink" to obj("method" to "POST", "href" to "insurance/nonlife/vehicle/quote/renew")
                )
            ))
        }
        router.link("InsuranceNonLifeVehicleQuote", "GET", "insurance/nonlife/vehicle/quote")

        router.post("insurance/nonlife/vehicle/quote/price") { req, _ ->
            val (insurance, quote) = vehicleInsurance(req.requireSession().customer, req.body.str("proposalId"))
            val body = req.body
            val level = LEVELS.firstOrNull { it.name == body.str("level") }
            if (level == null || body.str("packageName") !in level.packages) {
                throw ApiError(400, "INVALID_LEVEL", "Välj en skyddsnivå och ett paket som erbjuds för fordonet.")
            }
            if (level.hasDeductible && DEDUCTIBLES.none { it.first == body.str("deductible") }) {
                throw ApiError(400, "INVALID_DEDUCTIBLE", "Välj en självrisk för vagnskadan.")
            }
            val mileage = body.str("annualDrivingDistance")
            if (MILEAGES.none { it.first == mileage } || mileage!!.toInt() > MAX_CAR_MILEAGE) {
                throw ApiError(400, "MILEAGE_OUT_OF_RANGE",
                    "Fordonet kan försäkras för en körsträcka av högst 2 500 mil per år.")
            }
            if (RESIDENTIALS.none { it.first == body.str("residential") }) {
                throw ApiError(400, "INVALID_RESIDENTIAL", "Välj en boendeform.")
            }
            listOf("level", "packageName", "annualDrivingDistance", "residential").forEach { quote.addProperty(it, body.str(it)) }
            if (level.hasDeductible) quote.addProperty("deductible", body.str("deductible"))
            ok(obj(*vehiclePriceAnswer(insurance, quote)))
        }

        router.post("insurance/nonlife/vehicle/quote/renew") { req, _ ->
            val (insurance, quote) = vehicleInsurance(req.requireSession().customer, req.body.str("proposalId"))
            val startDate = req.body.str("acceptStartDate")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            val latest = coverageDate(insurance).plusDays(60)
            if (startDate == null || !startDate.isAfter(LocalDate.now()) || startDate.isAfter(latest)) {
                throw ApiError(400, "INVALID_START_DATE", "Ange ett startdatum efter dagens datum och senast $latest.")
            }
            val details = insurance.objOrNull("details")!!
            val vehicle = details.objOrNull("vehicle")!!
            val level = LEVELS.first { it.name == quote.str("level") }
            insurance.addProperty("amount", vehiclePrice(quote) * 12.toBigDecimal())
            insurance.addProperty("paymentPeriod", "YEARLY")
            insurance.addProperty("startDate", startDate.toString())
            insurance.addProperty("endDate", startDate.plusYears(1).minusDays(1).toString())
            vehicle.addProperty("coverageLevel", level.name)
            vehicle.addProperty("annualMileage", MILEAGES.first { it.first == quote.str("annualDrivingDistance") }.second)
            details.addProperty("packageName", quote.str("packageName"))
            details.addProperty("residentialType", RESIDENTIALS.first { it.first == quote.str("residential") }.second)
            details.addProperty("bodyDamage", if (level.hasDeductible) DEDUCTIBLES.first { it.first == quote.str("deductible") }.second else null)
            insurance.remove("vehicleQuote")
            created(obj("reference" to insurance.str("insuranceNumber"), "date" to startDate.toString()))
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
