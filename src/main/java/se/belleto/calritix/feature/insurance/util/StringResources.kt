package se.belleto.calritix.feature.insurance.util

import androidx.annotation.StringRes
import se.belleto.calritix.common.util.ResourcesUtil

/** The app's string [resId], for the sign-up view models that hold no context. */
fun getString(@StringRes resId: Int): String = ResourcesUtil.getString(resId)

/** The app's string [resId] formatted with [args]. */
fun getFormattedString(@StringRes resId: Int, vararg args: Any?): String = ResourcesUtil.getString(resId, *args)
