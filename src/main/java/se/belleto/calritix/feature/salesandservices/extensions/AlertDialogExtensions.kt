/*
 * Inflates a list layout, attaches the given Groupie adapter and a matching item decorator to its
 * RecyclerView, and wraps it in a cancelable Material dialog with a title and an optional negative
 * button. The dialog is shown and returned so callers can dismiss it later.
 */
package se.belleto.calritix.feature.salesandservices.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

internal fun showListDialog(
    context: Context,
    adapter: GroupAdapter<*>,
    title: OakText,
    negativeText: OakText? = null
): AlertDialog {
    val view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_list_layout, null)

    // If the root is not a ViewGroup or has no recycler_view, the null-checked calls skip list
    // setup and the dialog shows without items.
    val viewGroup = view as? ViewGroup
    val recyclerView = viewGroup?.findViewById<RecyclerView>(R.id.recycler_view)
    recyclerView?.adapter = adapter
    recyclerView?.addItemDecoration(OakListItemDecorator(recyclerView.context, adapter))

    val builder = MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
        .setTitle(title.resolve(context))
        .setCancelable(true)
        .setView(viewGroup)

    if (negativeText != null) {
        builder.setNegativeButton(
            negativeText.resolve(context),
            { dialog, _ -> dialog.dismiss() }
        )
    }

    return builder.create().apply { show() }
}
