package se.belleto.calritix.ui.tab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/** The design system's tab row: a material [TabLayout] under the app's name. */
class OakTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TabLayout(context, attrs)
