package se.belleto.calritix.feature.login.common.view

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/** Draws the window behind the system bars ([fullScreen]) with light or dark bar icons. */
fun Window.setFullScreen(fullScreen: Boolean, lightBars: Boolean) {
    WindowCompat.setDecorFitsSystemWindows(this, !fullScreen)
    updateSystemBarsAppearance(lightBars, lightBars)
}

/** Dark icons on the status bar when [lightStatusBar], on the navigation bar when [lightNavigationBar]. */
fun Window.updateSystemBarsAppearance(lightStatusBar: Boolean, lightNavigationBar: Boolean) {
    WindowCompat.getInsetsController(this, decorView).apply {
        isAppearanceLightStatusBars = lightStatusBar
        isAppearanceLightNavigationBars = lightNavigationBar
    }
}

fun Window.updateSystemBars(lightStatusBar: Boolean, lightNavigationBar: Boolean) =
    updateSystemBarsAppearance(lightStatusBar, lightNavigationBar)

/** Pads the view by the status bar's height. */
fun View.applyStatusBarInsets() {
    val top = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.updatePadding(top = top + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        insets
    }
}

/** Pads the view by the navigation bar's height. */
fun View.applySystemBarInsets() {
    val bottom = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.updatePadding(bottom = bottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        insets
    }
}
