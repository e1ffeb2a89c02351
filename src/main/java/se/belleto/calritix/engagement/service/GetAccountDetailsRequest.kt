package se.belleto.calritix.engagement.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** Fetches an account's details, among them the link that renames it. */
class GetAccountDetailsRequest(link: Link?) : TdeRestRequest(link ?: Link(""))

/** An account's details: the link that renames it, where the account may be renamed. */
class GetAccountDetailsResponse(val changeNameLink: Link? = null) : TdeRestResponse()
