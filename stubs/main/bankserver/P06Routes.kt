// Stand-in for the bank's back end (not to be had here): the routes of part P06, the shared signing screens.
// The orders themselves are started, collected and answered in SignInRoutes.kt.
package bankserver

/**
 * A flow that was handed a signing id (an order another part's route started with [SignInRoutes.startSigning])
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
 */
object P06Routes : Routes {
    override fun register(router: Router) {
        router.get("signing/v1/orders/{orderRef}") { req, state ->
            val session = req.requireSession()
            val order = state.orders[req.param("orderRef")]
                ?.takeIf { it.purpose == "sign" && it.personalNumber == session.personalNumber }
                ?: throw ApiError(404, "NO_SUCH_ORDER", "Ordern finns inte.")
            ok(SignInRoutes.orderAnswer(order))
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
        P06PhotoTanRoutes.register(router)
    }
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
object P06PhotoTanRoutes : Routes {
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
