/*
 * Builds and shows Material alert dialogs in the OakAlertDialogTheme style: one wraps a Groupie
 * adapter in a recycler list inflated from a layout, and the other shows a text message. Titles
 * and button labels arrive as OakText and are resolved against the receiving context just before
 * use. Optional buttons are added only when their label is given, and positive-button callbacks
 * are wrapped in ButtonClickListener.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.feature.insurance.extensions.ButtonClickListener
import se.belleto.calritix.feature.swish.management.CancelButtonListener
import se.belleto.calritix.ui.utils.OakText

fun Context.showListDialog(adapter: GroupAdapter<*>,
                           title: OakText,
                           posText: OakText? = null,
                           cancelable: Boolean = true,
                           negText: OakText? = null,
                           negClickListener: (() -> Unit)? = null,
                           posClickListener: (() -> Unit)? = null): AlertDialog {
    // The layout is inflated without a parent; if its root is not a ViewGroup, no recycler
    // receives the adapter and the dialog gets no custom view.
    val view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_list_layout, null)
    val viewGroup = view as? ViewGroup
    val recyclerView = viewGroup?.findViewById<RecyclerView>(R.id.recycler_view)
    recyclerView?.adapter = adapter
    val builder = MaterialAlertDialogBuilder(this, R.style.OakAlertDialogTheme)
        .setTitle(title.resolve(this))
        .setCancelable(cancelable)
        .setView(viewGroup)
    posText?.let { builder.setPositiveButton(it.resolve(this), ButtonClickListener(posClickListener)) }
    negText?.let { builder.setNegativeButton(it.resolve(this), ButtonClickListener(negClickListener)) }
    // The dialog is shown before it is returned, so callers get a visible dialog that they can
    // dismiss later.
    val alertDialog = builder.create()
    AppConfig.isAnalyticsEnabled()
    alertDialog.show()

    return alertDialog
}


fun Context.showInfoDialog(
    title: OakText = OakText(R.string.generic_information_title),
    text: OakText,
    posText: OakText = OakText(R.string.generic_ok),
    positiveOnClose: (() -> Unit)? = null,
    negText: OakText? = null,
){
    // The negative button always uses CancelButtonListener(0) with no callback, and the dialog is
    // not returned to the caller.
    val alertDialog = MaterialAlertDialogBuilder(this, R.style.OakAlertDialogTheme)
        .setMessage(text.resolve(this))
        .setCancelable(true)
        .setPositiveButton(posText.resolve(this), ButtonClickListener(positiveOnClose))
        .also {builder ->
            negText?.let { builder.setNegativeButton(it.resolve(this), CancelButtonListener(0)) }
        }
        .setTitle(title.resolve(this))
        .create()

    AppConfig.isAnalyticsEnabled()
    alertDialog.show()
}
