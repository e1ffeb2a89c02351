/*
 * Draws each CaseDetailsUiState from the view model's state flow onto the fragment's view binding.
 * Each emission rewrites all texts, visibilities and the timeline list, so the screen shows only
 * the latest state and nothing from earlier ones. The binding block is skipped while the fragment
 * has no view, and later steps reach the binding through safe calls. The loan link and cancel
 * button get their click handlers again on every emission, and these hand off to
 * CaseDetailsActionFunction codes 0 and 1.
 */
package se.belleto.calritix.feature.trackandtrace.details

import androidx.core.view.isGone
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.trackandtrace.components.timeline.TimelineBadgeConfig
import se.belleto.calritix.feature.trackandtrace.components.timeline.TimelineBadgeType
import se.belleto.calritix.feature.trackandtrace.components.timeline.TimelineStepItem
import se.belleto.calritix.feature.trackandtrace.model.ui.CaseDetailsUiState
import se.belleto.calritix.feature.trackandtrace.model.ui.isDeliveryDateVisible
import se.belleto.calritix.feature.trackandtrace.model.ui.isDetailsVisible
import se.belleto.calritix.feature.trackandtrace.model.ui.isTimeLineVisible
import se.belleto.calritix.feature.trackandtrace.model.ui.isUpcomingStepContentVisible
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.ui.utils.setButtonClickAction

internal class CaseDetailsUiStateCollector(private val fragment: CustomerCaseDetailsFragment) : FlowCollector<CaseDetailsUiState> {
    override suspend fun emit(it: CaseDetailsUiState) {
        fragment.binding?.let { binding ->
            binding.errorBannerArea.isGone = true
            binding.highlightArea.isVisible =
                it.isDetailsVisible

            // Null strings become empty, so a missing value clears old text instead of leaving the
            // previous state's text on screen.
            binding.pageTitle.text = it.title.orEmpty()
            binding.statusValue.text = it.statusDescription.orEmpty()

            // The guidance text is parsed as markup, and both b and strong tags get the OakC3
            // style.
            binding.guidanceText.text = HtmlToSpanBuilder(
                it.guidanceDescription.orEmpty(),
                hashMapOf(
                    "b" to R.style.OakC3,
                    "strong" to R.style.OakC3
                ),
                null,
                null
            ).convert(fragment.context)

            binding.deliveryDateValue.text = it.deliveryDate.orEmpty()
            // Label and value read the same flag, so they always appear and disappear together.
            binding.deliveryDateLabel.isVisible =
                it.isDeliveryDateVisible
            binding.deliveryDateValue.isVisible =
                it.isDeliveryDateVisible

            binding.upcomingStepView.isVisible =
                it.isUpcomingStepContentVisible

            binding.upcomingStepValue.text = it.upcomingStepContent.orEmpty()

            // A null step list becomes an empty list, which clears the timeline instead of keeping
            // the previous rows.
            fragment.adapter.update(it.timeLineStepContent?.map { content ->
                TimelineStepItem(
                    totalSteps = content.stepCount,
                    title = content.title.orEmpty(),
                    subtitle = content.subtitle.orEmpty(),
                    detail = content.detail.orEmpty(),
                    TimelineBadgeConfig(
                        value =  content.order,
                        type =  when(content.eventStatus) {
                            "COMPLETED" -> TimelineBadgeType.COMPLETED
                            "FUTURE" -> TimelineBadgeType.FUTURE
                            "CANCELLED", "REJECTED", "ACTIVE" -> TimelineBadgeType.ACTIVE
                            else -> TimelineBadgeType.UNKNOWN
                        }
                    )
                )
            }.orEmpty())
            binding.timelineView.isVisible =
                it.isTimeLineVisible
        }

        // The link listener is set only for loan cases. For other cases the whole actions section
        // is hidden, so the link cannot be clicked.
        val isLoanType = it.isLoanType
        fragment.binding?.actionsSectionView?.isVisible = isLoanType
        if (isLoanType) {
            fragment.binding?.gotoLink?.setOakLinkClickListener {
                CaseDetailsActionFunction(
                    fragment,
                    0
                ).invoke()
            }
        }

        val isCancelable = it.isCancelable
        // The cancel click action is attached whatever isCancelable is, and only the button's
        // visibility keeps it out of reach when the flag is false.
        fragment.binding?.cancelButton?.let { button ->
            button.isVisible = isCancelable
            button.setButtonClickAction {
                CaseDetailsActionFunction(
                    fragment,
                    1
                ).invoke()
            }
        }
    }
}
