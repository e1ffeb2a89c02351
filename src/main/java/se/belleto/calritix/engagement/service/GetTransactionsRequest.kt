package se.belleto.calritix.engagement.service

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Fetches a page of an account's transactions from [link] (the account's, or the previous page's next link). */
class GetTransactionsRequest(link: Link) : TdeRestRequest(link)
