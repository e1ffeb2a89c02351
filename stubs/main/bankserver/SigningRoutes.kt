// Stand-in for the bank's back end (not to be had here): the routes of the shared signing screens.
// The orders themselves are started, collected and answered in SignInRoutes.kt.
package bankserver

/**
 * A flow that was handed a signing id (an order another route started with [SignInRoutes.startSigning])
 * looks the order up here to learn how it is to be signed, then collects or answers it at
 * `signing/<method>/{orderRef}`.
 *
 * GET    signing/v1/orders/{orderRef}   (session) -> 200 Order (as SignInRoutes.orderAnswer)
 *                                                    404 NO_SUCH_ORDER (no signing order of this customer)
 *
 * Signing orders that ask for a security control first (`securityControl` in the Order):
 * POST   signing/stepup         (session) {text} -> 201 Order + securityControl STEP_UP (ID check in BankID)
 * POST   signing/doublesigning  (session) {text} -> 201 Order + securityControl DOUBLE_SIGNING; once signed its
 *          result is {newSignAt}: epoch millis, `doubleSigning.waitMinutes` from now, when the customer's
 *          `doubleSigning.secondSignee` may sign it
 *                                                 409 NO_SECOND_SIGNEE (the customer has no second signee)
 * POST   signing/securitycontrol (session) {text} -> 201 {signingId}: an order looked up by that id answers
 *          securityControl SECURITY_CONTROL until the customer has answered its security questions
 *
 * The security questions (the data's `signing.securityQuestions`, each `{id, risk}`): the customer picks the one
 * that is true of them. A question with `risk` stops the order (FAILED, hintCode securityControl) and marks the
 * customer a bad user of it; any other passes the control, and the order is then signed as it would have been.
 * GET    signing/v1/orders/{orderRef}/securitycontrol (session)            -> 200 Control
 * POST   signing/v1/orders/{orderRef}/securitycontrol (session) {question} -> 200 Control
 *                                                      400 UNKNOWN_QUESTION, 409 ALREADY_ANSWERED
 *        both: 404 NO_SUCH_ORDER (no order of this customer), 404 NO_SECURITY_CONTROL (none asked for it)
 * Control = {badUser, questions: [{question, status: OPEN|CHOSEN}]}
 */
object SigningRoutes : Routes {
    override fun register(router: Router) {
        router.get("signing/v1/orders/{orderRef}") { req, state ->
            val session = req.requireSession()
            val order = state.orders[req.param("orderRef")]
                ?.takeIf { it.purpose == "sign" && it.personalNumber == session.personalNumber }
                ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
            ok(SignInRoutes.orderAnswer(order).apply {
                if (securityControls[order]?.passed == false) addProperty("securityControl", "SECURITY_CONTROL")
            })
        }
        router.post("signing/securitycontrol") { req, state ->
            val order = SignInRoutes.startSigning(state, req.requireSession(), "bankid", req.body.str("text"), null)
            securityControls[order] = SecurityControlCase()
            created(obj("signingId" to order.orderRef))
        }
        router.get("signing/v1/orders/{orderRef}/securitycontrol") { req, state ->
            val (_, case) = securityControl(req, state)
            ok(controlAnswer(state, case))
        }
        router.post("signing/v1/orders/{orderRef}/securitycontrol") { req, state ->
            val (order, case) = securityControl(req, state)
            val question = securityQuestions(state).firstOrNull { it.str("id") == req.field("question") }
                ?: throw ApiError(400, "UNKNOWN_QUESTION", "Frågan finns inte.", "question")
            if (case.chosen != null) throw ApiError(409, "ALREADY_ANSWERED", "Säkerhetskontrollen är redan besvarad.")
            case.chosen = question.str("id")
            if (question.bool("risk") == true) {
                case.badUser = true
                order.status = "FAILED"
                order.hintCode = "securityControl"
            }
            ok(controlAnswer(state, case))
        }
        router.post("signing/stepup") { req, state ->
            val order = SignInRoutes.startSigning(state, req.requireSession(), "bankid", req.body.str("text"), null)
            created(SignInRoutes.orderAnswer(order).apply { addProperty("securityControl", "STEP_UP") })
        }
        router.post("signing/doublesigning") { req, state ->
            val session = req.requireSession()
            val doubleSigning = session.customer.objOrNull("doubleSigning")
                ?.takeIf { it.str("secondSignee") != null }
                ?: throw ApiError(409, "NO_SECOND_SIGNEE", "Ordern kräver två firmatecknare.")
            val waitMillis = (doubleSigning.num("waitMinutes")?.toLong() ?: 0L) * 60_000L
            val order = SignInRoutes.startSigning(state, session, "bankid", req.body.str("text")) {
                obj("newSignAt" to System.currentTimeMillis() + waitMillis)
            }
            created(SignInRoutes.orderAnswer(order).apply { addProperty("securityControl", "DOUBLE_SIGNING") })
        }
        PhotoTanRoutes.register(router)
    }

    /** The security control of an order, while it is asked or answered: [chosen] is the question picked. */
    private class SecurityControlCase {
        var chosen: String? = null
        var badUser = false
        val passed: Boolean get() = chosen != null && !badUser
    }

    /** The security controls of the orders that ask one (the orders of a server that has stopped drop out). */
    private val securityControls: MutableMap<SignInOrder, SecurityControlCase> =
        java.util.Collections.synchronizedMap(java.util.WeakHashMap())

    private fun securityControl(req: Request, state: BankState): Pair<SignInOrder, SecurityControlCase> {
        val session = req.requireSession()
        val order = state.orders[req.param("orderRef")]
            ?.takeIf { it.purpose == "sign" && it.personalNumber == session.personalNumber }
            ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
        val case = securityControls[order] ?: throw ApiError(404, "NO_SECURITY_CONTROL", "Ordern har ingen säkerhetskontroll.")
        return order to case
    }

    private fun securityQuestions(state: BankState): List<com.google.gson.JsonObject> =
        state.data.objOrNull("signing")?.objects("securityQuestions").orEmpty()

    private fun controlAnswer(state: BankState, case: SecurityControlCase) = obj(
        "badUser" to case.badUser,
        "questions" to com.google.gson.JsonArray().apply {
            securityQuestions(state).forEach {
                add(obj("question" to it.str("id"), "status" to if (it.str("id") == case.chosen) "CHOSEN" else "OPEN"))
            }
        }
    )
}

/**
 * photoTAN signing: the order is a security-token order (its challenge is one of the customer's token
 * codes, [SignInRoutes.startSigning]) whose challenge is not sent in clear but drawn in the photoTAN
 * image, one coloured band a digit, for the customer's photoTAN reader; the code the reader shows is
 * answered at `signing/securitytoken/{orderRef}` as for the token.
 *
 * POST   signing/phototan                   (session) {text} -> 201 {orderRef, status, photoTan: true}
 * GET    signing/phototan/{orderRef}/image  (session)        -> 200 {image} (PNG in Base64)
 *                                                               404 NO_SUCH_ORDER
 */
object PhotoTanRoutes : Routes {
    private val digitColours = intArrayOf(
        0x000000, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0xFFFFFF, 0x808080, 0xFF8000
    )

    override fun register(router: Router) {
        router.post("signing/phototan") { req, state ->
            val session = req.requireSession()
            val order = SignInRoutes.startSigning(state, session, "securitytoken", req.body.str("text"), null)
            created(obj("orderRef" to order.orderRef, "status" to order.status, "photoTan" to true))
        }
        router.get("signing/phototan/{orderRef}/image") { req, state ->
            val session = req.requireSession()
            val challenge = state.orders[req.param("orderRef")]
                ?.takeIf { it.purpose == "sign" && it.personalNumber == session.personalNumber }
                ?.challenge
                ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
            ok(obj("image" to image(challenge)))
        }
    }

    private fun image(challenge: String): String {
        val digits = challenge.filter(Char::isDigit)
        val band = 8
        val picture = java.awt.image.BufferedImage(band * digits.length, band * 4, java.awt.image.BufferedImage.TYPE_INT_RGB)
        digits.forEachIndexed { i, digit ->
            for (x in i * band until (i + 1) * band) for (y in 0 until band * 4) {
                picture.setRGB(x, y, digitColours[digit.digitToInt()])
            }
        }
        val png = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(picture, "png", png)
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray())
    }
}
