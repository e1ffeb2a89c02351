/*
 * Supplies a fixed duration through b(): it returns 150 whatever TweenSpec ToggleControlKt.a
 * holds.
 */
package androidx.wear.compose.material;

import androidx.compose.animation.core.TweenSpec;
import androidx.wear.compose.materialcore.FunctionDotRadiusProgressDuration;

public final class ToggleAnimationDuration implements FunctionDotRadiusProgressDuration {
    @Override // androidx.wear.compose.materialcore.FunctionDotRadiusProgressDuration
    public final int b() {
        TweenSpec tweenSpec = ToggleControlKt.a;
        return 150;
    }
}
