/*
 * Re-invokes DefaultTextContextMenuDropdownProvider_androidKt.b with a saved int, long and changed
 * mask; both modes make the same call.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class l implements Function2 {
    public final int e;
    public final int f;
    public final long g;
    public final int h;

    /**
     * Storage order differs from the arguments: i goes to f, changed to h, mode to e and j to g.
     * invoke then passes f, the adjusted mask, g and the Composer.
     */
    public l(int i, int changed, int mode, long j) {
        this.e = mode;
        this.f = i;
        this.g = j;
        this.h = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.e) {
            case 0:
                ((Number) obj2).intValue();
                // The mask gets bit 0 set first, so h = 0 is passed as 1 and h = 4 as 5.
                DefaultTextContextMenuDropdownProvider_androidKt.b(this.f, RecomposeScopeImplKt.a(this.h | 1), this.g, (Composer) obj);
                break;
            default:
                ((Number) obj2).intValue();
                DefaultTextContextMenuDropdownProvider_androidKt.b(this.f, RecomposeScopeImplKt.a(this.h | 1), this.g, (Composer) obj);
                break;
        }
        return Unit.INSTANCE;
    }
}
