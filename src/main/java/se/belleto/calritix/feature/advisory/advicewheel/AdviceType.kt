package se.belleto.calritix.feature.advisory.advicewheel

/** The areas of the advice wheel on the advisory's start page; each opens its detail page. */
enum class AdviceType {
    BALANCE_DAILY_FINANCES,
    SAVE_BUFFER,
    GET_INSURANCES,
    BUY_A_PROPERTY,
    PREPARE_FOR_PENSION
}
