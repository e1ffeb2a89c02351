package se.belleto.calritix.feature.savingsinvestments.tde.service

/** The bank's receipt of a placed fund order: each order's name and reference. */
data class FundOrderConfirmationResponse(
    val items: List<Item>? = null,
    val fallbackName: String? = null,
    val fallbackReference: String? = null,
) {
    data class Item(val name: String? = null, val reference: String? = null)
}
