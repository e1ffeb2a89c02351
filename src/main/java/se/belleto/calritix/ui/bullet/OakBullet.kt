package se.belleto.calritix.ui.bullet

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * A view used to display a bulleted text item. Its content description can indicate what number
 * step the item represents in a sequence.
 */
class OakBullet
@JvmOverloads
constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attr, defStyleAttr) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val icon: ImageView?

    private val textView: AppCompatTextView?

    private var config: OakBulletConfig? = null

    // The layout is inflated into this view, so the children looked up below exist only after this
    // call; both lookups stay nullable in case an id is missing.
    init {
        inflate(context, R.layout.oak_bullet_layout, this)
        icon = findViewById(R.id.oak_bullet_icon)
        textView = findViewById(R.id.oak_bullet_text)

        // Attributes are read only when inflated from XML; a view built in code keeps a null
        // config until setConfig or setContentDescription is called.
        attr?.let {
            val a = context.obtainStyledAttributes(attr, R.styleable.OakBullet)
            val bulletTextRes = a.getText(R.styleable.OakBullet_oakBulletA_text)
            val bulletTextColorRes =
                a.getResourceId(
                    1, R.color.bullet_icon_default
                )
            setConfig(
                OakBulletConfig(
                    OakText(bulletTextRes),
                    bulletTextColorRes
                )
            )
            // The typed array is recycled only after both values have been read into the config.
            a.recycle()
        }
    }

    private fun setBulletText(bulletText: OakText) {
        textView?.setOakText(bulletText)
        updateContentDescription()
    }

    // The first config is kept as given. Later configs replace the stored one and take over its
    // content description when they have none, so a description set earlier survives a config
    // without one, while text and color are applied from the new config each time.
    fun setConfig(newConfig: OakBulletConfig) {
        val currentConfig = config
        if (currentConfig == null) {
            config = newConfig
        } else {
            if (newConfig.contentDescription == null) {
                newConfig.contentDescription = currentConfig.contentDescription
            }
            config = newConfig
        }

        setBulletText(newConfig.bulletText)
        setBulletColor(newConfig.bulletColor)
    }

    /**
     * Updates the content description that will be read by e.g. TalkBack. If a custom content
     * description has been applied using [setContentDescription] that will primarily be used, but
     * with step details added if applicable.
     */
    fun updateContentDescription() {
        // With no config, the visible text is used as the description.
        val cd =
            config?.resolveDescription(context) ?: textView?.text
        // Calls the superclass directly, because the override below would store the description
        // again and loop back here.
        super.setContentDescription(cd)
    }

    fun setBulletColor(@ColorRes bulletColor: Int) {
        icon?.setColorFilter(ContextCompat.getColor(context, bulletColor))
    }

    // A description set here is stored in the config so later step updates can still wrap it.
    override fun setContentDescription(contentDescription: CharSequence?) {
        if (config == null) {
            config = OakBulletConfig()
        }

        config?.contentDescription = OakText(contentDescription)
        updateContentDescription()
    }
}
