package se.belleto.calritix.ui.bullet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import se.belleto.calritix.ui.utils.OakText

/**
 * A vertical list of prominent bullets, each a bullet (its [Config.bulletType]) beside its text,
 * shown in the order they are added.
 */
class OakProminentBulletList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** A bullet's [text] and, under it, its [copy]. */
    class BulletText(val text: OakText, val copy: OakText? = null)

    class Config(val bulletType: BulletType) {
        sealed class BulletType {
            /** A text bullet: the first character of [text], e.g. a step number. */
            class Text(val text: OakText) : BulletType()

            /** An icon bullet. */
            sealed class Icon : BulletType() {
                data object Checkmark : Icon()
            }
        }
    }

    fun addBullet(description: BulletText, config: Config) {
        val bullet = when (val type = config.bulletType) {
            is Config.BulletType.Text -> type.text.resolve(context)?.take(1)
            Config.BulletType.Icon.Checkmark -> "\u2713"
        }
        addView(TextView(context).apply { text = "$bullet  ${description.text.resolve(context) ?: ""}" })
        description.copy?.let { copy -> addView(TextView(context).apply { text = copy.resolve(context) }) }
    }
}
