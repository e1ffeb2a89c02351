package se.belleto.calritix.feature.pensionprivate.common.model

/** The pension pages' top tabs, in the order they show. */
enum class TabViews {
    OVERVIEW,
    CALCULATE,
    CONSOLIDATE,
}
