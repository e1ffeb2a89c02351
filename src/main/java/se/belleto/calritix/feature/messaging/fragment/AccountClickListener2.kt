package se.belleto.calritix.feature.messaging.fragment

import se.belleto.calritix.feature.messaging.model.FolderMessage
import androidx.core.view.isVisible
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.pensionadvice.InformationPages
import se.belleto.calritix.feature.savingsinvestments.calendar.section.TodaysDividendsSection
import se.belleto.calritix.feature.savingsinvestments.calendar.section.TodaysReportsSection
import se.belleto.calritix.feature.savingsinvestments.calendar.section.UpcomingMarketEventsSection
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.feature.pensionadvice.PensionAdviceNavigationDirections
import se.belleto.calritix.feature.pensionadvice.YourPensionOccupationalPensionFragment
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentYourPensionOccupationalPensionBinding

/**
 * Shared click callback; [kind] selects what runs on [target] with [argument].
 *
 * 1: a sent message ([argument]) of the newer message box's sent folder ([target]) opens its thread.
 * 11, 12: the calendar's dividend or report ([argument]) tapped, told to its section ([target]); 13: the
 * calendar's "read the whole article" of the coming market events ([argument], the news).
 * 22: the occupational pension page's help link ([target] its binding, [argument] the page) opens the
 * information that its text asks about: the contribution, the agreement or the deposits, as the page's
 * choices showing decide (the same order as the page picks the link's text).
 */
class AccountClickListener2(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            1 -> (target as SentMessageFragment).onItemClicked(argument as FolderMessage)
            11 -> (target as TodaysDividendsSection).listener(argument)
            12 -> ((target as TodaysReportsSection).listener as (Any) -> Unit)(argument)
            13 -> (target as UpcomingMarketEventsSection).listener(argument as News)
            22 -> {
                val binding = target as FragmentYourPensionOccupationalPensionBinding
                val fragment = argument as YourPensionOccupationalPensionFragment
                val page = when {
                    binding.occupationalPensionContributionInput.isVisible -> InformationPages.OCCUPATIONAL_PENSION_CONTRIBUTION
                    binding.occupationalPensionPlanInput.isVisible -> InformationPages.OCCUPATIONAL_PENSION_AGREEMENT
                    else -> InformationPages.OCCUPATIONAL_PENSION_DEPOSITS
                }
                Analytics.trackInfoClick(fragment, fragment.getString(page.title))
                fragment.navigateSafely(PensionAdviceNavigationDirections.toInformationFragment(page))
            }
        }
    }
}
