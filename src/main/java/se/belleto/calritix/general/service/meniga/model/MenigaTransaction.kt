package se.belleto.calritix.general.service.meniga.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory

/**
 * A transaction as the expense control categorises it, in the category [categoryId]: the categories the bank
 * suggests for it ([recommendedCategories]) and whether it counts in the month's forecast ([isProjectable]).
 */
@Parcelize
data class MenigaTransaction(
    val categoryId: Int? = null,
    val id: String = "",
    val recommendedCategories: List<MenigaCategory>? = null,
    val isProjectable: Boolean = false,
) : Parcelable
