package se.belleto.calritix.settings.language.ui

import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.language.model.LanguageOption

/** What the user did on the language screen. */
sealed interface Action

/** A row was tapped: the language of [languageTag] is asked to be confirmed. */
data class SelectLanguage(val languageTag: String) : Action

/** The change shown in the dialog was confirmed. */
data class ConfirmLanguageChange(val confirmation: ConfirmationNeeded.Yes) : Action

/** The dialog was closed without a change. */
data object DismissConfirmation : Action

/** Whether a language change waits for the user's confirmation. */
sealed interface ConfirmationNeeded {
    /** The app is about to show [next]. */
    data class Yes(val next: LanguageOption) : ConfirmationNeeded

    data object No : ConfirmationNeeded
}

data class LanguageState(
    val isLoading: Boolean = false,
    val options: List<LanguageOption>,
    val selected: LanguageOption,
    val confirmation: ConfirmationNeeded = ConfirmationNeeded.No,
)

/**
 * The app's language: Swedish, English or the device's language. The choice is the app's locale
 * (AppCompat keeps it and applies it to every screen); it changes only once the user confirms it.
 */
class LanguageSettingsViewModel : ViewModel() {

    private val options = listOf(
        // The device's own language: the app's default locale is the chosen one once a choice is made.
        LanguageOption.DeviceDefault(R.string.settings_language_device_language, Resources.getSystem().configuration.locales[0]),
        LanguageOption.Swedish,
        LanguageOption.English,
    )

    private val _state = MutableStateFlow(LanguageState(options = options, selected = current()))
    val state: StateFlow<LanguageState> = _state

    fun dispatch(action: Action) {
        when (action) {
            is SelectLanguage -> {
                val option = options.firstOrNull { it.locale.toLanguageTag() == action.languageTag } ?: return
                if (option != _state.value.selected) {
                    _state.update { it.copy(confirmation = ConfirmationNeeded.Yes(option)) }
                }
            }
            is ConfirmLanguageChange -> {
                val next = action.confirmation.next
                AppCompatDelegate.setApplicationLocales(
                    if (next is LanguageOption.DeviceDefault) LocaleListCompat.getEmptyLocaleList()
                    else LocaleListCompat.create(next.locale)
                )
                _state.update { it.copy(selected = next, confirmation = ConfirmationNeeded.No) }
            }
            DismissConfirmation -> _state.update { it.copy(confirmation = ConfirmationNeeded.No) }
        }
    }

    /** The language the app is set to; none set is the device's language. */
    private fun current(): LanguageOption {
        val locale = AppCompatDelegate.getApplicationLocales()[0] ?: return options.first()
        return options.drop(1).firstOrNull { it.locale.language == locale.language } ?: options.first()
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { LanguageSettingsViewModel() }
        }
    }
}
