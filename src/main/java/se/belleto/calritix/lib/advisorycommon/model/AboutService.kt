package se.belleto.calritix.lib.advisorycommon.model

import se.belleto.calritix.common.service.HttpResponse

/**
 * The bank's description of an advice service before a session starts: the page it opens on
 * ([questionType] and [destination], as the advisory names pages).
 */
class AboutService(
    val questionType: String? = null,
    val destination: String? = null,
) : HttpResponse()
