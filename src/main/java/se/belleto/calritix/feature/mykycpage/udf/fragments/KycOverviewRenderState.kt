/*
 * Renders an overview state into the fragment's sections and loading indicator. The title, list
 * and action card are rebuilt only when the state has at least one area, so a null or empty list
 * leaves them showing what they showed before. Errors are handled on every state: a network error
 * opens the retry dialog, and each error with a message becomes an error banner.
 */
package se.belleto.calritix.feature.mykycpage.udf.fragments

import androidx.core.view.isVisible
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.mykycpage.udf.state.KycOverviewAction
import se.belleto.calritix.feature.mykycpage.udf.state.KycOverviewState
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal fun KycOverviewFragment.renderState(state: KycOverviewState) {
    // Skipped while there is no view binding.
    binding?.loadingIndicator?.isVisible = state.isLoading

    val kycData = state.kycAreas
    if (!kycData.isNullOrEmpty()) {
        titleSection.update(
            listOf(
                OakPageTitleItem(
                    text = OakText(
                        id = R.string.my_kyc_page_header
                    )
                ),
                OakCopyTextItem(
                    text = OakText(
                        id = R.string.my_kyc_page_description
                    )
                )
            ),
            true
        )

        listSection.update(
            buildList<Item<*>> {
                // The help link always comes first, so three areas give four rows: the link, then
                // one row per area in list order.
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        label = OakText(R.string.my_kyc_page_helper_text),
                        clickListener = {
                            showBottomSheetFragment<KycPageHelperBottomSheet>()
                        }
                    )
                )
                addAll(
                    kycData.map { area ->
                        OakListItem(
                            primaryText = TextConfig(OakText(area.title), null),
                            clickListener = {
                                viewModel.onAction(
                                    action = KycOverviewAction.NavigateToKycDetails(area)
                                )
                            }
                        )
                    }
                )
            },
            true
        )

        // The action card does not depend on the area data, but it appears only once areas are
        // present.
        actionCardSection.update(
            listOf(
                OakActionCardImageRightItem(
                    title = OakText(
                        id = R.string.my_kyc_page_other_personal_information_header
                    ),
                    label = OakText(R.string.my_kyc_page_other_personal_information_text),
                    style = R.style.OakActionCardImageRight_Turquoise,
                    buttonText = OakText(
                        id = R.string.my_kyc_page_other_personal_information_button
                    ),
                    clickListener = {
                        viewModel.onAction(KycOverviewAction.NavigateToMyInformation)
                    }
                )
            ),
            true
        )
    }

    val displayableErrorInfo = state.errors
    if (displayableErrorInfo.hasNetworkError) {
        // Shown on the child fragment manager with this fragment as its callback, so onRetry and
        // onNavigateBack reach it.
        showNetworkErrorDialog(
            parentFragmentManager = childFragmentManager,
            callback = this
        )
        // Sent right after the dialog is shown, on each rendered state where the flag is set.
        viewModel.onAction(
            action = KycOverviewAction.ResetErrors
        )
    }

    // Updated on every state. Errors whose message is null are dropped, so two errors with one
    // null message give a single banner, and an empty error list clears all banners.
    bannerSection.update(
        displayableErrorInfo.displayableErrors.mapNotNull { displayableError ->
            displayableError.message?.let { message ->
                OakBannerItem(
                    type = OakBanner.OakBannerType.ERROR,
                    text = OakTextConfig(OakText(message), null)
                )
            }
        },
        true
    )
}
