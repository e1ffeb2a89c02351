package se.belleto.calritix.feature.approvalsandchoices.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A consent the customer may give or withdraw; [approved] when given. [type] is a [ConsentTypesEnum] value. */
@Parcelize
data class Consent(
    val id: String? = null,
    val type: String? = null,
    val name: String? = null,
    val title: String? = null,
    val approved: Boolean? = null,
    val terms: ConsentTerms? = null
) : Parcelable

/** The terms of a consent: [header] and [content] in HTML, [text] as plain text. */
@Parcelize
data class ConsentTerms(
    val text: String? = null,
    val header: String? = null,
    val content: String? = null
) : Parcelable

/** Consents shown together under a [title], as the bank groups them. */
data class ConsentGroup(
    val title: String? = null,
    val description: String? = null,
    val consents: List<Consent>? = null
)

/** The kinds of consent, as the bank names them. */
enum class ConsentTypesEnum(val value: String) {
    EPOST("EPOST"),
    SMS("SMS"),
    AGGREGATION("AGGREGATION"),
    PROFILERING("PROFILERING"),
    CONS_EXT("CONS_EXT"),
    PERSONALFINANCE("PERSONALFINANCE"),
    PROFILINGDIGITALACTIVITYDATA("PROFILINGDIGITALACTIVITYDATA"),
    PROFILINGTRANSACTIONDATA("PROFILINGTRANSACTIONDATA"),
    SMARTSCF("SMARTSCF"),
}
