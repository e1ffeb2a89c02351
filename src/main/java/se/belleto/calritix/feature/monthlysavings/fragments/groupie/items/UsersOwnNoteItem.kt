/*
 * Binds a note input field to the note held in the monthly savings singleton's user data. It
 * prefills the text, attaches a TextWatcherLocal, and sets the error text and the clear-text icon.
 * The watcher in use is stored in the item view's tag, so the next bind of the same view can
 * detach it.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.ViewIds
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsSingleton
import se.belleto.calritix.feature.monthlysavings.util.TextWatcherLocal

class UsersOwnNoteItem :
    Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_transfer_note
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val context = view.context

        val mavenSingleton = monthlySavingsSingleton(context)
        val userData = mavenSingleton?.userData
        val textInputLayout = viewHolder.itemView.findViewById<TextInputLayout>(ViewIds.inputLayoutId)
        val textInputEditText = textInputLayout?.editText

        // Removing the old watcher before setText keeps the prefill from being reported through a
        // watcher from an earlier bind. It also stops watchers piling up on a recycled view.
        val previousListener = viewHolder.itemView.tag as? TextWatcher
        if (previousListener != null) {
            textInputEditText?.removeTextChangedListener(previousListener)
        }

        textInputEditText?.apply {
            setText(userData?.noteLiveData?.value ?: "")
        }

        // The new watcher is added only after setText, so the prefill itself is not reported to
        // it.
        val watcher = TextWatcherLocal(ToolbarNavigationListener(userData, 1))
        textInputEditText?.addTextChangedListener(watcher)

        view.tag = watcher
        // A null result, including when userData is missing, clears the error on the
        // TextInputLayout.
        textInputLayout?.error =
            userData?.getText("noteToSender")

        textInputLayout?.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT

    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
