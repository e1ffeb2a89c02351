/*
 * Renders one prominent bullet row: a bullet on the left, either an icon on a tinted circle or a
 * single text character, then a main text and an optional supporting text. The constructor
 * inflates the layout, binds it and applies the texts, descriptions and Config in a fixed order.
 * All setters are private, so the row cannot be changed after construction.
 */
package se.belleto.calritix.ui.bullet

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakProminentBulletBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility

class OakProminentBullet constructor(
    context: Context,
    val textConfig: OakTextConfig,
    val supportingTextConfig: OakTextConfig? = null,
    val config: OakProminentBulletList.Config,
) : ConstraintLayout(context) {
    /**
     * Assigned in init only after inflate, because bind needs the inflated child views to already
     * be attached to this layout.
     */
    private val binding: OakProminentBulletBinding

    init {
        inflate(context, R.layout.oak_prominent_bullet, this)

        binding = OakProminentBulletBinding.bind(this)

        // The bullet type must come first: it installs the icon drawable that setBulletColors then
        // tints, and tinting before would color the previous drawable. The text style also
        // precedes the text color, since setTextAppearance can set a color that setTextColor then
        // overrides.
        setBulletType(config.bulletType)
        setBulletColors(config.bulletColors)
        setTextStyle(config.textStyle)
        setTextColor(config.textColor)
        setText(textConfig.text)
        setSupportingText(supportingTextConfig?.text)
        setTextContentDescription(textConfig.contentDescription)
        setSupportingTextContentDescription(supportingTextConfig?.contentDescription)
        setIconContentDescription(config)
    }

    private fun setTextStyle(textStyle: OakProminentBulletList.Config.TextStyle) {
        binding.oakprominentbulletText.setTextAppearance(textStyle.styleRes())
    }

    private fun setTextColor(textColor: OakProminentBulletList.Config.TextColor) {
        binding.oakprominentbulletText.setTextColor(ContextCompat.getColor(context, textColor.colorRes()))
    }

    private fun setBulletColors(bulletColors: OakProminentBulletList.Config.BulletColors) {
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same drawable resource; a missing drawable is skipped.
        binding.oakprominentbulletBulletCircle.drawable?.mutate()?.setTint(
            ContextCompat.getColor(context, bulletColors.circleColor())
        )
        binding.oakprominentbulletBulletIcon.drawable?.mutate()?.setTint(
            ContextCompat.getColor(context, bulletColors.contentColor())
        )
        binding.oakprominentbulletBulletText.setTextColor(
            ContextCompat.getColor(context, bulletColors.contentColor())
        )
    }

    private fun setBulletType(bulletType: OakProminentBulletList.Config.BulletType) {
        // Both variants are hidden first so exactly one, the branch chosen below, ends up visible.
        binding.oakprominentbulletBulletIconFrame.isVisible = false
        binding.oakprominentbulletBulletText.isVisible = false

        when (bulletType) {
            is OakProminentBulletList.Config.BulletType.Icon -> {
                binding.oakprominentbulletBulletIconFrame.isVisible = true
                binding.oakprominentbulletBulletIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, bulletType.iconRes())
                )
            }
            is OakProminentBulletList.Config.BulletType.Text -> {
                binding.oakprominentbulletBulletText.isVisible = true
                // Only the first character of the resolved text is shown, so a text such as "Step"
                // appears as "S" inside the circle.
                binding.oakprominentbulletBulletText.text = bulletType.text.resolve(context)?.get(0).toString()
            }
        }
    }

    private fun setText(text: OakText) {
        binding.oakprominentbulletText.setOakTextVisibility(text)
    }

    private fun setSupportingText(supportingText: OakText?) {
        binding.oakprominentbulletSupportingText.setOakTextVisibility(supportingText)
    }

    private fun setTextContentDescription(contentDescription: OakText?) {
        binding.oakprominentbulletText.setContentDescriptionText(contentDescription)
    }

    private fun setSupportingTextContentDescription(contentDescription: OakText?) {
        binding.oakprominentbulletSupportingText.setContentDescriptionText(contentDescription)
    }

    /**
     * Picks the same view that setBulletType made visible and passes it a null description.
     */
    private fun setIconContentDescription(config: OakProminentBulletList.Config) {
        when (config.bulletType) {
            is OakProminentBulletList.Config.BulletType.Icon ->
                binding.oakprominentbulletBulletIcon.setContentDescriptionText(null)
            is OakProminentBulletList.Config.BulletType.Text ->
                binding.oakprominentbulletBulletText.setContentDescriptionText(null)
        }
    }
}
