/*
 * Calls one of two text composables with arguments fixed in the constructor. Kind 0 calls TextKt.b
 * in this package, and any other kind calls the same-shaped TextKt.a from materialcore. invoke
 * casts its first argument to Composer and only checks the second as an Integer. Every call
 * therefore forwards the same text, styling, layout and flag values.
 */
package androidx.wear.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextContentLambda implements Function2 {
    /**
     * Only 0 is distinguished; every other value, negatives included, takes the materialcore path.
     */
    public final int kind;
    public final AnnotatedString text;
    public final Modifier modifier;
    public final long color;
    public final long fontSize;
    public final long lineHeight;
    public final long letterSpacing;
    public final int maxLines;
    public final boolean softWrap;
    public final int overflow;
    public final int minLines;
    public final Map inlineContent;
    public final Function1 onTextLayout;
    public final TextStyle style;
    /**
     * OR-ed with 1 before being passed to RecomposeScopeImplKt.a on each invoke, while
     * defaultFlags goes to its own RecomposeScopeImplKt.a call unchanged.
     */
    public final int changedFlags;
    public final int defaultFlags;

    public TextContentLambda(AnnotatedString annotatedString, Modifier modifier, long color, long fontSize, long lineHeight, long letterSpacing, int maxLines, boolean softWrap, int overflow, int minLines, Map inlineContent, Function1 onTextLayout, TextStyle textStyle, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.text = annotatedString;
        this.modifier = modifier;
        this.color = color;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.letterSpacing = letterSpacing;
        this.maxLines = maxLines;
        this.softWrap = softWrap;
        this.overflow = overflow;
        this.minLines = minLines;
        this.inlineContent = inlineContent;
        this.onTextLayout = onTextLayout;
        this.style = textStyle;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        // The cast comes before the switch, so a non-Composer first argument fails for both kinds.
        Composer composer = (Composer) obj;
        switch (kind) {
            case 0:
                ((Integer) obj2).getClass();
                AnnotatedString annotatedString = this.text;
                Modifier modifier = this.modifier;
                long color = this.color;
                long fontSize = this.fontSize;
                long lineHeight = this.lineHeight;
                long letterSpacing = this.letterSpacing;
                int maxLines = this.maxLines;
                boolean softWrap = this.softWrap;
                int overflow = this.overflow;
                int minLines = this.minLines;
                TextKt.b(annotatedString, modifier, color, fontSize, lineHeight, letterSpacing, maxLines, softWrap, overflow, minLines, this.inlineContent, this.onTextLayout, this.style, composer, RecomposeScopeImplKt.a(this.changedFlags | 1), RecomposeScopeImplKt.a(this.defaultFlags));
                break;
            // Same argument order as case 0, differing only in which TextKt is called.
            default:
                ((Integer) obj2).getClass();
                androidx.wear.compose.materialcore.TextKt.a(this.text, this.modifier, this.color, this.fontSize, this.lineHeight, this.letterSpacing, this.maxLines, this.softWrap, this.overflow, this.minLines, this.inlineContent, this.onTextLayout, this.style, composer, RecomposeScopeImplKt.a(this.changedFlags | 1), RecomposeScopeImplKt.a(this.defaultFlags));
                break;
        }
        return Unit.a;
    }
}
