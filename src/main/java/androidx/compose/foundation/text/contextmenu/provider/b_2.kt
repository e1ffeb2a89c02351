/*
 * Packs many small Compose callbacks into one class: each instance keeps a selector in flags and
 * four untyped slots, and invoke casts the slots back according to the selector. The when over
 * flags has explicit cases 0 to 28 plus an else branch. In the composable cases, p1 is the
 * Composer and p2 is the changed bit mask. Cases 0, 9, 10, 17 and 26 test p2 before emitting
 * anything. Case 6 ignores both arguments and opens a list dialog. The other cases forward the
 * slots to one composable with a fixed flag value. A slot holding the wrong type fails with
 * ClassCastException inside invoke, not when the instance is built.
 */
package androidx.compose.foundation.text.contextmenu.provider

import android.app.Activity
import android.view.View
import androidx.activity.compose.LocalActivityKt
import androidx.compose.animation.core.c_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.contextmenu.internal.h
import androidx.compose.foundation.text.contextmenu.internal.j_2
import androidx.compose.material.Colors
import androidx.compose.material.DividerKt
import androidx.compose.material.MaterialThemeKt
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material3.SheetState
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.OnGloballyPositionedModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.navigation3.ViewModelStoreNavEntryDecorator
import androidx.navigation.NavHostController
import androidx.navigation3.runtime.NavEntryDecorator
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecoratorKt
import androidx.navigation3.ui.NavDisplayKt
import androidx.wear.compose.material.TimeTextDefaults
import focusfilter.FocusFilterSelectionCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.newnavigation.utils.Navigator
import se.belleto.calritix.core.ui.compose.components.leaf.LeafAppBar
import se.belleto.calritix.core.ui.compose.components.leaf.LeafAppBarNavIcon
import se.belleto.calritix.feature.debug.settings.AnalyticsLogActions
import se.belleto.calritix.feature.debug.settings.AnalyticsLogNavigator
import se.belleto.calritix.feature.debug.settings.DebugNavigation
import se.belleto.calritix.feature.debug.settings.DebugSettingsListContent
import se.belleto.calritix.feature.debug.settings.model.AnalyticsLogViewerMainViewModel
import se.belleto.calritix.feature.debug.settings.model.AnalyticsLogViewerShareLogsViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsFeatureFlagsViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsNamedServersViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewModel
import se.belleto.calritix.feature.debug.settings.model.Shortcut
import se.belleto.calritix.feature.debug.settings.screen.AnalyticsLogViewerMainScreen
import se.belleto.calritix.feature.debug.settings.screen.AnalyticsLogViewerShareLogsScreen
import se.belleto.calritix.feature.debug.settings.screen.FeatureFlagScreen
import se.belleto.calritix.feature.debug.settings.screen.NamedServersScreen
import se.belleto.calritix.feature.debug.settings.ui.components.FeatureFlagTeamPickerDialog
import se.belleto.calritix.feature.debug.settings.ui.components.PreferencePickerDialog
import se.belleto.calritix.feature.debug.settings.ui.components.ShortcutPickerDialog
import se.belleto.calritix.feature.help.loggedout.LoggedOutHelpScreen
import se.belleto.calritix.feature.help.loggedout.LoggedOutHelpViewModel
import se.belleto.calritix.feature.help.search.CategorySearchScreen
import se.belleto.calritix.feature.help.search.CategorySearchViewModel
import se.belleto.calritix.feature.help.search.InAppSearchScreen
import se.belleto.calritix.feature.help.search.SearchViewModel
import se.belleto.calritix.feature.home.sections.cards.state.CardsState
import se.belleto.calritix.feature.home.sections.cards.ui.CardsSection
import se.belleto.calritix.feature.home.sections.cards.ui.CommonPill
import se.belleto.calritix.feature.home.sections.common.settings.ui.AccountSelectionAll
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.QuickBalanceExpandRow
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.QuickBalanceExpandView
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.adapters.FocusFilterAdapter
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.items.FocusFilterItem
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundCategoryGroup
import se.belleto.calritix.feature.startpage.main.NavigatorBackAction
import se.belleto.calritix.feature.transactions.transactionslist.state.TransactionsListState
import se.belleto.calritix.feature.transactions.transactionslist.ui.TransactionsListHeader
import se.belleto.calritix.feature.transactions.transactionslist.ui.TransactionsListMainRoute
import se.belleto.calritix.feature.transactions.transactionslist.viewmodel.TransactionsListViewModel
import se.belleto.calritix.feature.yourfinances.sections.common.NBASection
import se.belleto.calritix.feature.yourfinances.sections.yourfinances2.ui.LinkSection
import se.belleto.calritix.feature.yourfinances.sections.yourfinances2.ui.NoEngagementSection
import se.belleto.calritix.lib.seedui.common.component.SeedDragHandle
import se.belleto.calritix.lib.seedui.main.component.card.SurfaceStyle
import se.belleto.calritix.lib.seedui.main.component.dialog.SeedOakDialogDefaults
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme
import se.belleto.calritix.lib.startpagesection.topbar.viewmodel.TopBarViewModel
import se.belleto.calritix.recommendations.viewmodel.RecommendationState
import se.belleto.calritix.savingsinvestments.extensions.showListDialog
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import seeddialog.SeedDialogContent

// Several composable lambdas share this class; [flags] selects which body runs.
class b_2(
    @JvmField val flags: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
) : Function2<Any?, Any?, Unit> {

    /**
     * Sets flags to 1. Content is stored in third and shapes in fourth, the reverse of the
     * parameter order, because case 1 reads shapes from fourth and content from third. The changed
     * argument is not kept, since case 1 passes its own fixed flags.
     */
    constructor(colors: Colors?, typography: Typography?, shapes: Shapes?, content: ComposableLambdaImpl?, changed: Int) :
        this(1, colors, typography, content, shapes)

    /**
     * Whatever position the Modifier parameter takes in the list, it is stored in first. The other
     * three values keep their relative order in second, third and fourth. Changed is dropped, and
     * flags picks the case.
     */
    constructor(second: Any?, modifier: Modifier?, third: Any?, fourth: Any?, changed: Int, flags: Int) :
        this(flags, modifier, second, third, fourth)

    /**
     * Same storage rule as the overload above, with the Modifier third in the parameter list. It
     * still ends up in first, ahead of second and third.
     */
    constructor(second: Any?, third: Any?, modifier: Modifier?, fourth: Any?, changed: Int, flags: Int) :
        this(flags, modifier, second, third, fourth)

    /**
     * Modifier comes last in the parameter list but is still stored in first. The overloads differ
     * only in where the Modifier parameter sits, so callers of each shape produce the same slot
     * layout.
     */
    constructor(second: Any?, third: Any?, fourth: Any?, modifier: Modifier?, changed: Int, flags: Int) :
        this(flags, modifier, second, third, fourth)

    /**
     * Stores all four values in the order given. Use it for cases such as 6, where first holds
     * something other than a Modifier.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, changed: Int, flags: Int) :
        this(flags, first, second, third, fourth)

    /**
     * Fixes flags at 9. Case 9 reads the slots as first = title, second = extraContent, third =
     * content and fourth = actions. So extraContent and content swap places against this parameter
     * list.
     */
    constructor(title: String?, content: ComposableLambdaImpl?, extraContent: Function3<*, *, *, *>?, actions: ComposableLambdaImpl?) :
        this(9, title, extraContent, content, actions)

    /**
     * Fixes flags at 17. The selection state goes to second and onDismiss and onConfirm to third
     * and fourth, matching the casts in case 17.
     */
    constructor(items: List<*>?, onDismiss: Function0<*>?, onConfirm: Function1<*, *>?, selection: MutableState<*>?) :
        this(17, items, selection, onDismiss, onConfirm)

    /**
     * The casts below are unchecked, so generic element types such as Set<Nothing> or List<*> are
     * not verified here. A mismatch surfaces only where an element is used. For composable cases,
     * p1 must be a Composer. p2 must be an Int only in the cases that read it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Unit {
        // rememberedValue returns this sentinel when the slot has nothing stored yet. Every
        // remember block below compares against it by identity to decide whether to create and
        // store a value.
        val empty = Composer.Companion.Empty
        // Any flags value outside 0 to 28 falls to the else branch. That branch expects a
        // CoroutineScope, a SheetState and a function in the slots.
        when (flags) {
            0 -> {
                val modifier = first as Modifier
                val state = second as MutableState<*>
                val content = third as ComposableLambdaImpl
                val provider = fourth as BasicTextContextMenuProvider
                val composer = p1 as Composer
                val changed = p2 as Int
                // The body runs only when composer.p returns true. Its inputs are bit 0 of changed
                // and whether the low two bits differ from 2. For example, changed = 2 gives (0,
                // false), changed = 3 gives (1, true) and changed = 0 gives (0, true). When p
                // returns false, the else branch takes over.
                if (composer.p(changed and 1, (changed and 3) != 2)) {
                    // No key guards this block, so the j_2 callback built on the first pass is
                    // reused on every later pass. It keeps the state instance captured at that
                    // time.
                    var onPositioned = composer.rememberedValue()
                    if (onPositioned === empty) {
                        onPositioned = j_2(state, 2)
                        composer.updateRememberedValue(onPositioned)
                    }
                    // The incoming modifier is combined with the remembered callback before it is
                    // materialized for the node. This way the caller's modifier chain comes first.
                    val boxModifier = OnGloballyPositionedModifierKt.a(modifier, onPositioned as Function1<*, *>)
                    val measurePolicy = BoxKt.d(Alignment.Companion.a, true)
                    // The key hash, the local map and the materialized modifier are gathered
                    // before the node is opened. They are then written into it through Updater in
                    // the order shown.
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, boxModifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                    }
                    // Everything from here to composer.r() forms this node's body. The content
                    // lambda and the provider call must stay inside it.
                    composer.D()
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, measurePolicy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    // Content is emitted before the provider, so the provider's output always
                    // follows the content within this node.
                    content.invoke(composer, 0)
                    // The close action is remembered once with no key, like the callback above. It
                    // captures the same state and is passed to the provider on every pass.
                    var closeAction = composer.rememberedValue()
                    if (closeAction === empty) {
                        closeAction = h(state, 2)
                        composer.updateRememberedValue(closeAction)
                    }
                    provider.b(closeAction as Function0<*>, composer, 6)
                    composer.r()
                } else {
                    // Reached when composer.p returns false. No node is emitted and neither
                    // remembered lambda is read.
                    composer.F()
                }
                return Unit
            }
            // Unlike the constructor parameter order, shapes is read from fourth and content from
            // third. The incoming p2 is ignored and a fixed value goes through updateChangedFlags.
            1 -> {
                val colors = first as Colors
                val typography = second as Typography
                val shapes = fourth as Shapes
                val content = third as ComposableLambdaImpl
                val composer = p1 as Composer
                MaterialThemeKt.MaterialTheme(colors, typography, shapes, content, composer, RecomposeScopeImplKt.updateChangedFlags(49))
                return Unit
            }
            // The TimeTextDefaults instance in second is the receiver of the call. The Modifier in
            // first is its first argument, followed by style and padding.
            2 -> {
                val defaults = second as TimeTextDefaults
                val modifier = first as Modifier
                val style = third as TextStyle
                val padding = fourth as PaddingValues
                val composer = p1 as Composer
                defaults.a(modifier, style, padding, composer, RecomposeScopeImplKt.updateChangedFlags(3073))
                return Unit
            }
            // NBASection takes the flag value and composer first, then modifier, title, onAction
            // and state. That is a different order from the slots, so changing either side needs
            // both updated.
            3 -> {
                val state = second as RecommendationState
                val title = third as String
                val onAction = fourth as (Any?) -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                NBASection(RecomposeScopeImplKt.updateChangedFlags(57), composer, modifier, title, onAction, state)
                return Unit
            }
            // Slots map one to one onto LinkSection's parameters: modifier, onClick, surface style
            // and content lambda.
            4 -> {
                val modifier = first as Modifier
                val onClick = second as () -> Unit
                val style = third as SurfaceStyle
                val content = fourth as Function3<Any?, Any?, Any?, Unit>
                val composer = p1 as Composer
                LinkSection(modifier, onClick, style, content, composer, RecomposeScopeImplKt.updateChangedFlags(3457))
                return Unit
            }
            // Slots map in order onto NoEngagementSection's modifier, text, onClick and content.
            5 -> {
                val modifier = first as Modifier
                val text = second as String
                val onClick = third as () -> Unit
                val content = fourth as Function3<Any?, Any?, Any?, Unit>
                val composer = p1 as Composer
                NoEngagementSection(modifier, text, onClick, content, composer, RecomposeScopeImplKt.updateChangedFlags(3073))
                return Unit
            }
            // Not composable: p1 and p2 are never read. Second must be an OakChip, and it is used
            // only as a View to reach its context.
            6 -> {
                val item = first as FocusFilterItem
                val view: View = second as OakChip
                val group = third as FundCategoryGroup
                val ref = fourth as Ref.ObjectRef<*>
                // The function is read from the ref once per invocation. A later change to
                // ref.element does not reach the dialog already opened, and a null element is
                // passed on as null.
                val callback = ref.element as Function2<*, *, *>?
                val selected = item.filterValues?.selectedValues
                // When the item has no filter values, or no selected values, a fresh empty mutable
                // list is used. One list instance is created here and handed both to the adapter
                // and to the selection callback.
                val list = (selected ?: emptyList()).toMutableList()
                val adapter = FocusFilterAdapter(view.context, group, list)
                val titleContext = view.context
                // With a null context the title stays null, and OakText is built from that null.
                // The group name fills the placeholder in the title string.
                val title = if (titleContext != null) {
                    titleContext.getString(R.string.sni_fund_filter_focus_dialog_title, group.name)
                } else {
                    null
                }
                val dialogContext = view.context
                val titleText = OakText(title)
                val cancelText = OakText(R.string.generic_cancel)
                // The dialog gets the adapter, the title, an OK and a cancel text, a false flag
                // and two callbacks. Both callbacks receive the item, the view, the function read
                // from the ref and the group.
                dialogContext.showListDialog(
                    adapter,
                    titleText,
                    OakText(R.string.generic_ok),
                    false,
                    cancelText,
                    c_2(4, item, view, callback, group),
                    FocusFilterSelectionCallback(item, list, view, callback, group, 0),
                )
                return Unit
            }
            // CardsSection takes flags and composer first, then modifier, onAction, customerType
            // and state. That is the reverse of how onAction and state sit in the slots.
            7 -> {
                val state = second as CardsState
                val customerType = third as CustomerType
                val onAction = fourth as (Any?) -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                CardsSection(RecomposeScopeImplKt.updateChangedFlags(49), composer, modifier, onAction, customerType, state)
                return Unit
            }
            // Icon resource and tint are nullable casts, so null slots pass through to CommonPill
            // unchanged.
            8 -> {
                val modifier = first as Modifier
                val text = second as String
                val iconRes = third as Int?
                val tint = fourth as Int?
                val composer = p1 as Composer
                CommonPill(modifier, text, iconRes, tint, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Builds dialog content. Title comes from first, content from third, extraContent from
            // second and actions from fourth, matching the four-argument constructor.
            9 -> {
                val title = first as String
                val content = third as ComposableLambdaImpl
                val extraContent = second as Function3<*, *, *, *>
                val actions = fourth as ComposableLambdaImpl
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.p(changed and 1, (changed and 3) != 2)) {
                    // The padding is read from the theme once per pass and captured by
                    // SeedDialogContent together with the four slot values.
                    val contentPadding = SeedOakTheme.dimensions(composer).tokens.spacing.dialogContent
                    // The surface receives the Modifier paired with the dialog min and max widths,
                    // a rounded shape from the dialog corner radius, the dialog background and
                    // primary text colors, and the dialog tonal elevation. Its content is a
                    // composable lambda keyed -168715291 that wraps SeedDialogContent.
                    SurfaceKt.a(
                        SizeKt.v(Modifier, SeedOakDialogDefaults.minWidth, SeedOakDialogDefaults.maxWidth),
                        RoundedCornerShapeKt.b(SeedOakTheme.dimensions(composer).tokens.cornerRadius.dialog),
                        SeedOakTheme.colors(composer).palette.background.dialog.color,
                        SeedOakTheme.colors(composer).palette.text.primary.color,
                        SeedOakDialogDefaults.tonalElevation,
                        0.0f,
                        null,
                        ComposableLambdaKt.b(
                            -168715291,
                            SeedDialogContent(contentPadding, title, content, extraContent, actions),
                            composer,
                        ),
                        composer,
                        12607494,
                        96,
                    )
                } else {
                    // Reached when composer.p returns false. The surface and its content are not
                    // emitted on this pass.
                    composer.F()
                }
                return Unit
            }
            // Wraps LeafAppBar in the same p2 gate. Null and 0L are passed for the third and fifth
            // parameters, with the icon, the callback, the title and the actions filling the rest.
            10 -> {
                val icon = first as LeafAppBarNavIcon
                val onNavigate = second as () -> Unit
                val title = third as String
                val actions = fourth as Function3<Any?, Any?, Any?, Unit>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.p(changed and 1, (changed and 3) != 2)) {
                    LeafAppBar(icon, onNavigate, null, title, 0L, actions, composer, 0, 20)
                } else {
                    composer.F()
                }
                return Unit
            }
            // Slots map in order onto DebugNavigation's controller, exit callback and two view
            // models.
            11 -> {
                val navController = first as NavHostController
                val onExit = second as () -> Unit
                val viewModel = third as DebugSettingsViewModel
                val featureFlagsViewModel = fourth as DebugSettingsFeatureFlagsViewModel
                val composer = p1 as Composer
                DebugNavigation(navController, onExit, viewModel, featureFlagsViewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // The modifier sits in first but is the third argument of
            // AnalyticsLogViewerMainScreen, after the navigator and the actions.
            12 -> {
                val navigator = second as AnalyticsLogNavigator
                val actions = third as AnalyticsLogActions
                val modifier = first as Modifier
                val viewModel = fourth as AnalyticsLogViewerMainViewModel
                val composer = p1 as Composer
                AnalyticsLogViewerMainScreen(navigator, actions, modifier, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Same layout as case 12: second and third come first in the call, then the Modifier
            // from first, then the view model.
            13 -> {
                val onShare = second as (Any?) -> Unit
                val navigator = third as AnalyticsLogNavigator
                val modifier = first as Modifier
                val viewModel = fourth as AnalyticsLogViewerShareLogsViewModel
                val composer = p1 as Composer
                AnalyticsLogViewerShareLogsScreen(onShare, navigator, modifier, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // FeatureFlagScreen receives the click listener, the navigation callback, the Modifier
            // from first and the view model from fourth.
            14 -> {
                val clickListener = second as (Any?) -> Unit
                val navigator = third as () -> Unit
                val modifier = first as Modifier
                val viewModel = fourth as DebugSettingsFeatureFlagsViewModel
                val composer = p1 as Composer
                FeatureFlagScreen(clickListener, navigator, modifier, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Same slot layout as case 15's sibling above, targeting NamedServersScreen with its
            // own view model type.
            15 -> {
                val clickListener = second as (Any?) -> Unit
                val navigator = third as () -> Unit
                val modifier = first as Modifier
                val viewModel = fourth as DebugSettingsNamedServersViewModel
                val composer = p1 as Composer
                NamedServersScreen(clickListener, navigator, modifier, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // The teams set is cast without checking its element type. The Modifier from first
            // goes after the two callbacks and the set.
            16 -> {
                val onDismiss = second as () -> Unit
                val clickListener = third as (Any?) -> Unit
                val teams = fourth as Set<Nothing>
                val modifier = first as Modifier
                val composer = p1 as Composer
                FeatureFlagTeamPickerDialog(onDismiss, clickListener, teams, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Lays out a Column holding a lazy list, a divider and the team picker dialog. Here
            // first holds the team list, unlike most cases, where it holds a Modifier.
            17 -> {
                val teams = first as List<*>
                val onDismiss = third as () -> Unit
                val onConfirm = fourth as (Any?) -> Unit
                // Only the read side of the stored MutableState is used in this body. It is kept
                // as a State so the dialog call reads its current value.
                val selection: State<*> = second as MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.p(changed and 1, (changed and 3) != 2)) {
                    // The Column node is opened and filled the same way as the Box in case 0. Here
                    // the measure policy comes from ColumnKt and the modifier is the fixed SizeKt
                    // value, not one passed in.
                    val fillModifier = SizeKt.c
                    val measurePolicy = ColumnKt.a(Arrangement.c, Alignment.Companion.m, composer, 0)
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, fillModifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                    }
                    composer.D()
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, measurePolicy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    val listModifier = ColumnScope.a(SizeKt.c(Modifier, 1.0f))
                    // teamsChanged is computed before the remembered slot is read. The list
                    // content is rebuilt when it is true or when nothing is stored yet, so a new
                    // teams list replaces the builder that captured the old one.
                    val teamsChanged = composer.A(teams)
                    var listContent = composer.rememberedValue()
                    if (teamsChanged || listContent === empty) {
                        listContent = DebugSettingsListContent(2, teams, selection)
                        composer.updateRememberedValue(listContent)
                    }
                    // The list comes first in the column and the divider second. The dialog
                    // follows them because the calls are made in that order inside the open node.
                    LazyDslKt.a(listModifier, null, null, null, null, null, false, null, listContent as Function1<*, *>, composer, 0, 510)
                    DividerKt.a(null, 0L, 0.0f, 0.0f, composer, 0, 15)
                    // Reading selection.value during composition ties this body to that state, so
                    // a new selection recomposes it and passes the new set to the dialog. The
                    // value must be a Set, or the cast fails.
                    FeatureFlagTeamPickerDialog(onDismiss, onConfirm, selection.value as Set<Nothing>, null, composer, 0)
                    composer.r()
                } else {
                    composer.F()
                }
                return Unit
            }
            // Title and selected value go first, then the listener, with the Modifier from first
            // last.
            18 -> {
                val title = second as String
                val selected = third as String
                val clickListener = fourth as (Any?) -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                PreferencePickerDialog(title, selected, clickListener, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Both Shortcut values are cast strictly, so a null in second or third throws here.
            19 -> {
                val shortcut = second as Shortcut
                val selectedShortcut = third as Shortcut
                val clickListener = fourth as (Any?) -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                ShortcutPickerDialog(shortcut, selectedShortcut, clickListener, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // The navigation callback comes before the Modifier, and the back callback from fourth
            // comes last.
            20 -> {
                val navigator = second as (Any?) -> Unit
                val modifier = first as Modifier
                val viewModel = third as LoggedOutHelpViewModel
                val onBack = fourth as () -> Unit
                val composer = p1 as Composer
                LoggedOutHelpScreen(navigator, modifier, viewModel, onBack, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // The query string and back action come before the Modifier from first, then the view
            // model from fourth.
            21 -> {
                val query = second as String
                val backAction = third as NavigatorBackAction
                val modifier = first as Modifier
                val viewModel = fourth as CategorySearchViewModel
                val composer = p1 as Composer
                CategorySearchScreen(query, backAction, modifier, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(385))
                return Unit
            }
            // Slots map in order onto InAppSearchScreen's modifier, click listener and the two
            // view models.
            22 -> {
                val modifier = first as Modifier
                val clickListener = second as (Any?) -> Unit
                val topBarViewModel = third as TopBarViewModel
                val searchViewModel = fourth as SearchViewModel
                val composer = p1 as Composer
                InAppSearchScreen(modifier, clickListener, topBarViewModel, searchViewModel, composer, RecomposeScopeImplKt.updateChangedFlags(7))
                return Unit
            }
            // Text, toggle state and click handler precede the Modifier in the call, even though
            // the Modifier is stored in first.
            23 -> {
                val text = second as String
                val toggleState = third as ToggleableState
                val onClick = fourth as () -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                AccountSelectionAll(text, toggleState, onClick, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // QuickBalanceExpandView takes flags and composer first, then modifier, items,
            // onCollapse and onItemClick. So the two callbacks swap order against the slots.
            24 -> {
                val items = second as List<Nothing>
                val onItemClick = third as (Any?) -> Unit
                val onCollapse = fourth as () -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                QuickBalanceExpandView(RecomposeScopeImplKt.updateChangedFlags(1), composer, modifier, items, onCollapse, onItemClick)
                return Unit
            }
            // Title, value and click handler come before the Modifier in QuickBalanceExpandRow's
            // parameter list.
            25 -> {
                val title = second as String
                val value = third as String
                val onClick = fourth as () -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                QuickBalanceExpandRow(title, value, onClick, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Hosts a NavDisplay over the back stack in second, with two entry decorators and a
            // back action built from the Navigator in third. The entry provider comes from fourth.
            26 -> {
                val modifier = first as Modifier
                val backStack = second as List<*>
                val navigator = third as Navigator
                val entryProvider = fourth as Function1<*, *>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.p(changed and 1, (changed and 3) != 2)) {
                    val displayModifier = modifier.then(SizeKt.c)
                    val saveableDecorator = SaveableStateHolderNavEntryDecoratorKt.a(composer)
                    // Composition cannot continue without a ViewModelStoreOwner. Its absence
                    // throws IllegalStateException instead of building a decorator with no store.
                    val owner = LocalViewModelStoreOwner.a(composer)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    // The activity may be null. The remembered function from navigation3.d is
                    // rebuilt whenever activityChanged is true, so it always refers to the current
                    // activity.
                    val activity = composer.k(LocalActivityKt.a) as Activity?
                    val activityChanged = composer.A(activity)
                    var isChangingConfigurations = composer.rememberedValue()
                    if (activityChanged || isChangingConfigurations === empty) {
                        isChangingConfigurations = androidx.lifecycle.viewmodel.navigation3.d(activity)
                        composer.updateRememberedValue(isChangingConfigurations)
                    }
                    val shouldClearStore = isChangingConfigurations as Function0<*>
                    val shouldClearState = SnapshotStateKt.l(shouldClearStore, composer)
                    val ownerChanged = composer.M(owner)
                    // Using or instead of || means composer.M is called for both owner and
                    // shouldClearState on every pass, whatever the first result is. The decorator
                    // is rebuilt when either reports a change.
                    val decoratorInputsChanged = composer.M(shouldClearState) or ownerChanged
                    var viewModelDecorator = composer.rememberedValue()
                    if (decoratorInputsChanged || viewModelDecorator === empty) {
                        // The store is read from the owner only when the decorator is rebuilt.
                        // Both the pop callback and the content wrapper capture that same store
                        // instance.
                        val viewModelStore = owner.viewModelStore
                        val onPop = androidx.lifecycle.viewmodel.navigation3.a_2(shouldClearStore, viewModelStore)
                        val decorate = androidx.lifecycle.viewmodel.navigation3.b_2(viewModelStore)
                        // navigation3.b_2 here is a different class from this one. Its instance is
                        // wrapped as composable content under key -1481256515.
                        val decorateContent = ComposableLambdaImpl(decorate, true, -1481256515)
                        viewModelDecorator = ViewModelStoreNavEntryDecorator<Any>(onPop, decorateContent)
                        composer.updateRememberedValue(viewModelDecorator)
                    }
                    // A new list is created on every pass, but both elements come from remembered
                    // or provided values. The saveable-state decorator is listed before the
                    // view-model decorator.
                    val decorators = listOf<NavEntryDecorator<*>>(
                        saveableDecorator,
                        viewModelDecorator as ViewModelStoreNavEntryDecorator<*>,
                    )
                    // The back action is remembered and rebuilt only when the Navigator instance
                    // changes.
                    val navigatorChanged = composer.M(navigator)
                    var onBack = composer.rememberedValue()
                    if (navigatorChanged || onBack === empty) {
                        onBack = NavigatorBackAction(navigator, 3)
                        composer.updateRememberedValue(onBack)
                    }
                    NavDisplayKt.c(
                        backStack, displayModifier, null, onBack as Function0<*>, decorators,
                        null, null, null, null, entryProvider, composer, 0, 996,
                    )
                } else {
                    // Reached when composer.p returns false. None of the decorators or the
                    // NavDisplay is touched on this pass.
                    composer.F()
                }
                return Unit
            }
            // State, sorting callback and click handler precede the Modifier from first in
            // TransactionsListHeader.
            27 -> {
                val state = second as TransactionsListState
                val onSortingChange = third as (Any?) -> Unit
                val onClick = fourth as () -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                TransactionsListHeader(state, onSortingChange, onClick, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
            // Both view models come before the Modifier, and the back callback from fourth comes
            // last.
            28 -> {
                val viewModel = second as TransactionsListViewModel
                val topBarViewModel = third as TopBarViewModel
                val modifier = first as Modifier
                val onBack = fourth as () -> Unit
                val composer = p1 as Composer
                TransactionsListMainRoute(viewModel, topBarViewModel, modifier, onBack, composer, RecomposeScopeImplKt.updateChangedFlags(65))
                return Unit
            }
            else -> {
                // Catch-all for every flags value outside 0 to 28. It expects a coroutine scope, a
                // sheet state and a dismiss callback and forwards them, with the Modifier from
                // first, to SeedDragHandle.
                val scope = second as CoroutineScope
                val sheetState = third as SheetState
                val onDismiss = fourth as () -> Unit
                val modifier = first as Modifier
                val composer = p1 as Composer
                SeedDragHandle(scope, sheetState, onDismiss, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1))
                return Unit
            }
        }
    }
}
