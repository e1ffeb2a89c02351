package se.belleto.calritix.lib.analytics.model

/** The step of a flow a tracked page is. */
enum class Step(val value: String) {
    UNKNOWN("unknown"),
    START("start"),
    STARTB("startb"),
    STEP_0("step0"),
    STEP_2("step2"),
    COMPLETE("complete"),
}
