/*
 * Binds the oversubscription section of a RecyclerView list. The constructor first checks that the
 * root is a LinearLayout, then finds the confirm button, the input and the sub-header accordion
 * under it and keeps them in fields for an adapter. If a child is absent, construction stops with
 * a NullPointerException naming its resource, so once the holder exists all three fields are set.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoInput
import se.belleto.calritix.uicomponent.BelletoSubHeaderToolbarAccordion

class OversubscribeViewHolder(
        view: View
) : RecyclerView.ViewHolder(view) {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    val subHeaderAccordion: BelletoSubHeaderToolbarAccordion
    val oversubscribeInput: BelletoInput
    val confirmButton: BelletoButton

    init {
        val rootView = view.rootView
        // The layout's root must be a LinearLayout
        rootView as LinearLayout
        // The lookups run in the order button, input, accordion, so when several children are
        // absent the button's id is the one reported.
        val button = ViewBindings.findChildViewById<BelletoButton>(rootView,
                R.id.corporate_action_details_oversubscribe_confirm_button)
                ?: throw missingView(rootView, R.id.corporate_action_details_oversubscribe_confirm_button)
        val input = ViewBindings.findChildViewById<BelletoInput>(rootView,
                R.id.corporate_action_details_oversubscribe_input)
                ?: throw missingView(rootView, R.id.corporate_action_details_oversubscribe_input)
        val accordion = ViewBindings.findChildViewById<BelletoSubHeaderToolbarAccordion>(rootView,
                R.id.corporate_action_details_oversubscribe_sub_header)
                ?: throw missingView(rootView, R.id.corporate_action_details_oversubscribe_sub_header)
        subHeaderAccordion = accordion
        oversubscribeInput = input
        confirmButton = button
    }
}

/**
 * The same helper appears in InstructionViewHolder.kt; because it is private, each file keeps its
 * own copy under this name.
 */
private fun missingView(rootView: View, id: Int) =
        NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
