package se.belleto.calritix.analytics.adobe.container

/** The kind of account a savings goal saves on. */
fun savingsGoalAccountTypeKey() = "app.savingsgoal.accounttype"

/** The amount of a savings goal. */
fun savingsGoalAmountKey() = "app.savingsgoal.amount"
