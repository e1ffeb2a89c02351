package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Intents for the app's own main screens. */
object AppIntents {

    /** The start page (the old navigation's start activity). */
    fun mainIntent(context: Context): Intent? = startActivityIntent(context, false)
}
