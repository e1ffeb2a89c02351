package se.belleto.calritix.ui.bullet

import android.content.Context
import androidx.annotation.ColorRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * Defines the configs that are adjustable for a [OakBullet].
 *
 * @param bulletText The text next to the bullet
 * @param bulletColor A color resource for the bullet icon.
 * @param step The item's position in a sequence. Together with [maxStep] it is included in the
 * content description.
 */
data class OakBulletConfig(
    val bulletText: OakText = OakText(),
    @ColorRes val bulletColor: Int = R.color.bullet_icon_default,
    var step: Int? = null,
    var maxStep: Int? = null,
    var contentDescription: OakText? = null
) {
    /**
     * A custom content description takes priority over the bullet text. Step details are added
     * only when both step and maxStep are set, for example "Pay", 2, 3 is formatted with the step
     * string resource.
     */
    fun resolveDescription(context: Context): CharSequence? {
        val s = contentDescription ?: bulletText
        val descriptionText = s.resolve(context)
        if (step != null && maxStep != null) {
            return context.getString(
                R.string.oak_bullet_step_content_description, descriptionText, step, maxStep
            )
        }

        return descriptionText
    }
}
