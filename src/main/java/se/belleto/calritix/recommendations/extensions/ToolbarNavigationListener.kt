/*
 * Keeps a page's recommendation cards in step with the view model: on each navigation change it
 * opens any pending accepted action, refills the sections, and replaces the scroll listeners that
 * report which cards are on screen. Visible cards reach the view model through a recursive walk of
 * the view tree. Card taps come back through onAction. The listener list is cleared and refilled
 * on every change, so it holds at most one listener.
 */
package se.belleto.calritix.recommendations.extensions

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Section
import se.belleto.calritix.recommendations.NbaDisclaimerActivity
import se.belleto.calritix.recommendations.model.Recommendation
import se.belleto.calritix.recommendations.ui.NbaMessageItem
import se.belleto.calritix.recommendations.ui.NbaViewAction
import se.belleto.calritix.recommendations.utils.performNbaAction
import se.belleto.calritix.recommendations.viewmodel.NbaNavigation
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel

/**
 * Shows a page's recommendations: each in the section of [sections] named by its placement, the cards
 * that come into view of [scrollTargetView] told to the view model (the listeners set for it kept in
 * [scrollListeners]), an accepted recommendation's action opened, the full disclaimer opened through
 * [launcher].
 */
internal class ToolbarNavigationListener(
    private val scrollListeners: ArrayList<NbaRootViewScrollListener>,
    private val sections: Map<*, *>?,
    private val scrollTargetView: View?,
    private val fragment: Fragment,
    private val viewModel: NbaViewModel,
    private val launcher: ActivityResultLauncher<Intent>,
) : Observer<NbaNavigation> {

    override fun onChanged(value: NbaNavigation) {
        value.pendingAction?.let { action ->
            viewModel.actionStarted()
            action.performNbaAction(fragment.activity)
        }
        // Sections are matched to recommendations by equality of placement; a recommendation with
        // a null or unmatched placement shows nowhere, and values that are not a Section are
        // skipped.
        sections?.forEach { (placement, section) ->
            (section as? Section)?.update(
                value.recommendations.filter { it.placement == placement }.map { NbaMessageItem(it, ::onAction) }
            )
        }
        // The listeners of the previous change come off first, so they don't pile up across
        // changes.
        scrollListeners.forEach { scrollTargetView.removeScrollListener(it) }
        scrollListeners.clear()
        // Only a RecyclerView or NestedScrollView gets a listener; for any other view, cards are
        // reported only once, after layout.
        when (scrollTargetView) {
            is RecyclerView -> NbaRootViewScrollListener.RecyclerviewScrollListener(object : RecyclerView.OnScrollListener() {
                // Runs on every scroll step; onViewed sends each recommendation id only once.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = reportShown(recyclerView)
            }).also { scrollTargetView.addOnScrollListener(it.scrollListener) }
            is NestedScrollView -> NbaRootViewScrollListener.NestedScrollViewListener(
                View.OnScrollChangeListener { view, _, _, _, _ -> reportShown(view) }
            ).also { scrollTargetView.setOnScrollChangeListener(it.scrollListener) }
            else -> null
        }?.let { scrollListeners.add(it) }
        // The cards in view without scrolling are seen once they are laid out.
        scrollTargetView?.post { reportShown(scrollTargetView) }
    }

    private fun onAction(recommendation: Recommendation, action: NbaViewAction) {
        // The view model ignores this action, so the disclaimer screen is opened here.
        if (action == NbaViewAction.ViewFullDisclaimer) {
            val page = recommendation.page
            fragment.launchDisclaimerActivity(
                bundleOf(
                    NbaDisclaimerActivity.extraNbaDisclaimerText to page?.disclaimer,
                    NbaDisclaimerActivity.extraNbaDisclaimerActionText to page?.positiveText,
                    NbaDisclaimerActivity.extraNbaDisclaimerActionData to recommendation.actionData,
                ),
                launcher,
            )
        } else {
            viewModel.onAction(recommendation, action)
        }
    }

    /** Tells the view model of each recommendation card under [view] that is on screen. */
    private fun reportShown(view: View) {
        // NbaMessageItem.bind tags each card with its Recommendation; a tagged card's children are
        // not searched.
        val recommendation = view.tag as? Recommendation
        if (recommendation != null) {
            // getGlobalVisibleRect is false when the card is wholly clipped out of view.
            if (view.isShown && view.getGlobalVisibleRect(Rect())) viewModel.onViewed(recommendation)
        } else if (view is ViewGroup) {
            for (index in 0 until view.childCount) reportShown(view.getChildAt(index))
        }
    }
}
