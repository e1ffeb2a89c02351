package se.belleto.calritix.engagement.model.savingsgoal

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A savings goal of a savings account: its [name], the [goalAmount] saved towards and the [currentAmount] saved so far. */
@Parcelize
data class SavingsGoal(
    val id: String,
    val name: String? = null,
    val goalAmount: String? = null,
    val currentAmount: String? = null,
) : Parcelable
