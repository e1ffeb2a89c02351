/*
 * Builds a tooltip anchored to content out of three composables. a works out which arguments
 * changed, remembers a coroutine scope and a boolean visibleState, and emits a box node. When
 * state.isVisible is true, a calls b to show the tooltip in a popup; it then always calls c for
 * the anchor and passes state and a cached callback to EffectsKt.c. b builds its dismiss callback
 * from state, scope and visibleState, while c adds input handling to the anchor only when
 * enableUserInput is true, so a, b and c share one visibleState object.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.material.v_2
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusChangedModifierKt
import androidx.compose.ui.input.key.KeyInputModifierKt
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.window.AndroidPopup_androidKt
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.camera.video.internal.audio.a_2
import coroutines.CompositionScopes
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import se.sparbankerna.calritix.R

/**
 * Anchored tooltip: shows [tooltip] in a popup while [state] is visible and lays out
 * [content] as the anchor.
 */
fun a(
    provider: PopupPositionProvider,
    tooltip: ComposableLambdaImpl,
    state: TooltipState,
    modifier: Modifier,
    enableUserInput: Boolean,
    content: ComposableLambdaImpl,
    composer: Composer,
    changed: Int
) {
    val composerImpl: ComposerImpl = composer.h(-1221877520)
    // Bit flags recording which parameters changed since the last composition.
    var dirty: Int = if ((changed and 6) == 0) {
        (if (composerImpl.M(provider)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.A(tooltip)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        // State is checked with M when bit 0x200 of changed is clear and with A otherwise; either
        // way, a true result stores 256 and a false one stores 128 in the 0x380 slot.
        dirty = dirty or (if (if ((changed and 0x200) == 0) composerImpl.M(state) else composerImpl.A(state)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.M(modifier)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        // Some slots are filled from constants (null here, false below) rather than parameters, so
        // they still hold a place in the layout the children's masks are cut from.
        dirty = dirty or (if (composerImpl.A(null)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composerImpl.b(false)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.b(enableUserInput)) 1048576 else 524288)
    }
    if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.b(false)) 8388608 else 4194304)
    }
    val allDirty = if ((0x6000000 and changed) == 0) {
        dirty or (if (composerImpl.A(content)) 67108864 else 33554432)
    } else {
        dirty
    }
    // Mask 0x2492493 keeps bit 0 and the low bit of every three-bit slot (2, 16, 128, up to
    // 33554432). The comparison fails only when bit 0 is clear and every slot holds just its low
    // bit, as when all nine checks came back false, and then F runs instead of the body.
    if (composerImpl.p(allDirty and 1, (0x2492493 and allDirty) != 38347922)) {
        val cachedScope = composerImpl.y()
        val empty = Composer.Companion.a
        // The remembered scope is read back from the slot, and a new one is created from m() only
        // when the sentinel empty comes back.
        val scope = (if (cachedScope === empty) {
            CompositionScopes.createCompositionScope(composerImpl.m(), composerImpl)
        } else {
            cachedScope
        }) as CoroutineScope
        // visibleState is made once from false and stored with q; later compositions read the same
        // object back.
        var cachedState = composerImpl.y()
        if (cachedState === empty) {
            cachedState = SnapshotStateKt.g(false)
            composerImpl.q(cachedState)
        }
        @Suppress("UNCHECKED_CAST")
        val visibleState = cachedState as MutableState<Boolean>
        val measurePolicy: MeasurePolicy = BoxKt.d(Alignment.Companion.a, false)
        val compositeKeyHash = composerImpl.I()
        val localMap: PersistentCompositionLocalMap = composerImpl.Q()
        val materialized: Modifier = ComposedModifierKt.d(composerImpl, Modifier.Companion.e)
        val factory = ComposeUiNode.Companion.b
        composerImpl.D()
        if (composerImpl.S) {
            composerImpl.E(factory)
        } else {
            composerImpl.o()
        }
        Updater.d(composerImpl, measurePolicy, ComposeUiNode.Companion.g)
        Updater.d(composerImpl, localMap, ComposeUiNode.Companion.f)
        val setCompositeKeyHash: Function2<*, *, *> = ComposeUiNode.Companion.j
        if (composerImpl.S || composerImpl.y() != compositeKeyHash) {
            a_2.w(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        Updater.d(composerImpl, materialized, ComposeUiNode.Companion.d)
        // Each branch sits between N with its own key and V(false), so the group structure stays
        // balanced whether or not the popup is emitted.
        if (state.isVisible) {
            composerImpl.N(-1891243071)
            // Mask for b: the provider bits pass as they are, and 0x30000 fills b's visibleState
            // slot so that b skips that check. State moves from 0x380 to 0x70 (shr 3), the null
            // slot from 0xe000 to 0x380 (shr 6), and tooltip from 0x70 to 0x380000 (shl 15); scope
            // and focusable are left for b to check.
            b(
                provider, state, scope, false, visibleState, tooltip, composerImpl,
                (allDirty and 0xe) or 0x30000 or ((allDirty shr 3) and 0x70) or ((allDirty shr 6) and 0x380) or ((allDirty shl 15) and 0x380000)
            )
            composerImpl.V(false)
        } else {
            composerImpl.N(-1890863476)
            composerImpl.V(false)
        }
        // Mask for c: enableUserInput moves from 0x380000 to 0xe (shr 18), and 0x180 fills the
        // visibleState slot. State moves from 0x380 to 0x70, the constant false from 0x1c00000 to
        // 0x1c00 (shr 12), modifier from 0x1c00 to 0xe000 (shl 3) and content from 0xe000000 to
        // 0x70000 (shr 9).
        c(
            enableUserInput, state, visibleState, modifier, content, composerImpl,
            ((allDirty shr 18) and 0xe) or 0x180 or ((allDirty shr 3) and 0x70) or ((allDirty shr 12) and 0x1c00) or (0xe000 and (allDirty shl 3)) or ((allDirty shr 9) and 0x70000)
        )
        composerImpl.V(true)
        // The callback is rebuilt only when the state slot reads 256, when the 0x200 form gives a
        // true A(state), or when nothing is stored yet; otherwise the stored one is reused.
        val stateChanged = (allDirty and 0x380) == 256 || ((allDirty and 0x200) != 0 && composerImpl.A(state))
        var onDispose = composerImpl.y()
        if (stateChanged || onDispose === empty) {
            onDispose = c_2(state, 0)
            composerImpl.q(onDispose)
        }
        EffectsKt.c(state, onDispose as Function1<*, *>, composerImpl)
    } else {
        composerImpl.F()
    }
    // The restart lambda gets the original changed rather than allDirty, so a rerun works out the
    // slots again.
    val recomposeScope: RecomposeScopeImpl? = composerImpl.X()
    if (recomposeScope != null) {
        recomposeScope.d = androidx.compose.foundation.contextmenu.d(provider, tooltip, state, modifier, enableUserInput, content, changed)
    }
}

/**
 * Shows the tooltip content inside a popup.
 */
fun b(
    provider: PopupPositionProvider,
    state: TooltipState,
    scope: CoroutineScope,
    focusable: Boolean,
    visibleState: MutableState<Boolean>,
    tooltip: ComposableLambdaImpl,
    composer: Composer,
    changed: Int
) {
    val composerImpl: ComposerImpl = composer.h(-1413720282)
    var dirty: Int = if ((changed and 6) == 0) {
        (if (composerImpl.M(provider)) 4 else 2) or changed
    } else {
        changed
    }
    // Slot layout: provider 0xe, state 0x70, a constant null 0x380, scope 0xc00, focusable 0x6000,
    // visibleState 0x70000 and tooltip 0x380000.
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (if ((changed and 0x40) == 0) composerImpl.M(state) else composerImpl.A(state)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.A(null)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.A(scope)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.b(focusable)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.M(visibleState)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.A(tooltip)) 1048576 else 524288)
    }
    // 0x92493 compared with 599186 tests bit 0 and the low bit of all seven slots, as in a.
    if (composerImpl.p(dirty and 1, (0x92493 and dirty) != 599186)) {
        val description = StringResources_androidKt.c(composerImpl, R.string.tooltip_description)
        val dismissChanged = (dirty and 0x380) == 256
        // The dismiss callback is rebuilt when the state or null slot reads changed, when A(scope)
        // is true, or when the visibleState slot reads 131072.
        val invalid = ((dirty and 0x70) == 32 || ((dirty and 0x40) != 0 && composerImpl.A(state))) or
            dismissChanged or composerImpl.A(scope) or ((0x70000 and dirty) == 131072)
        var onDismissRequest = composerImpl.y()
        if (invalid || onDismissRequest === Composer.Companion.a) {
            onDismissRequest = d(state, scope, visibleState)
            composerImpl.q(onDismissRequest)
        }
        // Of dirty, only the provider bits are forwarded, with 0xc00 added; the popup content
        // wraps tooltip together with the description read above.
        AndroidPopup_androidKt.a(
            provider, onDismissRequest as Function0<*>, PopupProperties(focusable, 14),
            ComposableLambdaKt.b(-1287705660, `BasicTooltipKt$TooltipPopup$2`(description, tooltip), composerImpl), composerImpl,
            (dirty and 0xe) or 0xc00, 0
        )
    } else {
        composerImpl.F()
    }
    val recomposeScope: RecomposeScopeImpl? = composerImpl.X()
    if (recomposeScope != null) {
        recomposeScope.d = androidx.compose.foundation.contextmenu.d(provider, state, scope, focusable, visibleState, tooltip, changed)
    }
}

/**
 * Lays out the anchor content; when user input is enabled it adds the gesture, semantics,
 * focus and keyboard handling that show and dismiss the tooltip.
 */
fun c(
    enableUserInput: Boolean,
    state: TooltipState,
    visibleState: MutableState<Boolean>,
    modifier: Modifier,
    content: ComposableLambdaImpl,
    composer: Composer,
    changed: Int
) {
    val composerImpl: ComposerImpl = composer.h(1873232064)
    var dirty: Int = if ((changed and 6) == 0) {
        (if (composerImpl.b(enableUserInput)) 4 else 2) or changed
    } else {
        changed
    }
    // Slots: enableUserInput 0xe, state 0x70, visibleState 0x380, a constant false 0x1c00,
    // modifier 0xe000 and content 0x70000; the test below against 74898 checks their low bits and
    // bit 0.
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (if ((changed and 0x40) == 0) composerImpl.M(state) else composerImpl.A(state)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.M(visibleState)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.b(false)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composerImpl.M(modifier)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.A(content)) 131072 else 65536)
    }
    if (composerImpl.p(dirty and 1, (0x12493 and dirty) != 74898)) {
        val cachedScope = composerImpl.y()
        val scope = (if (cachedScope === Composer.Companion.a) {
            CompositionScopes.createCompositionScope(composerImpl.m(), composerImpl)
        } else {
            cachedScope
        }) as CoroutineScope
        val label = StringResources_androidKt.c(composerImpl, R.string.tooltip_label)
        var anchorModifier: Modifier
        // With input enabled, the modifier grows in three steps in this order: two pointer-input
        // handlers keyed on state, then a semantics node built from the label and scope, then
        // focus-change and key handlers.
        if (enableUserInput) {
            anchorModifier = SuspendingPointerInputFilterKt.b(
                SuspendingPointerInputFilterKt.b(modifier, state, `BasicTooltipKt$handleGestures$1`(state)),
                state,
                `BasicTooltipKt$handleGestures$2`(state)
            )
        } else {
            anchorModifier = modifier
        }
        if (enableUserInput) {
            val semantics = j_2(1, label, scope, state)
            anchorModifier = anchorModifier.d1(ParentSemanticsNodeElement(semantics))
        }
        if (enableUserInput) {
            anchorModifier = KeyInputModifierKt.b(
                FocusChangedModifierKt.a(anchorModifier, e(0, scope, state)),
                `BasicTooltipKt$keyboardBehavior$2`(state, visibleState)
            )
        } else {
            // With input disabled, each composition of c forces the shared flag to false, so no
            // earlier true value is kept.
            visibleState.value = false
        }
        val measurePolicy: MeasurePolicy = BoxKt.d(Alignment.Companion.a, false)
        val compositeKeyHash = composerImpl.I()
        val localMap: PersistentCompositionLocalMap = composerImpl.Q()
        val materialized: Modifier = ComposedModifierKt.d(composerImpl, anchorModifier)
        val factory = ComposeUiNode.Companion.b
        composerImpl.D()
        if (composerImpl.S) {
            composerImpl.E(factory)
        } else {
            composerImpl.o()
        }
        Updater.d(composerImpl, measurePolicy, ComposeUiNode.Companion.g)
        Updater.d(composerImpl, localMap, ComposeUiNode.Companion.f)
        val setCompositeKeyHash: Function2<*, *, *> = ComposeUiNode.Companion.j
        if (composerImpl.S || composerImpl.y() != compositeKeyHash) {
            a_2.w(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
        }
        Updater.d(composerImpl, materialized, ComposeUiNode.Companion.d)
        // Shifting right by 15 moves content's 0x70000 slot down to bits 1 to 3 for this call.
        a_2.y((dirty shr 15) and 0xe, content, composerImpl, true)
    } else {
        composerImpl.F()
    }
    val recomposeScope: RecomposeScopeImpl? = composerImpl.X()
    if (recomposeScope != null) {
        recomposeScope.d = v_2(enableUserInput, state, visibleState, modifier, content, changed)
    }
}
