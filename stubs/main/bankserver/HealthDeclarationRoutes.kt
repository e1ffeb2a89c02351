// Stand-in for the bank's back end (not to be had here): the routes of the insurance health declarations.
package bankserver

import com.google.gson.JsonObject
import java.util.UUID

/**
 * The health declaration of one of the customer's insurance errands (InsuranceOverviewRoutes' `insurance/cases` lists them).
 *
 * GET insurance/healthdeclarations/{caseId} (session) -> 200 {caseId, status, title, description}: the errand and
 *        what the insurer asks of the customer; 404 NO_SUCH_CASE (not an errand of the customer);
 *        409 CASE_NOT_OPEN (the errand waits for the insurer's reply, so there is nothing to fill in).
 * GET insurance/healthdeclarations/{caseId}/questionnaire (session) -> 200 {status, orderId, personalQuestions,
 *        questions}: the errand's questionnaire with the answers kept so far; a question answered yes carries the
 *        disclosures the insurer asks about (CONFIRMED once all their questions are answered, else UNCONFIRMED with
 *        the missing ones in `unanswered`). Once the customer has signed the declaration's order, the errand is SIGNED.
 * PUT insurance/healthdeclarations/{caseId}/personal {HEIGHT, WEIGHT, SMOKER_STATUS} -> 200 questionnaire: keeps the
 *        answers of step 1; 400 UNANSWERED (one missing) or OUT_OF_RANGE (a number outside the question's range).
 * PUT insurance/healthdeclarations/{caseId}/questions/{questionCode} {answerValue, disclosures} -> 200 the question as
 *        kept: the answer (TRUE/FALSE) and the answers of its disclosures' questions; 400 INVALID_ANSWER.
 * POST insurance/healthdeclarations/{caseId}/approve -> 200 {status: AWAITING_SIGNING, orderId}: the declaration goes
 *        to be signed (an order of ESigningRoutes' `eSigning.orders`); 400 UNANSWERED (a required question or disclosure
 *        question without an answer). A change or approval of an errand that is not NEW or OPEN is refused with 409
 *        ALREADY_ANSWERED; an errand not the customer's with 404.
 */
object HealthDeclarationRoutes : Routes {

    override fun register(router: Router) {
        InsuranceQuoteRoutes.register(router)
        router.get("insurance/healthdeclarations/conditions") { req, state ->
            req.requireSession()
            val query = req.query["query"].orEmpty().trim()
            ok(if (query.isEmpty()) emptyList<String>()
               else state.data.array("healthConditions").map { it.asString }.filter { it.contains(query, ignoreCase = true) })
        }

        router.get("insurance/healthdeclarations/{caseId}") { req, _ ->
            val errand = req.requireSession().customer.byId("insuranceErrands", req.param("caseId"))
                ?: throw ApiError(404, "NO_SUCH_CASE", "Hälsodeklarationen finns inte.")
            if (errand.str("status") != "NEW" && errand.str("status") != "OPEN") {
                throw ApiError(409, "CASE_NOT_OPEN", "Hälsodeklarationen väntar på svar från försäkringsbolaget.")
            }
            ok(obj(
                "caseId" to errand.str("id"),
                "status" to errand.str("status"),
                "title" to errand.str("title"),
                "description" to errand.str("description"),
            ))
        }

        router.get("insurance/healthdeclarations/{caseId}/questionnaire") { req, state ->
            val errand = errand(req)
            markSigned(state, errand, req.requireSession().personalNumber)
            ok(questionnaire(errand))
        }

        router.put("insurance/healthdeclarations/{caseId}/personal") { req, _ ->
            val errand = openErrand(req)
            val questions = errand.objOrNull("questionnaire")!!.objects("personalQuestions")
            questions.forEach { question ->
                val code = question.str("questionCode")!!
                val answer = req.body.str(code)?.trim()
                if (answer.isNullOrEmpty()) throw ApiError(400, "UNANSWERED", "Svara på alla frågor.", code)
                if (question.str("answerType") == "NUMBER") {
                    val value = answer.toIntOrNull()
                    if (value == null || value < question.int("min")!! || value > question.int("max")!!) {
                        throw ApiError(400, "OUT_OF_RANGE", "${question.str("questionText")}: ange ett värde mellan " +
                            "${question.int("min")} och ${question.int("max")}.", code)
                    }
                } else if (answer != "TRUE" && answer != "FALSE") {
                    throw ApiError(400, "UNANSWERED", "Svara på alla frågor.", code)
                }
            }
            val answers = answers(errand)
            answers.add("personal", obj(*questions.map { it.str("questionCode")!! to req.body.str(it.str("questionCode")!!)!!.trim() }.toTypedArray()))
            errand.addProperty("status", "OPEN")
            ok(questionnaire(errand))
        }

        router.put("insurance/healthdeclarations/{caseId}/questions/{questionCode}") { req, _ ->
            val errand = openErrand(req)
            val code = req.param("questionCode")
            val template = errand.objOrNull("questionnaire")!!.objects("questions").firstOrNull { it.str("questionCode") == code }
                ?: throw ApiError(404, "NO_SUCH_QUESTION", "Frågan finns inte.")
            val answer = req.body.str("answerValue")
            if (answer != null && answer != "TRUE" && answer != "FALSE") throw ApiError(400, "INVALID_ANSWER", "Svara ja eller nej.")
            // The answers of the disclosures' questions, by the question's id; an empty answer is none.
            val disclosures = req.body.array("disclosures").map { it.asJsonObject }
            val given = disclosures.flatMap { d -> d.objects("disclosureQuestions").map { d.str("disclosureName") to it } }
                .mapNotNull { (name, q) -> q.str("answerValue")?.trim()?.takeIf { it.isNotEmpty() }?.let { "$name/${q.num("id")?.toLong()}" to it } }
            // A searched or picked condition is told about under its name (PICKLIST: one of the question's list).
            val names = disclosures.mapNotNull { it.str("disclosureName") }.distinct().filter { name ->
                when (template.str("disclosureSource")) {
                    "SEARCH" -> true
                    "PICKLIST" -> template.array("disclosurePickList").any { it.asString == name }
                    else -> false
                }
            }
            errand.addProperty("status", "OPEN")
            answers(errand).add(code, obj(
                "answerValue" to answer, "disclosureNames" to names, "disclosureAnswers" to obj(*given.toTypedArray())
            ))
            ok(question(template, answers(errand).objOrNull(code), errand.objOrNull("questionnaire")!!))
        }

        router.post("insurance/healthdeclarations/{caseId}/approve") { req, state ->
            val errand = openErrand(req)
            val questionnaire = questionnaire(errand)
            val missing = questionnaire.objects("personalQuestions").any { it.str("answerValue") == null } ||
                questionnaire.objects("questions").any { it.str("answerValue") == null || it.array("unanswered").size() > 0 }
            if (missing) throw ApiError(400, "UNANSWERED", "Svara på alla frågor innan du godkänner hälsodeklarationen.")
            val session = req.requireSession()
            val orderId = "es-ihd-${UUID.randomUUID()}"
            state.data.objOrNull("eSigning") ?: state.data.add("eSigning", obj())
            state.data.objOrNull("eSigning")!!.array("orders").add(obj("id" to orderId, "steps" to listOf(obj(
                "id" to "$orderId-1", "title" to "Hälsodeklaration", "descriptionPrimary" to errand.str("title"),
                "isReadRequired" to false, "signatories" to listOf(session.personalNumber), "signedBy" to emptyList<Any>(),
                "requiresBankSignature" to false, "termsDocuments" to emptyList<Any>(), "signingCases" to emptyList<Any>(),
                "attachments" to emptyList<Any>()
            ))))
            errand.addProperty("status", "AWAITING_SIGNING")
            errand.addProperty("orderId", orderId)
            ok(obj("status" to "AWAITING_SIGNING", "orderId" to orderId))
        }
    }

    private fun errand(req: Request): JsonObject =
        req.requireSession().customer.byId("insuranceErrands", req.param("caseId"))
            ?.takeIf { it.objOrNull("questionnaire") != null }
            ?: throw ApiError(404, "NO_SUCH_CASE", "Hälsodeklarationen finns inte.")

    /** The errand, while the customer may still answer it. */
    private fun openErrand(req: Request): JsonObject = errand(req).also { errand ->
        if (errand.str("status") != "NEW" && errand.str("status") != "OPEN") {
            throw ApiError(409, "ALREADY_ANSWERED", "Hälsodeklarationen är redan besvarad.")
        }
    }

    private fun answers(errand: JsonObject): JsonObject =
        errand.objOrNull("answers") ?: obj().also { errand.add("answers", it) }

    /** An errand whose declaration the customer has signed is SIGNED: the insurer has the answers. */
    private fun markSigned(state: BankState, errand: JsonObject, personalNumber: String) {
        if (errand.str("status") != "AWAITING_SIGNING") return
        val steps = state.data.objOrNull("eSigning")?.objects("orders").orEmpty()
            .firstOrNull { it.str("id") == errand.str("orderId") }?.objects("steps") ?: return
        if (steps.all { step -> step.getAsJsonArray("signedBy")?.any { it.asString == personalNumber } == true }) {
            errand.addProperty("status", "SIGNED")
        }
    }

    private fun questionnaire(errand: JsonObject): JsonObject {
        val template = errand.objOrNull("questionnaire")!!
        val personal = answers(errand).objOrNull("personal")
        return obj(
            "status" to errand.str("status"),
            "orderId" to errand.str("orderId"),
            "personalQuestions" to template.objects("personalQuestions").map { q ->
                q.without("min", "max").apply { addProperty("answerValue", personal?.str(q.str("questionCode")!!)) }
            },
            "questions" to template.objects("questions").map { question(it, answers(errand).objOrNull(it.str("questionCode")!!), template) },
        )
    }

    /** A question as kept: its answer and, for a yes, its disclosures with their answers and what is missing. */
    private fun question(template: JsonObject, answer: JsonObject?, questionnaire: JsonObject): JsonObject {
        val given = answer?.objOrNull("disclosureAnswers")
        val yes = answer?.str("answerValue") == "TRUE"
        val disclosures = when {
            !yes -> emptyList()
            template.str("disclosureSource") == "SPECIFIED" -> template.objects("triggers")
            // A searched or picked condition gets the insurer's questions of every condition, ids made its own.
            else -> answer!!.array("disclosureNames").map { it.asString }.map { name ->
                obj("disclosureName" to name, "searched" to true, "disclosureQuestions" to questionnaire.objects("conditionQuestions").map { q ->
                    q.deepCopy().apply { addProperty("id", (name.hashCode().toLong() and 0xffffff) * 1000 + q.int("id")!!) }
                })
            }
        }
        val unanswered = mutableListOf<JsonObject>()
        // A yes to a searched or picked question needs at least one condition.
        if (yes && template.str("disclosureSource") != "SPECIFIED" && disclosures.isEmpty()) {
            unanswered.add(obj("disclosureName" to "", "questionIndex" to 0))
        }
        val shown = disclosures.map { disclosure ->
            val questions = disclosure.objects("disclosureQuestions").mapIndexed { index, q ->
                val value = given?.str("${disclosure.str("disclosureName")}/${q.num("id")?.toLong()}")
                if (value == null) unanswered.add(obj("disclosureName" to disclosure.str("disclosureName"), "questionIndex" to index))
                q.deepCopy().apply { addProperty("answerValue", value) }
            }
            obj(
                "disclosureName" to disclosure.str("disclosureName"), "isTriggeredDisclosure" to (disclosure.bool("searched") != true),
                "disclosureStatus" to if (questions.all { it.str("answerValue") != null }) "CONFIRMED" else "UNCONFIRMED",
                "disclosureQuestions" to questions
            )
        }
        return template.without("triggers").apply {
            addProperty("answerValue", answer?.str("answerValue"))
            add("disclosures", tree(shown))
            add("unanswered", tree(unanswered))
        }
    }
}
