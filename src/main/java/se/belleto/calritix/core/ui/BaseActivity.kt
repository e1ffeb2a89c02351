package se.belleto.calritix.core.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities. A non-zero [layoutRes] becomes the content view in [onCreate];
 * activities that pass 0 set their own content.
 */
abstract class BaseActivity(@LayoutRes private val layoutRes: Int) : AppCompatActivity() {

    /** False hides the support action bar, for full-screen activities such as the login. */
    open val shouldShowAppBar: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutRes != 0) {
            setContentView(layoutRes)
        }
        if (!shouldShowAppBar) {
            supportActionBar?.hide()
        }
    }
}
