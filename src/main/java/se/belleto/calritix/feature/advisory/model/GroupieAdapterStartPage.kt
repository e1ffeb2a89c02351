/*
 * Builds the advisory start page as a Groupie adapter whose whole item list is assembled once, in
 * the constructor. A feature flag read at that moment picks one of two layouts, and that choice
 * holds for the adapter's lifetime. Both layouts contain wheelSection, an initially empty section
 * that callers can fill later. Only the fallback layout contains emptySection. The click and
 * answer callbacks are passed to the items that raise them, not called here.
 */
package se.belleto.calritix.feature.advisory.model

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakTextValue
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.advisory.AdvisoryStartCallback
import se.belleto.calritix.feature.advisory.AdvisoryStartFunction
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.addAdvisoryTitle
import se.belleto.calritix.feature.advisory.customitems.AdvisoryInfoCards
import se.belleto.calritix.feature.advisory.customitems.AdvisoryNavigationCards
import se.belleto.calritix.feature.advisory.customitems.AdvisoryPollItem
import se.belleto.calritix.feature.advisory.customitems.AdvisoryTitleItem
import se.belleto.calritix.feature.advisory.customitems.FeedbackSection
import se.belleto.calritix.feature.advisory.customitems.GroupieStaticListItem
import se.belleto.calritix.feature.advisory.customitems.IllustrationItem
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class GroupieAdapterStartPage(
    val onSavingsClicked: AdvisoryStartCallback,
    val onInvestClicked: AdvisoryStartCallback,
    val onButtonClicked: AdvisoryStartFunction,
    val onNavigationClicked: AdvisoryStartFunction,
    val onPollAnswered: AdvisoryStartFunction,
    val onRetryRequested: () -> Unit
) : GroupAdapter<ViewHolder>() {
    /**
     * Empty placeholder that joins the list only in the fallback layout; items added to it later
     * appear between the navigation cards and the final spacing.
     */
    val emptySection = Section()
    /**
     * Empty placeholder added in both layouts, so content put into it later appears after the copy
     * text when the flag is on, or after the title when it is off.
     */
    val wheelSection = Section()
    /**
     * Built in both layouts, but added to the list only when the flag is on.
     */
    val pollItem: AdvisoryPollItem

    init {
        // One radio option is created for each string in the resource array, in array order, and
        // every option starts unselected.
        val pollAnswers = ResourcesUtil.getStringArray(R.array.sni_advice_start_page_poll_options)
        val configs = pollAnswers.toList().mapIndexed { _, answer ->
            RadioButtonConfig(answer.toOakTextValue(), false, { pollItem.notifyChanged() })
        }
        pollItem = AdvisoryPollItem(configs, onPollAnswered)

        // Read once, at construction; toggling the flag afterwards does not rebuild this list.
        if (featureFlags.isEnabled("sb-1176_AdviceGuidanceUpdate")) {
            add(AdvisoryTitleItem(R.string.sni_advice_start_page_title_update))

            add(
                OakCopyTextItem(
                    text = R.string.sni_advice_start_page_copy_update,
                    config = OakCopyTextConfig(
                        typography = OakCopyTypography.C2,
                        color = OakCopyColor.BROWN
                    )
                )
            )
            add(wheelSection)

            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // The lambda passes the tapped value unchanged to the constructor callback; the action
            // card and navigation cards below forward their values the same way.
            add(AdvisoryInfoCards({ onInvestClicked.invoke(it) }))
            add(
                OakActionCardImageRightItem(
                    imageStyle = R.style.OakActionCardImageRight_Turquoise,
                    title = OakText(R.string.sni_advice_start_page_action_card_tittle),
                    message = OakText(R.string.sni_advice_start_page_action_card_description),
                    actionText = OakText(R.string.sni_advice_start_page_action_card_link),
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    actionCallback = { onSavingsClicked.invoke(it) },
                    drawableRes = R.drawable.ic_savings_for
                )
            )
            add(pollItem)
            add(GroupieStaticListItem(R.layout.list_item_start_page_wheel_images_layout))
            add(OakHeaderItem(OakText(R.string.sni_advice_start_page_header)))
            add(AdvisoryNavigationCards({ onNavigationClicked.invoke(it) }))
            // The feedback group gets its six items in a single update call when it is created, so
            // it is already filled when it is added to the adapter.
            add(FeedbackSection().apply {
                val feedbackItems = listOf(
                    OakSpaceItem(OakSpacingSize.TRIPLE),
                    IllustrationItem(R.drawable.ic_savings_feedback_hi),
                    OakPageTitleItem(R.string.sni_advice_feedback_title.toOakTextOrEmpty()),
                    OakCopyTextItem(R.string.sni_advice_feedback_body.toOakTextOrEmpty(), OakCopyTextConfig(gravity = 1)),
                    OakButtonItem(Button.PRIMARY, R.string.sni_advice_feedback_button_text.toOakTextOrEmpty(), onClick = onButtonClicked),
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )
                update(feedbackItems, true)
            })
            add(OakSpaceItem(OakSpacingSize.QUAD))
        } else {
            // Fallback layout: a helper adds the title, with this adapter passed as its target,
            // followed by a shorter page without info cards, poll or feedback.
            addAdvisoryTitle(R.string.sni_advice_start_page_title, this)
            add(wheelSection)
            add(GroupieStaticListItem(R.layout.list_item_start_page))
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakHeaderItem(OakText(R.string.sni_advice_start_page_header)))
            add(AdvisoryNavigationCards({ onNavigationClicked.invoke(it) }))
            add(emptySection)
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }
    }
}
