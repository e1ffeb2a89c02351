package se.belleto.calritix.analytics.adobe.container

// The values of a sales flow's pages (the monthly savings' boost): its step, source and version, what is bought and
// the events it counts.
val versionKey = AdobeKey(flowVersionKey())
val sourceKey = AdobeKey(flowSourceKey())
val flowStartKey = stepStartKey
val countKey = flowEventKey()

val STEP_NAME = AdobeKey(stepKeyName)
val FLOW_SOURCE = sourceKey
val FLOW_VERSION = versionKey
val ACCOUNT_TYPE = AdobeKey("app.transaction.account.type")
val NUMBER_OF_FUNDS = AdobeKey("app.transaction.funds.count")
val AMOUNT = AdobeKey("app.transaction.amount")
val FLOW_STEP_EVENT = flowEventKey()
val STEP_VIEW_EVENT = pageEventKey()
val FLOW_COMPLETE_EVENT = AdobeKey("app.event.flow.complete")
val PURCHASE_EVENT = AdobeKey("app.event.purchase")
