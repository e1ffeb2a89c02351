// Stand-in for the bank's back end (not to be had here): the routes of the home insurance sign-up and the
// vehicle look-up of the vehicle sign-up, the TPD, life, pregnancy, unemployment, child and accident sign-ups' prices, payment
// accounts and applications.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Home insurance sign-up: the kinds of residence, a price proposal for one, and its approval, which keeps a new
 * insurance of the customer (listed afterwards by InsuranceOverviewRoutes' overview).
 *
 * GET  insurance/nonlife/home/categories (session, link InsuranceNonLifeHomeCategories)
 *        -> 200 {categories: [{category, name, description}]}
 * POST insurance/nonlife/home/baseinfo (session, link InsuranceNonLifeHomeBaseInfo) {category}
 *        -> 200 {countConfig: {maxCount}, minEffectiveDate, maxEffectiveDate}: the other buildings the kind insures
 *        (its maxOtherBuildings) and the start dates taken (today to a year ahead); 400 UNKNOWN_CATEGORY
 * POST insurance/nonlife/home/property (session, link InsuranceNonLifeHomeProperty) {category, streetAddress, postalCode}
 *        -> 200 {streetAddress, postalCode, city, municipality, residentialId, livingSpace, nonLivingSpace, buildingYear,
 *        infoText}: the residence at the address in the property register (the data's "properties");
 *        400 MISSING_ADDRESS (no street address or postal code); 404 NO_SUCH_ADDRESS (none at the address)
 * POST insurance/nonlife/home/proposals (session, link InsuranceNonLifeHomePriceProposal)
 *        {category, packageName, livingSpace, otherBuildings: [{livingSpace, isWinterized}], paymentMethod}
 *        -> 201 Proposal (with every package's price and coverages); 400 UNKNOWN_CATEGORY / UNKNOWN_PACKAGE /
 *        INVALID_LIVING_SPACE / TOO_MANY_BUILDINGS
 * POST insurance/nonlife/home/proposals/{proposalId}/approve (session, the proposal's nextLink)
 *        {paymentPeriod, startDate, termsAccepted} -> 201 {insuranceNumber, status, confirmationHeader, confirmationMessage};
 *        404 NO_SUCH_PROPOSAL; 400 TERMS_NOT_ACCEPTED; 409 PERIOD_NOT_ALLOWED; 400 INVALID_START_DATE (not from today
 *        to a year ahead)
 *
 * POST insurance/nonlife/vehicle/information (session, link InsuranceNonLifeVehicleInformation)
 *        {insuranceProduct, licencePlateNumber} -> 200 {licencePlateNumber, model, productionYear, insuranceProduct,
 *        customerIsOwner}; 400 INVALID_LICENCE_PLATE; 404 NO_SUCH_VEHICLE;
 *        409 WRONG_VEHICLE_TYPE (the register holds it as another kind of vehicle than the insurance is for)
 *
 * POST insurance/nonlife/vehicle/proposals (session, link InsuranceNonLifeVehiclePriceProposal)
 *        {insuranceProduct, licencePlateNumber, level?, deductible?, annualDrivingDistance?, residential?, packageName?}
 *        -> 201 {baseInfo: {proposalId, carModel, vehicleType, vehicleInformation, insuranceLevels, deductibles,
 *        annualDrivingDistances, residentials, level, deductible, annualDrivingDistance, residential, packageName},
 *        proposal: Proposal (as the home's, its packages those of the level), contactDetails}: the price of the vehicle at the choices
 *        (each left out taken as the kind's proposed one) from the data's "vehicleSignUp" of the kind: the level's
 *        price a month, plus the deductible's and the package's, times the mileage's and the residence's factors;
 *        the look-up's refusals, and 403 NOT_OWNER (the register names another owner), 409 ALREADY_INSURED (the
 *        customer's insurances hold the vehicle), 400 UNKNOWN_LEVEL / UNKNOWN_DEDUCTIBLE / MILEAGE_OUT_OF_RANGE /
 *        INVALID_RESIDENTIAL / UNKNOWN_PACKAGE (not offered the kind or the level)
 * GET  insurance/nonlife/vehicle/accounts (session, link InsuranceNonLifeVehiclePaymentAccounts) -> as the TPD's
 * POST insurance/nonlife/vehicle/proposals/{proposalId}/approve (session, the proposal's nextLink)
 *        {startDate, account, termsAccepted} -> 201 {insuranceNumber, status, confirmationHeader, confirmationMessage}:
 *        keeps a vehicle insurance of the customer (its kind, the vehicle, the level's coverages, paid monthly by
 *        direct debit at the proposal's price) from the start date (listed afterwards by InsuranceOverviewRoutes' overview);
 *        404 NO_SUCH_PROPOSAL, 400 TERMS_NOT_ACCEPTED / INVALID_START_DATE (not from today to `maxDaysToStart` days
 *        ahead) / UNKNOWN_ACCOUNT, 409 ALREADY_INSURED
 *
 * POST insurance/healthlife/tpd/proposals (session, link InsuranceHealthLifeTpdPriceProposal) {productType}
 *        -> 200 {insuredAmount, monthlyPremium, yearlyPremium}: the TPD (sjukkapital) product's amount (`insuranceAmount.max`) of the data's
 *        `insurance.healthLifeProducts` priced at its `monthlyRate`; 404 NO_SUCH_PRODUCT;
 *        403 AGE_NOT_ALLOWED (outside the product's `minAge`..`maxAge`, by the personal number);
 *        409 ALREADY_INSURED (the customer has a HEALTH_ENDOWMENT insurance that has not ended)
 * GET  insurance/healthlife/tpd/accounts (session, link InsuranceHealthLifeTpdPaymentAccounts)
 *        -> 200 {accounts: [{accountNumber, name}]}: the transaction accounts of the customer's private profiles
 * POST insurance/healthlife/tpd/applications (session, link InsuranceHealthLifeTpdApplication)
 *        {productType, insuredAmount, email, phone, account} -> 201 {insuranceNumber, status}: keeps a new
 *        HEALTH_ENDOWMENT insurance of the customer, starting tomorrow (listed afterwards by InsuranceOverviewRoutes' overview);
 *        the proposal's refusals, and 400 INVALID_AMOUNT (not the product's amount) / MISSING_FIELD / INVALID_EMAIL /
 *        UNKNOWN_ACCOUNT (not one of the accounts above)
 *
 * POST insurance/healthlife/life/proposals (session, link InsuranceHealthLifeLifePriceProposal) {productType, insuredAmount?}
 *        -> 200 {minAmount, maxAmount, maxTotalAmount, hasOtherInsurances, insuredAmount, monthlyPremium, yearlyPremium}:
 *        the life (LIVFORSAKRING) product's limits for this customer (its `maxAmount`, less what the customer's LIFE
 *        insurances already insure beyond `maxTotalAmount`) and, for an amount, its price at the product's
 *        `monthlyRate`; 404 NO_SUCH_PRODUCT; 403 AGE_NOT_ALLOWED (outside `minAge`..`maxAge`);
 *        409 ALREADY_INSURED (no amount left within `maxTotalAmount`); 400 INVALID_AMOUNT (outside the limits)
 * GET  insurance/healthlife/life/accounts (session, link InsuranceHealthLifeLifePaymentAccounts) -> as the TPD's
 * POST insurance/healthlife/life/applications (session, link InsuranceHealthLifeLifeApplication)
 *        {productType, insuredAmount, standardBeneficiary, email, phone, account} -> 201 {insuranceNumber, status}:
 *        keeps a new LIFE insurance of the customer, starting tomorrow, with the standard order of beneficiaries
 *        (listed afterwards by InsuranceOverviewRoutes' overview); the proposal's refusals, and 400 MISSING_FIELD / INVALID_EMAIL /
 *        UNKNOWN_ACCOUNT as the TPD's
 *
 * POST insurance/nonlife/life/forms (session, link InsuranceNonLifeFormsLifeSignUp) {productType}
 *        -> 200 {earliestDueDate, latestDueDate, monthlyPremium, yearlyPremium}: the pregnancy (PREGNANCY) product of
 *        the data's `insurance.lifeSignUpProducts`: the due dates it may be signed for (`minDaysToDueDate` to
 *        `maxDaysToDueDate` days from today) and its price; 404 NO_SUCH_PRODUCT;
 *        409 ALREADY_INSURED (the customer has a PREGNANCY insurance that has not been cancelled)
 * GET  insurance/nonlife/life/accounts (session, link InsuranceNonLifeLifePaymentAccounts) -> as the TPD's
 * POST insurance/nonlife/life/applications (session, link InsuranceNonLifeLifeApplication) {productType, dueDate, account}
 *        -> 201 {insuranceNumber, status}: keeps a new PREGNANCY insurance of the customer, starting tomorrow, with
 *        its due date (listed afterwards by InsuranceOverviewRoutes' overview); the form's refusals, and 400 MISSING_FIELD /
 *        INVALID_DUE_DATE (not a date within the form's) / UNKNOWN_ACCOUNT as the TPD's
 *
 * POST insurance/healthlife/unemployment/proposals (session, link InsuranceHealthLifeUnemploymentPriceProposal)
 *        {productType, income?} -> 200 {minIncome, maxIncome, income, insuredIncome, monthlyPremium, yearlyPremium}:
 *        the unemployment (ARBETSLOSHETSFORSAKRING) product's monthly incomes it insures (`minIncome` to its highest,
 *        `maxIncome` or InsuranceOverviewRoutes' `income`) and, for an income, the income insured (at most the highest) priced at its
 *        `monthlyRate`; 404 NO_SUCH_PRODUCT; 403 AGE_NOT_ALLOWED (outside `minAge`..`maxAge`);
 *        409 ALREADY_INSURED (the customer has an UNEMPLOYMENT insurance that has not been cancelled);
 *        400 INCOME_TOO_LOW (below `minIncome`, field income)
 * GET  insurance/healthlife/unemployment/accounts (session, link InsuranceHealthLifeUnemploymentPaymentAccounts) -> as the TPD's
 * POST insurance/healthlife/unemployment/applications (session, link InsuranceHealthLifeUnemploymentApplication)
 *        {productType, income, account} -> 201 {insuranceNumber, status}: keeps a new UNEMPLOYMENT insurance of the
 *        customer, starting tomorrow, insuring the income (listed afterwards by InsuranceOverviewRoutes' overview); the proposal's
 *        refusals, and 400 MISSING_FIELD / UNKNOWN_ACCOUNT as the TPD's
 *
 * POST insurance/nonlife/child/information (session, link InsuranceNonLifeChildInformation) {childPersonNumber}
 *        -> 200 {name, age}: the child of the population register (the data's "children", each with its parents'
 *        personal numbers) that the customer may insure; 400 INVALID_PERSONAL_NUMBER (not ÅÅÅÅMMDDNNNN);
 *        404 NO_SUCH_CHILD (no child of the customer's); 403 AGE_NOT_ALLOWED (older than the CHILD product's `maxAge`);
 *        409 ALREADY_INSURED (the customer has a CHILD insurance for the child that has not been cancelled)
 * POST insurance/nonlife/life/proposals (session, link InsuranceNonLifePriceProposalLife)
 *        {productType, childPersonNumber, insuredAmount?, deductionAmount?} -> 200 {amounts, deductions, insuredAmount,
 *        deductionAmount, monthlyPremium, yearlyPremium}: the CHILD product of `insurance.lifeSignUpProducts`, the
 *        amounts and deductions it offers and the price of those chosen (the first of each unless given): the amount
 *        at its `monthlyRate`, less its `deductionDiscount` for each krona of deduction; the child's refusals above,
 *        404 NO_SUCH_PRODUCT, 400 INVALID_AMOUNT / INVALID_DEDUCTION (not offered)
 * POST insurance/nonlife/child/applications (session, link InsuranceNonLifeChildApplication)
 *        {productType, childPersonNumber, insuredAmount, deductionAmount, startDate, account, termsAccepted}
 *        -> 201 {insuranceNumber, status}: keeps a new CHILD insurance of the customer for the child from the start
 *        date, at the proposal's price (listed afterwards by InsuranceOverviewRoutes' overview); the proposal's refusals, and
 *        400 TERMS_NOT_ACCEPTED / INVALID_START_DATE (not from tomorrow to `maxDaysToStart` days ahead) /
 *        UNKNOWN_ACCOUNT as the TPD's
 * POST insurance/nonlife/life/proposals {productType: ACCIDENT, insuredAmount?} -> 200 {amounts, deductions: [],
 *        insuredAmount, monthlyPremium, yearlyPremium}: the ACCIDENT product of `insurance.lifeSignUpProducts`, its
 *        amounts and the price of the one chosen (the first unless given) at its `monthlyRate`;
 *        403 AGE_NOT_ALLOWED (outside `minAge`..`maxAge`), 400 INVALID_AMOUNT (not offered)
 * POST insurance/nonlife/accident/applications (session, link InsuranceNonLifeAccidentApplication)
 *        {productType, insuredAmount, startDate, account, termsAccepted} -> 201 {insuranceNumber, status}: keeps a
 *        new ACCIDENT insurance of the customer from the start date, at the proposal's price; the proposal's
 *        refusals, and TERMS_NOT_ACCEPTED / INVALID_START_DATE / UNKNOWN_ACCOUNT as the child's
 *
 * The traffic register is the data's "vehicles" (under "insurance"), each with its owner's personal number.
 * Open proposals are kept in the bank's state under "homeInsuranceProposals" (a vehicle's under
 * "vehicleInsuranceProposals", the latest of a vehicle) until approved.
 * Proposal = {proposalId, category, packageName, monthlyAmount, paymentPeriods: [{periodicity, amount, allowed}],
 * packages, generalCoverages, proposals: [{discount (the package), monthlyAmount, packageInformation: {coverages},
 * paymentMethodCategories: [{name, paymentMethod, recommendedPaymentMethod, defaultDiscount (its first period)}]}]}.
 * The monthly price is (base + perSquareMetre * livingSpace + perBuildingSquareMetre * the buildings' space) times
 * the package's factor. A quarter costs three months, a year twelve months less 5 %. Direct debit is paid monthly
 * or yearly; an invoice quarterly or yearly.
 */
object InsuranceSignUpRoutes : Routes {

    override fun register(router: Router) {
        registerVehicleSignUp(router)
        router.get("insurance/nonlife/home/categories") { req, state ->
            req.requireSession()
            ok(obj("categories" to homeCategories(state).map { it.copyOf("category", "name", "description") }))
        }
        router.post("insurance/nonlife/home/baseinfo") { req, state ->
            req.requireSession()
            val category = homeCategories(state).firstOrNull { it.str("category") == req.field("category") }
                ?: throw ApiError(400, "UNKNOWN_CATEGORY", "Boendeformen finns inte.", "category")
            ok(obj("countConfig" to obj("maxCount" to (category.int("maxOtherBuildings") ?: 0)),
                "minEffectiveDate" to LocalDate.now().toString(), "maxEffectiveDate" to LocalDate.now().plusYears(1).toString()))
        }
        router.post("insurance/nonlife/home/property") { req, state ->
            req.requireSession()
            val street = req.body.str("streetAddress").orEmpty().trim()
            val postalCode = req.body.str("postalCode").orEmpty().replace(" ", "")
            if (street.isEmpty() || postalCode.isEmpty()) {
                throw ApiError(400, "MISSING_ADDRESS", "Ange gatuadress och postnummer.")
            }
            val property = state.data.objOrNull("insurance")?.objects("properties")
                ?.firstOrNull { it.str("streetAddress").equals(street, ignoreCase = true) && it.str("postalCode") == postalCode }
                ?: throw ApiError(404, "NO_SUCH_ADDRESS", "Vi hittar ingen bostad på $street, $postalCode. Kontrollera adressen.")
            ok(property.deepCopy().apply { addProperty("infoText", "Uppgifterna kommer från fastighetsregistret. Kontrollera att de stämmer.") })
        }
        router.post("insurance/nonlife/home/proposals") { req, state ->
            val session = req.requireSession()
            val category = homeCategories(state).firstOrNull { it.str("category") == req.field("category") }
                ?: throw ApiError(400, "UNKNOWN_CATEGORY", "Boendeformen finns inte.", "category")
            val packages = state.data.objOrNull("insurance")?.objects("homePackages").orEmpty()
            val pack = packages.firstOrNull { it.str("name") == req.field("packageName") }
                ?: throw ApiError(400, "UNKNOWN_PACKAGE", "Paketet finns inte.", "packageName")
            val livingSpace = req.body.num("livingSpace")?.takeIf { it > BigDecimal.ZERO }
                ?: throw ApiError(400, "INVALID_LIVING_SPACE", "Ange boytan.", "livingSpace")
            val buildings = req.body.objects("otherBuildings")
            if (buildings.size > (category.int("maxOtherBuildings") ?: 0)) {
                throw ApiError(400, "TOO_MANY_BUILDINGS", "För många byggnader.", "otherBuildings")
            }
            val buildingSpace = buildings.sumOf { it.num("livingSpace") ?: BigDecimal.ZERO }
            val base = category.num("base")!! + category.num("perSquareMetre")!! * livingSpace +
                category.num("perBuildingSquareMetre")!! * buildingSpace
            val monthly = base * pack.num("factor")!!
            val paymentMethod = req.body.str("paymentMethod") ?: "DIRECT_DEBIT"
            val proposalId = state.newId("proposal")
            val proposal = obj(
                "proposalId" to proposalId,
                "category" to category.str("category"),
                "name" to category.str("name"),
                "packageName" to pack.str("name"),
                "livingSpace" to livingSpace,
                "paymentMethod" to paymentMethod,
                "monthlyAmount" to monthly.money(),
                "price" to obj("monthly" to obj("formatted" to monthly.formatted()),
                    "yearly" to obj("formatted" to (monthly * BigDecimal("11.4")).formatted())),
                "nextLink" to obj("method" to "POST", "href" to "insurance/nonlife/home/proposals/$proposalId/approve"),
                "documents" to state.data.objOrNull("insurance")?.get("homeDocuments"),
                "paymentPeriods" to listOf(
                    period("MONTHLY", monthly, paymentMethod == "DIRECT_DEBIT"),
                    period("QUARTERLY", monthly * BigDecimal(3), paymentMethod == "INVOICE"),
                    period("YEARLY", monthly * BigDecimal("11.4"), true)
                ),
                "packages" to packages.map { it.str("name") },
                "generalCoverages" to state.data.objOrNull("insurance")?.get("homeCoverages"),
                "proposals" to packages.map {
                    val packMonthly = base * it.num("factor")!!
                    obj("discount" to it.str("name"), "monthlyAmount" to packMonthly.money(),
                        "packageInformation" to obj("coverages" to it.get("coverages")),
                        "paymentMethodCategories" to listOf(
                            obj("name" to "Autogiro", "paymentMethod" to "DIRECT_DEBIT", "recommendedPaymentMethod" to "DIRECT_DEBIT",
                                "defaultDiscount" to period("MONTHLY", packMonthly, paymentMethod == "DIRECT_DEBIT")),
                            obj("name" to "Faktura", "paymentMethod" to "INVOICE",
                                "defaultDiscount" to period("YEARLY", packMonthly * BigDecimal("11.4"), true))
                        ))
                }
            )
            state.data.array("homeInsuranceProposals").add(proposal.deepCopy().apply { addProperty("personalNumber", session.personalNumber) })
            created(proposal)
        }
        router.post("insurance/nonlife/home/proposals/{proposalId}/approve") { req, state ->
            val session = req.requireSession()
            val proposals = state.data.array("homeInsuranceProposals")
            val proposal = proposals.map { it.asJsonObject }
                .firstOrNull { it.str("proposalId") == req.param("proposalId") && it.str("personalNumber") == session.personalNumber }
                ?: throw ApiError(404, "NO_SUCH_PROPOSAL", "Prisförslaget finns inte.")
            val period = proposal.objects("paymentPeriods").firstOrNull { it.str("periodicity") == req.field("paymentPeriod") }
                ?.takeIf { it.bool("allowed") == true }
                ?: throw ApiError(409, "PERIOD_NOT_ALLOWED", "Betalningsperioden går inte att välja.")
            if (req.body.bool("termsAccepted") != true) {
                throw ApiError(400, "TERMS_NOT_ACCEPTED", "Du behöver godkänna villkoren för att teckna försäkringen.")
            }
            val startDate = try {
                LocalDate.parse(req.field("startDate"))
            } catch (e: DateTimeParseException) {
                null
            }?.takeUnless { it.isBefore(LocalDate.now()) || it.isAfter(LocalDate.now().plusYears(1)) }
                ?: throw ApiError(400, "INVALID_START_DATE", "Ange ett startdatum från i dag till ett år framåt.")
            val insurance = obj(
                "id" to state.newId("ins"),
                "insuranceNumber" to "HEM-" + (100_000 + session.customer.array("insurances").size() + 1),
                "productType" to proposal.str("category"),
                "name" to proposal.str("name"),
                "status" to if (startDate.isAfter(LocalDate.now())) "FUTURE" else "CURRENT",
                "startDate" to startDate.toString(),
                "endDate" to startDate.plusYears(1).minusDays(1).toString(),
                "paymentPeriod" to period.str("periodicity"),
                "amount" to period.num("amount"),
                "packageName" to proposal.str("packageName")
            )
            session.customer.array("insurances").add(insurance)
            proposals.remove(proposal)
            created(obj("insuranceNumber" to insurance.str("insuranceNumber"), "status" to insurance.str("status"),
                "confirmationHeader" to "${proposal.str("name")}, ${insurance.str("insuranceNumber")}",
                "confirmationMessage" to "Försäkringsbrevet skickas till dig inom några dagar."))
        }
        router.post("insurance/nonlife/vehicle/information") { req, state ->
            val session = req.requireSession()
            val plate = req.field("licencePlateNumber").replace(" ", "").uppercase()
            if (plate.isEmpty()) throw ApiError(400, "INVALID_LICENCE_PLATE", "Ange registreringsnummer.", "licencePlateNumber")
            val vehicle = state.data.objOrNull("insurance")?.objects("vehicles")
                ?.firstOrNull { it.str("licencePlateNumber") == plate }
                ?: throw ApiError(404, "NO_SUCH_VEHICLE", "Vi hittar inget fordon med registreringsnummer $plate.")
            if (vehicle.str("insuranceProduct") != req.field("insuranceProduct")) {
                throw ApiError(409, "WRONG_VEHICLE_TYPE", "Fordonet $plate är inte av det slag du valt att försäkra.")
            }
            ok(vehicle.copyOf("licencePlateNumber", "model", "productionYear", "insuranceProduct").apply {
                addProperty("customerIsOwner", vehicle.str("ownerPersonalNumber") == session.personalNumber)
            })
        }
        router.post("insurance/healthlife/tpd/proposals") { req, state ->
            val rules = tpdRules(req, state)
            val amount = rules.objOrNull("insuranceAmount")!!.num("max")!!
            val monthly = amount * rules.num("monthlyRate")!!
            ok(obj(
                "insuredAmount" to amount,
                "monthlyPremium" to monthly.money(),
                "yearlyPremium" to (monthly * BigDecimal(12)).money()
            ))
        }
        router.get("insurance/healthlife/tpd/accounts") { req, _ ->
            ok(obj("accounts" to paymentAccounts(req.requireSession())))
        }
        router.post("insurance/healthlife/tpd/applications") { req, state ->
            val session = req.requireSession()
            val rules = tpdRules(req, state)
            val amount = rules.objOrNull("insuranceAmount")!!.num("max")!!
            if (req.body.num("insuredAmount")?.compareTo(amount) != 0) {
                throw ApiError(400, "INVALID_AMOUNT", "Försäkringsbeloppet är $amount kr.", "insuredAmount")
            }
            val monthly = (amount * rules.num("monthlyRate")!!).money()
            keepHealthLifeApplication(req, state, session, "SJK-", "HEALTH_ENDOWMENT", "Sjukkapitalförsäkring", amount, monthly,
                listOf("CANCEL"))
        }
        router.post("insurance/healthlife/life/proposals") { req, state ->
            val limits = lifeLimits(req, state)
            val answer = obj(
                "minAmount" to limits.min,
                "maxAmount" to limits.max,
                "maxTotalAmount" to limits.maxTotal,
                "hasOtherInsurances" to (limits.held > BigDecimal.ZERO)
            )
            req.body.num("insuredAmount")?.let { amount ->
                val monthly = lifePrice(limits, amount)
                answer.addProperty("insuredAmount", amount)
                answer.addProperty("monthlyPremium", monthly)
                answer.addProperty("yearlyPremium", (monthly * BigDecimal(12)).money())
            }
            ok(answer)
        }
        router.get("insurance/healthlife/life/accounts") { req, _ ->
            ok(obj("accounts" to paymentAccounts(req.requireSession())))
        }
        router.post("insurance/healthlife/life/applications") { req, state ->
            val session = req.requireSession()
            val limits = lifeLimits(req, state)
            val amount = req.body.num("insuredAmount")
                ?: throw ApiError(400, "MISSING_FIELD", "Ange försäkringsbeloppet.", "insuredAmount")
            val monthly = lifePrice(limits, amount)
            keepHealthLifeApplication(req, state, session, "LIV-", "LIFE", "Livförsäkring", amount, monthly,
                listOf("EDIT", "CANCEL"), "beneficiary" to obj("isStandard" to true))
        }
        router.post("insurance/nonlife/life/forms") { req, state ->
            val form = pregnancyForm(req, state)
            ok(obj(
                "earliestDueDate" to form.earliest.toString(),
                "latestDueDate" to form.latest.toString(),
                "monthlyPremium" to form.monthly,
                "yearlyPremium" to (form.monthly * BigDecimal(12)).money()
            ))
        }
        router.get("insurance/nonlife/life/accounts") { req, _ ->
            ok(obj("accounts" to paymentAccounts(req.requireSession())))
        }
        router.post("insurance/nonlife/life/applications") { req, state ->
            val session = req.requireSession()
            val form = pregnancyForm(req, state)
            val dueDate = try {
                LocalDate.parse(req.field("dueDate"))
            } catch (e: DateTimeParseException) {
                null
            }
            if (dueDate == null || dueDate < form.earliest || dueDate > form.latest) {
                throw ApiError(400, "INVALID_DUE_DATE",
                    "Försäkringen kan tecknas för ett förlossningsdatum från ${form.earliest} till ${form.latest}.", "dueDate")
            }
            keepInsurance(req, state, session, "GRV-", "PREGNANCY", "Gravidförsäkring", form.monthly, listOf("CANCEL"),
                "dueDate" to dueDate.toString())
        }
        router.post("insurance/healthlife/unemployment/proposals") { req, state ->
            val rules = unemploymentRules(req, state)
            val answer = obj("minIncome" to rules.min, "maxIncome" to rules.max)
            req.body.num("income")?.let { income ->
                val insured = unemploymentInsuredIncome(rules, income)
                val monthly = (insured * rules.rate).money()
                answer.addProperty("income", income)
                answer.addProperty("insuredIncome", insured)
                answer.addProperty("monthlyPremium", monthly)
                answer.addProperty("yearlyPremium", (monthly * BigDecimal(12)).money())
            }
            ok(answer)
        }
        router.get("insurance/healthlife/unemployment/accounts") { req, _ ->
            ok(obj("accounts" to paymentAccounts(req.requireSession())))
        }
        router.post("insurance/healthlife/unemployment/applications") { req, state ->
            val session = req.requireSession()
            val rules = unemploymentRules(req, state)
            val income = req.body.num("income")
                ?: throw ApiError(400, "MISSING_FIELD", "Ange din inkomst.", "income")
            val insured = unemploymentInsuredIncome(rules, income)
            keepInsurance(req, state, session, "INK-", "UNEMPLOYMENT", "Inkomstförsäkring", (insured * rules.rate).money(),
                listOf("EDIT", "CANCEL"), "insuredAmount" to obj("amount" to insured, "amountType" to "FIXED"))
        }
        router.post("insurance/nonlife/child/information") { req, state ->
            val child = insurableChild(req, state, childRules(state))
            ok(obj("name" to child.str("name"), "age" to childAge(child)))
        }
        router.post("insurance/nonlife/life/proposals") { req, state ->
            ok(if (req.field("productType") == "ACCIDENT") accidentProposal(req, state) else childProposal(req, state))
        }
        router.post("insurance/nonlife/accident/applications") { req, state ->
            val session = req.requireSession()
            val proposal = accidentProposal(req, state)
            if (req.body.bool("termsAccepted") != true) {
                throw ApiError(400, "TERMS_NOT_ACCEPTED", "Du behöver godkänna villkoren.", "termsAccepted")
            }
            val startDate = startDate(req, lifeSignUpRules(state, "ACCIDENT"))
            keepInsurance(req, state, session, "OLY-", "ACCIDENT", "Olycksfallsförsäkring",
                proposal.num("monthlyPremium")!!, listOf("CANCEL"),
                "insuredAmount" to obj("amount" to proposal.num("insuredAmount"), "amountType" to "FIXED"),
                startDate = startDate)
        }
        router.post("insurance/nonlife/child/applications") { req, state ->
            val session = req.requireSession()
            val proposal = childProposal(req, state)
            if (req.body.bool("termsAccepted") != true) {
                throw ApiError(400, "TERMS_NOT_ACCEPTED", "Du behöver godkänna villkoren.", "termsAccepted")
            }
            val startDate = startDate(req, childRules(state))
            val child = insurableChild(req, state, childRules(state))
            keepInsurance(req, state, session, "BRN-", "CHILD", "Barnförsäkring ${child.str("name")}",
                proposal.num("monthlyPremium")!!, listOf("CANCEL"),
                "insuredAmount" to obj("amount" to proposal.num("insuredAmount"), "amountType" to "FIXED"),
                "deductionAmount" to proposal.num("deductionAmount"),
                "childPersonNumber" to child.str("personalNumber"), "childName" to child.str("name"),
                startDate = startDate)
        }
        router.link("InsuranceNonLifeHomeCategories", "GET", "insurance/nonlife/home/categories")
        router.link("InsuranceNonLifeHomeBaseInfo", "POST", "insurance/nonlife/home/baseinfo")
        router.link("InsuranceNonLifeHomeProperty", "POST", "insurance/nonlife/home/property")
        router.link("InsuranceNonLifeHomePriceProposal", "POST", "insurance/nonlife/home/proposals")
        router.link("InsuranceNonLifeVehicleInformation", "POST", "insurance/nonlife/vehicle/information")
        router.link("InsuranceNonLifeVehiclePriceProposal", "POST", "insurance/nonlife/vehicle/proposals")
        router.link("InsuranceNonLifeVehiclePaymentAccounts", "GET", "insurance/nonlife/vehicle/accounts")
        router.link("InsuranceHealthLifeTpdPriceProposal", "POST", "insurance/healthlife/tpd/proposals")
        router.link("InsuranceHealthLifeTpdPaymentAccounts", "GET", "insurance/healthlife/tpd/accounts")
        router.link("InsuranceHealthLifeTpdApplication", "POST", "insurance/healthlife/tpd/applications")
        router.link("InsuranceHealthLifeLifePriceProposal", "POST", "insurance/healthlife/life/proposals")
        router.link("InsuranceHealthLifeLifePaymentAccounts", "GET", "insurance/healthlife/life/accounts")
        router.link("InsuranceHealthLifeLifeApplication", "POST", "insurance/healthlife/life/applications")
        router.link("InsuranceNonLifeFormsLifeSignUp", "POST", "insurance/nonlife/life/forms")
        router.link("InsuranceNonLifeLifePaymentAccounts", "GET", "insurance/nonlife/life/accounts")
        router.link("InsuranceNonLifeLifeApplication", "POST", "insurance/nonlife/life/applications")
        router.link("InsuranceHealthLifeUnemploymentPriceProposal", "POST", "insurance/healthlife/unemployment/proposals")
        router.link("InsuranceHealthLifeUnemploymentPaymentAccounts", "GET", "insurance/healthlife/unemployment/accounts")
        router.link("InsuranceHealthLifeUnemploymentApplication", "POST", "insurance/healthlife/unemployment/applications")
        router.link("InsuranceNonLifeChildInformation", "POST", "insurance/nonlife/child/information")
        router.link("InsuranceNonLifePriceProposalLife", "POST", "insurance/nonlife/life/proposals")
        router.link("InsuranceNonLifeChildApplication", "POST", "insurance/nonlife/child/applications")
        router.link("InsuranceNonLifeAccidentApplication", "POST", "insurance/nonlife/accident/applications")
    }

    /** The TPD insurance among the health and life products. */
    private const val TPD_PRODUCT = "SJUKKAPITALFORSAKRING"

    /** The life insurance among the health and life products. */
    private const val LIFE_PRODUCT = "LIVFORSAKRING"

    /**
     * The rules of the TPD product the request names, for a customer the bank insures: refused for another product,
     * an age outside the product's, or a TPD insurance already held.
     */
    private fun tpdRules(req: Request, state: BankState): JsonObject {
        val session = req.requireSession()
        val product = state.data.objOrNull("insurance")?.objects("healthLifeProducts")
            ?.firstOrNull { it.str("productType") == req.field("productType") && it.str("productType") == TPD_PRODUCT }
            ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")
        val rules = product.objOrNull("insuranceRules")!!
        val born = LocalDate.parse(BankState.normalizePersonalNumber(session.personalNumber).take(8), DateTimeFormatter.BASIC_ISO_DATE)
        val age = Period.between(born, LocalDate.now()).years
        if (age < (rules.int("minAge") ?: 18) || age > (rules.int("maxAge") ?: 59)) {
            throw ApiError(403, "AGE_NOT_ALLOWED",
                "Du kan teckna sjukkapitalförsäkringen från ${rules.int("minAge")} till ${rules.int("maxAge")} års ålder.")
        }
        if (session.customer.objects("insurances").any { it.str("productType") == "HEALTH_ENDOWMENT" && it.str("status") != "CANCELLED" }) {
            throw ApiError(409, "ALREADY_INSURED", "Du har redan en sjukkapitalförsäkring.")
        }
        return rules
    }

    /** The life product's limits for a customer: [held] is what the customer's LIFE insurances insure already. */
    private class LifeLimits(val rules: JsonObject, val min: BigDecimal, val max: BigDecimal, val maxTotal: BigDecimal, val held: BigDecimal)

    /**
     * The limits of the life product the request names, for a customer the bank insures: refused for another
     * product, an age outside the product's, or no amount left within the total all LIFE insurances may insure.
     */
    private fun lifeLimits(req: Request, state: BankState): LifeLimits {
        val session = req.requireSession()
        // The product is listed by more than one route set (InsuranceOverviewRoutes' about page names its rules too): their rules together.
        val products = state.data.objOrNull("insurance")?.objects("healthLifeProducts").orEmpty()
            .filter { it.str("productType") == req.field("productType") && it.str("productType") == LIFE_PRODUCT }
        if (products.isEmpty()) throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")
        val rules = JsonObject().apply {
            products.mapNotNull { it.objOrNull("insuranceRules") }.forEach { r -> r.entrySet().forEach { (k, v) -> add(k, v) } }
        }
        val born = LocalDate.parse(BankState.normalizePersonalNumber(session.personalNumber).take(8), DateTimeFormatter.BASIC_ISO_DATE)
        val age = Period.between(born, LocalDate.now()).years
        if (age < (rules.int("minAge") ?: 18) || age > (rules.int("maxAge") ?: 64)) {
            throw ApiError(403, "AGE_NOT_ALLOWED",
                "Du kan teckna livförsäkringen från ${rules.int("minAge")} till ${rules.int("maxAge")} års ålder.")
        }
        val held = session.customer.objects("insurances")
            .filter { it.str("productType") == "LIFE" && it.str("status") != "CANCELLED" }
            .sumOf { it.objOrNull("healthLife")?.objOrNull("insuredAmount")?.num("amount") ?: BigDecimal.ZERO }
        val min = rules.num("minAmount")!!
        val maxTotal = rules.num("maxTotalAmount")!!
        val max = rules.num("maxAmount")!!.min(maxTotal - held)
        if (max < min) throw ApiError(409, "ALREADY_INSURED", "Dina livförsäkringar har redan det högsta beloppet.")
        return LifeLimits(rules, min, max, maxTotal, held)
    }

    /** The monthly price of [amount] within [limits]; refused outside them. */
    private fun lifePrice(limits: LifeLimits, amount: BigDecimal): BigDecimal {
        if (amount < limits.min || amount > limits.max) {
            throw ApiError(400, "INVALID_AMOUNT",
                "Du kan välja ett belopp mellan ${limits.min.toPlainString()} och ${limits.max.toPlainString()} kr.", "insuredAmount")
        }
        return (amount * limits.rules.num("monthlyRate")!!).money()
    }

    /** The unemployment product's monthly incomes and price for a customer. */
    private class UnemploymentRules(val min: BigDecimal, val max: BigDecimal, val rate: BigDecimal)

    /**
     * The rules of the unemployment product the request names, for a customer the bank insures: refused for another
     * product, an age outside the product's, or an unemployment insurance already held.
     */
    private fun unemploymentRules(req: Request, state: BankState): UnemploymentRules {
        val session = req.requireSession()
        // The product is listed by more than one route set (InsuranceOverviewRoutes' about page names its highest income): their rules together.
        val products = state.data.objOrNull("insurance")?.objects("healthLifeProducts").orEmpty()
            .filter { it.str("productType") == req.field("productType") && it.str("productType") == "ARBETSLOSHETSFORSAKRING" }
        if (products.isEmpty()) throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")
        val rules = JsonObject().apply {
            products.mapNotNull { it.objOrNull("insuranceRules") }.forEach { r -> r.entrySet().forEach { (k, v) -> add(k, v) } }
        }
        val born = LocalDate.parse(BankState.normalizePersonalNumber(session.personalNumber).take(8), DateTimeFormatter.BASIC_ISO_DATE)
        val age = Period.between(born, LocalDate.now()).years
        if (age < (rules.int("minAge") ?: 18) || age > (rules.int("maxAge") ?: 64)) {
            throw ApiError(403, "AGE_NOT_ALLOWED",
                "Du kan teckna inkomstförsäkringen från ${rules.int("minAge")} till ${rules.int("maxAge")} års ålder.")
        }
        if (session.customer.objects("insurances").any { it.str("productType") == "UNEMPLOYMENT" && it.str("status") != "CANCELLED" }) {
            throw ApiError(409, "ALREADY_INSURED", "Du har redan en inkomstförsäkring.")
        }
        return UnemploymentRules(rules.num("minIncome")!!, (rules.num("maxIncome") ?: rules.num("income"))!!, rules.num("monthlyRate")!!)
    }

    /** The monthly income insured of [income]: at most the product's highest; refused below its lowest. */
    private fun unemploymentInsuredIncome(rules: UnemploymentRules, income: BigDecimal): BigDecimal {
        if (income < rules.min) {
            throw ApiError(400, "INCOME_TOO_LOW",
                "Inkomstförsäkringen kan tecknas för en inkomst på minst ${rules.min.toPlainString()} kr per månad.", "income")
        }
        return income.min(rules.max)
    }

    /** The pregnancy product's due dates for a sign-up today, and its price. */
    private class PregnancyForm(val earliest: LocalDate, val latest: LocalDate, val monthly: BigDecimal)

    /**
     * The form of the pregnancy product the request names, for a customer the bank insures: refused for another
     * product, or a pregnancy insurance already held.
     */
    private fun pregnancyForm(req: Request, state: BankState): PregnancyForm {
        val session = req.requireSession()
        val rules = state.data.objOrNull("insurance")?.objects("lifeSignUpProducts")
            ?.firstOrNull { it.str("productType") == req.field("productType") && it.str("productType") == "PREGNANCY" }
            ?.objOrNull("insuranceRules")
            ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")
        if (session.customer.objects("insurances").any { it.str("productType") == "PREGNANCY" && it.str("status") != "CANCELLED" }) {
            throw ApiError(409, "ALREADY_INSURED", "Du har redan en gravidförsäkring.")
        }
        val today = LocalDate.now()
        return PregnancyForm(
            today.plusDays(rules.int("minDaysToDueDate")!!.toLong()),
            today.plusDays(rules.int("maxDaysToDueDate")!!.toLong()),
            rules.num("monthlyPremium")!!.money()
        )
    }

    /** The rules of the child insurance (CHILD of the life sign-up products). */
    private fun childRules(state: BankState): JsonObject = lifeSignUpRules(state, "CHILD")

    /** The rules of the life sign-up product [productType]. */
    private fun lifeSignUpRules(state: BankState, productType: String): JsonObject =
        state.data.objOrNull("insurance")?.objects("lifeSignUpProducts")
            ?.firstOrNull { it.str("productType") == productType }?.objOrNull("insuranceRules")
            ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")

    /** The request's start date: refused unless from tomorrow to the product's `maxDaysToStart` days ahead. */
    private fun startDate(req: Request, rules: JsonObject): LocalDate {
        val latest = LocalDate.now().plusDays((rules.int("maxDaysToStart") ?: 90).toLong())
        val startDate = try {
            LocalDate.parse(req.field("startDate"))
        } catch (e: DateTimeParseException) {
            null
        }
        if (startDate == null || startDate <= LocalDate.now() || startDate > latest) {
            throw ApiError(400, "INVALID_START_DATE",
                "Försäkringen kan börja gälla från i morgon till och med $latest.", "startDate")
        }
        return startDate
    }

    /**
     * The accident insurance's price proposal for the request: the amounts the ACCIDENT product offers and the price
     * of the one chosen (the first unless given) at its `monthlyRate`; refused for a customer outside the product's
     * ages and an amount not offered.
     */
    private fun accidentProposal(req: Request, state: BankState): JsonObject {
        val session = req.requireSession()
        val rules = lifeSignUpRules(state, "ACCIDENT")
        val born = LocalDate.parse(BankState.normalizePersonalNumber(session.personalNumber).take(8), DateTimeFormatter.BASIC_ISO_DATE)
        val age = Period.between(born, LocalDate.now()).years
        if (age < rules.int("minAge")!! || age > rules.int("maxAge")!!) {
            throw ApiError(403, "AGE_NOT_ALLOWED",
                "Du kan teckna olycksfallsförsäkringen från ${rules.int("minAge")} till ${rules.int("maxAge")} års ålder.")
        }
        val amounts = rules.array("amounts").map { it.asBigDecimal }
        val amount = req.body.num("insuredAmount") ?: amounts.first()
        if (amounts.none { it.compareTo(amount) == 0 }) {
            throw ApiError(400, "INVALID_AMOUNT", "Beloppet går inte att välja.", "insuredAmount")
        }
        val monthly = (amount * rules.num("monthlyRate")!!).money()
        return obj(
            "amounts" to amounts, "deductions" to emptyList<Any>(), "insuredAmount" to amount,
            "monthlyPremium" to monthly, "yearlyPremium" to (monthly * BigDecimal(12)).money()
        )
    }

    private fun childAge(child: JsonObject): Int =
        Period.between(LocalDate.parse(child.str("personalNumber")!!.take(8), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).years

    /**
     * The child of the request's personal number, as the population register knows it: refused for a number not of
     * twelve digits, a child not the customer's, a child older than the product insures, or one the customer has
     * insured already.
     */
    private fun insurableChild(req: Request, state: BankState, rules: JsonObject): JsonObject {
        val session = req.requireSession()
        val number = req.field("childPersonNumber").filter { it.isDigit() }
        val born = if (number.length == 12) {
            try {
                LocalDate.parse(number.take(8), DateTimeFormatter.BASIC_ISO_DATE)
            } catch (e: DateTimeParseException) {
                null
            }
        } else {
            null
        }
        if (born == null || born > LocalDate.now()) {
            throw ApiError(400, "INVALID_PERSONAL_NUMBER", "Ange barnets personnummer med 12 siffror.", "childPersonNumber")
        }
        val parent = BankState.normalizePersonalNumber(session.personalNumber)
        val child = state.data.objOrNull("insurance")?.objects("children")?.firstOrNull {
            it.str("personalNumber") == number &&
                it.array("parents").any { p -> BankState.normalizePersonalNumber(p.asString) == parent }
        } ?: throw ApiError(404, "NO_SUCH_CHILD", "Vi hittar inget barn till dig med det personnumret.", "childPersonNumber")
        if (childAge(child) > (rules.int("maxAge") ?: 17)) {
            throw ApiError(403, "AGE_NOT_ALLOWED", "Barnförsäkringen kan tecknas för barn upp till ${rules.int("maxAge")} år.")
        }
        if (session.customer.objects("insurances").any {
                it.str("productType") == "CHILD" && it.str("status") != "CANCELLED" &&
                    it.objOrNull("healthLife")?.str("childPersonNumber") == number
            }) {
            throw ApiError(409, "ALREADY_INSURED", "Barnet har redan en barnförsäkring hos oss.")
        }
        return child
    }

    /** The child insurance's price proposal for the request (see the routes above). */
    private fun childProposal(req: Request, state: BankState): JsonObject {
        if (req.field("productType") != "CHILD") throw ApiError(404, "NO_SUCH_PRODUCT", "Produkten finns inte.")
        val rules = childRules(state)
        insurableChild(req, state, rules)
        val amounts = rules.array("amounts").map { it.asBigDecimal }
        val deductions = rules.array("deductions").map { it.asBigDecimal }
        val amount = req.body.num("insuredAmount") ?: amounts.first()
        if (amounts.none { it.compareTo(amount) == 0 }) {
            throw ApiError(400, "INVALID_AMOUNT", "Beloppet går inte att välja.", "insuredAmount")
        }
        val deduction = req.body.num("deductionAmount") ?: deductions.first()
        if (deductions.none { it.compareTo(deduction) == 0 }) {
            throw ApiError(400, "INVALID_DEDUCTION", "Självrisken går inte att välja.", "deductionAmount")
        }
        val monthly = (amount * rules.num("monthlyRate")!! - deduction * rules.num("deductionDiscount")!!).money()
        return obj(
            "amounts" to amounts, "deductions" to deductions, "insuredAmount" to amount, "deductionAmount" to deduction,
            "monthlyPremium" to monthly, "yearlyPremium" to (monthly * BigDecimal(12)).money()
        )
    }

    /**
     * Keeps a health or life insurance applied for, with the insured [amount] and the contact information given;
     * refused without a valid e-mail address, and as [keepInsurance]. Answers the insurance's number.
     */
    private fun keepHealthLifeApplication(
        req: Request, state: BankState, session: Session, numberPrefix: String, productType: String, name: String,
        amount: BigDecimal, monthly: BigDecimal, actions: List<String>, vararg details: Pair<String, Any?>
    ): Response {
        val email = req.field("email")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) {
            throw ApiError(400, "INVALID_EMAIL", "Ange en giltig e-postadress.", "email")
        }
        val phone = req.field("phone")
        return keepInsurance(req, state, session, numberPrefix, productType, name, monthly, actions,
            "insuredAmount" to obj("amount" to amount, "amountType" to "FIXED"), *details, "email" to email, "phone" to phone)
    }

    /**
     * Keeps a personal insurance applied for: from [startDate] (tomorrow) for a year, [monthly] by direct debit from the account
     * given, with its [details]; refused with an account that can't pay it. Answers the insurance's number.
     */
    private fun keepInsurance(
        req: Request, state: BankState, session: Session, numberPrefix: String, productType: String, name: String,
        monthly: BigDecimal, actions: List<String>, vararg details: Pair<String, Any?>,
        startDate: LocalDate = LocalDate.now().plusDays(1)
    ): Response {
        val account = paymentAccounts(session).firstOrNull { it.str("accountNumber") == req.field("account") }
            ?: throw ApiError(400, "UNKNOWN_ACCOUNT", "Kontot går inte att betala försäkringen från.", "account")
        val insurance = obj(
            "id" to state.newId("ins"),
            "insuranceNumber" to numberPrefix + (100_000 + session.customer.array("insurances").size() + 1),
            "productType" to productType,
            "name" to name,
            "status" to "FUTURE",
            "startDate" to startDate.toString(),
            "endDate" to startDate.plusYears(1).minusDays(1).toString(),
            "paymentPeriod" to "MONTHLY",
            "amount" to monthly,
            "healthLife" to obj(
                *details,
                "automaticallyRenewed" to true,
                "paymentMethod" to "DIRECT_DEBIT",
                "account" to account.str("accountNumber"),
                "documents" to emptyList<Any>(),
                "actions" to actions
            )
        )
        session.customer.array("insurances").add(insurance)
        return created(obj("insuranceNumber" to insurance.str("insuranceNumber"), "status" to insurance.str("status")))
    }

    // The vehicle sign-up.

    /** The vehicle of the register with [plate] for the insurance [product], as the look-up checks it. */
    private fun registerVehicle(state: BankState, plate: String, product: String?): JsonObject {
        if (plate.isEmpty()) throw ApiError(400, "INVALID_LICENCE_PLATE", "Ange registreringsnummer.", "licencePlateNumber")
        val vehicle = state.data.objOrNull("insurance")?.objects("vehicles")
            ?.firstOrNull { it.str("licencePlateNumber") == plate }
            ?: throw ApiError(404, "NO_SUCH_VEHICLE", "Vi hittar inget fordon med registreringsnummer $plate.")
        if (vehicle.str("insuranceProduct") != product) {
            throw ApiError(409, "WRONG_VEHICLE_TYPE", "Fordonet $plate är inte av det slag du valt att försäkra.")
        }
        return vehicle
    }

    /** Refuses [plate] when an insurance of [session]'s customer that has not ended holds it. */
    private fun requireNotInsured(session: Session, plate: String) {
        val insured = session.customer.objects("insurances").any {
            it.str("status") != "CANCELLED" &&
                it.objOrNull("details")?.objOrNull("vehicle")?.str("licenseNumber")?.replace(" ", "") == plate
        }
        if (insured) throw ApiError(409, "ALREADY_INSURED", "Fordonet $plate är redan försäkrat hos oss.")
    }

    /** [options] (each {value, text, ...}) as the app's options, offered where [offered] says so. */
    private fun options(options: List<JsonObject>, offered: (JsonObject) -> Boolean = { true }) =
        options.map { obj("value" to it.str("value"), "text" to it.str("text"), "available" to offered(it)) }

    /** The chosen option of [options] named by the request's [field] (else [default]), or the refusal [code]. */
    private fun choice(req: Request, field: String, options: List<JsonObject>, default: String?, code: String, message: String) =
        options.firstOrNull { it.str("value") == (req.body.str(field) ?: default) } ?: throw ApiError(400, code, message, field)

    private fun registerVehicleSignUp(router: Router) {
        router.post("insurance/nonlife/vehicle/proposals") { req, state ->
            val session = req.requireSession()
            val plate = req.field("licencePlateNumber").replace(" ", "").uppercase()
            val product = req.body.str("insuranceProduct")
            val vehicle = registerVehicle(state, plate, product)
            if (vehicle.str("ownerPersonalNumber") != session.personalNumber) {
                throw ApiError(403, "NOT_OWNER", "Du kan bara teckna försäkring för ett fordon som du äger.")
            }
            requireNotInsured(session, plate)
            val kind = state.data.objOrNull("insurance")?.objects("vehicleSignUp")?.firstOrNull { it.str("insuranceProduct") == product }
                ?: throw ApiError(404, "NO_SUCH_PRODUCT", "Försäkringen går inte att teckna i appen.")
            val levels = kind.objects("levels")
            val level = levels.firstOrNull { it.str("name") == (req.body.str("level") ?: kind.str("proposedLevel")) }
                ?: throw ApiError(400, "UNKNOWN_LEVEL", "Skyddsnivån finns inte för fordonet.", "level")
            val hasDeductible = level.bool("hasDeductible") == true
            val deductibles = kind.objects("deductibles")
            val deductible = if (hasDeductible) {
                choice(req, "deductible", deductibles, kind.str("proposedDeductible"), "UNKNOWN_DEDUCTIBLE", "Självrisken finns inte.")
            } else null
            val maxMileage = kind.int("maxMileage") ?: Int.MAX_VALUE
            val mileages = kind.objects("mileages")
            val mileage = choice(req, "annualDrivingDistance", mileages, kind.str("proposedMileage"), "MILEAGE_OUT_OF_RANGE",
                "Körsträckan går inte att välja för fordonet.")
            if ((mileage.str("value")?.toInt() ?: 0) > maxMileage) {
                throw ApiError(400, "MILEAGE_OUT_OF_RANGE", "Körsträckan går inte att välja för fordonet.", "annualDrivingDistance")
            }
            val residentials = kind.objects("residentials")
            val residential = choice(req, "residential", residentials, residentials.firstOrNull()?.str("value"),
                "INVALID_RESIDENTIAL", "Boendeformen finns inte.")
            val packages = kind.objects("packages").filter { pack -> level.array("packages").any { it.asString == pack.str("name") } }
            val pack = packages.firstOrNull { it.str("name") == (req.body.str("packageName") ?: packages.firstOrNull()?.str("name")) }
                ?: throw ApiError(400, "UNKNOWN_PACKAGE", "Paketet finns inte för skyddsnivån.", "packageName")
            fun monthly(packageAdds: BigDecimal): BigDecimal =
                ((level.num("monthly")!! + (deductible?.num("adds") ?: BigDecimal.ZERO) + packageAdds) *
                    mileage.num("factor")!! * residential.num("factor")!!).setScale(0, RoundingMode.HALF_UP)
            val price = monthly(pack.num("adds")!!)
            val proposals = state.data.array("vehicleInsuranceProposals")
            proposals.map { it.asJsonObject }
                .filter { it.str("personalNumber") == session.personalNumber && it.str("licencePlateNumber") == plate }
                .forEach { proposals.remove(it) }
            val proposalId = state.newId("proposal")
            proposals.add(obj(
                "proposalId" to proposalId, "personalNumber" to session.personalNumber, "licencePlateNumber" to plate,
                "insuranceProduct" to product, "name" to kind.str("name"), "model" to vehicle.str("model"),
                "productionYear" to vehicle.get("productionYear"), "level" to level.str("name"),
                "coverages" to level.get("coverages"), "deductible" to deductible?.str("text"), "packageName" to pack.str("name"),
                "monthlyAmount" to price, "maxDaysToStart" to kind.int("maxDaysToStart")
            ))
            created(obj(
                "baseInfo" to obj(
                    "proposalId" to proposalId,
                    "carModel" to vehicle.str("model"),
                    "vehicleType" to product,
                    "vehicleInformation" to obj("informationText" to "${vehicle.str("model")}, $plate"),
                    "insuranceLevels" to levels.map { obj("name" to it.str("name"), "level" to it.str("level"),
                        "hasDeductible" to it.bool("hasDeductible"), "coverages" to it.get("coverages")) },
                    "deductibles" to options(deductibles),
                    "annualDrivingDistances" to options(mileages) { (it.str("value")?.toInt() ?: 0) <= maxMileage },
                    "residentials" to options(residentials),
                    "level" to level.str("name"),
                    "deductible" to deductible?.str("value"),
                    "annualDrivingDistance" to mileage.str("value"),
                    "residential" to residential.str("value"),
                    "packageName" to pack.str("name")
                ),
                "proposal" to obj(
                    "proposalId" to proposalId,
                    "packageName" to pack.str("name"),
                    "monthlyAmount" to price.money(),
                    "price" to obj("monthly" to obj("formatted" to price.formatted()),
                        "yearly" to obj("formatted" to (price * BigDecimal(12)).formatted())),
                    "paymentPeriods" to listOf(period("MONTHLY", price, true)),
                    "packages" to packages.map { it.str("name") },
                    "proposals" to packages.map {
                        obj("discount" to it.str("name"), "monthlyAmount" to monthly(it.num("adds")!!).money(),
                            "packageInformation" to obj("coverages" to it.get("coverages")))
                    },
                    "informationalMessage" to kind.str("informationText"),
                    "documents" to kind.get("documents"),
                    "nextLink" to obj("method" to "POST", "href" to "insurance/nonlife/vehicle/proposals/$proposalId/approve")
                ),
                "contactDetails" to kind.get("contactDetails")
            ))
        }
        router.get("insurance/nonlife/vehicle/accounts") { req, _ ->
            ok(obj("accounts" to paymentAccounts(req.requireSession())))
        }
        router.post("insurance/nonlife/vehicle/proposals/{proposalId}/approve") { req, state ->
            val session = req.requireSession()
            val proposals = state.data.array("vehicleInsuranceProposals")
            val proposal = proposals.map { it.asJsonObject }
                .firstOrNull { it.str("proposalId") == req.param("proposalId") && it.str("personalNumber") == session.personalNumber }
                ?: throw ApiError(404, "NO_SUCH_PROPOSAL", "Prisförslaget finns inte.")
            if (req.body.bool("termsAccepted") != true) {
                throw ApiError(400, "TERMS_NOT_ACCEPTED", "Du behöver godkänna villkoren för att teckna försäkringen.")
            }
            val startDate = try {
                LocalDate.parse(req.field("startDate"))
            } catch (e: DateTimeParseException) {
                null
            }?.takeUnless { it.isBefore(LocalDate.now()) || it.isAfter(LocalDate.now().plusDays((proposal.int("maxDaysToStart") ?: 90).toLong())) }
                ?: throw ApiError(400, "INVALID_START_DATE",
                    "Ange ett startdatum från i dag till ${proposal.int("maxDaysToStart") ?: 90} dagar framåt.", "startDate")
            val account = paymentAccounts(session).firstOrNull { it.str("accountNumber") == req.body.str("account") }
                ?: throw ApiError(400, "UNKNOWN_ACCOUNT", "Välj ett av dina konton.", "account")
            val plate = proposal.str("licencePlateNumber")!!
            requireNotInsured(session, plate)
            val monthly = proposal.num("monthlyAmount")!!
            val name = "${proposal.str("name")} $plate"
            val insurance = obj(
                "id" to state.newId("ins"),
                "insuranceNumber" to "FOR-" + (300_000 + session.customer.array("insurances").size() + 1),
                "productType" to proposal.str("insuranceProduct"),
                "name" to name,
                "status" to if (startDate.isAfter(LocalDate.now())) "FUTURE" else "CURRENT",
                "startDate" to startDate.toString(),
                "endDate" to startDate.plusYears(1).minusDays(1).toString(),
                "paymentPeriod" to "MONTHLY",
                "amount" to monthly.money(),
                "packageName" to proposal.str("packageName"),
                "details" to obj(
                    "paymentMethod" to "Autogiro", "editable" to false, "account" to account.str("accountNumber"),
                    "coverage" to proposal.objects("coverages").filter { it.bool("included") == true }.map {
                        obj("type" to it.str("title"), "description" to it.str("text"),
                            "deductible" to proposal.str("deductible")?.let { d -> "Självrisk $d" })
                    },
                    "vehicle" to obj("licenseNumber" to plate.take(3) + " " + plate.drop(3), "model" to proposal.str("model"),
                        "year" to proposal.get("productionYear"), "notInUse" to false, "coverageLevel" to proposal.str("level"))
                )
            )
            session.customer.array("insurances").add(insurance)
            proposals.remove(proposal)
            created(obj("insuranceNumber" to insurance.str("insuranceNumber"), "status" to insurance.str("status"),
                "confirmationHeader" to "$name, ${insurance.str("insuranceNumber")}",
                "confirmationMessage" to "Försäkringsbrevet skickas till dig inom några dagar."))
        }
    }

    /** The accounts of the customer's private profiles that can pay an insurance by direct debit. */
    private fun paymentAccounts(session: Session): List<JsonObject> =
        session.customer.objects("profiles").filter { it.str("type") == "PRIVATE" }
            .flatMap { it.objects("accounts") }
            .filter { it.str("type") == "TRANSACTION" }
            .map { obj("accountNumber" to "${it.str("clearingNumber")}, ${it.str("number")}", "name" to it.str("name")) }

    private fun homeCategories(state: BankState): List<JsonObject> =
        state.data.objOrNull("insurance")?.objects("homeCategories").orEmpty()

    private fun period(periodicity: String, amount: BigDecimal, allowed: Boolean) =
        obj("periodicity" to periodicity, "amount" to amount.money(), "allowed" to allowed,
            "name" to mapOf("MONTHLY" to "Månadsvis", "QUARTERLY" to "Kvartalsvis", "YEARLY" to "Årsvis")[periodicity])

    /** An amount as the app shows it: Swedish grouping, two decimals after a comma ("5 343,41"). */
    private fun BigDecimal.formatted(): String =
        java.text.NumberFormat.getNumberInstance(java.util.Locale.forLanguageTag("sv-SE"))
            .apply { minimumFractionDigits = 2; maximumFractionDigits = 2 }.format(money())

    private fun BigDecimal.money(): BigDecimal = setScale(2, RoundingMode.HALF_UP)

    private fun JsonObject.copyOf(vararg names: String): JsonObject =
        obj(*names.map { it to get(it) }.toTypedArray())
}
