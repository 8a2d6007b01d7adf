/*
 * Captures every argument of a TextFlowCanvas call as final fields, so the call can be repeated
 * later as a plain Function2 taking a Composer and an Integer. invoke forwards the stored values
 * unchanged together with those two arguments and returns whatever TextFlowCanvas returns. Nothing
 * is copied or checked on the way in, so null references and any flag values reach TextFlowCanvas
 * exactly as given.
 */
package textflow;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.jvm.functions.Function2;

public final class TextFlowContent implements Function2 {
    public final AnnotatedString text;
    /**
     * Held as a raw long and forwarded untouched; this class never reads it.
     */
    public final long obstacleSize;
    public final ObstaclePlacement placement;
    public final long constraints;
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
     * The three int flag fields are forwarded as given, after maxLines and onTextLayout; this
     * class never inspects them.
     */
    public final int changedFlags;
    public final int changedFlags2;
    public final int defaultFlags;

    /**
     * Parameter order matches the field order and the forwarding order in invoke, so a new
     * parameter must be added at the same position in all three.
     */
    public TextFlowContent(AnnotatedString text, long obstacleSize, ObstaclePlacement placement, long constraints, TextStyle textStyle, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, int textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, Function2 onTextLayout, int changedFlags, int changedFlags2, int defaultFlags) {
        this.text = text;
        this.obstacleSize = obstacleSize;
        this.placement = placement;
        this.constraints = constraints;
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
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Each call forwards the same stored values; only the Composer and the Integer change between
     * calls.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // Arguments go out in constructor order. Several neighbours share a type (long colours and
        // sizes, int align, overflow and line counts), so a swapped pair still compiles but mixes
        // up values. p1 must be a Composer and p2 an Integer, or the casts throw.
        return TextFlowCanvasKt.TextFlowCanvas(this.text, this.obstacleSize, this.placement, this.constraints, this.textStyle, this.color, this.fontSize, this.fontStyle, this.fontWeight, this.fontFamily, this.letterSpacing, this.textDecoration, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.onTextLayout, this.changedFlags, this.changedFlags2, this.defaultFlags, (Composer)p1, (Integer)p2);
    }
}
