/*
 * One instance measures with fixed text, style and content, because the fields are final and set
 * once, so new settings need a new instance. Unlike TextFlowContent and TextFlowLayoutContent, it
 * carries no changed or default flags, because the measureTextFlow call takes none.
 */
package textflow;

import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.unit.Constraints;

import kotlin.jvm.functions.Function2;

/**
 * Stores the text settings so that each call can pass them to measureTextFlow, along with the
 * SubcomposeMeasureScope and Constraints it receives.
 */
public final class TextFlowMeasurePolicy implements Function2 {
    /**
     * Placed first in both the constructor and the measureTextFlow call, ahead of placement and
     * text, unlike TextFlowLayoutContent, where content follows onTextLayout.
     */
    public final Function2 content;
    public final ObstaclePlacement placement;
    public final AnnotatedString text;
    public final TextStyle textStyle;
    public final long color;
    public final long fontSize;
    public final FontStyle fontStyle;
    public final FontWeight fontWeight;
    public final FontFamily fontFamily;
    public final long letterSpacing;
    public final TextDecoration textDecoration;
    public final int textAlign;
    public final long lineHeight;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final Function2 onTextLayout;

    /**
     * Parameter order matches the field order and the forwarding order in invoke. The several int
     * and long settings would still compile if two of them were swapped, so keep the three orders
     * aligned.
     */
    public TextFlowMeasurePolicy(Function2 content, ObstaclePlacement placement, AnnotatedString text, TextStyle textStyle, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, int textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, Function2 onTextLayout) {
        this.content = content;
        this.placement = placement;
        this.text = text;
        this.textStyle = textStyle;
        this.color = color;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontFamily = fontFamily;
        this.letterSpacing = letterSpacing;
        this.textDecoration = textDecoration;
        this.textAlign = textAlign;
        this.lineHeight = lineHeight;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.onTextLayout = onTextLayout;
    }

    /**
     * p1 must be a SubcomposeMeasureScope and p2 a Constraints, or the casts throw
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        return TextFlowLayoutKt.measureTextFlow(this.content, this.placement, this.text, this.textStyle, this.color, this.fontSize, this.fontStyle, this.fontWeight, this.fontFamily, this.letterSpacing, this.textDecoration, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.onTextLayout, (SubcomposeMeasureScope)p1, (Constraints)p2);
    }
}
