package se.belleto.calritix.feature.advisory.savingsgoal

import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal

/** A tap on a savings goal of a list: [target] opens [goal] (kind 0 a done goal, 1 an active one). */
class SavingsGoalClickHandler(private val target: (Any) -> Unit, private val goal: SavingsGoal, val kind: Int) : () -> Unit {
    override fun invoke() = target(goal)
}
