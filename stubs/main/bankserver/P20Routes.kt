// Stand-in for the bank's back end (not to be had here): the routes of part P20, the pension advice.
package bankserver

import com.google.gson.JsonObject
import java.util.UUID

/**
 * The bank leads a pension advice page by page (the data's `pensionAdvice.pages`, numbered from 1; a page
 * with `answers` takes those fields, each one of the values listed). A customer has one advice session at a
 * time (a page with `numbers` takes those fields as whole amounts of 0 or more), kept on the customer (`pensionAdvice`: its id, the page it is at and the answers of each page).
 *
 * GET  pension/advice/about          (session) -> 200 About, what the advice opens on (`pensionAdvice.about`)
 * POST pension/advice/sessions       (session) {sessionType} -> 201 Page 2: a new session, its first page
 *        (the one the about page leads to) taken as read; 400 UNKNOWN_SESSION_TYPE
 * POST pension/advice/sessions/{id}/answers   (session) {questionId, answers} -> 200 the next Page, or
 *        {sessionId, completed: true} after the last; 409 NOT_CURRENT_QUESTION (not the page the session is at),
 *        400 MISSING_ANSWER / INVALID_ANSWER (naming the field)
 * GET  pension/advice/sessions/{id}/questions/{questionId} (session) -> 200 that Page, which the session is
 *        then at; 404 NO_SUCH_QUESTION
 *        both: 404 NO_SUCH_SESSION (not the customer's session)
 * Page = {sessionId, questionId, questionType, destination, highLimit and lowLimit (amounts above and below
 *        which the app asks whether the answer is right), questionNumber (which of the risk questions), questionFqn (which question about funds), generalViewInfo (the
 *        amounts a risk question offers), previousAnswers: {the answers given on it}}
 *
 * GET  pension/holdings (session) -> 200 {privatePensions, occupationalPensions, advisedSavingsGoals}: the
 *        customer's pensions (`pensions` on the customer, each `kind` PRIVATE or OCCUPATIONAL) and pension
 *        savings goals (`pensionSavingsGoals`); a customer with none gets empty lists
 *
 * POST pension/sso/samltoken (session) {systemId} -> 200 {accessToken, expiresIn}: a single sign-on token
 *        to the outside system (MINPENSION), good for five minutes; 400 UNKNOWN_SYSTEM
 */
object P20Routes : Routes {
    private const val TOKEN_SECONDS = 300

    override fun register(router: Router) {
        router.link("PensionAdviceAboutService", "GET", "pension/advice/about")
        router.link("PensionAdvice", "POST", "pension/advice/sessions")
        router.link("IssueSamlToken", "POST", "pension/sso/samltoken")
        router.link("PensionHoldings", "GET", "pension/holdings")

        router.get("pension/holdings") { req, _ ->
            val customer = req.requireSession().customer
            val pensions = customer.objects("pensions")
            fun ofKind(kind: String) = pensions.filter { it.str("kind") == kind }.map { it.without("kind") }
            ok(
                obj(
                    "privatePensions" to ofKind("PRIVATE"),
                    "occupationalPensions" to ofKind("OCCUPATIONAL"),
                    "advisedSavingsGoals" to customer.objects("pensionSavingsGoals"),
                )
            )
        }

        router.get("pension/advice/about") { req, state ->
            req.requireSession()
            ok(advice(state).objOrNull("about"))
        }
        router.post("pension/advice/sessions") { req, state ->
            val session = req.requireSession()
            val type = req.field("sessionType")
            if (advice(state).array("sessionTypes").none { it.asString == type }) {
                throw ApiError(400, "UNKNOWN_SESSION_TYPE", "Rådgivningen finns inte.", "sessionType")
            }
            val adviceSession = obj("id" to UUID.randomUUID().toString(), "type" to type, "current" to 2, "answers" to JsonObject())
            session.customer.add("pensionAdvice", adviceSession)
            created(page(state, adviceSession, 2))
        }
        router.post("pension/advice/sessions/{id}/answers") { req, state ->
            val adviceSession = adviceSession(req)
            val questionId = req.body.int("questionId")
            if (questionId == null || questionId != adviceSession.int("current")) {
                throw ApiError(409, "NOT_CURRENT_QUESTION", "Frågan är inte den som rådgivningen står på.")
            }
            val pages = advice(state).objects("pages")
            val answers = req.body.objOrNull("answers") ?: JsonObject()
            pages[questionId - 1].objOrNull("answers")?.entrySet()?.forEach { (field, values) ->
                val value = answers.str(field) ?: throw ApiError(400, "MISSING_ANSWER", "Svara på frågan.", field)
                if (values.asJsonArray.none { it.asString == value }) {
                    throw ApiError(400, "INVALID_ANSWER", "Svaret finns inte bland alternativen.", field)
                }
            }
            pages[questionId - 1].array("numbers").forEach { field ->
                val value = answers.str(field.asString)
                    ?: throw ApiError(400, "MISSING_ANSWER", "Svara på frågan.", field.asString)
                if ((value.toLongOrNull() ?: -1) < 0) {
                    throw ApiError(400, "INVALID_ANSWER", "Ange ett belopp på 0 kr eller mer.", field.asString)
                }
            }
            adviceSession.objOrNull("answers")!!.add(questionId.toString(), answers)
            val next = questionId + 1
            adviceSession.addProperty("current", next)
            if (next > pages.size) {
                ok(obj("sessionId" to adviceSession.str("id"), "completed" to true))
            } else {
                ok(page(state, adviceSession, next))
            }
        }
        router.get("pension/advice/sessions/{id}/questions/{questionId}") { req, state ->
            val adviceSession = adviceSession(req)
            val questionId = req.param("questionId").toIntOrNull()
                ?.takeIf { it in 1..advice(state).objects("pages").size }
                ?: throw ApiError(404, "NO_SUCH_QUESTION", "Frågan finns inte.")
            adviceSession.addProperty("current", questionId)
            ok(page(state, adviceSession, questionId))
        }
        router.post("pension/sso/samltoken") { req, _ ->
            req.requireSession()
            if (req.field("systemId") != "MINPENSION") {
                throw ApiError(400, "UNKNOWN_SYSTEM", "Systemet finns inte.", "systemId")
            }
            ok(obj("accessToken" to UUID.randomUUID().toString(), "expiresIn" to TOKEN_SECONDS))
        }
    }

    private fun advice(state: BankState): JsonObject = state.data.objOrNull("pensionAdvice")
        ?: throw ApiError(404, "NO_PENSION_ADVICE", "Pensionsrådgivning erbjuds inte.")

    private fun adviceSession(req: Request): JsonObject =
        req.requireSession().customer.objOrNull("pensionAdvice")?.takeIf { it.str("id") == req.param("id") }
            ?: throw ApiError(404, "NO_SUCH_SESSION", "Rådgivningen finns inte.")

    private fun page(state: BankState, adviceSession: JsonObject, questionId: Int): JsonObject {
        val page = advice(state).objects("pages")[questionId - 1]
        return obj(
            "sessionId" to adviceSession.str("id"),
            "questionId" to questionId,
            "questionType" to page.str("questionType"),
            "destination" to page.str("destination"),
            "highLimit" to page.int("highLimit"),
            "lowLimit" to page.int("lowLimit"),
            "questionNumber" to page.str("questionNumber"),
            "questionFqn" to page.str("questionFqn"),
            "generalViewInfo" to page.objOrNull("generalViewInfo"),
            "previousAnswers" to (adviceSession.objOrNull("answers")?.objOrNull(questionId.toString()) ?: JsonObject()),
        )
    }
}
