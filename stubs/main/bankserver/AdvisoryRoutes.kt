// Stand-in for the bank's back end (not to be had here): the routes of advice and guidance.
package bankserver

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.util.Locale

/**
 * The advisory's calls, on the data of advisory.json.
 *
 * GET    savings/account/v1/onboarded (session) -> 200 {isOnboarded}: whether the customer is onboarded to savings
 *            (the customer's `savingsOnboarded`, false when not set).
 * GET    savings/goals/v1             (session, profile) -> 200 {goals: [Goal]}: the profile's `savingsGoals`.
 * GET    savings/goals/v1/accounts    (session, profile) -> 200 {accounts: [Account]}: the profile's savings accounts,
 *            those a goal may save on.
 * POST   savings/goals/v1             (session, profile) {name, amount, targetDate?, accountId} -> 200 {id}: a new active
 *            goal with nothing saved yet, listed afterwards; refused with a field error: 400 NAME_MISSING (name),
 *            INVALID_AMOUNT (amount: not a sum over 0 kr), INVALID_DATE (targetDate: not a day after today),
 *            NO_SUCH_ACCOUNT (accountId: not a savings account of the profile).
 * PUT    savings/goals/v1/{id}        (session, profile) {status: "DONE"} -> 200 {}: the goal is reached, listed as done
 *            with today's completedDate and its saved amount as final amount; 400 GOAL_ALREADY_DONE (it is done).
 *            {name, amount, targetDate} -> 200 {}: the goal is changed, with the checks of POST (a target date left as
 *            it was is not checked again); 400 GOAL_ALREADY_DONE for a done goal.
 * DELETE savings/goals/v1/{id}        (session, profile) -> 200 {}: the goal is removed, no longer listed.
 *        PUT and DELETE: 404 NO_SUCH_GOAL (no goal of that id of the profile).
 *
 * The customer inventory ("dina uppgifter"), kept per customer as `inventory` {states, economy}:
 * GET    advisory/inventory/v1/overview    (session) -> 200 {states: [{type, state}]} for RISK, ESG, ECONOMY, PENSION:
 *            RISK, ESG, PENSION as kept in `states` (NO_DATA when not); ECONOMY from the economy's answers: NO_DATA with
 *            none of its six parts (household, accommodations, savings, loans, incomes, buffer), UP_TO_DATE with all,
 *            INCOMPLETE otherwise.
 * GET    advisory/inventory/v1/validations (session) -> 200 the limits of the answers ([VALIDATIONS]).
 * GET    advisory/inventory/v1/economy     (session) -> 200 {household: {id, civilStatus, children: [{id, name,
 *            relationType}]}, accommodations: [{id, primary, type, value, fee}], savings: {items: [{id, type, amount}],
 *            total}, loans: {items: [{id, type, amount}], total}, incomes: {id, salary, benefits, monthlyExpenses, estimatedExpenses}, buffer: {id, enabled,
 *            monthlyExpenses}} (household null and the incomes' and buffer's ids null when not answered;
 *            estimatedExpenses: the customer's monthly expenses the bank knows of, `inventory.monthlyExpenses`; the
 *            buffer's monthlyExpenses: those the incomes give, else the bank's; accommodations null when not answered;
 *            the savings' total: the balances of the customer's savings accounts at the bank; the loans' total: her loans
 *            at the bank, `inventory.loansHere`).
 * GET    advisory/inventory/v1/economy/expenses (session) -> 200 {costs, accommodation, loans, savings}: the bank's
 *            estimate of the customer's monthly expenses part by part (`inventory.expenseEstimate`; without one, all of
 *            `inventory.monthlyExpenses` as costs).
 * PUT    advisory/inventory/v1/economy/accommodations (session) {places: [{id?, primary, type, value, fee}]} -> 200 {}:
 *            the homes, kept and shown afterwards; refused: 400 PRIMARY_ACCOMMODATION_MISSING (not exactly one home
 *            where the customer lives), INVALID_ACCOMMODATION_TYPE (not HOUSE, TENANT_OWNERSHIP, TENANCY, HOLIDAY_HOME,
 *            OTHER; a holiday home is not where she lives), TOO_MANY_ACCOMMODATIONS (more than maxCount),
 *            INVALID_ACCOMMODATION_VALUE (a value of a home that has one, a tenancy has none, not within the house
 *            limits and over 0), INVALID_ACCOMMODATION_FEE (a tenancy's, tenant ownership's or other home's monthly
 *            cost not over 0 or over 100 000).
 * PUT    advisory/inventory/v1/economy/savings (session) {savings: [{id?, type, amount}]} -> 200 {}: the savings
 *            elsewhere, kept and shown afterwards; refused: 400 INVALID_SAVING_TYPE (not INVESTMENT or FOND),
 *            INVALID_SAVING_AMOUNT (not over 0 or over the saving limits).
 * PUT    advisory/inventory/v1/economy/loans (session) {loans: [{id?, type, amount}]} -> 200 {}: the loans elsewhere,
 *            kept and shown afterwards; refused: 400 INVALID_LOAN_TYPE (not MORTGAGE, STUDENT or OTHER),
 *            INVALID_LOAN_AMOUNT (not over 0 or over the liability limits).
 * PUT    advisory/inventory/v1/economy/household (session) {civilStatus, children: [{id?, name}]} -> 200 {}: kept and
 *            shown afterwards (a child without an id gets one); refused: 400 INVALID_CIVIL_STATUS (not SINGLE,
 *            CO_HABITEE or MARRIED), TOO_MANY_CHILDREN (more than maxChildren), CHILD_NAME_MISSING (a child without a name).
 * PUT    advisory/inventory/v1/economy/incomes (session) {salary, benefits?, monthlyExpenses} -> 200 {}: the kronor per
 *            month, kept and shown afterwards; refused: 400 INVALID_SALARY (none, or outside the salary's limits),
 *            INVALID_BENEFITS (outside the benefits' limits), INVALID_EXPENSES (none, or outside the expenses' limits).
 * PUT    advisory/inventory/v1/economy/buffer (session) {enabled} -> 200 {}: whether the customer has a buffer, kept and
 *            shown afterwards; 400 BUFFER_ANSWER_MISSING (no answer).
 * GET    advisory/inventory/v1/risk    (session) -> 200 {header, helpText, questions: [{id, text, type (SINGLE_CHOICE |
 *            MULTI_CHOICE), answers: [{id, label}], selected: [answer id]}]}: the risk profile's questions
 *            ([RISK_QUESTIONS]) with the answers kept for the customer (`inventory.risk`: {question id: [answer id]}).
 * PUT    advisory/inventory/v1/risk    (session) {answers: [{questionId, answerIds}]} -> 200 {}: the whole set kept,
 *            shown afterwards, and the risk profile UP_TO_DATE, and the bank's assessment of it kept
 *            (`inventory.riskAssessment`: each part's level, LOW, MEDIUM or HIGH, by this rule: the attitude to risk,
 *            `risk`, from what the customer would do after a fall of 20 percent, sell LOW, wait MEDIUM, buy more HIGH;
 *            knowledge and experience, `knowledge`, from how many of the three kinds she has saved in, one LOW, two
 *            MEDIUM, three HIGH; the investment horizon, `investment`, from how long she saves, under a year LOW, one to
 *            five years MEDIUM, longer HIGH; the personal circumstances, `personalDetails`, the lowest of the three, the
 *            profile held to its most cautious part); refused: 400 RISK_ANSWER_MISSING (a question without an answer, or
 *            one of a single choice with more than one), INVALID_RISK_ANSWER (an answer not of its question).
 * GET    advisory/inventory/v1/risk/assessment (session) -> 200 {riskSummary, knowledgeSummary, investSummary,
 *            personalDetailsSummary}: each part of the assessment kept as {title, level, description}, its title, the
 *            level's name and the part's description at that level from the data's `riskAssessmentTexts`; each null
 *            while the bank keeps no assessment (no answers sent).
 * GET    advisory/inventory/v1/esg     (session) -> 200 {preferences, pai: [code], sfdr, taxonomy}: the sustainability
 *            answers kept for the customer (`inventory.esg`; preferences null while not answered).
 * PUT    advisory/inventory/v1/esg     (session) {preferences, pai, sfdr, taxonomy} -> 200 {}: kept, shown afterwards,
 *            and the sustainability UP_TO_DATE (without preferences: no consequences, both levels NONE); refused:
 *            400 ESG_PREFERENCES_MISSING (no preferences answer), with preferences: ESG_PAI_MISSING (no consequence, or
 *            one not of [PAI_CODES]), INVALID_ESG_LEVEL (sfdr or taxonomy not LOW, MEDIUM or HIGH).
 * GET    advisory/inventory/v1/pension (session) -> 200 {national: {incomePension, premiumPension}, occupational:
 *            {earned, agreement, underThreshold, overThreshold, salaryExchange, salaryExchangeMonthly}, privatePension:
 *            {deductible, capital, monthly}}: each step's answers kept for the customer (`inventory.pension`; a step
 *            null while not answered).
 * PUT    advisory/inventory/v1/pension (session) {national | occupational | privatePension} -> 200 {}: the steps given
 *            kept, shown afterwards; the pension UP_TO_DATE once all three are kept, else INCOMPLETE; refused (nothing
 *            kept): 400 PENSION_ANSWER_MISSING (no step given); national: INVALID_INCOME_PENSION,
 *            INVALID_PREMIUM_PENSION; occupational: INVALID_OCCUPATIONAL_PENSION, AGREEMENT_MISSING (none, or not one of
 *            [AGREEMENTS]), INVALID_AGREEMENT_PERCENT (another plan's percents), SALARY_EXCHANGE_MISSING (no yes or no),
 *            INVALID_SALARY_EXCHANGE; private: INVALID_DEDUCTIBLE_SAVINGS, INVALID_CAPITAL_SAVINGS,
 *            INVALID_MONTHLY_SAVINGS (an amount none, or outside the limits of [VALIDATIONS] `pensions`).
 *
 * Goal = {id, name, status (ACTIVE | DONE), targetDate, completedDate, amount {value}, goalAmount, savedAmount,
 *         finalAmount {formattedAmount}, progress (percent of the amount saved, at most 100),
 *         account {id, name, accountNumber, balance, accountType}}: kept as {id, name, status, targetDate, completedDate,
 *         amount, saved, accountId}; the account is the profile's account of `accountId`.
 */
object AdvisoryRoutes : Routes {
    override fun register(router: Router) {
        router.get("savings/account/v1/onboarded") { req, _ ->
            ok(obj("isOnboarded" to (req.requireSession().customer.bool("savingsOnboarded") ?: false)))
        }
        router.get("savings/goals/v1") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("goals" to profile.objects("savingsGoals").map { goal(profile, it) }))
        }
        router.get("savings/goals/v1/accounts") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("accounts" to profile.objects("accounts").filter { it.str("type") == "SAVINGS" }.map(::account)))
        }
        router.post("savings/goals/v1") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val body = req.body
            val name = checkedName(body)
            val amount = checkedAmount(body)
            val targetDate = body.str("targetDate")?.let(::checkedDate)
            val accountId = body.str("accountId")
            if (accountId == null || profile.byId("accounts", accountId)?.str("type") != "SAVINGS") {
                throw ApiError(400, "NO_SUCH_ACCOUNT", "Välj ett av dina sparkonton.", "accountId")
            }
            val id = "sg-" + java.util.UUID.randomUUID().toString().take(8)
            profile.array("savingsGoals").add(
                obj(
                    "id" to id, "name" to name, "status" to "ACTIVE", "targetDate" to targetDate,
                    "amount" to amount, "saved" to 0, "accountId" to accountId
                )
            )
            ok(obj("id" to id))
        }
        router.put("savings/goals/v1/{id}") { req, _ ->
            val goal = existing(req, req.requireSession().requireProfile())
            if (req.body.has("name") || req.body.has("amount")) {
                if (goal.str("status") == "DONE") throw ApiError(400, "GOAL_ALREADY_DONE", "Sparmålet är redan klart.")
                val name = checkedName(req.body)
                val amount = checkedAmount(req.body)
                val targetDate = req.body.str("targetDate")
                    ?.let { if (it == goal.str("targetDate")) it else checkedDate(it) }
                goal.addProperty("name", name)
                goal.addProperty("amount", amount)
                goal.addProperty("targetDate", targetDate)
            }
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
        router.get("advisory/inventory/v1/overview") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val kept = inventory.objOrNull("states")
            val answered = ECONOMY_PARTS.count { inventory.objOrNull("economy")?.has(it) == true }
            val economy = when (answered) {
                0 -> "NO_DATA"
                ECONOMY_PARTS.size -> "UP_TO_DATE"
                else -> "INCOMPLETE"
            }
            ok(obj("states" to listOf("RISK", "ESG", "ECONOMY", "PENSION").map { type ->
                obj("type" to type, "state" to if (type == "ECONOMY") economy else (kept?.str(type) ?: "NO_DATA"))
            }))
        }
        router.get("advisory/inventory/v1/validations") { req, _ ->
            req.requireSession()
            ok(VALIDATIONS)
        }
        router.get("advisory/inventory/v1/economy") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val economy = inventory.objOrNull("economy")
            val buffer = economy?.objOrNull("buffer")
            val incomes = economy?.objOrNull("incomes")
            val expenses = incomes?.num("monthlyExpenses") ?: inventory.num("monthlyExpenses")
            val savingsHere = req.requireSession().customer.objects("profiles").filter { it.str("type") == "PRIVATE" }
                .flatMap { it.objects("accounts") }.filter { it.str("type") == "SAVINGS" }
                .fold(BigDecimal.ZERO) { sum, account -> sum + (account.num("balance") ?: BigDecimal.ZERO) }
            ok(obj(
                "household" to economy?.objOrNull("household"),
                "accommodations" to economy?.get("accommodations"),
                "savings" to obj("items" to economy?.get("savings"), "total" to savingsHere),
                "loans" to obj("items" to economy?.get("loans"), "total" to (inventory.num("loansHere") ?: BigDecimal.ZERO)),
                "incomes" to obj(
                    "id" to incomes?.str("id"), "salary" to incomes?.num("salary"), "benefits" to incomes?.num("benefits"),
                    "monthlyExpenses" to incomes?.num("monthlyExpenses"), "estimatedExpenses" to inventory.num("monthlyExpenses")
                ),
                "buffer" to obj("id" to buffer?.str("id"), "enabled" to buffer?.bool("enabled"), "monthlyExpenses" to expenses)
            ))
        }
        router.put("advisory/inventory/v1/economy/household") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val civilStatus = req.body.str("civilStatus")
            if (civilStatus !in CIVIL_STATUSES) {
                throw ApiError(400, "INVALID_CIVIL_STATUS", "Välj ditt civilstånd.", "civilStatus")
            }
            val children = req.body.objects("children")
            if (children.size > MAX_CHILDREN) {
                throw ApiError(400, "TOO_MANY_CHILDREN", "Du kan lägga till högst $MAX_CHILDREN barn.", "children")
            }
            val kept = children.mapIndexed { index, child ->
                val name = child.str("name")?.trim()?.takeIf { it.isNotEmpty() }
                    ?: throw ApiError(400, "CHILD_NAME_MISSING", "Ange barnets namn.", "children")
                obj(
                    "id" to (child.str("id") ?: ("ch-" + java.util.UUID.randomUUID().toString().take(8) + index)),
                    "name" to name,
                    "relationType" to "CHILD"
                )
            }
            val economy = inventory.objOrNull("economy") ?: obj().also { inventory.add("economy", it) }
            economy.add("household", obj("id" to "hh-1", "civilStatus" to civilStatus, "children" to kept))
            ok(obj())
        }
        router.get("advisory/inventory/v1/economy/expenses") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            ok(inventory.objOrNull("expenseEstimate") ?: obj("costs" to (inventory.num("monthlyExpenses") ?: BigDecimal.ZERO)))
        }
        router.put("advisory/inventory/v1/economy/accommodations") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val places = req.body.objects("places")
            if (places.count { it.bool("primary") == true } != 1) {
                throw ApiError(400, "PRIMARY_ACCOMMODATION_MISSING", "Välj hur du bor.", "places")
            }
            if (places.size > MAX_ACCOMMODATIONS) {
                throw ApiError(400, "TOO_MANY_ACCOMMODATIONS", "Du kan lägga till högst $MAX_ACCOMMODATIONS boenden.", "places")
            }
            val kept = places.map { place ->
                val type = place.str("type")
                if (type !in ACCOMMODATION_TYPES || (type == "HOLIDAY_HOME" && place.bool("primary") == true)) {
                    throw ApiError(400, "INVALID_ACCOMMODATION_TYPE", "Välj typ av boende.", "places")
                }
                val value = if (type == "TENANCY") BigDecimal.ZERO else place.num("value")
                    ?.takeIf { it.signum() > 0 && it <= BigDecimal(MAX_AMOUNT) }
                    ?: throw ApiError(400, "INVALID_ACCOMMODATION_VALUE", "Ange bostadens värde, högst ${shown(BigDecimal(MAX_AMOUNT))} kr.", "places")
                val fee = if (type !in COSTED_ACCOMMODATIONS) BigDecimal.ZERO else place.num("fee")
                    ?.takeIf { it.signum() > 0 && it <= BigDecimal(MAX_MONTHLY_COST) }
                    ?: throw ApiError(400, "INVALID_ACCOMMODATION_FEE", "Ange kostnaden per månad, högst ${shown(BigDecimal(MAX_MONTHLY_COST))} kr.", "places")
                obj("id" to keptId(place, "ac"), "primary" to (place.bool("primary") == true), "type" to type, "value" to value, "fee" to fee)
            }
            economy(inventory).add("accommodations", jsonArray(kept))
            ok(obj())
        }
        router.put("advisory/inventory/v1/economy/savings") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val kept = req.body.objects("savings").map {
                item(it, "sv", SAVING_TYPES, "INVALID_SAVING_TYPE", "Välj typ av sparande.", "INVALID_SAVING_AMOUNT", "Ange ett sparat belopp")
            }
            economy(inventory).add("savings", jsonArray(kept))
            ok(obj())
        }
        router.put("advisory/inventory/v1/economy/loans") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val kept = req.body.objects("loans").map {
                item(it, "ln", LOAN_TYPES, "INVALID_LOAN_TYPE", "Välj typ av lån.", "INVALID_LOAN_AMOUNT", "Ange lånets belopp")
            }
            economy(inventory).add("loans", jsonArray(kept))
            ok(obj())
        }
        router.put("advisory/inventory/v1/economy/incomes") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val salary = req.body.num("salary")?.takeIf { it in BigDecimal.ZERO..BigDecimal(MAX_SALARY) }
                ?: throw ApiError(400, "INVALID_SALARY", "Ange din lön per månad, högst ${shown(BigDecimal(MAX_SALARY))} kr.", "salary")
            val benefits = req.body.num("benefits")
            if (benefits != null && benefits !in BigDecimal.ZERO..BigDecimal(MAX_BENEFITS)) {
                throw ApiError(400, "INVALID_BENEFITS", "Ange bidrag och ersättningar, högst ${shown(BigDecimal(MAX_BENEFITS))} kr.", "benefits")
            }
            val expenses = req.body.num("monthlyExpenses")?.takeIf { it in BigDecimal.ZERO..BigDecimal(MAX_EXPENSES) }
                ?: throw ApiError(400, "INVALID_EXPENSES", "Ange dina utgifter per månad, högst ${shown(BigDecimal(MAX_EXPENSES))} kr.", "monthlyExpenses")
            val economy = inventory.objOrNull("economy") ?: obj().also { inventory.add("economy", it) }
            economy.add("incomes", obj("id" to "in-1", "salary" to salary, "benefits" to benefits, "monthlyExpenses" to expenses))
            ok(obj())
        }
        router.get("advisory/inventory/v1/risk") { req, _ ->
            val kept = inventory(req.requireSession().customer).objOrNull("risk")
            ok(obj("header" to RISK_HEADER, "helpText" to RISK_HELP, "questions" to RISK_QUESTIONS.map { question ->
                obj(
                    "id" to question.id, "text" to question.text, "type" to question.type,
                    "answers" to question.answers.map { (id, label) -> obj("id" to id, "label" to label) },
                    "selected" to kept?.get(question.id)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
                )
            }))
        }
        router.put("advisory/inventory/v1/risk") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val sent = req.body.objects("answers").associate { answer ->
                answer.str("questionId") to answer.array("answerIds").map { it.asString }
            }
            val kept = obj()
            RISK_QUESTIONS.forEach { question ->
                val ids = sent[question.id].orEmpty()
                if (ids.isEmpty() || (question.type == "SINGLE_CHOICE" && ids.size != 1)) {
                    throw ApiError(400, "RISK_ANSWER_MISSING", "Svara på alla frågor om din riskprofil.", question.id)
                }
                if (ids.any { id -> question.answers.none { it.first == id } }) {
                    throw ApiError(400, "INVALID_RISK_ANSWER", "Svaret hör inte till frågan.", question.id)
                }
                kept.add(question.id, tree(ids))
            }
            inventory.add("risk", kept)
            inventory.add("riskAssessment", riskAssessment(kept))
            (inventory.objOrNull("states") ?: obj().also { inventory.add("states", it) }).addProperty("RISK", "UP_TO_DATE")
            ok(obj())
        }
        router.get("advisory/inventory/v1/risk/assessment") { req, state ->
            val kept = inventory(req.requireSession().customer).objOrNull("riskAssessment")
            val texts = state.data.objOrNull("riskAssessmentTexts")
            ok(obj(*RISK_PARTS.map { (part, key) ->
                key to kept?.str(part)?.let { level ->
                    val partTexts = texts?.objOrNull(part)
                    obj("title" to partTexts?.str("title"), "level" to texts?.objOrNull("levels")?.str(level), "description" to partTexts?.str(level))
                }
            }.toTypedArray()))
        }
        router.get("advisory/inventory/v1/esg") { req, _ ->
            val kept = inventory(req.requireSession().customer).objOrNull("esg")
            ok(kept ?: obj("preferences" to null, "pai" to emptyList<String>(), "sfdr" to null, "taxonomy" to null))
        }
        router.put("advisory/inventory/v1/esg") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val preferences = req.body.bool("preferences")
                ?: throw ApiError(400, "ESG_PREFERENCES_MISSING", "Svara på om ditt sparande ska ta hänsyn till hållbarhet.", "preferences")
            val kept = if (preferences) {
                val pai = req.body.array("pai").map { it.asString }
                if (pai.isEmpty() || pai.any { it !in PAI_CODES }) {
                    throw ApiError(400, "ESG_PAI_MISSING", "Välj minst en negativ konsekvens.", "pai")
                }
                val levels = listOf("sfdr", "taxonomy").map { name ->
                    req.body.str(name)?.takeIf { it in ESG_LEVELS }
                        ?: throw ApiError(400, "INVALID_ESG_LEVEL", "Välj en andel hållbara investeringar.", name)
                }
                obj("preferences" to true, "pai" to pai, "sfdr" to levels[0], "taxonomy" to levels[1])
            } else {
                obj("preferences" to false, "pai" to emptyList<String>(), "sfdr" to "NONE", "taxonomy" to "NONE")
            }
            inventory.add("esg", kept)
            (inventory.objOrNull("states") ?: obj().also { inventory.add("states", it) }).addProperty("ESG", "UP_TO_DATE")
            ok(obj())
        }
        router.get("advisory/inventory/v1/pension") { req, _ ->
            val kept = inventory(req.requireSession().customer).objOrNull("pension")
            ok(obj(
                "national" to kept?.objOrNull("national"),
                "occupational" to kept?.objOrNull("occupational"),
                "privatePension" to kept?.objOrNull("privatePension")
            ))
        }
        router.put("advisory/inventory/v1/pension") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val steps = listOf("national", "occupational", "privatePension").filter { req.body.objOrNull(it) != null }
            if (steps.isEmpty()) throw ApiError(400, "PENSION_ANSWER_MISSING", "Svara på frågorna om din pension.")
            val checked = steps.associateWith { step ->
                val answers = req.body.objOrNull(step)!!
                when (step) {
                    "national" -> obj(
                        "incomePension" to amount(answers, "incomePension", MAX_INCOME_PENSION, "INVALID_INCOME_PENSION", "Ange din intjänade inkomstpension"),
                        "premiumPension" to amount(answers, "premiumPension", MAX_PREMIUM_PENSION, "INVALID_PREMIUM_PENSION", "Ange din intjänade premiepension")
                    )
                    "occupational" -> {
                        val earned = amount(answers, "earned", MAX_OCCUPATIONAL_PENSION, "INVALID_OCCUPATIONAL_PENSION", "Ange din intjänade tjänstepension")
                        val agreement = answers.str("agreement")?.takeIf { it in AGREEMENTS }
                            ?: throw ApiError(400, "AGREEMENT_MISSING", "Välj ditt kollektivavtal.", "agreement")
                        val otherPlan = agreement == "OTHER_PLAN"
                        val exchange = answers.bool("salaryExchange")
                            ?: throw ApiError(400, "SALARY_EXCHANGE_MISSING", "Svara ja eller nej på om du löneväxlar.", "salaryExchange")
                        obj(
                            "earned" to earned,
                            "agreement" to agreement,
                            "underThreshold" to if (otherPlan) percent(answers, "underThreshold") else null,
                            "overThreshold" to if (otherPlan) percent(answers, "overThreshold") else null,
                            "salaryExchange" to exchange,
                            "salaryExchangeMonthly" to if (exchange) amount(answers, "salaryExchangeMonthly", MAX_SALARY_EXCHANGE, "INVALID_SALARY_EXCHANGE", "Ange hur mycket lön du växlar per månad") else null
                        )
                    }
                    else -> obj(
                        "deductible" to amount(answers, "deductible", MAX_PRIVATE_SAVINGS, "INVALID_DEDUCTIBLE_SAVINGS", "Ange ditt avdragsgilla pensionssparande"),
                        "capital" to amount(answers, "capital", MAX_PRIVATE_SAVINGS, "INVALID_CAPITAL_SAVINGS", "Ange ditt ej avdragsgilla pensionssparande"),
                        "monthly" to amount(answers, "monthly", MAX_MONTHLY_SAVINGS, "INVALID_MONTHLY_SAVINGS", "Ange hur mycket du sparar per månad")
                    )
                }
            }
            val pension = inventory.objOrNull("pension") ?: obj().also { inventory.add("pension", it) }
            checked.forEach { (step, answers) -> pension.add(step, answers) }
            val done = listOf("national", "occupational", "privatePension").all { pension.objOrNull(it) != null }
            (inventory.objOrNull("states") ?: obj().also { inventory.add("states", it) })
                .addProperty("PENSION", if (done) "UP_TO_DATE" else "INCOMPLETE")
            ok(obj())
        }
        router.put("advisory/inventory/v1/economy/buffer") { req, _ ->
            val inventory = inventory(req.requireSession().customer)
            val enabled = req.body.bool("enabled")
                ?: throw ApiError(400, "BUFFER_ANSWER_MISSING", "Svara ja eller nej.", "enabled")
            val economy = inventory.objOrNull("economy") ?: obj().also { inventory.add("economy", it) }
            economy.add("buffer", obj("id" to "bf-1", "enabled" to enabled))
            ok(obj())
        }
    }

    /** The customer's inventory, added empty when she has none yet. */
    private fun inventory(customer: JsonObject): JsonObject =
        customer.objOrNull("inventory") ?: obj().also { customer.add("inventory", it) }

    /** The economy's answers of [inventory], added empty when there are none yet. */
    private fun economy(inventory: JsonObject): JsonObject =
        inventory.objOrNull("economy") ?: obj().also { inventory.add("economy", it) }

    /** The id of a row sent: its own when it has one, else a new one. */
    private fun keptId(row: JsonObject, prefix: String): String =
        row.str("id") ?: (prefix + "-" + java.util.UUID.randomUUID().toString().take(8))

    /** A saving's or a loan's row checked: its type one of [types] and an amount over 0 kr, at most [MAX_AMOUNT]. */
    private fun item(
        row: JsonObject, prefix: String, types: Set<String>, typeCode: String, typeText: String, amountCode: String, amountText: String
    ): JsonObject {
        val type = row.str("type")
        if (type !in types) throw ApiError(400, typeCode, typeText, "type")
        val amount = row.num("amount")?.takeIf { it.signum() > 0 && it <= BigDecimal(MAX_AMOUNT) }
            ?: throw ApiError(400, amountCode, "$amountText, högst ${shown(BigDecimal(MAX_AMOUNT))} kr.", "amount")
        return obj("id" to keptId(row, prefix), "type" to type, "amount" to amount)
    }

    private fun jsonArray(rows: List<JsonObject>) = com.google.gson.JsonArray().apply { rows.forEach { add(it) } }

    private val ACCOMMODATION_TYPES = setOf("HOUSE", "TENANT_OWNERSHIP", "TENANCY", "HOLIDAY_HOME", "OTHER")
    private val COSTED_ACCOMMODATIONS = setOf("TENANT_OWNERSHIP", "TENANCY", "OTHER")
    private val SAVING_TYPES = setOf("INVESTMENT", "FOND")
    private val LOAN_TYPES = setOf("MORTGAGE", "STUDENT", "OTHER")
    private const val MAX_ACCOMMODATIONS = 3
    private const val MAX_AMOUNT = 50_000_000
    private const val MAX_MONTHLY_COST = 100_000

    /** A risk profile question: its [type] (SINGLE_CHOICE or MULTI_CHOICE) and its answers (id to label). */
    private class RiskQuestion(val id: String, val text: String, val type: String, val answers: List<Pair<String, String>>)

    private const val RISK_HEADER =
        "Svara på några frågor om hur du ser på risk i ditt sparande. Svaren hjälper oss att ge dig råd som passar dig."
    private const val RISK_HELP = "Bra att veta om risk"
    private val RISK_QUESTIONS = listOf(
        RiskQuestion(
            "horizon", "Hur länge tänker du spara?", "SINGLE_CHOICE",
            listOf("short" to "Kortare än 1 år", "medium" to "1–5 år", "long" to "Längre än 5 år")
        ),
        RiskQuestion(
            "experience", "Vad har du sparat i tidigare?", "MULTI_CHOICE",
            listOf("funds" to "Fonder", "stocks" to "Aktier", "bonds" to "Räntepapper")
        ),
        RiskQuestion(
            "reaction", "Om ditt sparande minskade med 20 procent, vad skulle du göra?", "SINGLE_CHOICE",
            listOf("sell" to "Sälja allt", "wait" to "Vänta och se", "buy" to "Spara mer")
        )
    )

    /** The assessment's parts, as kept, and as the app reads them. */
    private val RISK_PARTS = listOf(
        "risk" to "riskSummary", "knowledge" to "knowledgeSummary", "investment" to "investSummary",
        "personalDetails" to "personalDetailsSummary"
    )
    private val RISK_LEVELS = listOf("LOW", "MEDIUM", "HIGH")

    /** The bank's assessment of the risk answers [kept] (checked: each question answered), by the rule of the KDoc above. */
    private fun riskAssessment(kept: JsonObject): JsonObject {
        fun answers(question: String) = kept.getAsJsonArray(question).map { it.asString }
        val risk = RISK_LEVELS[listOf("sell", "wait", "buy").indexOf(answers("reaction").single())]
        val knowledge = RISK_LEVELS[answers("experience").distinct().size - 1]
        val investment = RISK_LEVELS[listOf("short", "medium", "long").indexOf(answers("horizon").single())]
        val personal = listOf(risk, knowledge, investment).minBy { RISK_LEVELS.indexOf(it) }
        return obj("risk" to risk, "knowledge" to knowledge, "investment" to investment, "personalDetails" to personal)
    }

    private val PAI_CODES = setOf(
        "GREENHOUSE_GASES", "WATER_EMISSIONS", "BIODIVERSITY", "HAZARDOUS_WASTE", "HUMAN_RIGHTS", "GENDER_EQUALITY",
        "CONTROVERSIAL_WEAPONS"
    )
    private val ESG_LEVELS = setOf("LOW", "MEDIUM", "HIGH")

    private val ECONOMY_PARTS = listOf("household", "accommodations", "savings", "loans", "incomes", "buffer")
    private val CIVIL_STATUSES = setOf("SINGLE", "CO_HABITEE", "MARRIED")
    private const val MAX_CHILDREN = 6
    private const val MAX_SALARY = 1_000_000
    private const val MAX_BENEFITS = 500_000
    private const val MAX_EXPENSES = 500_000
    private const val MAX_INCOME_PENSION = 10_000_000
    private const val MAX_PREMIUM_PENSION = 5_000_000
    private const val MAX_OCCUPATIONAL_PENSION = 20_000_000
    private const val MAX_SALARY_EXCHANGE = 100_000
    private const val MAX_PRIVATE_SAVINGS = 20_000_000
    private const val MAX_MONTHLY_SAVINGS = 100_000
    private const val MAX_PERCENT = 100

    /** The collective agreements the bank knows (the app's `CollectiveAgreementUiType` but its unknown one). */
    private val AGREEMENTS = setOf(
        "ITP1", "ITP2", "SAF_LO", "PA16_DEP1", "PA16_DEP2", "KAP_KL", "AKAP_KR", "BTP1", "BTP2", "KTP1", "KTP2",
        "CORRESPONDING_ITP1", "OTHER_PLAN", "NO_AGREEMENT"
    )

    /** The pension's amount [key] of [answers], from 0 to [max] kronor; else refused as [code] with [text] and the limit. */
    private fun amount(answers: JsonObject, key: String, max: Int, code: String, text: String): BigDecimal =
        answers.num(key)?.takeIf { it in BigDecimal.ZERO..BigDecimal(max) }
            ?: throw ApiError(400, code, "$text, högst ${shown(BigDecimal(max))} kr.", key)

    /** Another plan's percent [key] of [answers], from 0 to 100. */
    private fun percent(answers: JsonObject, key: String): BigDecimal =
        answers.num(key)?.takeIf { it in BigDecimal.ZERO..BigDecimal(MAX_PERCENT) }
            ?: throw ApiError(400, "INVALID_AGREEMENT_PERCENT", "Ange avsättningen i procent, från 0 till $MAX_PERCENT.", key)

    /** The limits of the inventory's answers, as the app reads them (`Validations`). */
    private val VALIDATIONS = obj(
        "relations" to obj("maxChildren" to MAX_CHILDREN),
        "accommodations" to obj("maxCount" to MAX_ACCOMMODATIONS),
        "assets" to obj("limits" to obj("houseLimits" to range(0, MAX_AMOUNT), "savingLimits" to range(0, MAX_AMOUNT))),
        "liabilities" to obj("limits" to obj("range" to range(0, MAX_AMOUNT))),
        "incomes" to obj("salary" to obj("limits" to range(0, MAX_SALARY)), "benefits" to obj("limits" to range(0, MAX_BENEFITS))),
        "expenses" to obj("monthly" to obj("limits" to range(0, MAX_EXPENSES))),
        "pensions" to obj(
            "national" to obj("range" to range(0, MAX_INCOME_PENSION)),
            "premium" to obj("range" to range(0, MAX_PREMIUM_PENSION)),
            "earnedOccupational" to obj("range" to range(0, MAX_OCCUPATIONAL_PENSION)),
            "underThreshold" to obj("range" to range(0, MAX_PERCENT)),
            "overThreshold" to obj("range" to range(0, MAX_PERCENT)),
            "salaryExchange" to obj("range" to range(0, MAX_SALARY_EXCHANGE)),
            "deductible" to obj("amount" to range(0, MAX_PRIVATE_SAVINGS)),
            "capital" to obj("amount" to range(0, MAX_PRIVATE_SAVINGS)),
            "monthly" to obj("amount" to range(0, MAX_MONTHLY_SAVINGS))
        )
    )

    private fun range(min: Int, max: Int) = obj("min" to min, "max" to max)

    private fun checkedName(body: JsonObject): String =
        body.str("name")?.trim()?.takeIf { it.isNotEmpty() }
            ?: throw ApiError(400, "NAME_MISSING", "Ge sparmålet ett namn.", "name")

    private fun checkedAmount(body: JsonObject): BigDecimal =
        body.str("amount")?.filterNot { it.isWhitespace() }?.replace(',', '.')?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp över 0 kr.", "amount")

    private fun checkedDate(text: String): String =
        runCatching { LocalDate.parse(text) }.getOrNull()?.takeIf { it.isAfter(LocalDate.now()) }?.toString()
            ?: throw ApiError(400, "INVALID_DATE", "Välj ett datum efter i dag.", "targetDate")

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
            "account" to account?.let(::account)
        )
    }

    /** An account as a goal shows it. */
    private fun account(it: JsonObject): JsonObject = obj(
        "id" to it.str("id"),
        "name" to it.str("name"),
        "accountNumber" to listOfNotNull(it.str("clearingNumber"), it.str("number")).joinToString(" "),
        "balance" to "${shown(it.num("balance") ?: BigDecimal.ZERO)} kr",
        "accountType" to if (it.str("type") == "SAVINGS") "SAVINGS_ACCOUNT" else null
    )

    /** An amount in whole kronor as the bank shows it: "30 000" with no-break spaces. */
    private fun shown(amount: BigDecimal): String =
        DecimalFormat("#,##0", DecimalFormatSymbols(Locale.ROOT).apply { groupingSeparator = '\u00A0' })
            .format(amount.setScale(0, RoundingMode.DOWN))
}
