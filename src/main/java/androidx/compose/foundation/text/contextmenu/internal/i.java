/*
 * Composes a Box-shaped layout node that reports its global position into a MutableState and then
 * hosts a content lambda. On each pass it either skips or rebuilds. When it rebuilds, a
 * positioning callback over the state is remembered once and attached to the given modifier. The
 * node is then created or reused and given its measure policy, local map, hash key and
 * materialised modifier before the content runs.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.OnGloballyPositionedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class i implements Function2 {
    public final Modifier e;
    public final MutableState f;
    public final ComposableLambdaImpl g;

    public i(Modifier modifier, MutableState mutableState, ComposableLambdaImpl composableLambdaImpl) {
        this.e = modifier;
        this.f = mutableState;
        this.g = composableLambdaImpl;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = (Integer) obj2;
        // Bits 0 and 1 of the changed mask feed the skip check. When p returns false, F() is
        // called and nothing below runs.
        if (composer.p(changed & 1, (changed & 3) != 2)) {
            Object remembered = composer.y();
            // The j_2 callback is built only when the slot holds the empty marker. Later passes
            // reuse the same instance, so the modifier chain sees a stable callback.
            if (remembered == Composer.Companion.a) {
                remembered = new j_2(this.f, 0);
                composer.q(remembered);
            }
            // Box whose coordinates are reported through the remembered callback.
            Modifier positionedModifier = OnGloballyPositionedModifierKt.a(this.e, (Function1) remembered);
            MeasurePolicy measurePolicy = BoxKt.d(Alignment.Companion.a, true);
            int hashCode = Long.hashCode(composer.l());
            PersistentCompositionLocalMap localMap = composer.n();
            Modifier materializedModifier = ComposedModifierKt.d(composer, positionedModifier);
            ComposeUiNode.b.getClass();
            Function0 function0 = ComposeUiNode.Companion.b;
            if (composer.j() == null) {
                ComposablesKt.a();
                throw null;
            }
            composer.D();
            // A new node is made with the ComposeUiNode factory only while f() is true; otherwise
            // o() reuses the node already there. The Updater calls below apply to whichever node
            // is current.
            if (composer.f()) {
                composer.E(function0);
            } else {
                composer.o();
            }
            Updater.d(composer, measurePolicy, ComposeUiNode.Companion.g);
            Updater.d(composer, localMap, ComposeUiNode.Companion.f);
            Updater.a(composer, hashCode, ComposeUiNode.Companion.j);
            Updater.c(composer, ComposeUiNode.Companion.k);
            Updater.d(composer, materializedModifier, ComposeUiNode.Companion.d);
            // The content lambda g is handed over with a changed mask of 0, after the node has
            // been fully set up.
            androidx.camera.video.internal.audio.a_2.v(0, composer, this.g);
        } else {
            composer.F();
        }
        return Unit.INSTANCE;
    }
}
