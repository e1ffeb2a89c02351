package se.belleto.calritix.general.service.notifications

import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.notifications.AddressType

/** Asks the bank's monitor service which notifications of [addressType] the customer has and may have. */
class MonitorSubscriptionsGetRequest(link: Link, addressType: AddressType) :
    TdeRestRequest(Link(link.method, link.url + (if ('?' in link.url) "&" else "?") + "addressType=" + addressType.name))
