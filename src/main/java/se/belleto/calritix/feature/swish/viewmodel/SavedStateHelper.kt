package se.belleto.calritix.feature.swish.viewmodel

import androidx.lifecycle.SavedStateHandle

/** Keeps the values of a Swish screen in its [SavedStateHandle], so they outlive the process. */
class SavedStateHelper(private val handle: SavedStateHandle) {
    fun save(value: Any?, key: String) {
        handle[key] = value
    }

    fun <T> get(key: String): T? = handle[key]
}
