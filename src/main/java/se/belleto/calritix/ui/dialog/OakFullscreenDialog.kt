/*
 * An abstract full-screen DialogFragment: subclasses supply only a layout id, the dialog style is
 * fixed in onCreate, and each of the four visibility lifecycle callbacks first reports to
 * InstrumentationCallbacks.m with its own code and then runs the framework behaviour. All of these
 * overrides are final, so subclasses cannot change them.
 */
package se.belleto.calritix.ui.dialog

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R

/**
 * Subclass this dialog and pass the layout to show in full screen.
 *
 * The dialog uses R.style.OakFullScreenDialogStyle.
 */
public abstract class OakFullscreenDialog(@LayoutRes layoutId: Int) : DialogFragment(layoutId) {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before DialogFragment builds its dialog, or the style
        // would not apply.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    final override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    final override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    final override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    final override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }
}
