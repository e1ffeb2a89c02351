package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator

/** Puts the savings search on the toolbar: it opens the global search, within the account [accountId] if given. */
fun Toolbar.setupSearch(accountId: String?) {
    menu.add(R.string.p31_search).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            context.startActivity(
                Navigator.createIntent(context, "se.belleto.calritix.feature.savingsinvestments.globalsearch.GlobalSearchActivity")
                    .putExtra("extraAccountId", accountId)
            )
            true
        }
    }
}
