/*
 * Holds what the case details screen shows, plus visibility flags derived from it. The flags are
 * computed on each read, so they always match the current state.
 */
package se.belleto.calritix.feature.trackandtrace.model.ui

/** What the case's details show (read by `CaseDetailsUiStateCollector`). */
data class CaseDetailsUiState(
    val title: String? = null,
    val statusDescription: String? = null,
    val guidanceDescription: String? = null,
    val deliveryDate: String? = null,
    val upcomingStepContent: String? = null,
    val timeLineStepContent: List<TimeLineStepContent>? = null,
    val isLoanType: Boolean = false,
    val isCancelable: Boolean = false,
)

/** A step of the timeline: its [order] (1..) among [stepCount] steps. */
data class TimeLineStepContent(
    val stepCount: Int?,
    val order: Int,
    val title: String?,
    val subtitle: String?,
    val detail: String?,
    val eventStatus: String?,
)

/**
 * Only title is checked, so the empty default state and a case with no headline both keep the
 * details hidden; an empty title still shows them.
 */
val CaseDetailsUiState.isDetailsVisible: Boolean get() = title != null
/**
 * Unlike the title, an empty string also hides the date.
 */
val CaseDetailsUiState.isDeliveryDateVisible: Boolean get() = !deliveryDate.isNullOrEmpty()
val CaseDetailsUiState.isUpcomingStepContentVisible: Boolean get() = !upcomingStepContent.isNullOrEmpty()
/**
 * A null list or an empty list hides the timeline.
 */
val CaseDetailsUiState.isTimeLineVisible: Boolean get() = !timeLineStepContent.isNullOrEmpty()
