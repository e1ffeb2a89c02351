/*
 * Base fragment for screens with a toolbar that carries a cancel button. Subclasses set titleResId
 * before onViewCreated runs, since the toolbar title is read from it there. The layout's toolbar
 * becomes the support action bar. Both the menu item and setupCancelButton route cancel to the
 * same handler, which pops back to startFragment and finishes the activity when that destination
 * is not on the back stack.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupCancelButton
import se.belleto.calritix.ui.utils.OakText

abstract class ToolbarWithCancelButtonFragment(@LayoutRes layoutId: Int): Fragment(layoutId) {

    /** Title string id for toolbar */
    @StringRes
    var titleResId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_menu_cancel_button, menu)
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.cancelButton -> {
                // popBackStack returns false when startFragment is not on the back stack. In that
                // case the whole activity is closed instead.
                if (!findNavController().popBackStack(R.id.startFragment, false)) {
                    activity?.finish()
                }
                true
            }

            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        // The toolbar is optional: a layout without R.id.toolbar gets no cancel button or title.
        toolbar?.let {
            it.setupCancelButton(
                title = OakText(titleResId),
                cancelClickListener = { onOptionsItemSelected(it) }
            )
        }
    }
}
