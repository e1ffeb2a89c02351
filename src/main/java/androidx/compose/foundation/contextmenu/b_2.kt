/*
 * Renders one of seven composable bodies, chosen by the integer held in e, from a single
 * three-argument function object. The four slots f, g, h and i carry the values each body needs,
 * and invoke casts them to the types that case expects. The constructors fix the case index or let
 * the caller pass it. On every call p2 must be the Composer and p3 an Int of change bits, and p1
 * is a per-call argument that only cases 0, 1 and 2 read. Each case either builds its content or
 * takes the composer.F path, and invoke always returns Unit.
 */
package androidx.compose.foundation.contextmenu

import androidx.compose.foundation.internal.InlineClassHelperKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ColorsKt
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.tooling.ComposableInvoker

import composables.ButtonLabelLambda

import kotlinx.coroutines.CoroutineScope

import nodes.NodeUpdaters

import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.feature.debug.settings.model.CampaignData
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsFeatureFlagsViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsFeatureFlagsViewState
import se.belleto.calritix.feature.debug.settings.model.FlavorViewState
import se.belleto.calritix.feature.debug.settings.screen.FeatureFlagDialogType
import se.belleto.calritix.feature.debug.settings.screen.`FeatureFlagScreenKt$FeatureFlagScreen$lambda$4$$inlined$sortedBy$1`
import se.belleto.calritix.feature.debug.settings.screen.FeatureFlagTeamSelectionLambda
import se.belleto.calritix.feature.debug.settings.screen.FlavorScreenKt
import se.belleto.calritix.feature.debug.settings.ui.components.CircularLoadingKt
import se.belleto.calritix.feature.debug.settings.ui.components.FeatureFlagTeamPickerDialogKt
import se.belleto.calritix.feature.home.sections.quickactions.todo.state.ToDoActionState
import se.belleto.calritix.feature.transactions.transactionslist.ui.components.bottomsheets.category.CategoryActionCallback
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme
import se.belleto.calritix.recommendations.model.Recommendation
import se.belleto.calritix.recommendations.ui.compose.NbaBodyContentKt
import se.belleto.calritix.recommendations.ui.compose.NbaButtonContainerKt
import se.belleto.calritix.recommendations.ui.compose.NbaDisclaimerKt
import se.belleto.calritix.recommendations.ui.compose.NbaHeaderImageContainerKt
import se.belleto.calritix.settings.language.ui.LanguageSectionLambda
import se.belleto.calritix.settings.sections.state.SettingsState
import se.belleto.calritix.settings.sections.ui.SpecificSectionKt

/**
 * The slot meaning depends on e: the same field is a label producer in case 0, a preview class
 * name in case 1 and view state in cases 2 to 4. Values are stored untyped, so a slot holding the
 * wrong type only fails at the cast inside invoke.
 */
class b_2(
    val e: Int,
    val f: Any?,
    val g: Any?,
    val h: Any?,
    val i: Any?,
) : (Any?, Any?, Any?) -> Any? {

    // The first callback is kept in the last slot.
    constructor(first: Any?, fourth: Function0<*>, second: Function0<*>, third: Function0<*>, caseIndex: Int) : this(
        caseIndex,
        first,
        second,
        third,
        fourth,
    )

    /**
     * Fixes the case to 5, so the arguments are the message, title and button label strings plus
     * the click callback, in that slot order.
     */
    constructor(first: String, second: String, third: String, fourth: Function0<*>) : this(
        5,
        first,
        second,
        third,
        fourth,
    )

    /**
     * Fixes the case to 0. The ContextMenuScope lands in g, which case 0 never reads; only f, h
     * and i are used there.
     */
    constructor(first: Function2<*, *, *>, second: ContextMenuScope, third: Function3<*, *, *, *>, fourth: Function0<*>) : this(
        0,
        first,
        second,
        third,
        fourth,
    )

    /**
     * p2 and p3 are cast without checks, so calling with anything other than a Composer and an Int
     * throws a ClassCastException. Values of e outside 0 to 6 all fall to the final else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Compared by identity against values read from composer.y() to decide whether a
        // remembered lambda must be built the first time.
        val empty = Composer.Empty
        val composer = p2 as Composer
        var intValue = p3 as Int
        // Cases 0, 1 and 2 take a real p1 and fold its bit into the change flags; the others
        // ignore p1 and test only bits 0x11 of p3.
        when (e) {
            0 -> {
                val function = f as Function2<Composer, Int, String>
                val function1 = h as Function3<*, *, *, *>
                val function2 = i as Function0<*>
                val colors = p1 as ContextMenuColors
                // When bits 0x6 of the incoming flags are clear, the result of composer.M(colors)
                // sets 4 if true or 2 if false. For example, p3 = 0 with M false gives 2, and 2
                // and 0x13 is 2, not 18, so the second argument to composer.p is true.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.M(colors)) 4 else 2
                }
                // The second argument is false only when the masked flags equal exactly 18 (bits
                // 16 and 2), e.g. p3 = 18 gives 18 and 0x13 = 18.
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    val label = function.invoke(composer, 0)
                    // The label is produced on each pass through this branch by calling the stored
                    // function with the composer; a blank or whitespace-only label reaches
                    // InlineClassHelperKt.c with the message before the item is drawn.
                    if (label.isBlank()) {
                        InlineClassHelperKt.c("Label must not be blank")
                    }
                    // The caller's change bits for colors are shifted left by 6 into the 0x380
                    // group, the position of colors in this call.
                    `ComposableSingletons$ContextMenuUiKt`.a.M(
                        label,
                        true,
                        colors,
                        function1,
                        function2,
                        composer,
                        intValue shl 6 and 0x380,
                    )
                } else {
                    // Taken when composer.p returns false; no content is emitted on this pass.
                    composer.F()
                }
            }
            // Renders one preview call inside a padded Box, choosing its parameter by the index
            // kept in an int state.
            1 -> {
                val className = f as String
                val methodName = g as String
                val previewParameters = h as Array<*>
                val parameterIndex = i as MutableIntState
                val values = p1 as PaddingValues
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.M(values)) 4 else 2
                }
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    // The padding from p1 becomes the Box modifier; the hash of composer.l() and
                    // the map from composer.n() are gathered before the node is opened because the
                    // Updater calls below write them into it.
                    val modifier = PaddingKt.e(Modifier, values)
                    val policy = BoxKt.d(Alignment.Companion.a, false)
                    val hashCode = composer.l().hashCode()
                    val map = composer.n()
                    val modifier1 = ComposedModifierKt.d(composer, modifier)
                    val constructor = ComposeUiNode.Companion.b
                    // When composer.j() is null, ComposablesKt.a() is called and a
                    // NullPointerException is thrown, so nothing after this point runs without it.
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    // Box node
                    composer.D()
                    // composer.f() picks between creating the node with the constructor and
                    // calling composer.o(); both paths then run the same five Updater calls.
                    if (composer.f()) {
                        composer.E(constructor)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, map, ComposeUiNode.Companion.f)
                    Updater.a(composer, hashCode, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, modifier1, ComposeUiNode.Companion.d)
                    // The index comes from parameterIndex.f() on each pass; a value outside the
                    // bounds of previewParameters makes the array access throw.
                    ComposableInvoker.c(className, methodName, composer, previewParameters[parameterIndex.f()])
                    // Paired with the composer.D() above, so everything between them belongs to
                    // the Box.
                    composer.r()
                } else {
                    composer.F()
                }
            }
            // Renders a lazy list of flags padded by p1, then an optional team picker dialog and
            // an optional loading indicator drawn after it.
            2 -> {
                val state = f as DebugSettingsFeatureFlagsViewState
                val model = g as DebugSettingsFeatureFlagsViewModel
                val function = h as Function1<*, *>
                val dialogType = i as MutableState<*>
                val values = p1 as PaddingValues
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.M(values)) 4 else 2
                }
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    val modifier = PaddingKt.e(Modifier, values)
                    // The three checks are joined with a non-short-circuit or, so every one of
                    // them runs on each pass even when an earlier one is already true.
                    val changed = composer.A(state) or composer.A(model) or composer.M(function)
                    var listContent = composer.y()
                    // A new list content lambda is built and passed to composer.q only when one of
                    // the inputs changed or nothing was stored yet. dialogType is captured but not
                    // part of the check.
                    if (changed || listContent === empty) {
                        listContent = androidx.compose.animation.core.a_2(12, state, model, function, dialogType)
                        composer.q(listContent)
                    }
                    // 510 is passed as the last integer argument with 0 as the one before it.
                    LazyDslKt.a(
                        modifier,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        listContent as Function1<*, *>,
                        composer,
                        0,
                        510,
                    )
                    // The dialog appears only while the stored dialog type equals Predefined; both
                    // branches pair composer.N with their own constant and a closing composer.H,
                    // even the branch that draws nothing.
                    if (dialogType.value == FeatureFlagDialogType.Predefined) {
                        composer.N(1305889898)
                        // All enum values are listed and reordered by the given comparator on each
                        // pass where the dialog is shown.
                        val teams = FeatureFlagTeam.values()
                            .sortedWith(`FeatureFlagScreenKt$FeatureFlagScreen$lambda$4$$inlined$sortedBy$1`<FeatureFlagTeam>())
                        val modelChanged = composer.A(model)
                        var onTeamSelected = composer.y()
                        if (modelChanged || onTeamSelected === empty) {
                            // Rebuilt when the model changes, so the selection handler always
                            // refers to the current model and the same dialog state.
                            onTeamSelected = FeatureFlagTeamSelectionLambda(5, model, dialogType)
                            composer.q(onTeamSelected)
                        }
                        // No change check here: the dismiss lambda is built only when the read
                        // value is the empty marker.
                        var onDismiss = composer.y()
                        if (onDismiss === empty) {
                            onDismiss = androidx.compose.foundation.text.contextmenu.internal.h(dialogType, 6)
                            composer.q(onDismiss)
                        }
                        // The dialog receives the sorted teams and both callbacks; 384 is passed
                        // as the first integer argument.
                        FeatureFlagTeamPickerDialogKt.FeatureFlagTeamPickerDialog(
                            384,
                            composer,
                            null,
                            teams,
                            onDismiss as Function0<*>,
                            onTeamSelected as Function1<*, *>,
                        )
                        composer.H()
                    } else {
                        composer.N(1306304089)
                        composer.H()
                    }
                    // Drawn after the list, so the loading indicator is placed over whatever the
                    // list already shows while isLoading is true.
                    if (state.isLoading) {
                        composer.N(1306338778)
                        CircularLoadingKt.CircularLoading(SizeKt.c, composer, 6)
                        composer.H()
                    } else {
                        composer.N(1306399321)
                        composer.H()
                    }
                } else {
                    composer.F()
                }
            }
            // Case 3 maps slot i to the first callback argument and g and h to the next two,
            // matching the order FlavorActionButtons takes.
            3 -> {
                val state = f as FlavorViewState
                val function = i as Function0<*>
                val function1 = g as Function0<*>
                val function2 = h as Function0<*>
                // Without a p1 bit, only bits 0x11 are tested: p3 = 16 makes the second argument
                // false, while 17 and 17 and 0x11 = 17 keep it true.
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    val flavor = state.flavor
                    if (flavor != null) {
                        val campaignData = flavor.campaignData as CampaignData?
                    }
                    composer.N(1327688182)
                    // Button colors are the theme primary and the value ColorsKt.b derives from
                    // it; both are read inside their own group before being handed to
                    // ButtonDefaults.a.
                    val primary = MaterialTheme.a(composer).e()
                    val color = Color(primary)
                    val contentColor = ColorsKt.b(MaterialTheme.a(composer).e(), composer)
                    val color1 = Color(contentColor)
                    val pair = Pair(color, color1)
                    composer.H()
                    // The buttons get the colors and the three callbacks; the fifth argument is
                    // passed as null.
                    FlavorScreenKt.FlavorActionButtons(
                        ButtonDefaults.a(pair.first.a, pair.second.a, composer, 0, 12),
                        function,
                        function1,
                        function2,
                        null,
                        composer,
                        0,
                    )
                } else {
                    composer.F()
                }
            }
            // Renders a lazy list whose content is built from the to-do state, the callback, the
            // coroutine scope and the sheet state.
            4 -> {
                val state = f as ToDoActionState
                val function = g as Function1<*, *>
                val scope = h as CoroutineScope
                val sheetState = i as SheetState
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // Any change among the four inputs rebuilds the content lambda, so items
                    // always use the current scope and sheet state.
                    val changed = composer.A(state) or composer.M(function) or composer.A(scope) or composer.M(sheetState)
                    var listContent = composer.y()
                    if (changed || listContent === empty) {
                        listContent = androidx.compose.animation.core.a_2(state, function, scope, sheetState)
                        composer.q(listContent)
                    }
                    // Unlike case 2 there is no padding, and the flag argument is 6 instead of 0.
                    LazyDslKt.a(
                        Modifier,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        listContent as Function1<*, *>,
                        composer,
                        6,
                        510,
                    )
                } else {
                    composer.F()
                }
            }
            // Lays out an info card: a column holding a title row with an icon, the message, and a
            // full-width row with one button.
            5 -> {
                val message = f as String
                val title = g as String
                val onClick = i as Function0<*>
                val buttonLabel = h as String
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    val padding = SeedOakTheme.dimensions(composer).base.spacing.medium
                    // Medium spacing is applied as padding before the full-width modifier, so the
                    // padded card still fills its width.
                    val modifier = SizeKt.e(PaddingKt.f(Modifier, padding), 1.0f)
                    // Opens the outer column; every node below follows the same pattern of null
                    // check, composer.D, create or composer.o, then the Updater writes.
                    val policy = ColumnKt.a(Arrangement.c, Alignment.Companion.m, composer, 0)
                    val hashCode = composer.l().hashCode()
                    val map = composer.n()
                    val modifier1 = ComposedModifierKt.d(composer, modifier)
                    val constructor = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    // Column node
                    composer.D()
                    if (composer.f()) {
                        composer.E(constructor)
                    } else {
                        composer.o()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.g
                    Updater.d(composer, policy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.f
                    Updater.d(composer, map, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.j
                    Updater.a(composer, hashCode, setKeyHash)
                    val applyKeyHash = ComposeUiNode.Companion.k
                    Updater.c(composer, applyKeyHash)
                    val setModifier = ComposeUiNode.Companion.d
                    Updater.d(composer, modifier1, setModifier)
                    // The title row is laid out with its own policy; its modifier is plain
                    // Modifier, so it takes only the size of its children.
                    val policy1 = RowKt.a(Arrangement.a, Alignment.Companion.k, composer, 48)
                    val hashCode1 = composer.l().hashCode()
                    val map1 = composer.n()
                    val modifier2 = ComposedModifierKt.d(composer, Modifier)
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    // Title row node
                    composer.D()
                    if (composer.f()) {
                        composer.E(constructor)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy1, setMeasurePolicy)
                    Updater.d(composer, map1, setLocals)
                    // Writes the key hash and applies it with the same setters as the outer
                    // column, in a single helper call.
                    NodeUpdaters.setCompositeKeyHash(hashCode1, composer, setKeyHash, composer, applyKeyHash)
                    Updater.d(composer, modifier2, setModifier)
                    IconKt.a(
                        PainterResources_androidKt.a(se.sparbankerna.calritix.R.drawable.oak_ic_info, 0, composer),
                        null,
                        PaddingKt.j(Modifier, 0.0f, 0.0f, SeedOakTheme.dimensions(composer).base.spacing.medium, 0.0f, 11),
                        SeedOakTheme.colors(composer).base.text.primary.value,
                        composer,
                        56,
                        0,
                    )
                    TextKt.c(
                        title, null, SeedOakTheme.colors(composer).base.text.primary.value, 0L, null, 0L, null, 0L,
                        0, false, 0, 0, null, SeedOakTheme.typography(composer).title.style, composer, 0, 0, 131066,
                    )
                    // Closes the title row; the spacer and message that follow belong to the outer
                    // column.
                    composer.r()
                    // A small gap separates the title row from the message and a medium gap
                    // separates the message from the button row.
                    SpacerKt.a(composer, SizeKt.g(Modifier, SeedOakTheme.dimensions(composer).base.spacing.small))
                    TextKt.c(
                        message, null, SeedOakTheme.colors(composer).base.text.primary.value, 0L, null, 0L, null, 0L,
                        0, false, 0, 0, null, SeedOakTheme.typography(composer).body.style, composer, 0, 0, 131066,
                    )
                    SpacerKt.a(composer, SizeKt.g(Modifier, SeedOakTheme.dimensions(composer).base.spacing.medium))
                    val modifier3 = SizeKt.e(Modifier, 1.0f)
                    // The button row fills the width; the button is arranged by Arrangement.b and
                    // aligned by Alignment.Companion.j.
                    val policy2 = RowKt.a(Arrangement.b, Alignment.Companion.j, composer, 6)
                    val hashCode2 = composer.l().hashCode()
                    val map2 = composer.n()
                    val modifier4 = ComposedModifierKt.d(composer, modifier3)
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    // Button row node
                    composer.D()
                    if (composer.f()) {
                        composer.E(constructor)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy2, setMeasurePolicy)
                    Updater.d(composer, map2, setLocals)
                    NodeUpdaters.setCompositeKeyHash(hashCode2, composer, setKeyHash, composer, applyKeyHash)
                    Updater.d(composer, modifier4, setModifier)
                    // The button label is built as a composable lambda from the label string;
                    // 805306368 and 510 are passed as the two flag arguments.
                    ButtonKt.d(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.b(-1725403246, ButtonLabelLambda(buttonLabel, 26), composer),
                        composer,
                        805306368,
                        510,
                    )
                    // The two closings match the button row and then the outer column, in reverse
                    // order of opening.
                    composer.r()
                    composer.r()
                } else {
                    composer.F()
                }
            }
            // Renders a full-size recommendation column with an optional header image, optional
            // body, a button container and an optional disclaimer.
            6 -> {
                val recommendation = f as Recommendation
                val function = i as Function0<*>
                val function1 = g as Function0<*>
                val function2 = h as Function0<*>
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    val fillMaxSize = SizeKt.c
                    // 54 is passed as the flag argument here; the full-size modifier is kept in
                    // fillMaxSize and reused for the disclaimer.
                    val policy = ColumnKt.a(Arrangement.e, Alignment.Companion.n, composer, 54)
                    val hashCode = composer.l().hashCode()
                    val map = composer.n()
                    val modifier = ComposedModifierKt.d(composer, fillMaxSize)
                    val constructor = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    // Column node
                    composer.D()
                    if (composer.f()) {
                        composer.E(constructor)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, map, ComposeUiNode.Companion.f)
                    Updater.a(composer, hashCode, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, modifier, ComposeUiNode.Companion.d)
                    val page = recommendation.page
                    // When page is null only the group is opened with its constant; the composer.H
                    // after the if closes the group for either branch.
                    if (page == null) {
                        composer.N(778120877)
                    } else {
                        composer.N(778120878)
                        val page1 = recommendation.page
                        // The second argument is true only when the page's image type equals the
                        // given string; any other value, including null, gives false.
                        NbaHeaderImageContainerKt.NbaHeaderImageContainer(
                            page,
                            page1?.imageType == "PNRM_IMG_APP",
                            composer,
                            0,
                        )
                    }
                    composer.H()
                    // The body is drawn only when page, content and body are all non-null, which
                    // is why the non-null assertions inside this branch hold.
                    val body = recommendation.page?.content?.body
                    if (body != null) {
                        composer.N(778253062)
                        NbaBodyContentKt.NbaBodyContent(0, composer, null, recommendation.page!!.content!!.body)
                        composer.H()
                    } else {
                        composer.N(778329942)
                        composer.H()
                    }
                    val page2 = recommendation.page
                    // Each callback is wrapped once and rebuilt only when its own source function
                    // changes, so unchanged callbacks keep the same wrapper.
                    val changed = composer.M(function)
                    var onPrimaryClick = composer.y()
                    if (changed || onPrimaryClick === empty) {
                        onPrimaryClick = CategoryActionCallback(10, function)
                        composer.q(onPrimaryClick)
                    }
                    val changed1 = composer.M(function1)
                    var onSecondaryClick = composer.y()
                    if (changed1 || onSecondaryClick === empty) {
                        onSecondaryClick = CategoryActionCallback(11, function1)
                        composer.q(onSecondaryClick)
                    }
                    // The button container is always drawn, even when page is null, and receives
                    // the page as is.
                    NbaButtonContainerKt.NbaButtonContainer(
                        page2,
                        onPrimaryClick as Function0<*>,
                        onSecondaryClick as Function0<*>,
                        null,
                        composer,
                        0,
                    )
                    // The disclaimer wrapper is remembered only inside this branch, so it exists
                    // only while the page has a disclaimer.
                    if (recommendation.page?.disclaimer != null) {
                        composer.N(778687837)
                        val changed2 = composer.M(function2)
                        var onDisclaimerClick = composer.y()
                        if (changed2 || onDisclaimerClick === empty) {
                            onDisclaimerClick = CategoryActionCallback(12, function2)
                            composer.q(onDisclaimerClick)
                        }
                        NbaDisclaimerKt.NbaDisclaimer(recommendation, fillMaxSize, onDisclaimerClick as Function0<*>, composer, 48)
                        composer.H()
                    } else {
                        composer.N(778848758)
                        composer.H()
                    }
                    // Closes the column opened above, after every optional child has been emitted.
                    composer.r()
                } else {
                    composer.F()
                }
            }
            else -> {
                // Reached for case 6 and every higher or negative e; renders one settings section
                // from the current state.
                val state = f as State<*>
                val snackbarHostState = g as SnackbarHostState
                val function = h as Function1<*, *>
                val modifier = i as Modifier
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // The state's value is cast to SettingsState on each pass, so a state holding
                    // another type throws here.
                    val value = state.value as SettingsState
                    val changed = composer.M(function)
                    var onClick = composer.y()
                    if (changed || onClick === empty) {
                        onClick = LanguageSectionLambda(3, function)
                        composer.q(onClick)
                    }
                    // The snackbar host, the settings value, the wrapped click and the modifier
                    // from slot i are passed together with the flag 3072.
                    SpecificSectionKt.SpecificSection(snackbarHostState, value, onClick as Function0<*>, modifier, composer, 3072)
                } else {
                    composer.F()
                }
            }
        }
        // Every case ends here, whether or not content was emitted.
        return Unit
    }
}
