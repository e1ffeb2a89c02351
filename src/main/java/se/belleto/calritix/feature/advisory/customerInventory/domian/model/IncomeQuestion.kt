package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The incomes step's answers: the incomes ([profits], salary and benefits), the monthly expenses given and the bank's
 * estimate of them ([estimatedExpenses], the step shows nothing without it). An amount of -1.0 is one not given.
 */
@Parcelize
data class IncomeQuestion(
    val estimatedExpenses: Loss?,
    val profits: List<Profit>,
    val monthlyExpenses: Loss,
) : Parcelable

/** An income of the customer per month. */
@Parcelize
data class Profit(val documentId: String, val type: IncomeType, val amount: Double, val currency: String) : Parcelable

/** An expense of the customer per month. */
@Parcelize
data class Loss(val documentId: String, val type: ExpenseType, val amount: Double, val currency: String) : Parcelable
