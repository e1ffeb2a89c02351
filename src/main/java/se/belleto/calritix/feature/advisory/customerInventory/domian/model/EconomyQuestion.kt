package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One step of the economy questions: its [type] (the step's place and title) and the answers it holds, [data]
 * (a `HouseholdQuestion`, ... of `udf.model`, as the step's section reads it); [answered] once its Continue was pressed.
 */
@Parcelize
data class EconomyQuestion(
    val answered: Boolean,
    val type: EconomyType,
    val data: Parcelable,
) : Parcelable

/** The economy questions in the order of their steps. */
@Parcelize
data class EconomyQuestions(val economyQuestion: List<EconomyQuestion>) : Parcelable
