package se.belleto.calritix.lib.quatevio.model

/** A child (youth) of the logged-in guardian; [hasIBAgreement] is true once connected to digital youth services. */
data class Youth(
    val id: String,
    val name: String?,
    val customerNumber: String?,
    val hasIBAgreement: Boolean = false
)

/** The guardian's children as the bank knows them. */
data class GuardianData(val youths: List<Youth>? = null)

/** The child found by a personal identity number search, not yet added to the guardian. */
data class YouthSearchDataResponse(val youth: Youth)

/** Body of the search and add-child requests. */
data class PersonalIdRequest(val personalNumber: String)

/** The guardian's children after one was connected; [newAccountOpened] when the child got a new youth account. */
data class ConnectYouthResponse(val youths: List<Youth>? = null, val newAccountOpened: Boolean = false)
