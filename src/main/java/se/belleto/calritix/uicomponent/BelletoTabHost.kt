package se.belleto.calritix.uicomponent

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TextView
import se.sparbankerna.calritix.R

/**
 * The folder tabs of the older list headers (the message box's inbox, sent and archive): one tab
 * per name, set up by [BelletoTabs.setupTabs]. Choosing another tab, by a tap or by
 * [setCurrentTabByTag], tells the listener its tag; choosing the current one tells it nothing.
 */
class BelletoTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: TabHost.OnTabChangeListener? = null
    private val tags = mutableListOf<String>()
    private var current = -1

    init {
        orientation = HORIZONTAL
    }

    fun setOnTabChangedListener(listener: TabHost.OnTabChangeListener?) {
        this.listener = listener
    }

    fun setCurrentTabByTag(tag: String?) {
        select(tags.indexOf(tag))
    }

    /** The tags of the tabs, in their order. */
    val tabTags: List<String> get() = tags

    /** Shows one tab per name of [names], tagged with the tag at the same place of [tabTags]; the first is chosen. */
    internal fun setTabs(names: List<String>, tabTags: List<String>) {
        removeAllViews()
        tags.clear()
        tags.addAll(tabTags)
        names.forEachIndexed { index, name ->
            addView(
                TextView(context).apply {
                    text = name
                    gravity = Gravity.CENTER
                    setPadding(0, PADDING, 0, PADDING)
                    setTextAppearance(R.style.OakL1)
                    setOnClickListener { select(index) }
                },
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            )
        }
        current = -1
        select(0, notify = false)
    }

    private fun select(index: Int, notify: Boolean = true) {
        if (index < 0 || index >= tags.size || index == current) return
        current = index
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).apply {
                setTypeface(null, if (i == index) Typeface.BOLD else Typeface.NORMAL)
                isSelected = i == index
            }
        }
        if (notify) listener?.onTabChanged(tags[index])
    }

    private companion object {
        const val PADDING = 24
    }
}
