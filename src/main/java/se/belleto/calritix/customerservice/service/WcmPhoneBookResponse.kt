package se.belleto.calritix.customerservice.service

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.customerservice.model.PhoneItem

/** The bank's phone list from the content server. */
class WcmPhoneBookResponse(val data: List<PhoneItem> = emptyList()) : HttpResponse()
