/*
 * Dispatches one three-argument call to one of twenty-nine numbered bodies or a final else body,
 * chosen only by caseIndex, so one class can serve as many separate lambdas. Every case casts
 * item1 to Composer and item2 to an Int flag word. Depending on the case, item0 is unused, a
 * list-item defaults receiver, a Modifier or PaddingValues. Content cases build text, list items
 * or a column of header-and-copy sections and return Unit, while cases 3 and 4 return a Modifier.
 * Callers must pair each index with matching argument types, or a cast fails.
 */
package se.belleto.calritix.lib.seedui.main.component.bottomsheet

import androidx.activity.o
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material.DividerKt
import androidx.compose.material.TextKt
import androidx.compose.material3.adaptive.WindowAdaptiveInfoKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.Density
import androidx.window.core.layout.WindowHeightSizeClass
import androidx.window.core.layout.WindowSizeClass
import androidx.window.core.layout.WindowWidthSizeClass
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemKt
import se.belleto.calritix.lib.seedui.main.component.text.SeedOakSectionHeaderKt
import se.belleto.calritix.lib.seedui.main.component.text.SeedOakTextKt
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme
import se.belleto.calritix.lib.startpagesection.util.ResponsiveScreenHelperKt
import se.belleto.calritix.lib.startpagesection.util.ScreenWidth
import se.belleto.calritix.settings.language.ui.LanguageSettingsScreenKt
import se.belleto.calritix.settings.notifications.components.HeaderCopySectionKt

/**
 * Composable lambda bodies shared by several screens, selected by [caseIndex].
 */
class BottomSheetComposables(@JvmField val caseIndex: Int) : (Any?, Any?, Any?) -> Any? {

    /**
     * The arguments are cast without a check, so a wrong type for the chosen case throws
     * ClassCastException at its first cast. Indices above 28, and negative ones, reach else and
     * show the default-account headline, the same text as case 23. Cases 21, 26 and 27 share one
     * resource, and so do 22 and 28, so changing one of those strings changes several cases.
     */
    override fun invoke(item0: Any?, item1: Any?, item2: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val defaults = item0 as SeedOakListItemDefaults.HeadlineDefaults
                val composer = item1 as Composer
                // changed is a var because its low bits may be filled in below before they are
                // read.
                var changed = item2 as Int
                // When neither bit of mask 6 is set, composer.M(defaults) decides the value: true
                // adds 4 and false adds 2. If either bit is already set, the incoming value is
                // kept.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.M(defaults)) 4 else 2
                }
                // The second argument is false only when the bits under 0x13 read exactly 18, that
                // is bit value 16 and bit value 2 set with bit value 1 clear. Example: changed 0
                // becomes 4 or 2 above; 4 and 0x13 is 0 and 2 and 0x13 is 2, so both give true.
                if (composer.p(changed and 1, (changed and 0x13) != 18)) {
                    // Shifting left by 6 and masking with 0x380 moves bits 1 to 3 of changed into
                    // bits 7 to 9. Changed 4 gives 0x100, which or 6 makes 0x106; changed 2 gives
                    // 0x80, which becomes 0x86.
                    defaults.SeedOakListItemHeadline((changed shl 6 and 0x380) or 6, 2, composer, null, "Lorem ipsum list item 2")
                } else {
                    // This branch runs only when the check above returns false, so no headline is
                    // emitted on that path.
                    composer.F()
                }
                Unit
            }
            1 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                // Here item0 is ignored and no bit is filled in, so the mask is 0x11. The result
                // is false only when bit value 16 is set and bit value 1 is clear: changed 16
                // gives false and 17 gives true.
                if (composer.p(changed and 1, (changed and 0x11) != 16)) {
                    // This header comes before the node-emitting sequence, while the second header
                    // comes after the Updater calls and before composer.r().
                    SeedOakSectionHeaderKt.SeedOakSectionHeader("Lorem ipsum dolor 1", null, null, null, composer, 6, 14)
                    // The column modifier chains SizeKt.e with 1.0f, then ScrollKt.b with the
                    // value from ScrollKt.a(composer) and true, then PaddingKt.h with the theme's
                    // space16 value. The trailing 0.0f and 2 are passed as given.
                    val modifier = PaddingKt.h(ScrollKt.b(SizeKt.e(Modifier, 1.0f), ScrollKt.a(composer), true),
                        SeedOakTheme.spacings(composer).base.space16.value, 0.0f, 2)
                    // Arrangement.c and Alignment.Companion.m go into the measure policy that the
                    // first Updater call stores later.
                    val policy: ColumnMeasurePolicy = ColumnKt.a(Arrangement.c, Alignment.Companion.m, composer, 0)
                    // emits the column's layout node
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Companion.b
                    // A null from composer.j() calls ComposablesKt.a() and then throws
                    // NullPointerException, so no node or content below is reached.
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    composer.D()
                    // composer.f() chooses the call: E receives the factory only on the true
                    // branch, and o runs on the false branch. Both paths are followed by the same
                    // five Updater calls.
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    // The five Updater calls store, in this order, the measure policy, the local
                    // map, the key hash, the k entry and the materialized modifier. Cases 7, 10,
                    // 11 and 12 repeat this order, so an edit here should be matched there.
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    SeedOakSectionHeaderKt.SeedOakSectionHeader("Lorem ipsum dolor 2", null, null, null, composer, 6, 14)
                    // The two list items take their headline bodies from separate singleton
                    // fields, each passed with flags 6 and 126.
                    SeedOakListItemKt.SeedOakListItem(`ComposableSingletons$SeedOakModalBottomSheetKt`.firstItemHeadline,
                        null, null, null, null, null, null, composer, 6, 126)
                    SeedOakListItemKt.SeedOakListItem(`ComposableSingletons$SeedOakModalBottomSheetKt`.secondItemHeadline,
                        null, null, null, null, null, null, composer, 6, 126)
                    // The spacer's size comes from the theme's space24 value, placed between the
                    // list items and the paragraph.
                    SpacerKt.a(composer, SizeKt.g(Modifier, SeedOakTheme.spacings(composer).base.space24.value))
                    // The paragraph is LoremIpsum().a() joined with single spaces. The flag values
                    // 3456 and 1008 are passed as given.
                    SeedOakTextKt.SeedOakText(LoremIpsum().a().joinToString(" "), SeedOakTheme.typographies(composer).bodyTextSmall,
                        SizeKt.e(Modifier, 1.0f), true, 0L, null, 0, false, 0, 0, composer, 3456, 1008)
                    // composer.r() closes the sequence begun by composer.D(). Every child of the
                    // column sits between the Updater block and this call.
                    composer.r()
                } else {
                    composer.F()
                }
                Unit
            }
            2 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                // This case renders nothing: a true result leaves the body empty, and only a false
                // result leads to composer.F().
                if (!composer.p(changed and 1, (changed and 0x11) != 16)) {
                    composer.F()
                }
                Unit
            }
            3 -> {
                val modifier = item0 as Modifier
                val composer = item1 as Composer
                // composer.N gets a fixed key here, and composer.H() runs on both branches before
                // the result is returned. Any early return added between them must also call H.
                composer.N(1927377705)
                // On a wide-screen layout, d1 appends a SizeKt chain to the incoming modifier,
                // with ResponsiveScreenHelperKt.MaxContentWidth as an argument of SizeKt.w.
                // Otherwise the modifier is returned unchanged.
                val result = if (ResponsiveScreenHelperKt.isWideScreenLayout(composer)) {
                    modifier.d1(SizeKt.w(SizeKt.z(SizeKt.e(Modifier, 1.0f), null, 3), 0.0f,
                        ResponsiveScreenHelperKt.MaxContentWidth, 1))
                } else {
                    modifier
                }
                composer.H()
                result
            }
            4 -> {
                var modifier = item0 as Modifier
                val composer = item1 as Composer
                // This uses the same N and H pairing as case 3 with its own key. modifier is a var
                // because the Partial branch replaces it.
                composer.N(2111870911)
                // Both size classes come from the one WindowSizeClass read through
                // WindowAdaptiveInfoKt.a(composer, 1).
                val windowSizeClass: WindowSizeClass = WindowAdaptiveInfoKt.a(composer, 1).a
                val widthSizeClass: WindowWidthSizeClass = windowSizeClass.b()
                val heightSizeClass: WindowHeightSizeClass = windowSizeClass.a()
                // scale is the G1() value of the Density read from CompositionLocalsKt.h. Every
                // Partial result below needs it to be at most 1.5, inclusive.
                val scale = (composer.k(CompositionLocalsKt.h) as Density).G1()
                // Width class b gives Full. Otherwise, when the height class is not b and the
                // width class is not c, only width class d with scale at most 1.5 gives
                // Partial(700). In the remaining case (height b or width c), scale at most 1.5
                // gives Partial(580). Example: width d, height b, scale 1.5 yields Partial(580);
                // width d, another height, scale 2.0 yields Full.
                val width: ScreenWidth = if (widthSizeClass != WindowWidthSizeClass.b) {
                    if (heightSizeClass != WindowHeightSizeClass.b && widthSizeClass != WindowWidthSizeClass.c) {
                        if (widthSizeClass == WindowWidthSizeClass.d && scale <= 1.5f) {
                            ScreenWidth.Partial(700)
                        } else {
                            ScreenWidth.Full
                        }
                    } else if (scale <= 1.5f) {
                        ScreenWidth.Partial(580)
                    } else {
                        ScreenWidth.Full
                    }
                } else {
                    ScreenWidth.Full
                }
                // Only a Partial result changes the modifier. It gets the same SizeKt chain as
                // case 3, but with the chosen value's maxWidth in place of MaxContentWidth.
                if (width != ScreenWidth.Full) {
                    // The smart cast to Partial is what allows maxWidth to be read; any other
                    // value that is not Full throws NoWhenBranchMatchedException.
                    if (width !is ScreenWidth.Partial) {
                        throw NoWhenBranchMatchedException()
                    }
                    modifier = modifier.d1(SizeKt.w(SizeKt.z(SizeKt.e(Modifier, 1.0f), null, 3), 0.0f,
                        width.maxWidth, 1))
                }
                // H runs on every path, including when width is Full and the modifier is returned
                // as received.
                composer.H()
                modifier
            }
            5 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                if (composer.p(changed and 1, (changed and 0x11) != 16)) {
                    // The settings_language_automatic_info text sits on SizeKt.e(Modifier, 1.0f)
                    // padded by LeafSpacing.space16 through PaddingKt.f. The trailing 0, 0 and
                    // 131068 are passed as given.
                    TextKt.b(StringResources_androidKt.c(composer, R.string.settings_language_automatic_info),
                        PaddingKt.f(SizeKt.e(Modifier, 1.0f), LeafSpacing.space16), 0L, 0L, null, 0L, null, 0L, 0, false, 0,
                        0, null, null, composer, 0, 0, 131068)
                } else {
                    composer.F()
                }
                Unit
            }
            6 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                if (composer.p(changed and 1, (changed and 0x11) != 16)) {
                    // The device-language string is formatted with the resolved generic_english
                    // string as its only argument.
                    val text = StringResources_androidKt.b(R.string.settings_language_device_language,
                        arrayOf<Any>(StringResources_androidKt.c(composer, R.string.generic_english)), composer)
                    // composer.y() is compared by identity with Composer.Companion.a. Only on a
                    // match is a new o(2) created and passed to composer.q; otherwise the object
                    // y() returned is used as it is.
                    var onClick = composer.y()
                    if (onClick === Composer.Companion.a) {
                        onClick = o(2)
                        composer.q(onClick)
                    }
                    // The cast to () -> Unit requires that value to be of that function type, or
                    // ClassCastException is thrown here. The item is always passed false as its
                    // third argument.
                    LanguageSettingsScreenKt.LanguageItem(R.drawable.ic_phone_android_24dp, text, false,
                        onClick as () -> Unit, null, composer, 3456)
                    // The divider is in the same true branch as the item, so both are emitted or
                    // neither is.
                    DividerKt.a(SizeKt.e(Modifier, 1.0f), 0L, 0.0f, 0.0f, composer, 6, 14)
                } else {
                    composer.F()
                }
                Unit
            }
            7 -> {
                val values = item0 as PaddingValues
                val composer = item1 as Composer
                var changed = item2 as Int
                // This is the same flag fill as case 0 but keyed on the PaddingValues: a true
                // composer.M(values) adds 4 and false adds 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.M(values)) 4 else 2
                }
                if (composer.p(changed and 1, (changed and 0x13) != 18)) {
                    // Sections are spaced by LeafSpacing.space16 through Arrangement.g. The column
                    // modifier applies the caller's PaddingValues through PaddingKt.e before
                    // ScrollKt.b.
                    val arrangement = Arrangement.g(LeafSpacing.space16)
                    val modifier = ScrollKt.b(PaddingKt.e(Modifier, values), ScrollKt.a(composer), true)
                    val policy: ColumnMeasurePolicy = ColumnKt.a(arrangement, Alignment.Companion.m, composer, 0)
                    // emits the column's layout node
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    composer.D()
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    // Each HeaderCopySection gets a label resource and then its description
                    // resource. The leading 0 and null are passed unchanged in every call of this
                    // kind.
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.settings_notifications_documents_limited_options),
                        StringResources_androidKt.c(composer, R.string.settings_notifications_documents_limited_options_description))
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.settings_notifications_documents_all_options),
                        StringResources_androidKt.c(composer, R.string.settings_notifications_documents_all_options_description))
                    composer.r()
                } else {
                    composer.F()
                }
                Unit
            }
            8 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                if (composer.p(changed and 1, (changed and 0x11) != 16)) {
                    // Cases 8, 9 and 13 differ only in the string resource; each passes the text a
                    // modifier from PaddingKt.f with LeafSpacing.space8.
                    val modifier = PaddingKt.f(Modifier, LeafSpacing.space8)
                    TextKt.b(StringResources_androidKt.c(composer, R.string.notification_personal_offers_approve_button),
                        modifier, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131068)
                } else {
                    composer.F()
                }
                Unit
            }
            9 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                if (composer.p(changed and 1, (changed and 0x11) != 16)) {
                    val modifier = PaddingKt.f(Modifier, LeafSpacing.space8)
                    TextKt.b(StringResources_androidKt.c(composer, R.string.notification_personal_offers_decline_button),
                        modifier, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131068)
                } else {
                    composer.F()
                }
                Unit
            }
            10 -> {
                val values = item0 as PaddingValues
                val composer = item1 as Composer
                var changed = item2 as Int
                // Case 10 builds the same padded, scrolling column as case 7, with three sections
                // instead of two.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.M(values)) 4 else 2
                }
                if (composer.p(changed and 1, (changed and 0x13) != 18)) {
                    val arrangement = Arrangement.g(LeafSpacing.space16)
                    val modifier = ScrollKt.b(PaddingKt.e(Modifier, values), ScrollKt.a(composer), true)
                    val policy: ColumnMeasurePolicy = ColumnKt.a(arrangement, Alignment.Companion.m, composer, 0)
                    // emits the column's layout node
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    composer.D()
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    // The three sections appear in this call order, personal messages first and
                    // personalised offers last.
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.nba_information_screen_personal_messages_label),
                        StringResources_androidKt.c(composer, R.string.nba_information_screen_personal_messages_copy))
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.nba_information_screen_information_label),
                        StringResources_androidKt.c(composer, R.string.nba_information_screen_information_copy))
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.nba_information_screen_information_personalised_offers_label),
                        StringResources_androidKt.c(composer, R.string.nba_information_screen_information_personalised_offers_copy))
                    composer.r()
                } else {
                    composer.F()
                }
                Unit
            }
            11 -> {
                // Cases 11 and 12 repeat case 7's column with two sections each, for payments and
                // for savings.
                val values = item0 as PaddingValues
                val composer = item1 as Composer
                var changed = item2 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.M(values)) 4 else 2
                }
                if (composer.p(changed and 1, (changed and 0x13) != 18)) {
                    val arrangement = Arrangement.g(LeafSpacing.space16)
                    val modifier = ScrollKt.b(PaddingKt.e(Modifier, values), ScrollKt.a(composer), true)
                    val policy: ColumnMeasurePolicy = ColumnKt.a(arrangement, Alignment.Companion.m, composer, 0)
                    // emits the column's layout node
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    composer.D()
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    // The rejected section comes before the notice section in the column.
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.payments_information_screen_rejected_label),
                        StringResources_androidKt.c(composer, R.string.payments_information_screen_rejected_copy))
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.payments_information_screen_notice_label),
                        StringResources_androidKt.c(composer, R.string.payments_information_screen_notice_copy))
                    composer.r()
                } else {
                    composer.F()
                }
                Unit
            }
            12 -> {
                val values = item0 as PaddingValues
                val composer = item1 as Composer
                var changed = item2 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.M(values)) 4 else 2
                }
                if (composer.p(changed and 1, (changed and 0x13) != 18)) {
                    val arrangement = Arrangement.g(LeafSpacing.space16)
                    val modifier = ScrollKt.b(PaddingKt.e(Modifier, values), ScrollKt.a(composer), true)
                    val policy: ColumnMeasurePolicy = ColumnKt.a(arrangement, Alignment.Companion.m, composer, 0)
                    // emits the column's layout node
                    val compositeKeyHash = composer.l().hashCode()
                    val localMap: PersistentCompositionLocalMap = composer.n()
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.j() == null) {
                        ComposablesKt.a()
                        throw NullPointerException()
                    }
                    composer.D()
                    if (composer.f()) {
                        composer.E(factory)
                    } else {
                        composer.o()
                    }
                    Updater.d(composer, policy, ComposeUiNode.Companion.g)
                    Updater.d(composer, localMap, ComposeUiNode.Companion.f)
                    Updater.a(composer, compositeKeyHash, ComposeUiNode.Companion.j)
                    Updater.c(composer, ComposeUiNode.Companion.k)
                    Updater.d(composer, materialized, ComposeUiNode.Companion.d)
                    // The exchange section comes before the information section in the column.
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.savings_information_screen_exchange_label),
                        StringResources_androidKt.c(composer, R.string.savings_information_screen_exchange_copy))
                    HeaderCopySectionKt.HeaderCopySection(0, composer, null,
                        StringResources_androidKt.c(composer, R.string.savings_information_screen_information_label),
                        StringResources_androidKt.c(composer, R.string.savings_information_screen_information_copy))
                    composer.r()
                } else {
                    composer.F()
                }
                Unit
            }
            13 -> {
                val composer = item1 as Composer
                val changed = item2 as Int
                if (composer.p(changed and 1, (changed and 0x11) != 16)) {
                    // The quick-balance activate text uses the same LeafSpacing.space8 padding and
                    // flag values as cases 8 and 9.
                    val modifier = PaddingKt.f(Modifier, LeafSpacing.space8)
                    TextKt.b(StringResources_androidKt.c(composer, R.string.quick_balance_activate_button_text), modifier, 0L,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131068)
                } else {
                    composer.F()
                }
                Unit
            }
            // Cases 14 to 23 and 25 to 28 pass one settings string resource each to headlineText;
            // only the resource id differs.
            14 -> headlineText(item0, item1, item2, R.string.settings_about_terms_text)
            15 -> headlineText(item0, item1, item2, R.string.settings_general_language_text)
            16 -> headlineText(item0, item1, item2, R.string.settings_general_notifications_text)
            17 -> headlineText(item0, item1, item2, R.string.settings_general_approvals_and_choices_text)
            18 -> headlineText(item0, item1, item2, R.string.settings_general_cookies_text)
            19 -> headlineText(item0, item1, item2, R.string.settings_new_design_text)
            20 -> headlineText(item0, item1, item2, R.string.settings_new_design_edit_start_page_text)
            21 -> headlineText(item0, item1, item2, R.string.settings_specific_quick_balance_text)
            22 -> headlineText(item0, item1, item2, R.string.settings_specific_favourites_text)
            23 -> headlineText(item0, item1, item2, R.string.settings_specific_default_account_text)
            24 -> {
                val defaults = item0 as SeedOakListItemDefaults.SupportingDefaults
                val composer = item1 as Composer
                var changed = item2 as Int
                // Unlike case 0, this fill tests bit value 8 first. When it is clear,
                // composer.M(defaults) decides; when it is set, composer.A(defaults) decides.
                // Either way, true adds 4 and false adds 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
                }
                if (composer.p(changed and 1, (changed and 0x13) != 18)) {
                    // changed shl 12 and 0xe000 moves bits 1 to 3 into bits 13 to 15: changed 4
                    // gives 0x4000 and changed 6 gives 0x6000. The text is the resolved
                    // settings_specific_default_account_body string.
                    defaults.SeedOakListItemSupportingText(0, 0, changed shl 12 and 0xe000, composer, null,
                        StringResources_androidKt.c(composer, R.string.settings_specific_default_account_body))
                } else {
                    composer.F()
                }
                Unit
            }
            // Index 25 is the only headline case after case 24 with a resource used by no other
            // index.
            25 -> headlineText(item0, item1, item2, R.string.settings_specific_deactivate_subscription_manager_text)
            26 -> headlineText(item0, item1, item2, R.string.settings_specific_quick_balance_text)
            27 -> headlineText(item0, item1, item2, R.string.settings_specific_quick_balance_text)
            28 -> headlineText(item0, item1, item2, R.string.settings_specific_favourites_text)
            else -> headlineText(item0, item1, item2, R.string.settings_specific_default_account_text)
        }
    }

    // Shows a list item headline read from the given string resource.
    private fun headlineText(item0: Any?, item1: Any?, item2: Any?, textRes: Int): Any? {
        // item0 must be HeadlineDefaults for every index routed here, including any index above
        // 28.
        val defaults = item0 as SeedOakListItemDefaults.HeadlineDefaults
        val composer = item1 as Composer
        var changed = item2 as Int
        if ((changed and 6) == 0) {
            // This uses the same bit-8 choice between composer.M and composer.A as case 24, adding
            // 4 on true and 2 on false.
            changed = changed or if (if ((changed and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2
        }
        // This is the same 0x13 check as case 0: false only when those bits read exactly 18.
        if (composer.p(changed and 1, (changed and 0x13) != 18)) {
            // Unlike case 0, the shifted flags are passed without or 6, so changed 2 gives 0x80
            // and changed 4 gives 0x100. The text is resolved from textRes on each call.
            defaults.SeedOakListItemHeadlineText(changed shl 6 and 0x380, 2, composer, null,
                StringResources_androidKt.c(composer, textRes))
        } else {
            composer.F()
        }
        // Always returns Unit, like the content cases of invoke.
        return Unit
    }
}
