package se.belleto.calritix.core.ui.extensions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows [title] in the toolbar and, when [onNavigationClick] is given, a back arrow that calls it.
 */
fun Toolbar.setupToolbar(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    applyToolbar(title, androidx.appcompat.R.drawable.abc_ic_ab_back_material, onNavigationClick)

/** Gives a dialog's toolbar its close icon, keeping the title and the click listener it has. */
fun Toolbar.setUp() {
    setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_clear_material)
    setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
}

/** As [setupToolbar], with a close icon: for dialogs and screens that leave a whole flow. */
fun Toolbar.setupDialogToolbar(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    applyToolbar(title, androidx.appcompat.R.drawable.abc_ic_clear_material, onNavigationClick)

fun Toolbar.setupPrimaryToolbar(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    setupDialogToolbar(title, onNavigationClick)

fun Toolbar.setupBackToolbar(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    setupToolbar(title, onNavigationClick)

fun Toolbar.setUpToolbar(titleText: OakText?, onClose: (() -> Unit)? = null) =
    setupToolbar(titleText, onClose)

fun Toolbar.setupWithTitle(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    setupToolbar(title, onNavigationClick)

fun Toolbar.setupToolbarWithAction(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    setupToolbar(title, onNavigationClick)

fun Toolbar.setUpDialogToolbar(titleText: OakText?, clickAction: (() -> Unit)? = null) =
    setupDialogToolbar(titleText, clickAction)

fun Toolbar.applyNavigationWithTitle(title: OakText?, onNavigationClick: () -> Unit) =
    setupToolbar(title, onNavigationClick)

/** [title] in the toolbar and a back arrow that calls [clickListener]. */
fun Toolbar.setToolbarBackNavigation(title: OakText?, clickListener: () -> Unit) =
    setupToolbar(title, clickListener)

/** [title] in the toolbar and a close icon that calls [clickListener]. */
fun Toolbar.setToolbarCloseNavigation(title: OakText?, clickListener: () -> Unit) =
    setupDialogToolbar(title, clickListener)

/** [title] in the toolbar and a back arrow that calls [onNavigationIconClickedListener]. */
fun Toolbar.setNavigation(title: OakText?, onNavigationIconClickedListener: () -> Unit) =
    setupToolbar(title, onNavigationIconClickedListener)

/** The toolbar of a screen of the new navigation: [title] and a back arrow that calls [onNavigationClick]. */
fun Toolbar.setNewNavigationToolbar(title: OakText?, onNavigationClick: () -> Unit) =
    setupToolbar(title, onNavigationClick)

/** The toolbar of a screen of the old navigation: [title] and the [icon] (described by [iconDescription]) that calls [onNavigationClick]. */
fun Toolbar.setLegacyNavigationToolbar(
    title: OakText?,
    @DrawableRes icon: Int,
    onNavigationClick: () -> Unit,
    @StringRes iconDescription: Int,
) {
    applyToolbar(title, icon, onNavigationClick)
    setNavigationContentDescription(iconDescription)
}

private fun Toolbar.applyToolbar(title: OakText?, @DrawableRes icon: Int, onNavigationClick: (() -> Unit)?) {
    this.title = title?.resolve(context)
    if (onNavigationClick == null) {
        navigationIcon = null
        setNavigationOnClickListener(null)
    } else {
        setNavigationIcon(icon)
        setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
        setNavigationOnClickListener { onNavigationClick() }
    }
}

/** The same as [setupWithIcon], under the name the profile screens use. */
fun Toolbar.setupWithNavIcon(
    title: OakText?,
    @DrawableRes navIcon: Int,
    onNavClick: () -> Unit,
    @androidx.annotation.StringRes navDescription: Int,
) = setupWithIcon(title, navIcon, onNavClick, navDescription)

/** Shows [actionText] as the title with a back arrow that calls [callback]. */
fun Toolbar.setupWithAction(actionText: OakText, callback: () -> Unit) = setupToolbar(actionText, callback)

/** Shows [text] as the title with the navigation icon [icon], described by [description], calling [callback]. */
fun Toolbar.setupWithIcon(text: OakText?, @DrawableRes icon: Int, callback: () -> Unit, @StringRes description: Int) {
    applyToolbar(text, icon, callback)
    setNavigationContentDescription(description)
}

/** Shows [title] with a back arrow that calls [onNavigationClick]. */
fun Toolbar.setupWithNavigation(title: OakText, onNavigationClick: () -> Unit) = setupToolbar(title, onNavigationClick)


/** Shows [title] with a back arrow that calls [onNavigationClick]. */
fun Toolbar.setTitleAndNavigation(title: OakText?, onNavigationClick: () -> Unit) = setupToolbar(title, onNavigationClick)

/** The same as [setupToolbar]. */
fun Toolbar.setToolbarTitleAndNavigation(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    setupToolbar(title, onNavigationClick)

/** [title] in the toolbar and a close icon that calls [onNavigationClick]. */
fun Toolbar.setupCloseToolbar(title: OakText?, onNavigationClick: (() -> Unit)? = null) =
    setupDialogToolbar(title, onNavigationClick)

/** Shows [title]; the cancel item of the toolbar's menu calls [cancelClickListener]. */
fun Toolbar.setupCancelButton(title: OakText?, cancelClickListener: (android.view.MenuItem) -> Boolean) {
    this.title = title?.resolve(context)
    setOnMenuItemClickListener { cancelClickListener(it) }
}

/** Keeps the toolbar clear of the status bar when the screen is laid out edge to edge. */
fun Toolbar.applyToolbarEdgeToEdge() = applyTopWindowInsets()

/** [title] in the toolbar and a back arrow that calls [onBack]. */
fun Toolbar.setupBackNavigation(title: OakText?, onBack: () -> Unit) = setupToolbar(title, onBack)

fun Toolbar.setUpWithBackNavigation(title: OakText?, onBack: () -> Unit) = setupToolbar(title, onBack)

/** [title] in the toolbar and a close icon that calls [onClose]. */
fun Toolbar.setupCloseNavigation(title: OakText?, onClose: () -> Unit) = setupDialogToolbar(title, onClose)

/** [title] in the toolbar and a back arrow that calls [action]. */
fun Toolbar.setToolbarAction(title: OakText?, action: () -> Unit) = setupToolbar(title, action)

/** [text] as the title and the back icon calling [item]. */
fun Toolbar.setUpNavigation(text: OakText?, item: () -> Unit) = setupToolbar(text, item)

/** [actionText] in the toolbar, with a back arrow that calls [actionClickedListener]. */
fun Toolbar.addToolbarAction(actionText: OakText?, actionClickedListener: () -> Unit) =
    setupToolbar(actionText, actionClickedListener)

/** As [setupToolbar]. */
fun Toolbar.setToolbarTitle(title: OakText?, onNavigationClick: (() -> Unit)? = null) = setupToolbar(title, onNavigationClick)

/** [addToolbarAction] under the name the issuer list calls it by. */
fun Toolbar.setToolbarActionButton(actionText: OakText?, actionClickedListener: () -> Unit) =
    addToolbarAction(actionText, actionClickedListener)

/** [title] in the toolbar, its back arrow calling [onBack]. */
fun Toolbar.setTitleWithBackNavigation(title: String, onBack: () -> Unit) = setupToolbar(OakText(title), onBack)

/** [title] in the toolbar and a close icon that calls [onClose]. */
fun Toolbar.showTitleWithClose(title: OakText?, onClose: () -> Unit) = setupDialogToolbar(title, onClose)

/** [title] in the toolbar and the navigation [icon] (described by [iconDescription]) that calls [onClick]. */
fun Toolbar.showTitleWithMenuItem(title: OakText?, @DrawableRes icon: Int, onClick: () -> Unit, @StringRes iconDescription: Int) =
    setupWithIcon(title, icon, onClick, iconDescription)

/** [title] in the toolbar and the menu [icon] (described by [iconDescription]) that calls [onClick]. */
fun Toolbar.setupWithMenuIcon(title: OakText?, @DrawableRes icon: Int, onClick: () -> Unit, @StringRes iconDescription: Int) =
    setupWithIcon(title, icon, onClick, iconDescription)

/** Sets up [toolbar] of this screen with [titleOakResource] and the navigation icon's [onClickListener]. */
fun androidx.fragment.app.Fragment.setupToolbar(toolbar: Toolbar, titleOakResource: OakText?, onClickListener: () -> Unit) =
    toolbar.setupToolbar(titleOakResource, onClickListener)

/** Sets up the toolbar with [title] and the navigation icon [icon] (read as [iconDescription]) that calls [onNavigationClick]. */
fun Toolbar.setupToolbarWithIcon(title: OakText?, @androidx.annotation.DrawableRes icon: Int, onNavigationClick: () -> Unit, @androidx.annotation.StringRes iconDescription: Int) {
    setupToolbar(title, onNavigationClick)
    setNavigationIcon(icon)
    setNavigationContentDescription(iconDescription)
}

/** Shows [title] with a back arrow that calls [onNavigationClick]. */
fun Toolbar.setupWithBackButton(title: OakText?, onNavigationClick: () -> Unit) = setupToolbar(title, onNavigationClick)

/** Shows [title] with a close icon that calls [onNavigationClick]. */
fun Toolbar.setupWithCloseButton(title: OakText?, onNavigationClick: () -> Unit) = setupDialogToolbar(title, onNavigationClick)
