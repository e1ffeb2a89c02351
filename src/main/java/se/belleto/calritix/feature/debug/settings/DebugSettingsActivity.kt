/*
 * Hosts the debug settings screen by inflating its view-binding layout as content, and overrides
 * isToolbarVisible to return false.
 */
package se.belleto.calritix.feature.debug.settings

import android.os.Bundle
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.debug.settings.databinding.ActivityDebugSettingsBinding

class DebugSettingsActivity : BaseActivity(0) {

    override fun isToolbarVisible(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityDebugSettingsBinding.inflate(layoutInflater).root)
    }
}
