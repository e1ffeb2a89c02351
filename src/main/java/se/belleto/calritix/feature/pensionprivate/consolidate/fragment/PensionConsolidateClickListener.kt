package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import android.view.View
import androidx.core.view.GravityCompat
import androidx.navigation.ActionOnlyNavDirections
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.sparbankerna.calritix.R

/**
 * A tap on the consolidation page, told apart by [kind]: the move card's button (0) and card (1)
 * start moving a pension (as the shortcut "Flytta din pension" does); the help card's button (2)
 * and card (3) ask before the bank's page opens in the browser; the FAQ card (4) opens the
 * questions; the toolbar's back arrow (5, new navigation) and menu icon (6, the drawer).
 */
internal class PensionConsolidateClickListener(
    private val fragment: PensionConsolidateFragment,
    private val kind: Int,
) : View.OnClickListener, () -> Unit {

    override fun onClick(view: View?) = invoke()

    override fun invoke() {
        when (kind) {
            0, 1 -> PensionConsolidateActionHandler(fragment, 2).invoke()
            2, 3 -> fragment.showExternalRedirectDialog()
            4 -> fragment.navigate(ActionOnlyNavDirections(R.id.to_faqBottomSheetFragment))
            5 -> fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            else -> (fragment.activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)
        }
    }
}
