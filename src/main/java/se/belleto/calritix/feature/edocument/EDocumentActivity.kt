package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerById

/** Hosts the e-document screens (the drawer's Dokument, EDocumentNavigation): the graph starts at the inbox. */
class EDocumentActivity : BaseActivity(R.layout.activity_edocument) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findNavControllerById(R.id.nav_host_edocument)?.apply {
            setGraph(R.navigation.nav_graph_edocument)
            addOnDestinationChangedListener(EDocumentTitleListener(this@EDocumentActivity))
        }
    }

    /** Shows the action bar (which a screen with its own toolbar hides) with [title]. */
    fun setToolbarTitle(@StringRes title: Int) {
        supportActionBar?.show()
        setTitle(title)
    }
}

/** The host of an e-document screen. */
val Fragment.navigationHandlerActivity: EDocumentActivity?
    get() = activity as? EDocumentActivity
