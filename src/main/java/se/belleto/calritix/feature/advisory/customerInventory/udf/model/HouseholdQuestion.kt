package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/** A choice shown as a chip: its text. */
interface ChipUnit {
    @get:StringRes
    val text: Int
}

/** The customer's civil status as the household step shows it. */
@Parcelize
internal data class CivilStatusUiModel(val id: String, val type: CivilStatusTypeUiModel) : Parcelable

/** A child of the household; [id] is empty for one not yet kept by the bank. */
@Parcelize
internal data class ChildUiModel(val id: String, val relationType: RelationTypeUiModel, val name: String) : Parcelable

/** The household step's answers: the civil status and the children. */
@Parcelize
internal data class HouseholdQuestion(val maritalStatus: CivilStatusUiModel, val children: List<ChildUiModel>) : Parcelable

/** The buffer step's answer: whether the customer has a buffer of three months' expenses; [id] empty when not answered. */
@Parcelize
internal data class BufferQuestion(val id: String, val answer: Boolean, val amount: Double?) : Parcelable
