package textflow;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.jvm.functions.Function2;

/**
 * Stores every argument so that invoke can forward them to TextFlowCanvas, together with the
 * composer and changed value it receives.
 */
public final class TextFlowContent implements Function2 {
    public final AnnotatedString text;
    public final long color;
    public final ObstaclePlacement placement;
    public final long fontSize;
    public final TextStyle textStyle;
    public final long backgroundColor;
    public final long highlightColor;
    public final FontStyle fontWeight;
    public final FontWeight fontStyle;
    public final FontFamily fontFamily;
    public final long letterSpacing;
    public final TextDecoration textIndent;
    public final int textAlign;
    public final long lineHeight;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final Function2 onTextLayout;
    public final int minLines;
    public final int hyphens;
    public final int breakStrategy;

    public TextFlowContent(AnnotatedString text, long color, ObstaclePlacement placement, long fontSize, TextStyle textStyle, long backgroundColor, long highlightColor, FontStyle fontWeight, FontWeight fontStyle, FontFamily fontFamily, long letterSpacing, TextDecoration textIndent, int textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, Function2 onTextLayout, int minLines, int hyphens, int breakStrategy) {
        this.text = text;
        this.color = color;
        this.placement = placement;
        this.fontSize = fontSize;
        this.textStyle = textStyle;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.fontFamily = fontFamily;
        this.letterSpacing = letterSpacing;
        this.textIndent = textIndent;
        this.textAlign = textAlign;
        this.lineHeight = lineHeight;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.onTextLayout = onTextLayout;
        this.minLines = minLines;
        this.hyphens = hyphens;
        this.breakStrategy = breakStrategy;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Arguments go out in constructor order. Several neighbours share a type (long colours and
        // sizes, int align, overflow and line counts), so a swapped pair still compiles but mixes
        // up values. p1 must be a Composer and p2 an Integer, or the casts throw.
        return TextFlowCanvasKt.TextFlowCanvas(this.text, this.color, this.placement, this.fontSize, this.textStyle, this.backgroundColor, this.highlightColor, this.fontWeight, this.fontStyle, this.fontFamily, this.letterSpacing, this.textIndent, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.onTextLayout, this.minLines, this.hyphens, this.breakStrategy, (Composer)p1, (Integer)p2);
    }
}
