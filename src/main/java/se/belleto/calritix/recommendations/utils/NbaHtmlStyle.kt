/*
 * Maps markup tag names and a few list-related keys to the style resources used for recommendation
 * text.
 */
package se.belleto.calritix.recommendations.utils

import se.sparbankerna.calritix.R

object NbaHtmlStyle {

    /**
     * Keys are matched exactly, so i and em share the italic style and b and strong share the bold
     * one.
     */
    val tagStyles = mapOf<String, Int>(
        "i"                   to R.style.Recommendations_Italic,
        "em"                  to R.style.Recommendations_Italic,
        "b"                   to R.style.Recommendations_Bold,
        "strong"              to R.style.Recommendations_Bold,
        "li-linespacing"      to R.style.Recommendations,
        "ol-itemnumber"       to R.style.Recommendations_Bullet,
        "ul-bullet"           to R.style.Recommendations_Bullet
    )

}
