// Stand-in for the bank's back end (not to be had here): the routes of sales and services.
package bankserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate

/**
 * The services a customer may order through a form (documents such as account statements), their
 * forms, and the orders, kept with the chosen profile (its `serviceOrders`). Data in sales-and-services.json.
 *
 * GET  intents/v1/intents                      (session) -> 200 {intentAllowed, intents: [{type, subType}]}
 * GET  dynamicforms/v1/forms/{type}/{subType}  (session, profile) -> 200 {title, forms, models}; the questions
 *                                                 of controlType ACCOUNT get the profile's accounts as options
 * POST dynamicforms/v1/forms/{type}/{subType}  (session, profile) {answers: {questionId: answer}}
 *                                                 -> 201 {caseId (its case number, KS and six digits), title, message,
 *                                                 showFeedback}, the order kept
 *        404 NO_SUCH_SERVICE (no form of that type and subType); 400 MISSING_ANSWER (a required question is
 *        unanswered) or INVALID_ANSWER (an answer that is not one of the question's options), field = question id
 * GET  dynamicforms/v1/orders                  (session, profile) -> 200 {orders: [{caseId, type, subType, title,
 *                                                 answers: {question: answer}, status}]}
 *
 * A booking (a service whose form has a TIMESLOT question, e.g. GENERAL / APPOINTMENT_ADVISORY) offers the
 * service's `slotTimes` on weekdays from tomorrow on, for its `bookingDays` days (the question's validators
 * min and max); a time booked by any customer (the service's `bookedSlots`, "yyyy-MM-dd HH:mm") is no
 * longer free, and the order's answer books it:
 *
 * GET  dynamicforms/v1/timeslots/{type}/{subType}?from=&to=  (session) -> 200 {timeSlots: [{date, timeslots:
 *                                                 [{text}]}]}: each day from..to within the bookable days
 *        404 NO_SUCH_SERVICE; 400 INVALID_RANGE (a day that is no yyyy-MM-dd, or from after to)
 * POST dynamicforms/v1/forms/...: 400 SLOT_TAKEN (the time is not, or no longer, free), field = question id
 *
 * The customer's next-best-action recommendations (their `recommendations`, each naming the `pages` it is
 * shown on), and what the customer answered to each (its `status`, how many times it was `viewed`):
 *
 * GET  recommendations/v1/recommendations?page=  (session) -> 200 {recommendations: [{id, placement, page,
 *                                                 action, isLong}]}: those of the page not declined
 * POST recommendations/v1/recommendations/{id}/feedback  (session) {action, page} -> 204: POSITIVE marks it
 *                                                 ACCEPTED, NEGATIVE marks it DECLINED (no longer shown),
 *                                                 VIEWED counts a view
 *        404 NO_SUCH_RECOMMENDATION; 400 INVALID_ACTION (another action), field = action
 *
 * The know-your-customer questions asked before a product is opened (`productKyc`, by product area), and
 * the customer's answers (their `kycAnswers`: area -> question id -> option keys):
 *
 * GET  kyc/v1/products/{areaName}              (session) -> 200 {heading, description, questions: [{id,
 *                                                 isMandatory, question, type (RADIO or MULTI), options: [{key, value}]}]}
 * PUT  kyc/v1/products/{areaName}/answers      (session) {answers: {questionId: [key]}} -> 204, the answers kept
 *        404 NO_SUCH_AREA; 400 MISSING_ANSWER (a mandatory question unanswered) or INVALID_ANSWER (a key that
 *        is not one of the question's options, or more than one to a RADIO question), field = question id
 * GET  kyc/v1/customer                         (session) -> 200 {areas: [{id, title}], questions: [{parentAreaId,
 *                                                 domain, question, updateable, answers: [{answer}]}]}: the
 *                                                 customer's answers, a question of each product area of
 *                                                 `kycPageAreas` under its parent area; updateable once answered;
 *                                                 then the area CONTACT's address (the customer's `address`),
 *                                                 telephone and e-mail (their verified `contacts`)
 */
object SalesAndServicesRoutes : Routes {

    override fun register(router: Router) {
        router.get("intents/v1/intents") { req, state ->
            req.requireSession()
            ok(obj("intentAllowed" to true, "intents" to state.data.array("intents")))
        }
        router.get("dynamicforms/v1/forms/{type}/{subType}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val service = service(req, state)
            ok(obj("title" to service.str("title"), "forms" to forms(service, profile), "models" to obj("caseType" to service.str("subType"))))
        }
        router.post("dynamicforms/v1/forms/{type}/{subType}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val service = service(req, state)
            val answers = req.body.objOrNull("answers") ?: JsonObject()
            val given = JsonObject()
            questions(forms(service, profile)).forEach { question ->
                val id = question.int("id").toString()
                val answer = answers.str(id)?.takeIf { it.isNotBlank() }
                val required = question.objOrNull("validators")?.bool("required") != false
                if (answer == null) {
                    if (required) throw ApiError(400, "MISSING_ANSWER", "Svara på frågan: ${question.str("label")}", id)
                    return@forEach
                }
                val options = question.objects("options")
                if (options.isNotEmpty() && options.none { it.str("text") == answer }) {
                    throw ApiError(400, "INVALID_ANSWER", "Svaret finns inte bland alternativen.", id)
                }
                if (question.str("controlType") == "TIMESLOT") {
                    val (day, time) = answer.split(" ").takeIf { it.size == 2 }?.let { it[0] to it[1] } ?: ("" to "")
                    val date = runCatching { LocalDate.parse(day) }.getOrNull()
                    if (date == null || time !in freeSlots(service, date)) {
                        throw ApiError(400, "SLOT_TAKEN", "Tiden är inte längre ledig. Välj en annan tid.", id)
                    }
                }
                given.addProperty(question.str("label"), answer)
            }
            questions(forms(service, profile)).filter { it.str("controlType") == "TIMESLOT" }.forEach { question ->
                answers.str(question.int("id").toString())?.let { service.array("bookedSlots").add(it) }
            }
            val caseId = "KS${state.newId("case").filter { it.isDigit() }.padStart(6, '0')}"
            orders(profile).add(
                obj(
                    "caseId" to caseId, "type" to service.str("type"), "subType" to service.str("subType"),
                    "title" to service.str("title"), "answers" to given, "status" to "RECEIVED"
                )
            )
            created(obj("caseId" to caseId, "title" to "Tack för din beställning", "message" to service.str("receipt"), "showFeedback" to false))
        }
        router.get("dynamicforms/v1/timeslots/{type}/{subType}") { req, state ->
            req.requireSession()
            val service = service(req, state)
            val from = runCatching { LocalDate.parse(req.query["from"]) }.getOrNull()
            val to = runCatching { LocalDate.parse(req.query["to"]) }.getOrNull()
            if (from == null || to == null || from > to) throw ApiError(400, "INVALID_RANGE", "Välj dagar att visa tider för.", "from")
            val first = maxOf(from, firstBookableDay())
            val last = minOf(to, lastBookableDay(service))
            val days = generateSequence(first) { it.plusDays(1) }.takeWhile { it <= last }
            ok(obj("timeSlots" to days.map { day ->
                obj("date" to day.toString(), "timeslots" to freeSlots(service, day).map { obj("text" to it) })
            }.toList()))
        }
        router.get("dynamicforms/v1/orders") { req, _ ->
            ok(obj("orders" to orders(req.requireSession().requireProfile())))
        }
        router.get("recommendations/v1/recommendations") { req, _ ->
            val page = req.query["page"]
            val shown = req.requireSession().customer.objects("recommendations").filter { recommendation ->
                recommendation.str("status") != "DECLINED" && recommendation.array("pages").any { it.asString == page }
            }
            ok(obj("recommendations" to shown.map { it.without("pages", "status", "viewed") }))
        }
        router.post("recommendations/v1/recommendations/{id}/feedback") { req, _ ->
            val recommendation = req.requireSession().customer.byId("recommendations", req.param("id"))
                ?: throw ApiError(404, "NO_SUCH_RECOMMENDATION", "Rekommendationen finns inte.")
            when (req.field("action")) {
                "POSITIVE" -> recommendation.addProperty("status", "ACCEPTED")
                "NEGATIVE" -> recommendation.addProperty("status", "DECLINED")
                "VIEWED" -> recommendation.addProperty("viewed", (recommendation.int("viewed") ?: 0) + 1)
                else -> throw ApiError(400, "INVALID_ACTION", "Okänt svar på rekommendationen.", "action")
            }
            noContent()
        }
        router.get("kyc/v1/customer") { req, state ->
            ok(kycPage(state, req.requireSession().customer))
        }
        router.get("kyc/v1/products/{areaName}") { req, state ->
            req.requireSession()
            ok(kycArea(req, state))
        }
        router.put("kyc/v1/products/{areaName}/answers") { req, state ->
            val customer = req.requireSession().customer
            val answers = req.body.objOrNull("answers") ?: JsonObject()
            val kept = JsonObject()
            kycArea(req, state).objects("questions").forEach { question ->
                val id = question.str("id")!!
                val keys = answers.get(id)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
                if (keys.isEmpty()) {
                    if (question.bool("isMandatory") == true) throw ApiError(400, "MISSING_ANSWER", "Svara på frågan: ${question.str("question")}", id)
                    return@forEach
                }
                val options = question.objects("options").map { it.str("key") }
                if (keys.any { it !in options } || (question.str("type") != "MULTI" && keys.size > 1)) {
                    throw ApiError(400, "INVALID_ANSWER", "Svaret finns inte bland alternativen.", id)
                }
                kept.add(id, JsonArray().apply { keys.forEach { add(it) } })
            }
            if (!customer.has("kycAnswers")) customer.add("kycAnswers", JsonObject())
            customer.getAsJsonObject("kycAnswers").add(req.param("areaName"), kept)
            noContent()
        }
    }

    /** The customer's know-your-customer answers, by area, as the "my KYC" page shows them. */
    private fun kycPage(state: BankState, customer: JsonObject): JsonObject {
        val answers = customer.objOrNull("kycAnswers")
        val questions = JsonArray()
        val areas = state.data.objects("kycPageAreas")
        areas.filter { it.has("parentAreaId") }.forEach { area ->
            val given = answers?.objOrNull(area.str("id")!!)
            state.data.objOrNull("productKyc")?.objOrNull(area.str("id")!!)?.objects("questions")?.forEach { question ->
                val keys = given?.get(question.str("id"))?.asJsonArray?.map { it.asString }.orEmpty()
                val texts = question.objects("options").filter { it.str("key") in keys }.map { obj("answer" to it.str("value")) }
                questions.add(
                    obj(
                        "parentAreaId" to area.str("parentAreaId"), "domain" to area.str("id"), "question" to question.str("question"),
                        "updateable" to texts.isNotEmpty(), "answers" to texts
                    )
                )
            }
        }
        val contacts = customer.objOrNull("contacts")
        listOf(
            Triple("OADDRESS", "Adress", listOfNotNull(customer.str("address"))),
            Triple("PHONE", "Telefonnummer", contacts?.objects("telephoneNumbers").orEmpty().filter { it.bool("verified") == true }.mapNotNull { it.str("value") }),
            Triple("EMAIL", "E-postadress", contacts?.objects("emailAddresses").orEmpty().filter { it.bool("verified") == true }.mapNotNull { it.str("text") })
        ).forEach { (domain, question, given) ->
            questions.add(
                obj(
                    "parentAreaId" to "CONTACT", "domain" to domain, "question" to question,
                    "updateable" to given.isNotEmpty(), "answers" to given.map { obj("answer" to it) }
                )
            )
        }
        return obj("areas" to areas.map { obj("id" to it.str("id"), "title" to it.str("title")) }, "questions" to questions)
    }

    private fun kycArea(req: Request, state: BankState): JsonObject =
        state.data.objOrNull("productKyc")?.objOrNull(req.param("areaName"))
            ?: throw ApiError(404, "NO_SUCH_AREA", "Frågorna finns inte.")

    private fun service(req: Request, state: BankState): JsonObject =
        state.data.objects("serviceForms").firstOrNull { it.str("type") == req.param("type") && it.str("subType") == req.param("subType") }
            ?: throw ApiError(404, "NO_SUCH_SERVICE", "Tjänsten finns inte.")

    /** The forms of [service], the ACCOUNT questions offering the accounts of [profile], the TIMESLOT ones the bookable days. */
    private fun forms(service: JsonObject, profile: JsonObject): JsonArray {
        val forms = service.array("forms").deepCopy()
        val accounts = JsonArray().apply {
            profile.objects("accounts").forEach { add(obj("id" to it.str("id"), "text" to "${it.str("name")} ${it.str("number")}")) }
        }
        questions(forms).filter { it.str("controlType") == "ACCOUNT" }.forEach { it.add("options", accounts.deepCopy()) }
        questions(forms).filter { it.str("controlType") == "TIMESLOT" }.forEach { question ->
            val validators = question.objOrNull("validators") ?: JsonObject().also { question.add("validators", it) }
            validators.addProperty("min", firstBookableDay().toString())
            validators.addProperty("max", lastBookableDay(service).toString())
        }
        return forms
    }

    private fun firstBookableDay(): LocalDate = LocalDate.now().plusDays(1)

    private fun lastBookableDay(service: JsonObject): LocalDate = firstBookableDay().plusDays((service.int("bookingDays") ?: 28) - 1L)

    /** The times of [service] still free on [day]: none at weekends or outside the bookable days. */
    private fun freeSlots(service: JsonObject, day: LocalDate): List<String> {
        if (day < firstBookableDay() || day > lastBookableDay(service)) return emptyList()
        if (day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY) return emptyList()
        val booked = service.array("bookedSlots").map { it.asString }
        return service.array("slotTimes").map { it.asString }.filter { "$day $it" !in booked }
    }

    private fun questions(forms: JsonArray): List<JsonObject> =
        forms.map { it.asJsonObject }.filter { it.str("type") != "FEEDBACK" }
            .flatMap { form -> form.objects("sections").flatMap { it.objects("questions") } }

    private fun orders(profile: JsonObject): JsonArray {
        if (!profile.has("serviceOrders")) profile.add("serviceOrders", JsonArray())
        return profile.getAsJsonArray("serviceOrders")
    }
}
