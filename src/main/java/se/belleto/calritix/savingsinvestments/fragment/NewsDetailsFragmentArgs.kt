/*
 * Reads the news page's single argument, a serialized NewsDetailsArgs stored under "args".
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs

/** The arguments of the news item's page: the [NewsDetailsArgs] its openers put under "args". */
data class NewsDetailsFragmentArgs(val args: NewsDetailsArgs) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsDetailsFragmentArgs {
            bundle.classLoader = NewsDetailsFragmentArgs::class.java.classLoader
            // The safe cast turns both a missing key and a value of another type into the
            // IllegalArgumentException below, so a bad bundle fails here.
            @Suppress("DEPRECATION")
            val args = bundle.getSerializable("args") as? NewsDetailsArgs
                ?: throw IllegalArgumentException("Argument \"args\" is missing and does not have an android:defaultValue")
            return NewsDetailsFragmentArgs(args)
        }
    }
}
