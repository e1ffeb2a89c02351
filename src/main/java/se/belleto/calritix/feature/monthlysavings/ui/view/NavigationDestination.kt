/*
 * Lists where the fund saving's details can lead; the pause, stop and access-rights cases carry
 * the saving shown.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

/** Where the details of a fund saving lead. */
sealed class NavigationDestination {
    object Back : NavigationDestination()
    data class GrantAccessRights(val data: FundSavingData) : NavigationDestination()
    data class FindFund(val withDefaultSelection: Boolean) : NavigationDestination()
    /**
     * With no fields and no data modifier, each instance equals only itself.
     */
    class FundList : NavigationDestination()
    data class PauseMonthlySaving(val data: FundSavingData) : NavigationDestination()
    data class StopMonthlySaving(val data: FundSavingData) : NavigationDestination()
}
