package se.belleto.calritix.feature.insurance.activity.overview.model

/** The tabs of the insurance overview: everything, or the insurances of one kind. */
enum class OverviewFilter {
    OVERVIEW,
    HOME,
    VEHICLE,
    LIFE_AND_HEALTH
}

/** The filters a set of overview tabs shows, in tab order. */
interface OverviewFilterTabs {
    fun filters(): List<OverviewFilter>
}

/** The tabs of a private customer's overview. */
object PrivateOverviewFilterTabs : OverviewFilterTabs {
    override fun filters(): List<OverviewFilter> = OverviewFilter.entries
}
