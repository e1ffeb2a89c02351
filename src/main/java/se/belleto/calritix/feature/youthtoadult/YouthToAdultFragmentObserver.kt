/*
 * Observes the youth-to-adult fragments' live values and reacts according to the constructor's
 * type, casting both the fragment and the value to what that branch expects. Type 0 renders view
 * state: it toggles content while loading, announces loading, and shows either the network dialog
 * or a technical-error alert on errors. Type 1 shows the completion dialog and records completion,
 * type 2 stores an internet-payment answer and rebuilds content, and any other type rebuilds the
 * introduction list and tracks it. Because onChanged forwards to invoke, the object works both as
 * a LiveData Observer and as a plain function.
 */
package se.belleto.calritix.feature.youthtoadult

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultAnalyticsBuilder
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep
import se.belleto.calritix.lib.youthtoadultlib.view.YouthToAdultDeniedFlowListItem
import se.belleto.calritix.feature.youthtoadult.view.YouthToAdultIntroListItem
import se.belleto.calritix.lib.accessibility.extensions.announceLoading
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

// One class serves several observers; type selects which value is handled.
class YouthToAdultFragmentObserver(
    val fragment: YouthToAdultBaseFragment,
    val type: Int
) : (Any?) -> Unit, androidx.lifecycle.Observer<Any?> {
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // A null state is neither Loading nor Error, so it only sets content visibility
                // with loading false.
                val state = value as ManagedViewState?
                val loading = (state == ManagedViewState.Loading)
                fragment.setContentVisible(loading)
                if (loading) fragment.view?.announceLoading()

                // showDialog takes priority: an Error with it set gets only the network dialog,
                // and an Error with neither showDialog nor any errors shows nothing.
                if (state is ManagedViewState.Error && state.showDialog) {
                    fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
                } else if (state is ManagedViewState.Error && state.errors.isNotEmpty()) {
                    fragment.context?.let { context ->
                        AlertDialog.Builder(context, R.style.OakAlertDialogTheme).apply {
                            setTitle(fragment.getString(R.string.youth_to_adult_technical_error_title_text))
                            setMessage(R.string.youth_to_adult_technical_error_description_text)
                            // The OK button uses click listener type 1, which resets the state to
                            // Success and pops back to the contact-details screen.
                            setPositiveButton(R.string.generic_ok, YouthToAdultDialogClickListener(fragment, 1))
                        }.show()
                    }
                }
            }
            1 -> {
                val confirmFragment = fragment as YouthToAdultConfirmFragment
                // Only true opens the dialog and false does nothing, while a null value makes the
                // cast throw.
                if (value as Boolean) {
                    val dialog = OakConfirmationDialog.newInstanceWithText(
                        OakText(R.string.generic_done_exclamation),
                        OakText(R.string.youth_to_adult_confirmation_screen_subtitle_text),
                        OakText(R.string.youth_to_adult_confirmation_screen_content_title_text),
                        OakText(R.string.youth_to_adult_confirmation_screen_content_text),
                        OakText(R.string.generic_done),
                        FeedbackConfig(
                            0,
                            OakText(R.string.youth_to_adult_confirmation_screen_feedback_label_text),
                            OakText(R.string.youth_to_adult_confirmation_screen_feedback_thanks_text)
                        )
                    )
                    dialog.confirmListener = YouthToAdultConfirmationListener(confirmFragment)
                    // This tag is the one the activity-result callback looks up to show or clear
                    // feedback on this dialog.
                    dialog.show(confirmFragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    dialog.feedbackListener = YouthToAdultFeedbackListener(confirmFragment)

                    // Completion is recorded both as a step and as a page view, each with the same
                    // name and product values from the view model.
                    YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.StepComplete(
                        8,
                        confirmFragment.viewModel.getAnalyticsName(),
                        confirmFragment.viewModel.getAnalyticsProducts(confirmFragment.viewModel.analyticsOption, confirmFragment.viewModel.analyticsFlag)
                    ))

                    val page = YouthToAdultAnalyticsBuilder.buildPage(
                        YouthToAdultStep.Complete(
                            confirmFragment.viewModel.getAnalyticsName(),
                            confirmFragment.viewModel.getAnalyticsProducts(confirmFragment.viewModel.analyticsOption, confirmFragment.viewModel.analyticsFlag)
                        )
                    )
                    AdobeTracker.trackPage(page)
                }
            }
            2 -> {
                val internetPaymentFragment = fragment as YouthToAdultInternetPaymentFragment
                val selection = value as String
                // The value must be a non-null String or the cast above throws; the flag and
                // answer are stored before buildContent runs.
                internetPaymentFragment.pendingRequest = false
                internetPaymentFragment.viewModel.internetPaymentAnswer = selection
                internetPaymentFragment.buildContent()
            }
            else -> {
                val introductionFragment = fragment as YouthToAdultIntroductionFragment
                val adapter = introductionFragment.introductionAdapter
                // With a questionnaire error the list holds only the not-allowed header, text and
                // denied-flow item; otherwise it holds the introduction text, the intro item and
                // two sections, each made of a header, a description and an external link, and
                // both cases end with the same trailing spacing.
                val items = buildList<Item<*>> {
                    if (introductionFragment.viewModel.questionnaireError != null) {
                        addAll(listOf(
                            OakHeaderItem(OakText(R.string.youth_to_adult_customer_not_allowed_header_text)),
                            OakCopyTextItem(OakText(R.string.youth_to_adult_customer_not_allowed_description_text)),
                            YouthToAdultDeniedFlowListItem(introductionFragment.deniedFlowListener)
                        ))
                    } else {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakCopyTextItem(OakText(R.string.youth_to_adult_introduction_screen_introduction_text)))
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(YouthToAdultIntroListItem(introductionFragment.viewModel))
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        // Each link creates an IntroductionLinkAction with its own type, 0 for the
                        // help section and 2 for the personal-data section, and invokes it on
                        // click.
                        addAll(listOf(
                            OakBodyHeaderItem(OakText(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_header_text)),
                            OakCopyTextItem(OakText(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_description_text)),
                            OakLinkItem(OakLink.LinkType.EXTERNAL,
                                OakText(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_link_text),
                                onClick = { IntroductionLinkAction(introductionFragment, 0).invoke() })
                        ))
                        addAll(listOf(
                            OakBodyHeaderItem(OakText(R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_header_text)),
                            OakCopyTextItem(OakText(R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_description_text)),
                            OakLinkItem(OakLink.LinkType.EXTERNAL,
                                OakText(R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_helper_link_text),
                                onClick = { IntroductionLinkAction(introductionFragment, 2).invoke() })
                        ))
                    }
                    add(OakSpaceItem(OakSpacingSize.QUAD))
                    addSpacing(OakSpacingSize.QUAD)
                }
                // The list is built fresh on each call and handed to update, so every emission
                // supplies the complete set of items.
                adapter.update(items)

                // With no binding the button is left alone; otherwise it is hidden exactly when
                // the questionnaire error is set.
                introductionFragment.introductionBinding?.let { binding ->
                    binding.startButton.visibility =
                        if (introductionFragment.viewModel.questionnaireError != null) View.GONE else View.VISIBLE
                }

                // The status is the first error's code as text, or a fixed success status when
                // there is no error; if the error has no entries or the first has no code,
                // toString on the null code gives the text "null".
                val status = if (introductionFragment.viewModel.questionnaireError != null) {
                    introductionFragment.viewModel.questionnaireError?.errors?.firstOrNull()?.code.toString()
                } else {
                    "Y2A_SUCCESS"
                }
                // Both the step and the page are tracked on every emission, so each rebuild of the
                // introduction records the visit again.
                YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.StepO(status, false))
                val page = YouthToAdultAnalyticsBuilder.buildPage(YouthToAdultStep.Information(status))
                AdobeTracker.trackPage(page)
            }
        }
    }
}
