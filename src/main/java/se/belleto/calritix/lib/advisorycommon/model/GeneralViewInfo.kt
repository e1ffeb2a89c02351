package se.belleto.calritix.lib.advisorycommon.model

/**
 * The figures a risk question shows: the monthly outcome of the risk-free choice ([riskFreeSubTitle]'s
 * title) and the range of the risky one ([riskySubTitle]'s min and max).
 */
class GeneralViewInfo(
    val riskFreeSubTitle: ViewInfoSubTitle? = null,
    val riskySubTitle: ViewInfoSubTitle? = null,
)

/** The amounts under one choice: one ([title]) or a range ([min] to [max]). */
class ViewInfoSubTitle(
    val title: ViewInfoAmount? = null,
    val min: ViewInfoAmount? = null,
    val max: ViewInfoAmount? = null,
)

class ViewInfoAmount(val amount: Double? = null)
