/*
 * Shows the screen after an IPO signup is confirmed, filling a title, two text lines, a list and a
 * sticky footer from the view data passed as a navigation argument. onViewCreated first looks up
 * every child view by ID, so a layout that lacks any of them fails at once with that view's
 * resource name. It then binds the view data's fields into the texts, the list adapter and the
 * footer summary. The list section, the footer button and back navigation all call
 * finishActivityAndNavigateToOrders, which ends the host activity with RESULT_OK.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.initialpublicoffering.extensions.setupBackNavigation
import se.belleto.calritix.feature.initialpublicoffering.section.WhatHappensNowSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.summary.OakSectionSummary
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class ConfirmationFragment : Fragment(R.layout.fragment_ipo_signup_confirmed) {

    private val navArgs by navArgs<ConfirmationFragmentArgs>()

    /**
     * Read lazily, so the navigation arguments are first resolved in onViewCreated, once the
     * fragment is attached.
     */
    private val viewData by lazy { navArgs.args }

    /**
     * The result is set before finishing so the calling activity receives RESULT_OK. Both calls
     * are skipped when the fragment has no activity.
     */
    fun finishActivityAndNavigateToOrders() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every view of the layout is required, also those that are not used here
        view.requireChildView<AppCompatImageView>(R.id.completed_icon)
        val completedTitle = view.requireChildView<MaterialTextView>(R.id.completed_title)
        val firstLineText = view.requireChildView<MaterialTextView>(R.id.first_line)
        val footerButton = view.requireChildView<OakButton>(R.id.footerButton)
        val footerSummary = view.requireChildView<OakSectionSummary>(R.id.footerSummary)
        view.requireChildView<AppBarLayout>(R.id.header_layout)
        view.requireChildView<CoordinatorLayout>(R.id.main_layout)
        val recyclerView = view.requireChildView<RecyclerView>(R.id.recycler_view)
        val secondLineText = view.requireChildView<MaterialTextView>(R.id.second_line)
        view.requireChildView<LinearLayout>(R.id.stickyFooter)
        view.requireChildView<CollapsingToolbarLayout>(R.id.toolbar)
        // Throws ClassCastException unless the layout root is a RelativeLayout, which makes the
        // root type part of the layout contract.
        view as RelativeLayout

        with(viewData) {
            completedTitle.text = title
            firstLineText.text = firstLine
            secondLineText.text = secondLine

            // The list holds a header followed by the what-happens-now section. That section's
            // bullet items come from the same view data, and its callback ends the activity just
            // as the footer button does.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().also {
                it.add(OakHeaderItem(R.string.ipo_what_happens_now))
                it.add(
                    WhatHappensNowSection(
                        ::finishActivityAndNavigateToOrders
                    ).apply {
                        addBulletItems(viewData)
                    }
                )
            }

            footerButton.setText(R.string.generic_done)
            footerButton.setButtonClickAction {
                finishActivityAndNavigateToOrders()
            }

            footerSummary.labelText = OakText(R.string.ipo_preliminary_total_value)
            // totalValue is shown as given, next to the preliminary total label.
            footerSummary.valueText = OakText(totalValue)
        }

        // Back navigation goes to the same finishing call as the done button, so every exit from
        // this screen reports RESULT_OK.
        setupBackNavigation {
            finishActivityAndNavigateToOrders()
        }
    }

    /**
     * Searches this view's descendants for the ID. On a miss it throws with the ID's full resource
     * name, so a layout mismatch names the absent view rather than failing later on a null.
     */
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

}
