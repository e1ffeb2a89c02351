package se.belleto.calritix.edocument.service

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.datamodels.Link

/** A ticket to the bank's document archive: the document is fetched by posting the SAML ticket to its download link. */
class EArchiveTicketResponse(
    private val samlTicket: String? = null,
    private val links: TicketLinks? = null,
) : HttpResponse() {

    /** The links of a ticket: where its document is downloaded. */
    class TicketLinks(private val download: Link? = null) {
        fun downloadLink(): Link? = download
    }

    fun getSamlTicket(): String? = samlTicket

    fun getLinks(): TicketLinks? = links
}
