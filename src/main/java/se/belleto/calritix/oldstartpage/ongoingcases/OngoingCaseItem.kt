/*
 * Renders the start page's ongoing-cases card as a list item that shows either the number of
 * cases, a loading layout, or nothing. bind uses a rounded-corners feature flag to pick which view
 * carries the background and clickability. It then fills the title, badge and accessibility text
 * through handleValuesView. Only a non-zero count attaches the landing-page action, which forwards
 * to the action's fragment.
 */
package se.belleto.calritix.oldstartpage.ongoingcases

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.swidgets.addShadow
import se.belleto.calritix.swidgets.removeShadow
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.badge.OakBadge
import se.belleto.calritix.ui.badge.OakBadgeType
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText

/**
 * Every instance is given the same id, hashed from the layout resource.
 */
@LocalUiComponent
class OngoingCaseItem(
    private val items: List<OngoingCase> = emptyList(),
    private val count: Int = DEFAULT_COUNT,
    private val action: SwidgetAction? = null,
    private val isLoading: Boolean = false,
    private val showCount: Boolean = true,
) : SwidgetItem(Objects.hash(R.layout.swidget_item_ongoing_case)) {

    /**
     * Read once per item instance. With the flag off, the legacy apricot background and shadows
     * are used.
     */
    private val legacyBackground = !featureFlags.isEnabled(CORNER_FEATURE_FLAG)

    override fun getLayout(): Int {
        return R.layout.swidget_item_ongoing_case
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val rootLayout = view.findViewById<ConstraintLayout>(R.id.swidget_item_ongoing_case_item)
        val badge = rootLayout.findViewById<OakBadge>(R.id.badge)
        val title = rootLayout.findViewById<MaterialTextView>(R.id.title)
        val loadingLayout = view.findViewById<FrameLayout>(R.id.swidget_item_ongoing_case_loading)
        // Background
        val rootView = if (legacyBackground) {
            loadingLayout.removeShadow()
            view.setBackgroundResource(R.drawable.acf_swidget_background_selector_apricot_deprecated)
            rootLayout.addShadow()
            rootLayout
        } else {
            view
        }

        loadingLayout.isVisible = isLoading

        // Count, badge and clickability are set only when the content will be shown. A loading or
        // hidden item does not touch them.
        if (!isLoading && showCount) {
            // handleValuesView returns a non-null value in both branches, so checkNotNull passes.
            // The view is clickable only when the count is non-zero.
            rootView.isClickable = checkNotNull(handleValuesView(count, title, rootView))
            badge.setBadgeType(OakBadgeType.NORMAL)
            badge.setValue(count)
        }
        // With isLoading false and showCount false, both the content and the loading layout are
        // hidden. Otherwise exactly one of them is visible.
        rootLayout.isVisible = !isLoading && showCount
    }

    private fun handleValuesView(
        count: Int,
        title: MaterialTextView,
        view: View,
    ): Boolean? {
        val result: Boolean
        // With zero cases, both the title and the description use the "no cases" text, and no
        // action is attached.
        if (count == 0) {
            title.setText(R.string.start_page_ongoing_cases_no_cases)
            view.setContentDescriptionText(OakText(R.string.start_page_ongoing_cases_no_cases))
            result = false
        } else {
            title.setText(R.string.start_page_ongoing_cases)
            // The description puts the count first, so a count of 3 gives "3 " followed by the
            // ongoing-cases string. Screen readers then hear the same number the badge shows.
            val desc = "$count " + view.context.getString(R.string.start_page_ongoing_cases)
            view.setContentDescriptionText(OakText(desc))
            InstrumentationCallbacks.q(view) {
                view.onLandingPageClick(action)
            }
            result = true
        }
        return result
    }

    companion object {
        const val DEFAULT_COUNT = 0
        private const val CORNER_FEATURE_FLAG = "sb-2241_SwidgetRoundedCorners"
    }
}

/** Opens the ongoing cases, the start page's answer to this swidget's action. */
private fun View.onLandingPageClick(action: SwidgetAction?) {
    // The safe calls mean nothing happens when the item has no action or the action has no
    // fragment, as with the loading and hidden items the swidget builds.
    action?.fragment?.onSwidgetAction("ONGOINGCASES")
}
