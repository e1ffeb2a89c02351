package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.findNavController

/** A click that acts on the navigation of the view's host ([action] on its nav controller). */
class ToolbarNavigationListener(private val action: (NavController) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) = action(view.findNavController())
}
