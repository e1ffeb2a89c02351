package handlers

import android.content.DialogInterface
import se.belleto.calritix.feature.mortgageoffering.dialogs.AccommodationDialog
import se.belleto.calritix.lib.external.WebBrowserUtil

/**
 * A confirm-button listener dispatching on [kind]:
 * 16 = the mortgage offering's accommodation choice ([target] the choice's URLs, [owner]
 * the dialog builder): the chosen accommodation's page opens in the browser.
 */
class ConfirmClickListener(
    private val kind: Int,
    private val target: Any,
    private val owner: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            16 -> {
                val builder = owner as AccommodationDialog
                @Suppress("UNCHECKED_CAST")
                WebBrowserUtil.openWebBrowser((target as Array<String>)[builder.selectedIndex], builder.activity)
            }
        }
    }
}
