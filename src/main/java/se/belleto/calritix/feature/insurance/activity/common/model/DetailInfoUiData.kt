package se.belleto.calritix.feature.insurance.activity.common.model

import se.belleto.calritix.feature.insurance.uimodel.DetailsListItemUiData

/** What the detail info page shows: its title, a row with its value, and the explanation under it. */
data class DetailInfoUiData(
    val sectionTitle: String?,
    val label: String? = null,
    val value: String? = null,
    val info: String? = null,
    /** A summary of a sign-up: its kind and its rows. */
    val detailsListItemDataType: Int = 0,
    val detailsList: List<DetailsListItemUiData> = emptyList(),
) {
    fun title(): String? = sectionTitle
}
