package se.belleto.calritix.common.service.rest.tde.query

import se.belleto.calritix.common.service.HttpResponse

/** A single sign-on token: [accessToken], good for [expiresIn] seconds from when it was issued. */
class SamlTokenResponse(
    val accessToken: String? = null,
    val expiresIn: Long = 0L,
) : HttpResponse()
