/*
 * Packages one composable call and its arguments so the call can be replayed later as a Function2
 * that takes a Composer and a changed value. Each of the ten constructors stores its arguments in
 * the shared slots first to fifth and value. It also stamps a kind from 0 to 9 and keeps the
 * caller's changedFlags. On invoke, the code switches on kind, casts the slots back to the types
 * that constructor stored, and makes one call to the matching composable. Which slot holds which
 * parameter differs from kind to kind, so a constructor and its switch case must always be changed
 * together.
 */
package androidx.compose.foundation.contextmenu;

import androidx.compose.foundation.ScrollState;
import androidx.compose.material3.CheckboxColors;
import androidx.compose.material3.CheckboxKt;
import androidx.compose.material3.ExposedDropdownMenuBoxScope;
import androidx.compose.material3.IconButtonColors;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.TooltipState;
import androidx.compose.material3.internal.BasicTooltipKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.drawscope.Stroke;
import androidx.compose.ui.state.ToggleableState;
import androidx.compose.ui.window.PopupPositionProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import se.belleto.calritix.feature.help.faq.ui.component.ExpandableListItemKt;
import se.belleto.calritix.lib.seedui.common.component.SeedFloatingTooltipContainerKt;
import se.belleto.calritix.lib.seedui.main.component.button.iconButton.SeedOakIconButtonSize;
import se.belleto.calritix.lib.seedui.main.theme.icon.SeedOakIcon;
import se.belleto.calritix.settings.quickbalance.QuickBalanceSettingScreenKt;
import se.belleto.calritix.settings.quickbalance.api.model.Direction;
import se.belleto.calritix.settings.quickbalance.model.SubscriptionItem;
import se.belleto.calritix.ui.oak2.component.dropdown.InternalExposedDropdownMenuKt;

/**
 * Every field is final and set once in a constructor, so invoking the same instance again passes
 * the same arguments each time.
 */
public final class ComposableDelegate implements Function2 {
    // Selects which composable invoke() restarts.
    public final int kind;
    /**
     * The slots first to fifth are generic, and which parameter each holds depends on kind. For
     * example, kind 2 keeps the Shape in first, while kind 7 keeps the button text there, so a
     * slot can only be read by the case for the kind that wrote it.
     */
    public final Object first;
    /**
     * Each kind carries exactly one boolean argument, and every case forwards it unchanged.
     */
    public final boolean value;
    public final Object fourth;
    public final Object fifth;
    public final Object second;
    public final Object third;
    /**
     * This is the caller's bitmask, stored as given. Each case sets bit 0 and passes the result
     * through updateChangedFlags before making its call.
     */
    public final int changedFlags;

    /**
     * Kind 9 is handled by the default branch of invoke. Any kind value outside 0 to 8 would end
     * up there too and be cast as these dropdown arguments.
     */
    public ComposableDelegate(ExposedDropdownMenuBoxScope scope, boolean value, Function0 onDismiss, Modifier modifier,
            ScrollState scrollState, ComposableLambdaImpl content, int changedFlags) {
        kind = 9;
        this.first = scope;
        this.value = value;
        this.fourth = onDismiss;
        this.fifth = modifier;
        this.second = scrollState;
        this.third = content;
        this.changedFlags = changedFlags;
    }

    /**
     * Kinds 2 and 3 take the same argument types with the first two swapped, and Java picks the
     * overload by that order. Kind 2 accepts any Function2 as content, but kind 3 needs a
     * ComposableLambdaImpl.
     */
    public ComposableDelegate(Modifier modifier, Function0 onClick, boolean enabled, Shape shape, IconButtonColors colors,
            Function2 content, int changedFlags) {
        kind = 2;
        this.fifth = modifier;
        this.fourth = onClick;
        this.value = enabled;
        this.first = shape;
        this.second = colors;
        this.third = content;
        this.changedFlags = changedFlags;
    }

    /**
     * Kinds 5 and 4 both start with a PopupPositionProvider. The type of the second parameter
     * decides which overload is chosen: TooltipState here, ComposableLambdaImpl for kind 4.
     */
    public ComposableDelegate(PopupPositionProvider positionProvider, TooltipState state, CoroutineScope scope,
            boolean value, MutableState mutableState, ComposableLambdaImpl content, int changedFlags) {
        kind = 5;
        this.first = positionProvider;
        this.second = state;
        this.fifth = scope;
        this.value = value;
        this.third = mutableState;
        this.fourth = content;
        this.changedFlags = changedFlags;
    }

    public ComposableDelegate(PopupPositionProvider positionProvider, ComposableLambdaImpl tooltip, TooltipState state,
            Modifier modifier, boolean value, ComposableLambdaImpl content, int changedFlags) {
        kind = 4;
        this.first = positionProvider;
        this.second = tooltip;
        this.third = state;
        this.fifth = modifier;
        this.value = value;
        this.fourth = content;
        this.changedFlags = changedFlags;
    }

    /**
     * Here third holds the action callback and fourth holds onClick. Both are Function0, so
     * swapping them would silently pass each callback to the other parameter instead of failing a
     * cast.
     */
    public ComposableDelegate(String title, String text, boolean value, Function0 onClick, Modifier modifier,
            Function0 action, int changedFlags) {
        kind = 6;
        this.first = title;
        this.second = text;
        this.value = value;
        this.fourth = onClick;
        this.fifth = modifier;
        this.third = action;
        this.changedFlags = changedFlags;
    }

    /**
     * The argument order matches the call to ContextMenuUiKt.c in case 0, which is the same order
     * ContextMenuUiLambda uses.
     */
    public ComposableDelegate(String text, boolean enabled, ContextMenuColors colors, Modifier modifier, Function3 content,
            Function0 onClick, int changedFlags) {
        kind = 0;
        this.first = text;
        this.value = enabled;
        this.second = colors;
        this.fifth = modifier;
        this.third = content;
        this.fourth = onClick;
        this.changedFlags = changedFlags;
    }

    public ComposableDelegate(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, IconButtonColors colors,
            ComposableLambdaImpl content, int changedFlags) {
        kind = 3;
        this.fourth = onClick;
        this.fifth = modifier;
        this.value = enabled;
        this.first = shape;
        this.second = colors;
        this.third = content;
        this.changedFlags = changedFlags;
    }

    /**
     * The text goes into first and the icon into second, the reverse of their order in the
     * parameter list.
     */
    public ComposableDelegate(SeedOakIcon icon, Function0 onClick, Modifier modifier, String text, boolean value,
            SeedOakIconButtonSize size, int changedFlags) {
        kind = 7;
        this.second = icon;
        this.fourth = onClick;
        this.fifth = modifier;
        this.first = text;
        this.value = value;
        this.third = size;
        this.changedFlags = changedFlags;
    }

    public ComposableDelegate(SubscriptionItem subscriptionItem, Direction direction, Function3 content,
            Function1 onChange, boolean value, Modifier modifier, int changedFlags) {
        kind = 8;
        this.first = subscriptionItem;
        this.second = direction;
        this.third = content;
        this.fourth = onChange;
        this.value = value;
        this.fifth = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * The two Stroke values share a type, so only matching these assignments with case 1 keeps
     * them in the right order.
     */
    public ComposableDelegate(boolean value, ToggleableState state, Modifier modifier, CheckboxColors colors,
            Stroke stroke, Stroke stroke2, int changedFlags) {
        kind = 1;
        this.value = value;
        this.first = state;
        this.fifth = modifier;
        this.second = colors;
        this.third = stroke;
        this.fourth = stroke2;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch (kind) {
            case 0:
                {
                    // If a slot holds a type that doesn't match this kind, the cast throws
                    // ClassCastException before any composable is called.
                    String text = (String) this.first;
                    ContextMenuColors colors = (ContextMenuColors) this.second;
                    Modifier modifier = (Modifier) this.fifth;
                    Function3 content = (Function3) this.third;
                    Function0 onClick = (Function0) this.fourth;
                    Composer composer = (Composer) composerArg;
                    // For example, with changedFlags 6, the value handed to updateChangedFlags is
                    // 7. The callee receives the adjusted result, not the stored field.
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    ContextMenuUiKt.c(text, value, colors, modifier, content, onClick, composer, updatedFlags);
                    break;
                }
            case 1:
                {
                    ToggleableState state = (ToggleableState) this.first;
                    Modifier modifier = (Modifier) this.fifth;
                    CheckboxColors colors = (CheckboxColors) this.second;
                    Stroke stroke = (Stroke) this.third;
                    Stroke stroke2 = (Stroke) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    CheckboxKt.b(value, state, modifier, colors, stroke, stroke2, composer, updatedFlags);
                    break;
                }
            case 2:
                {
                    Modifier modifier = (Modifier) this.fifth;
                    Function0 onClick = (Function0) this.fourth;
                    Shape shape = (Shape) this.first;
                    IconButtonColors colors = (IconButtonColors) this.second;
                    Function2 content = (Function2) this.third;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    // The boolean sits third here, after modifier and onClick, while case 3 passes
                    // onClick before modifier.
                    IconButtonKt.e(modifier, onClick, value, shape, colors, content, composer, updatedFlags);
                    break;
                }
            case 3:
                {
                    Function0 onClick = (Function0) this.fourth;
                    Modifier modifier = (Modifier) this.fifth;
                    Shape shape = (Shape) this.first;
                    IconButtonColors colors = (IconButtonColors) this.second;
                    ComposableLambdaImpl content = (ComposableLambdaImpl) this.third;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    IconButtonKt.b(onClick, modifier, value, shape, colors, content, composer, updatedFlags);
                    break;
                }
            case 4:
                {
                    PopupPositionProvider positionProvider = (PopupPositionProvider) this.first;
                    ComposableLambdaImpl tooltip = (ComposableLambdaImpl) this.second;
                    TooltipState state = (TooltipState) this.third;
                    Modifier modifier = (Modifier) this.fifth;
                    ComposableLambdaImpl content = (ComposableLambdaImpl) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    // In this call, value comes between modifier and content, but case 5 puts it
                    // after the coroutine scope. Each call's argument order has to be kept
                    // separately.
                    BasicTooltipKt.a(positionProvider, tooltip, state, modifier, value, content, composer, updatedFlags);
                    break;
                }
            case 5:
                {
                    PopupPositionProvider positionProvider = (PopupPositionProvider) this.first;
                    TooltipState state = (TooltipState) this.second;
                    CoroutineScope scope = (CoroutineScope) this.fifth;
                    MutableState mutableState = (MutableState) this.third;
                    ComposableLambdaImpl content = (ComposableLambdaImpl) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    BasicTooltipKt.b(positionProvider, state, scope, value, mutableState, content, composer, updatedFlags);
                    break;
                }
            case 6:
                {
                    String title = (String) this.first;
                    String text = (String) this.second;
                    Function0 onClick = (Function0) this.fourth;
                    Modifier modifier = (Modifier) this.fifth;
                    Function0 action = (Function0) this.third;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    ExpandableListItemKt.ExpandableListItem(title, text, value, onClick, modifier, action, composer, updatedFlags);
                    break;
                }
            case 7:
                {
                    SeedOakIcon icon = (SeedOakIcon) this.second;
                    Function0 onClick = (Function0) this.fourth;
                    Modifier modifier = (Modifier) this.fifth;
                    String text = (String) this.first;
                    SeedOakIconButtonSize size = (SeedOakIconButtonSize) this.third;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    // The stored text is passed fourth, after modifier, even though it lives in
                    // slot first.
                    SeedFloatingTooltipContainerKt.TooltipIconButton(icon, onClick, modifier, text, value, size, composer, updatedFlags);
                    break;
                }
            case 8:
                {
                    SubscriptionItem subscriptionItem = (SubscriptionItem) this.first;
                    Direction direction = (Direction) this.second;
                    Function3 content = (Function3) this.third;
                    Function1 onChange = (Function1) this.fourth;
                    Modifier modifier = (Modifier) this.fifth;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    // The boolean goes fifth, just before modifier, matching the constructor's
                    // parameter order.
                    QuickBalanceSettingScreenKt.SubscriptionRow(subscriptionItem, direction, content, onChange, value, modifier, composer, updatedFlags);
                    break;
                }
            default:
                {
                    // Only kind 9 reaches this branch, as none of the constructors sets any other
                    // value outside 0 to 8.
                    ExposedDropdownMenuBoxScope scope = (ExposedDropdownMenuBoxScope) this.first;
                    Function0 onDismiss = (Function0) this.fourth;
                    Modifier modifier = (Modifier) this.fifth;
                    ScrollState scrollState = (ScrollState) this.second;
                    ComposableLambdaImpl content = (ComposableLambdaImpl) this.third;
                    Composer composer = (Composer) composerArg;
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    InternalExposedDropdownMenuKt.InternalExposedDropdownMenu(scope, value, onDismiss, modifier, scrollState, content, composer, updatedFlags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
