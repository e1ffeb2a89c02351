/*
 * Binds an error message view for the approvals-and-choices list, showing the string resource
 * given at construction and switching the view into its error state.
 */
package se.belleto.calritix.feature.approvalsandchoices.view

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

class ApprovalAndChoicesErrorViewItem(
    @StringRes val errorTextRes: Int
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_approval_and_choices_error_view

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The cast assumes the layout's root view is an OakErrorMessage, so any other root type
        // throws a ClassCastException here.
        val errorView = viewHolder.itemView as OakErrorMessage
        errorView.errorText = OakText(errorTextRes)
        errorView.isErrorState = true
    }
}
