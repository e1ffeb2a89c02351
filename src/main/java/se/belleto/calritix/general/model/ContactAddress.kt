package se.belleto.calritix.general.model

import com.google.gson.annotations.SerializedName
import se.belleto.calritix.core.datamodels.Link

/** What may be done with a contact address: [update] makes it the one the bank uses, [verify] checks a code sent to it. */
data class ContactLinks(val update: Link? = null, val verify: Link? = null)

/** A telephone number of the customer's contact information, as digits ("0701234567"). */
data class TelephoneNumber(
    val id: String? = null,
    val value: String? = null,
    @SerializedName("default") val defaultNumber: Boolean? = null,
    val verified: Boolean? = null,
    val links: ContactLinks? = null
) {
    /** The number the bank uses, of those the customer has. */
    fun isDefault() = defaultNumber == true

    /** The number as it is written: a Swedish mobile number as "070-123 45 67". */
    fun display(): String? = value?.let {
        if (it.matches(Regex("0\\d{9}"))) "${it.substring(0, 3)}-${it.substring(3, 6)} ${it.substring(6, 8)} ${it.substring(8)}" else it
    }
}

/** An e-mail address of the customer's contact information. */
data class EmailAddress(
    val id: String? = null,
    val text: String? = null,
    @SerializedName("default") val defaultAddress: Boolean? = null,
    val verified: Boolean? = null,
    val links: ContactLinks? = null
) {
    /** The address the bank uses, of those the customer has. */
    fun isDefault() = defaultAddress == true

    fun display(): String? = text
}
