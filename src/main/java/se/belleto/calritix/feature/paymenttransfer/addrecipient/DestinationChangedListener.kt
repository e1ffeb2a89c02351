package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/**
 * Listens to the payment flow's destination changes: the keyboard of a form left behind is hidden
 * when another screen shows. [index] names the flow that registers it (2: the payment overview).
 */
class DestinationChangedListener(private val index: Int) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val activity = controller.context as? Activity ?: return
        val focus = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
