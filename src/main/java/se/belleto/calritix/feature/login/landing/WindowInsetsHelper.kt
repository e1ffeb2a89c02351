package se.belleto.calritix.feature.login.landing

import android.os.Build
import android.view.WindowInsetsController
import androidx.annotation.RequiresApi

/** The status bar's icons: dark ones on a light bar, or light ones on a dark bar. */
@RequiresApi(Build.VERSION_CODES.R)
object WindowInsetsHelper {
    fun setLightStatusBar(controller: WindowInsetsController) = controller.setSystemBarsAppearance(
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
    )

    fun clearLightStatusBar(controller: WindowInsetsController) =
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
}
