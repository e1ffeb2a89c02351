package se.belleto.calritix.lib.analytics.model

/** The keys of the context data sent with a tracked page or action. */
enum class ContextDataKey(val keyName: String) {
    APP_FORM_TYPE("app.form.type"),
    APP_APPLICATION_NAME("app.application.name"),
    APP_BEHAVIOUR_NAME("app.behaviour.name"),
    APP_BEHAVIOUR_TYPE("app.behaviour.type"),
    APP_FORM_EVENT_VIEW("app.form.event.view"),
    APP_FORM_STEP_DESCRIPTION("app.form.step.description"),
    APP_FORM_STEP("app.form.step"),
    PRODUCTS("&&products"),
    APP_EVENT_PURCHASE("app.event.purchase"),
    APP_SERVICE_NAME("app.service.name"),
    APP_SERVICE_ACCOUNT_TYPE("app.service.account.type"),
    APP_FLOW_REQUESTED_AMOUNT("app.flow.requested.amount"),
    APP_TRANSACTION_NAME("app.transaction.name"),
    APP_TRANSACTION_ACCOUNT_TYPE("app.transaction.account.type"),
    EVENTS("&&events"),
}

/** The kind of form a tracked flow is. */
enum class FormType {
    APPLICATION,
    SERVICE,
    TRANSACTION;

    fun getName(): String = name.lowercase()
}

/** The kind of behaviour a tracked flow stands for. */
enum class BehaviorType {
    SALES,
    SELF_SERVICE;

    fun getName(): String = name.lowercase()
}

/** The product-level variables (eVars) of a product. */
enum class VariableType(val key: String) {
    SERVICE_SETTINGS_VALUE_KEY("eVar101"),
    SERVICE_SETTINGS_VALUE("eVar102"),
    TRANSACTION_RECURRING_TYPE("eVar110"),
    TRANSACTION_VOLUME("event110"),
    TRANSACTION_SYMBOL("eVar111"),
    TRANSACTION_ORDER_TYPE("eVar112"),
    TRANSACTION_COMPANY("eVar113"),
    TRANSACTION_UNITS("event111"),
    TRANSACTION_BUY("event112"),
    TRANSACTION_BUY_VOLUME("event113"),
    TRANSACTION_SELL("event114"),
    TRANSACTION_SELL_VOLUME("event115"),
    TRANSACTION_SWITCH("event116"),
    TRANSACTION_SWITCH_VOLUME("event117");

    /** The variable's name in the events list of the context data. */
    fun getName(): String = key
}
