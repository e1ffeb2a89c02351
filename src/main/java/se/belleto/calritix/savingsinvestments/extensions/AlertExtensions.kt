package se.belleto.calritix.savingsinvestments.extensions

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows a cancelable dialog with [title] that lists the items of [adapter], and returns it so the
 * caller can dismiss it when a row is chosen.
 */
fun Context.showAlert(adapter: GroupAdapter<*>, title: OakText): AlertDialog {
    val recyclerView = RecyclerView(this).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }
    return MaterialAlertDialogBuilder(this, R.style.OakAlertDialogTheme)
        .setTitle(title.resolve(this))
        .setCancelable(true)
        .setView(recyclerView)
        .show()
}
