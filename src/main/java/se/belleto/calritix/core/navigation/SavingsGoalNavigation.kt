package se.belleto.calritix.core.navigation

/** The savings goal screens of an account (the engagement part's SavingsGoalActivity) and their extras. */
object SavingsGoalNavigation {
    const val SAVINGS_GOAL_ACTIVITY = "se.belleto.calritix.engagement.SavingsGoalActivity"

    /** The account (general.model.Account) the goal is saved on. */
    const val ARGS_ACCOUNT = "argsAccount"

    /** The goal (engagement.model.savingsgoal.SavingsGoal) to change or save to. */
    const val ARGS_GOAL = "argsGoal"

    /** Set to save to the goal at once. */
    const val ARGS_ACTION_QUICK_SAVE = "argsActionQuickSave"
}
