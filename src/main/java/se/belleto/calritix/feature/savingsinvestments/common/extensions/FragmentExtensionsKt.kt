package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.ui.extensions.setupWithAction
import se.belleto.calritix.core.ui.extensions.setupWithIcon
import se.belleto.calritix.core.ui.extensions.setupWithNavigation
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows a date picker.
 * @param minTimeMillis earliest selectable date
 * @param maxTimeMillis latest selectable date
 */
fun Fragment.showDatePicker(
    selectedDateInMillis: Long?,
    minTimeMillis: Long?,
    maxTimeMillis: Long?,
    callback: (Long?) -> Unit
){
    val current = MaterialDatePicker.Builder.datePicker().apply {
            setTheme(R.style.OakMaterialCalendarTheme)
            setTitleText(R.string.generic_select_date)
        val calendarConstraintsBuilder = CalendarConstraints.Builder()
        // Each bound is optional; a null bound adds no validator, and with both null nothing is
        // restricted.
        val validators = mutableListOf<CalendarConstraints.DateValidator>().also {
            // Forward-from allows dates on or after the minimum.
            minTimeMillis?.let(DateValidatorPointForward::from)?.let(it::add)
            maxTimeMillis?.let(DateValidatorPointBackward::before)?.let(it::add)
        }
        // allOf requires every present validator to pass, so both bounds apply together.
        calendarConstraintsBuilder.setValidator(CompositeDateValidator.allOf(validators))
        setCalendarConstraints(calendarConstraintsBuilder.build())
        setSelection(selectedDateInMillis)
    }.build()

    current.addOnPositiveButtonClickListener { callback(it) }

    // The tag comes from the selected millis, or the text "null" when nothing is selected.
    current.show(parentFragmentManager, selectedDateInMillis.toString())
}

/**
 * Extension function that parses Strings for date selection shortcut
 */
fun Fragment.showDatePickerForDateStrings(
    selectedDateInMillis: Long?,
    minTimeMillis: String?,
    maxTimeMillis: String?,
    callback: (Long?) -> Unit
){
    // Bounds are parsed as short dates; how unparseable or null strings convert depends on
    // parseToEpochMillis.
    showDatePicker(
        selectedDateInMillis,
        minTimeMillis.parseToEpochMillis(DateTimeUtil.ShortDate),
        maxTimeMillis.parseToEpochMillis(DateTimeUtil.ShortDate),
        callback
    )

}

/**
 * Triggers a back press on the fragment's activity
 */
fun Fragment?.triggerBackPress() {
    // Safe to call on a null fragment or a detached one; it then does nothing.
    this?.activity?.onBackPressedDispatcher?.onBackPressed()
}

/**
 * Handles back presses with the given callback while the fragment's view is alive
 */
fun Fragment.setupBackNavigation(callback: () -> Unit) {
    // Tied to the view lifecycle, so the callback is removed when the view is destroyed and not
    // kept across view recreation; viewLifecycleOwner throws if called without a view.
    activity?.onBackPressedDispatcher?.addCallback(
        viewLifecycleOwner,
        object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                callback()
            }
        }
    )
}

/**
 * Sets up the submenu tabs
 */
fun Fragment.setupSubmenu(
    submenuView: SubmenuView,
    activeMenuItem: SavingsInvestmentsSubmenuItem,
    categoryType: String?,
    withAuthorizationTabs: Boolean
) {
    // Skipped when the fragment is not attached to an activity.
    activity?.let { setupSubmenu(it, submenuView, activeMenuItem, categoryType, withAuthorizationTabs) }
}

/**
 * Sets the toolbar title with a menu navigation icon
 */
fun Fragment.setupNavigationIcon(text: OakText) {
    // These helpers do nothing until the fragment view exists and contains the toolbar id.
    view?.findViewById<Toolbar>(R.id.toolbar)?.also {
        it.setupWithIcon(
            text,
            R.drawable.ic_menu_24dp,
            { triggerBackPress() },
            R.string.appbar_menu_description
        )
    }
}

/**
 * Sets the click callback of the help button
 */
fun Fragment.setupHelpButton(callback: () -> Unit) {
    view?.findViewById<View>(R.id.help_button)?.apply {
        setOnClickListener { callback() }
    }
}

/**
 * Sets the toolbar title and action callback
 */
fun Fragment.setupToolbarAction(actionText: OakText, callback: () -> Unit) {
    view?.findViewById<Toolbar>(R.id.toolbar)?.setupWithAction(actionText, callback)
}

/** Apply title to the fragment toolbar */
fun Fragment.setupToolbarTitle(title: OakText) {
    view?.findViewById<Toolbar>(R.id.toolbar)?.setupWithNavigation(title) { triggerBackPress() }
}

/**
 * Sets the toolbar title and adds a menu item with the given callback
 */
fun addToolbarMenuItem(fragment: Fragment, text: OakText, textResId: Int, callback: () -> Unit) {
    fragment.view?.findViewById<Toolbar>(R.id.toolbar)?.also { toolbar ->
        toolbar.setupWithNavigation(text) { fragment.triggerBackPress() }
        // The listener returns true to mark the click as consumed.
        toolbar.menu?.add(textResId)?.setOnMenuItemClickListener {
            callback()
            true
        }?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }
}

/**
 * Silently does nothing when the fragment is null or has no context.
 */
fun Fragment?.launchLogin(launcher: ActivityResultLauncher<Intent>, navId: Int, destinationId: Int) {
    this?.context?.let {
        createLoginIntent(it, SlimLoginInformation(navId, destinationId), null).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.also { openLoginLauncher -> launcher.launch(openLoginLauncher) }
    }
}

/**
 * Disables swipe refresh on the fragment's view
 */
@Suppress("unused")
fun Fragment.disableSwipeRefresh() {
    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.apply {
        isEnabled = false
    }
}

/** Sets the toolbar [title], with [action] as its action when there is one. */
@JvmName("setupToolbarTitleAction")
fun Fragment.setupToolbarAction(title: OakText, action: (() -> Unit)?) =
    if (action == null) setupToolbarTitle(title) else setupToolbarAction(title, action)

/** Gives the toolbar a settings action calling [onSettingsClick] and a navigation click calling [onNavigationClick]. */
fun Fragment.setupToolbarActions(toolbar: Toolbar, onSettingsClick: () -> Unit, onNavigationClick: () -> Unit) {
    toolbar.menu.clear()
    toolbar.menu.add(R.string.news_settings).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener {
        onSettingsClick()
        true
    }
    toolbar.setNavigationOnClickListener { onNavigationClick() }
}

/** The toolbar's navigation icon calls [onNavigationClick]. */
fun Fragment.setupToolbarNavigation(toolbar: Toolbar, onNavigationClick: () -> Unit) {
    toolbar.setNavigationOnClickListener { onNavigationClick() }
}
