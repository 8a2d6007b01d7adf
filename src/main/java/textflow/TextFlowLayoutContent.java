/*
 * Stores a full argument set for TextFlowLayout, including a Modifier and a content lambda, and
 * replays it when invoked with a Composer and an Integer. The fields are final and set once in the
 * constructor, so every invoke passes identical values apart from those two arguments, and the
 * result of TextFlowLayout is returned as is. Its parameter order differs from that of
 * TextFlowMeasurePolicy, which puts content and placement before text.
 */
package textflow;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.jvm.functions.Function2;

public final class TextFlowLayoutContent implements Function2 {
    public final AnnotatedString text;
    public final TextStyle textStyle;
    /**
     * Forwarded third, between textStyle and placement, unchanged.
     */
    public final Modifier modifier;
    public final ObstaclePlacement placement;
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
     * A Function2 forwarded right after onTextLayout; both are lambdas of the same type, so
     * swapping them still compiles.
     */
    public final Function2 content;
    /**
     * Forwarded near the end, before the Composer, and never read here.
     */
    public final int changedFlags;
    public final int changedFlags2;
    public final int defaultFlags;

    /**
     * Argument order equals the field order and the order used in invoke; keep all three aligned
     * when adding a setting.
     */
    public TextFlowLayoutContent(AnnotatedString text, TextStyle textStyle, Modifier modifier, ObstaclePlacement placement, long color, long fontSize, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, int textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, Function2 onTextLayout, Function2 content, int changedFlags, int changedFlags2, int defaultFlags) {
        this.text = text;
        this.textStyle = textStyle;
        this.modifier = modifier;
        this.placement = placement;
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
        this.content = content;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
        this.defaultFlags = defaultFlags;
    }

    /**
     * p1 must be a Composer, or its cast throws ClassCastException.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The order is overflow, softWrap, maxLines. Keep it matched to TextFlowLayout's
        // parameters, since neighbouring ints can swap silently. p2 must be an Integer.
        return TextFlowLayoutKt.TextFlowLayout(this.text, this.textStyle, this.modifier, this.placement, this.color, this.fontSize, this.fontStyle, this.fontWeight, this.fontFamily, this.letterSpacing, this.textDecoration, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.onTextLayout, this.content, this.changedFlags, this.changedFlags2, this.defaultFlags, (Composer)p1, (Integer)p2);
    }
}
