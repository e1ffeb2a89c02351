package se.belleto.calritix.feature.insurance.activity.common.model

/** What the detail info page shows: its title, a row with its value, and the explanation under it. */
data class DetailInfoUiData(
    val sectionTitle: String?,
    val label: String?,
    val value: String?,
    val info: String?,
) {
    fun title(): String? = sectionTitle
}
