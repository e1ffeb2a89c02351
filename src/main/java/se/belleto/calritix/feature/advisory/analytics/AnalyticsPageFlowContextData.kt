/*
 * Builds and sends one page-state event with form and service context data for the savings-goal
 * create/edit flow. The constructor derives every name from destinationId and from whether the
 * goal logic is in edit mode. trackPageFlow fills the map and sends it, but only for the
 * edit/create fragment (start step) or the continue button (complete step). Null values are left
 * out of the map rather than stored.
 */
package se.belleto.calritix.feature.advisory.analytics

import analytics.AnalyticsFunctions
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.model.BehaviorType
import se.belleto.calritix.lib.analytics.model.ContextDataKey
import se.belleto.calritix.lib.analytics.model.FormType
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.lib.analytics.model.VariableType

class AnalyticsPageFlowContextData(private val savingsGoalsLogic: SavingsGoalsLogic, private val destinationId: Int) {

    /**
     * Filled only by trackPageFlow; calling it again on the same instance overwrites the same
     * keys.
     */
    private val contextData = mutableMapOf<String, String>()
    /**
     * Edit mode is read once here, so later mode changes do not affect this instance.
     */
    private val isNewGoal = !savingsGoalsLogic.isEditMode()
    private val goalType = if (isNewGoal) "create-savings-goal" else "edit-savings-goal"
    private val pageName: String

    /**
     * For example, "service:advisory:create-savings-goal" for a new goal.
     */
    private val serviceId = "service:advisory:$goalType"
    private val formStep: String
    private val serviceName = "service:advisory:$goalType"
    private val serviceEventName: String
    private val behaviourEventName: String
    private val formEventView = AnalyticsAdobeString("1").value

    init {
        val goalTypeSuffix = when {
            // The new-goal case must come before the plain edit/create case, which would otherwise
            // also match.
            destinationId == R.id.savingsGoalEditCreateNewFragment && isNewGoal -> "start-new-goal"
            destinationId == R.id.savingsGoalEditCreateNewFragment -> "start-edit-goal"
            destinationId == R.id.continueButton -> "complete-confirmation"
            else -> null
        }

        // For example, a new goal on the edit/create fragment gives
        // "advisory/create-savings-goal/start-new-goal". Any other id is never sent, because
        // trackPageFlow returns early.
        pageName = "advisory/$goalType/$goalTypeSuffix"

        // Only the edit/create fragment uses START; the continue button and every other id use
        // COMPLETE.
        val step = if (destinationId == R.id.savingsGoalEditCreateNewFragment)
            Step.START.value
        else
            Step.COMPLETE.value

        serviceEventName = "app.service.event.$step"
        behaviourEventName = "app.behaviour.event.$step"

        formStep = "$serviceId:$step"
    }

    fun trackPageFlow() {
        // Only these two ids lead to an event.
        if (!(destinationId == R.id.savingsGoalEditCreateNewFragment || destinationId == R.id.continueButton)) return

        putContextData(ContextDataKey.APP_FORM_TYPE, FormType.SERVICE.getName())
        putContextData(ContextDataKey.APP_BEHAVIOUR_NAME, serviceId)
        putContextData(ContextDataKey.APP_BEHAVIOUR_TYPE, BehaviorType.SELF_SERVICE.getName())
        putContextData(ContextDataKey.APP_FORM_EVENT_VIEW, formEventView)

        // Step value
        val stepValue = when {
            destinationId == R.id.savingsGoalEditCreateNewFragment && isNewGoal -> "new-goal"
            destinationId == R.id.savingsGoalEditCreateNewFragment -> "edit-goal"
            destinationId == R.id.continueButton -> "confirmation"
            else -> null
        }

        // stepValue is non-null after the guard above; putContextData would skip a null anyway.
        putContextData(ContextDataKey.APP_FORM_STEP_DESCRIPTION, stepValue)
        putContextData(ContextDataKey.APP_SERVICE_NAME, serviceName)
        putContextData(ContextDataKey.APP_FORM_STEP, formStep)

        if (destinationId == R.id.continueButton) {
            // Falls back to "" when there is no goal or no amount.
            val requestedAmount = savingsGoalsLogic.savingsGoal?.amount?.value ?: ""
            if (isNewGoal) {
                // The account type is sent only for new goals, with "unknown" when the goal or its
                // account type is missing.
                val accountType = savingsGoalsLogic.savingsGoal?.account?.accountType?.name ?: "unknown"
                putContextData(ContextDataKey.APP_SERVICE_ACCOUNT_TYPE, AnalyticsAdobeString(accountType).value)
            }
            putContextData(ContextDataKey.APP_FLOW_REQUESTED_AMOUNT, requestedAmount)

            // For a new goal, a waitingForDeposit of true gives "true", and false or null gives
            // "false". When editing, a non-null delete-account response gives "deleted", otherwise
            // "edited".
            val settingsValueKey = if (isNewGoal) {
                if (savingsGoalsLogic.waitingForDeposit == true) "true" else "false"
            } else if (savingsGoalsLogic.repository.deleteAccountResponse?.value != null) {
                "deleted"
            } else {
                "edited"
            }

            val builder = AnalyticsFunctions.productBuilder("settings")
            builder.name = AnalyticsAdobeString(goalType)
            builder.addVariable(
                    VariableType.SERVICE_SETTINGS_VALUE_KEY,
                    AnalyticsAdobeString(settingsValueKey)
            )
            // The product entry "settings", named after goalType and carrying the settings value,
            // is stored under PRODUCTS in its delimited form.
            val products = builder.build().adobeDelimited
            putContextData(ContextDataKey.PRODUCTS, products)
        }

        if (formEventView != null) {
            // The same view value is stored under both the service and the behaviour event names
            // built from the step.
            contextData[serviceEventName] = formEventView
        }
        if (formEventView != null) {
            contextData[behaviourEventName] = formEventView
        }

        // The page name and all collected context data go out in one trackState call.
        AnalyticsHelper.trackState(pageName, contextData)
    }

    private fun putContextData(contextDataKey: ContextDataKey, value: String?) {
        val key = contextDataKey.keyName
        // A null value leaves the key absent instead of storing an empty entry.
        if (value != null) {
            contextData[key] = value
        }
    }

}
