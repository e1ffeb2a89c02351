/*
 * Computes progress-indicator geometry and passes it to DrawScope calls on a ContentDrawScope each
 * time it is invoked as a Function1. The determinate branch works out degree angles and a square
 * box centred on the scope. The other branch works out two points on a vertical line. Geometry and
 * colours come from final fields set once. Progress and alpha are read from the Animatable and
 * MutableFloatState on every invoke, so each call uses their current values. Each branch passes
 * trackColor in its first call and indicatorColor combined with alpha in its second.
 */
package androidx.wear.compose.material;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.FloatState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.drawscope.Stroke;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CircularProgressDrawer implements Function1 {
    public final boolean determinate;
    /**
     * Only the determinate branch reads this: it is halved and inset is subtracted to get the
     * radius for the gap angle.
     */
    public final float diameter;
    public final float inset;
    /**
     * Passed through contentDrawScope.J1 in both branches: it is the chord behind arcAngle in one
     * and the segment length in the other.
     */
    public final float gap;
    public final long indicatorColor;
    public final long trackColor;
    public final boolean reversed;
    public final float strokeWidth;
    public final float startFraction;
    public final Animatable progressAnimatable;
    public final MutableFloatState alphaState;

    public CircularProgressDrawer(boolean determinate, float diameter, float inset, float gap, long indicatorColor, long trackColor, boolean reversed, float strokeWidth, float startFraction, Animatable progressAnimatable, MutableFloatState alphaState) {
        this.determinate = determinate;
        this.diameter = diameter;
        this.inset = inset;
        this.gap = gap;
        this.indicatorColor = indicatorColor;
        this.trackColor = trackColor;
        this.reversed = reversed;
        this.strokeWidth = strokeWidth;
        this.startFraction = startFraction;
        this.progressAnimatable = progressAnimatable;
        this.alphaState = alphaState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ContentDrawScope contentDrawScope = (ContentDrawScope) obj;
        boolean determinate = this.determinate;
        float inset = this.inset;
        float gap = this.gap;
        long indicatorColor = this.indicatorColor;
        long trackColor = this.trackColor;
        boolean reversed = this.reversed;
        float strokeWidth = this.strokeWidth;
        float startFraction = this.startFraction;
        Animatable animatable = this.progressAnimatable;
        FloatState alphaState = this.alphaState;
        if (determinate) {
            float radius = this.diameter / 2.0f - inset;
            float two = 2;
            // Angle in degrees covered by the gap length on the arc
            float arcAngle = (float) Math.asin(contentDrawScope.J1(gap) / two / radius) * two * 180.0f / 3.1415927f;
            float progress = ((Number) animatable.d()).floatValue();
            float alpha = alphaState.a();
            // The long from d() packs two floats, with the high 32 bits decoded here and the low
            // 32 bits at the next use. The larger of the two sets the side of a square box.
            float width = Float.intBitsToFloat((int) (contentDrawScope.d() >> 32));
            long size = contentDrawScope.d();
            DrawScope drawScope = contentDrawScope;
            float maxDimension = Math.max(width, Float.intBitsToFloat((int) (size & 0xffffffffL)));
            // Subtracting two insets and one full stroke width leaves half a stroke inside each
            // side. For example, maxDimension 100, inset 4 and strokeWidth 8 give 84.
            float arcDiameter = maxDimension - two * inset - strokeWidth;
            // The same float is packed into both halves, giving a square size.
            long arcSize = (long) Float.floatToRawIntBits(arcDiameter) << 32 | Float.floatToRawIntBits(arcDiameter) & 0xffffffffL;
            // Centres the square on each axis with (extent − maxDimension) / 2, then moves in by
            // inset and half a stroke. With the example above and both halves 100, x and y both
            // come to 8.
            float left = (Float.intBitsToFloat((int) (drawScope.d() >> 32)) - maxDimension) / 2.0f + inset;
            float halfStroke = strokeWidth / 2.0f;
            float top = (Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) - maxDimension) / 2.0f + inset + halfStroke;
            long topLeft = (long) Float.floatToRawIntBits(left + halfStroke) << 32 | Float.floatToRawIntBits(top) & 0xffffffffL;
            float baseAngle;
            // baseAngle is the midpoint of the track: 0 when reversed, 180 otherwise.
            if (reversed) {
                baseAngle = 0.0f;
            } else {
                baseAngle = 180.0f;
            }
            // Centres the track on baseAngle. For example, baseAngle 180 and arcAngle 60 give a
            // start of 150 and a sweep of 60.
            float trackStart = baseAngle - arcAngle / two;
            DrawScope.A1(drawScope, trackColor, trackStart, arcAngle, topLeft, arcSize, 0.0f, new Stroke(strokeWidth, 0.0f, 1, 0, null, 26), 832);
            // Starts startFraction of arcAngle past trackStart and sweeps arcAngle * progress.
            // With startFraction 0 and progress 0.5 in the example, it starts at 150 and sweeps
            // 30.
            DrawScope.A1(drawScope, ColorKt.h(indicatorColor, Color.d, alpha), (-0.5f + startFraction) * arcAngle + baseAngle, arcAngle * progress, topLeft, arcSize, 0.0f, new Stroke(strokeWidth, 0.0f, 1, 0, null, 26), 832);
        } else {
            // In this branch the J1 value of gap is used as a straight segment length, not a
            // chord.
            float lineLength = contentDrawScope.J1(gap);
            float progress = ((Number) animatable.d()).floatValue();
            float alpha = alphaState.a();
            // When reversed, x sits inset plus half a stroke back from the far end of the
            // high-half extent; otherwise it sits the same distance from zero. y centres
            // lineLength within the low-half extent.
            float x = reversed ? Float.intBitsToFloat((int) (contentDrawScope.d() >> 32)) - inset - strokeWidth / 2 : strokeWidth / 2 + inset;
            float y = (Float.intBitsToFloat((int) (contentDrawScope.d() & 0xffffffffL)) - lineLength) / 2.0f;
            long xBits = Float.floatToRawIntBits(x);
            // x goes into the high 32 bits and y into the low 32 bits, the same layout in which
            // d() is decoded above.
            long start = Float.floatToRawIntBits(y) & 0xffffffffL | xBits << 32;
            // end is derived from start and a packed pair holding 0 in the high half and
            // lineLength in the low half.
            long end = Offset.h(start, (long) Float.floatToRawIntBits(0.0f) << 32 | Float.floatToRawIntBits(lineLength) & 0xffffffffL);
            DrawScope.J0(contentDrawScope, trackColor, start, end, strokeWidth, 1, null, 480);
            // OffsetKt.b receives start and end with the fractions startFraction and startFraction
            // + progress, giving the second call's two points.
            DrawScope.J0(contentDrawScope, ColorKt.h(indicatorColor, Color.d, alpha), OffsetKt.b(start, end, startFraction), OffsetKt.b(start, end, startFraction + progress), strokeWidth, 1, null, 480);
        }
        return Unit.a;
    }
}
