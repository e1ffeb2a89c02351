package se.belleto.calritix.common.extensions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf

/** Sets the screen's result [resultCode] with [extras]; the screen finishes itself (it may be in its own finish()). */
fun Activity.finishWithResult(resultCode: Int, vararg extras: Pair<String, Any?>) {
    setResult(resultCode, Intent().putExtras(bundleOf(*extras)))
}

/** Sets [activity]'s result [resultCode] with the extras of [result]. */
fun setActivityResult(resultCode: Int, result: Bundle, activity: Activity) {
    activity.setResult(resultCode, Intent().putExtras(result))
}
