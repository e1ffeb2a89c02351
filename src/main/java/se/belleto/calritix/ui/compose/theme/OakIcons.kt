/*
 * Collects the app's icon handles into nested singleton objects, one per icon family, reached as
 * OakIcons.Common.check and so on. Only Common holds entries, and each wraps a drawable resource
 * id in the icon.Common type.
 */
package se.belleto.calritix.ui.compose.theme

import se.sparbankerna.calritix.R

/**
 * Callers reach the nested objects through the class name, with no OakIcons instance, and an
 * instance itself holds no state.
 */
class OakIcons {
    /**
     * Kotlin initializes this object on first access, building every icon value below at once.
     */
    object Common {
        /**
         * Each entry wraps a drawable from se.sparbankerna.calritix.R, so the resource ids
         * resolve against that package's R class even though this file lives under se.belleto;
         * renaming or moving a drawable breaks the build here.
         */
        val arrowLeft = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_arrow_left)
        /**
         * The fully qualified icon.Common name is needed because, inside this object, a bare
         * Common would resolve to the enclosing object rather than the icon type.
         */
        val arrowRight = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_arrow_right)
        val xMark = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_x_mark)
        val check = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_check)
        val plus = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_plus)
        val minus = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_minus)
        val ellipsisVertical = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_ellipsis_vertical)
        val magnifyingGlass = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_magnifying_glass)
        val caretUp = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_caret_up)
        val caretRight = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_caret_right)
        val caretDown = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_caret_down)
        val arrowUpRightFromSquare = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_arrow_up_right_from_square)
        val car = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_car)
        val heart = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_heart)
        val gear = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_gear)
        val eyeSlash = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_eye_slash)
        val circleQuestionMark = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_circle_question_mark)
        val circleExclamation = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_circle_exclamation)
        val circleXMark = se.belleto.calritix.ui.compose.theme.icon.Common(R.drawable.oak_ic_circle_x_mark)
    }

    /**
     * Branded, Flags, MultiTonal and Android declare no members.
     */
    object Branded

    object Flags

    object MultiTonal

    object Android
}
