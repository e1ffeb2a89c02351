package se.belleto.calritix.lib.contactsinfo.model

import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber

/** The customer's contact information at the bank. */
data class GetUserContactInformationResponse(
    val telephoneNumbers: List<TelephoneNumber>? = null,
    val emailAddresses: List<EmailAddress>? = null
)
