/*
 * Hosts the accessibility data types debug screen by setting a fixed layout as its content, with
 * no other setup of its own.
 */
package se.belleto.calritix.feature.debug.settings.a11y

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class AccessibilityDataTypesActivity: BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_accessibility)
    }
}
