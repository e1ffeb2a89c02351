/*
 * Re-invokes one of five composable functions with a saved modifier, content lambda and changed
 * mask, choosing the function by the mode e.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class g_2 implements Function2 {
    public final int e;
    public final Modifier f;
    public final ComposableLambdaImpl g;
    public final int h;

    /**
     * The constructor takes modifier, lambda, changed, mode, but invoke passes the mask first,
     * then the Composer, the lambda and the modifier.
     */
    public g_2(Modifier modifier, ComposableLambdaImpl composableLambdaImpl, int changed, int mode) {
        this.e = mode;
        this.f = modifier;
        this.g = composableLambdaImpl;
        this.h = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.e) {
            case 0:
                // Each branch sets bit 0 on the saved mask before calling RecomposeScopeImplKt.a.
                // A stored mask of 6 is passed as 7, and an odd mask is passed unchanged. The
                // second argument of invoke is not read in any branch.
                AndroidTextContextMenuToolbarProvider_androidKt.a(RecomposeScopeImplKt.a(this.h | 1), (Composer) obj, this.g, this.f);
                break;
            case 1:
                AndroidTextContextMenuToolbarProvider_androidKt.b(RecomposeScopeImplKt.a(this.h | 1), (Composer) obj, this.g, this.f);
                break;
            case 2:
                DefaultTextContextMenuDropdownProvider_androidKt.d(RecomposeScopeImplKt.a(this.h | 1), (Composer) obj, this.g, this.f);
                break;
            case 3:
                PlatformDefaultTextContextMenuProviders_androidKt.b(RecomposeScopeImplKt.a(this.h | 1), (Composer) obj, this.g, this.f);
                break;
            default:
                PlatformDefaultTextContextMenuProviders_androidKt.a(RecomposeScopeImplKt.a(this.h | 1), (Composer) obj, this.g, this.f);
                break;
        }
        return Unit.INSTANCE;
    }
}
