package se.belleto.calritix.feature.insurance.uimodel

import java.time.LocalDate
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData

/** A summary of a sign-up: a section ([detailInfo]) or one of its rows (a label and its value). */
data class DetailsListItemUiData(
    val detailInfo: DetailInfoUiData? = null,
    val content: String? = null,
    val date: LocalDate? = null,
    val value: String? = null
)
