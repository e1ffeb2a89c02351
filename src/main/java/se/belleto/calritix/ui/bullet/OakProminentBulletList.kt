package se.belleto.calritix.ui.bullet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * A vertical list of prominent bullets ([OakProminentBullet]), each a bullet (its
 * [Config.bulletType]) in a coloured circle beside its text, shown in the order they are added.
 */
class OakProminentBulletList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** The text of one bullet and an optional supporting text below it. */
    class BulletText(val text: OakText, val supportingText: OakText? = null)

    /**
     * How a bullet looks: what the circle holds, its colours, the text style and colour, and the
     * space above the bullet in dp.
     */
    class Config @JvmOverloads constructor(
        val bulletType: BulletType,
        val bulletColors: BulletColors = BulletColors.BrandOnPositiveCircle,
        val textStyle: TextStyle = TextStyle.T4,
        val contentTopMarginDp: Int = 8,
        val textColor: TextColor = TextColor.Brown,
    ) {
        sealed class BulletType {
            /** A text bullet: the first character of [text], e.g. a step number. */
            class Text(val text: OakText) : BulletType()

            /** An icon bullet. */
            sealed class Icon(@DrawableRes private val icon: Int) : BulletType() {
                @DrawableRes
                fun iconRes(): Int = icon

                object Checkmark : Icon(R.drawable.oak_ic_check)
            }
        }

        /** The circle's colour and the colour of the icon or text inside it. */
        enum class BulletColors(@ColorRes private val circle: Int, @ColorRes private val content: Int) {
            BrandOnPositiveCircle(R.color.oak_apricot, R.color.oak_orange),
            BrandOnNegativeCircle(R.color.oak_surface, R.color.oak_orange),
            WhiteOnPositiveCircle(R.color.oak_orange, R.color.oak_surface),
            TealOnNegativeCircle(R.color.oak_surface, R.color.oak_teal);

            @ColorRes
            fun circleColor(): Int = circle

            @ColorRes
            fun contentColor(): Int = content
        }

        enum class TextStyle(@StyleRes private val style: Int) {
            T3(R.style.OakT3),
            T4(R.style.OakT4),
            C3(R.style.OakC3);

            @StyleRes
            fun styleRes(): Int = style
        }

        enum class TextColor(@ColorRes private val color: Int) {
            Brown(R.color.oak_brown);

            @ColorRes
            fun colorRes(): Int = color
        }
    }

    fun addBullet(description: BulletText, config: Config) {
        val bullet = OakProminentBullet(
            context,
            OakTextConfig(description.text),
            description.supportingText?.let { OakTextConfig(it) },
            config
        )
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (config.contentTopMarginDp * resources.displayMetrics.density).toInt()
        }
        addView(bullet, params)
    }
}
