/*
 * Shows the youth version of the expense-control introduction, and what it does depends on the
 * optional consent navigation argument. With granted consent it reports the onboarding screen to
 * analytics. Without it, it reports the get-started screen and shows a bottom sheet saying the
 * legal guardian's approval is missing. The start button's click goes to an ArtusBackHandler built
 * with that consent flag. Back finishes the whole host activity.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Item
import handlers.ArtusBackHandler
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import tracking.AdobeTrackingHelper

class EMIntroductionYouthFragment : AwesomeFragment() {

    /**
     * Set in onViewCreated and never cleared, so it can outlive the view.
     */
    private var youthButton: OakButton? = null

    private val navArgs: EMIntroductionYouthFragmentArgs by navArgs()

    override val layoutId: Int
        get() = R.layout.fragment_em_introduction_youth

    /**
     * Computed on every read, so it always reflects the current navigation argument.
     */
    override val analyticsInfo: AnalyticsInfo
        get() = AnalyticsInfo(
            if (isConsentGiven()) "expense-control/onboarding" else "expense-control/get-started"
        )

    /**
     * A missing consent counts the same as one not granted.
     */
    private fun isConsentGiven(): Boolean = navArgs.consent?.isGranted() == true

    private fun showLegalGuardianSheet() {
        // A sheet already under the tag, for example after recreation, is reused instead of adding
        // a second one; any OakBottomSheet under that tag qualifies.
        val fragmentForClass = childFragmentManager.findFragmentByTag("OAK_BOTTOM_SHEET")
        (fragmentForClass as? OakBottomSheet ?: LegalGuardianApprovalMissingBottomSheet())
            .apply {
                // showNow commits at once, so a repeated call finds the sheet by its tag and
                // isAdded stops it being added again.
                if (!isAdded) showNow(this@EMIntroductionYouthFragment.childFragmentManager, "OAK_BOTTOM_SHEET")
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contentView = view
        val viewHierarchy = contentView as ConstraintLayout

        // Both views must exist, even though only the button is kept.
        val requiredIds = arrayOf(
            R.ViewIds.opt_in_info_fragment,
            R.ViewIds.youth_get_started_button,
        )

        val missingViewId = requiredIds.firstOrNull { ViewBindings.findChildViewById<View>(viewHierarchy, it) == null }
        if (missingViewId != null) {
            val name = viewHierarchy.resources.getResourceName(missingViewId)
            throw NullPointerException("Missing required view with ID: $name")
        }

        youthButton = ViewBindings.findChildViewById(viewHierarchy, R.ViewIds.youth_get_started_button)

        if (!isConsentGiven()) {
            showLegalGuardianSheet()
        }

        if (isConsentGiven()) {
            AdobeTrackingHelper.trackState("expense-control/onboarding", AdobeTracker)
        }

        // The handler gets the consent value as it is at view creation; it does not see later
        // changes to the argument.
        youthButton?.setOnClickListener(
            ArtusBackHandler(
                isConsentGiven(),
                this
            )
        )

        // Tied to viewLifecycleOwner so the callback is removed with the view; back closes the
        // activity rather than popping the navigation stack.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requireActivity().finish()
                }
            }
        )
    }

    /**
     * The items getter builds a new list on each read: spacing, title, description, spacing.
     */
    class LegalGuardianApprovalMissingBottomSheet : OakBottomSheet() {
        override val items: List<Item<*>>
            get() = listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakBodyHeaderItem(OakText(R.string.engagement_manager_youth_intro_approval_missing_title)),
                OakCopyTextItem(OakText(R.string.engagement_manager_youth_intro_approval_missing_description)),
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
    }
}
