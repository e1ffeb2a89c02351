/*
 * Builds a vertical list of OakBullet rows, one new OakBullet per OakBulletConfig, all going
 * through addBulletView so each row gets its config and the shared layout params. setBulletList
 * and setBullets clear every existing child before adding, so they replace the list, while
 * addBulletView and addBullet append to the end. In the layout editor, an empty list shows three
 * sample items.
 */
package se.belleto.calritix.ui.bullet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * A view used to display a vertical list of [OakBullet] items, each optionally indicating what
 * number step the item represents in a sequence.
 */
class OakBulletList
@JvmOverloads
constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attr, defStyleAttr) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // One LayoutParams instance, wrap content in both directions, is shared by every row this
    // class adds.
    private val itemLayoutParams =
        LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )

    init {
        orientation = VERTICAL
        InstrumentationCallbacks.s(this, object : OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
    }

    // The bullet is new, so setConfig stores this config as given; the row is appended after any
    // existing children.
    fun addBulletView(oakBulletConfig: OakBulletConfig) {
        val bulletLine = OakBullet(context).apply {
            setConfig(oakBulletConfig)
        }

        addView(bulletLine, itemLayoutParams)
    }

    // Clearing first makes repeated calls replace the rows instead of piling them up; an empty
    // list leaves the view empty.
    fun setBulletList(textList: List<OakBulletConfig>) {
        removeAllViews()
        textList.forEach {
            addBulletView(it)
        }
    }

    // With no step or maxStep set, the row's description is contentDescription, or the text when
    // that is null, with no step wording.
    fun addBullet(@ColorRes bulletColor: Int, text: OakText, contentDescription: OakText?) {
        val config = OakBulletConfig(
            bulletText = text,
            bulletColor = bulletColor,
            contentDescription = contentDescription
        )
        addBulletView(config)
    }

    /**
     * Sets the items to display in the list.
     */
    fun setBullets(@ColorRes bulletColor: Int, items: List<OakText>) {
        // Every item gets the same color and a null description, so each row is described by its
        // own text.
        removeAllViews()

        items.forEach { item ->
            addBullet(bulletColor, item, null)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only in the editor preview and only when the XML declared no children, for example three
        // month names, so the preview is not blank.
        if (isInEditMode && childCount < 1) {
            setBullets(
                R.color.bullet_icon_default,
                listOf(
                    OakText(R.string.oak_generic_month_january),
                    OakText(R.string.oak_generic_month_february),
                    OakText(R.string.oak_generic_month_march)
                )
            )
        }
    }
}
