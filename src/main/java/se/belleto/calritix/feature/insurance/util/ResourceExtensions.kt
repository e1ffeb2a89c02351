package se.belleto.calritix.feature.insurance.util

import androidx.annotation.StringRes
import se.belleto.calritix.common.util.ResourcesUtil

/** The app's string [resId]. */
fun getResourceString(@StringRes resId: Int): String = ResourcesUtil.getString(resId)
