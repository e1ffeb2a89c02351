package se.belleto.calritix.swidgets

import android.view.View
import se.sparbankerna.calritix.R

/** Gives a row's loading placeholder the rounded card shape of the swidgets. */
fun applyRoundedCorners(view: View) {
    view.setBackgroundResource(R.drawable.acf_swidget_turquoise_background_rounded)
}

/** Gives a row's content the rounded card shape of the swidgets; its clicks show on the shape. */
fun applyRoundedCornersToLayout(view: View) {
    view.setBackgroundResource(R.drawable.acf_swidget_turquoise_background_rounded)
    view.clipToOutline = true
}

/** Lifts the view off its card with a shadow. */
fun View.addShadow() {
    elevation = 4 * resources.displayMetrics.density
}

/** Lays the view flat on its card. */
fun View.removeShadow() {
    elevation = 0f
}

/** Gives a row's part the square shape of the swidgets without rounded corners. */
fun View.removeSwidgetRoundedCorners() {
    setBackgroundResource(R.color.oak_brown_soft)
    clipToOutline = false
}
