/*
 * Turns each GeneralMeetingState emission into screen content. The loading indicator follows
 * showLoading on every emission, but the list is rebuilt only when content is non-null; otherwise
 * the previous list stays on screen. A rebuilt list always holds an error section, spacing and a
 * header section. After those comes either an empty-state card or the accounts section with a
 * footer. User taps become view model actions through the fragment's viewModel.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting

import androidx.core.view.isVisible

import com.xwray.groupie.Group
import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.PresentationError
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.AccountsSection
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.EmptyStateSection
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.FooterSection
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingAction
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingError
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingState
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.HeaderSection
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class GeneralMeetingStateCollector(
  private val binding: FragmentScrollViewWithToolbarBinding,
  private val adapter: ScrollViewAdapter,
  private val fragment: GeneralMeetingFragment,
) : FlowCollector<GeneralMeetingState> {
  /**
   * The loading flag is applied before the content check, so a state with null content can still
   * show or hide the spinner.
   */
  override suspend fun emit(value: GeneralMeetingState) {
    binding.loadingIndicator.isVisible = value.showLoading

    // Null content leaves the adapter untouched, so the last rendered list stays visible during
    // such states.
    value.content?.let {
      adapter.update(
        buildList<Group> {
          // The error section is always added but stays empty unless the error is UnknownError.
          add(
            ErrorSection()
              .apply {
                val error = value.error
                // Only UnknownError produces a banner, showing its message; any other error value
                // adds nothing here.
                if (error is GeneralMeetingError.UnknownError) {
                  val errorMessage = error.message

                  add(
                    OakBannerItem(
                      bannerType = OakBanner.OakBannerType.ERROR,
                      messageText = OakText(errorMessage)
                    )
                  )
                }
              }
          )
          add(OakSpaceItem(OakSpacingSize.DOUBLE))
          add(
            HeaderSection()
              .apply {
                add(
                  OakHeaderItem(
                    R.string.sni_settings2_general_meeting_attend_general_meeting_title
                  )
                )
                add(
                  OakCopyTextItem(
                    text = R.string.sni_settings2_general_meeting_attend_general_meeting_text.toOakTextOrEmpty()
                  )
                )
              }
          )
          // showEmptyState picks exactly one branch: either the open-account card, or the accounts
          // list followed by the explanatory footer.
          if (value.showEmptyState) {
            add(
              EmptyStateSection()
                .apply {
                  // Tapping the card sends OpenAccountClicked; the card has no separate button
                  // because buttonConfig is null.
                  add(
                    OakActionCardImageRightItem(
                      titleTextConfig = OakTextConfig(text = R.string.sni_settings2_general_meeting_do_you_want_to_attend_title.toOakTextOrEmpty(), null),
                      contentTextConfig = OakTextConfig(text = R.string.sni_settings2_general_meeting_do_you_want_to_attend_text.toOakTextOrEmpty(), null),
                      titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                      cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                      buttonConfig = null,
                      cardClickListener = { fragment.viewModel.onAction(GeneralMeetingAction.OpenAccountClicked) }
                    ),
                  )
                }
            )
          } else {
            // The toggle callback sends a copy of the account with rightToVote inverted. For
            // example, an account with rightToVote true is sent with false. The list only changes
            // when the view model emits a new state.
            add(
              AccountsSection(value) { account ->
                fragment.viewModel.onAction(GeneralMeetingAction.UpdateRightToVoteInformation(account.copy(rightToVote = !account.rightToVote)))
              }
            )
            add(
              FooterSection()
                .apply {
                  addAll(
                    listOf(
                      OakSpaceItem(OakSpacingSize.TRIPLE),
                      OakHeaderItem(R.string.sni_settings2_general_meeting_how_does_it_work_title),
                      OakCopyTextItem(text = R.string.sni_settings2_general_meeting_how_does_it_work_text_1.toOakTextOrEmpty()),
                      OakBulletItem(bulletText = R.string.sni_settings2_general_meeting_how_does_it_work_bullet_1.toOakTextOrEmpty()),
                      OakBulletItem(bulletText = R.string.sni_settings2_general_meeting_how_does_it_work_bullet_2.toOakTextOrEmpty()),
                      OakCopyTextItem(text = R.string.sni_settings2_general_meeting_how_does_it_work_text_2.toOakTextOrEmpty()),
                    )
                  )
                }
            )
          }
        }
      )

      // After every content rebuild the view scrolls back to the top, unless the state's error
      // equals PresentationError.Reset.
      if (value.error != PresentationError.Reset) {
        binding.scrollView.smoothScrollTo(0, 0)
      }
    }
  }
}
