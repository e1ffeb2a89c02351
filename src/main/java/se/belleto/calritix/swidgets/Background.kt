package se.belleto.calritix.swidgets

import androidx.annotation.DrawableRes
import se.sparbankerna.calritix.R

/** The rounded card a horizontal swidget is drawn on. */
enum class Background(@DrawableRes val drawable: Int) {
    Apricot(R.drawable.acf_swidget_apricot_background_selector_rectangle_rounded),
    Turquoise(R.drawable.acf_swidget_turquoise_background_rounded),
}
