package textflow;

import androidx.compose.ui.layout.x0_2;
import androidx.compose.ui.text.d_2;
import androidx.compose.ui.text.font.i_2;
import androidx.compose.ui.text.font.q_2;
import androidx.compose.ui.text.font.s_2;
import androidx.compose.ui.text.k0_2;
import androidx.compose.ui.text.style.j_2;

import kotlin.jvm.functions.Function2;

import l0.b_2;

/**
 * Stores the text settings so that each call can pass them to measureTextFlow, along with the x0_2
 * and b_2 it receives.
 */
public final class TextFlowMeasurePolicy implements Function2 {
    public final Function2 content;
    public final ObstaclePlacement placement;
    public final d_2 text;
    public final k0_2 textStyle;
    public final long backgroundColor;
    public final long textColor;
    public final q_2 fontWeight;
    public final s_2 fontStyle;
    public final i_2 fontFamily;
    public final long letterSpacing;
    public final j_2 textIndent;
    public final int textAlign;
    public final long lineHeight;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final Function2 onTextLayout;

    public TextFlowMeasurePolicy(Function2 content, ObstaclePlacement placement, d_2 text, k0_2 textStyle, long backgroundColor, long textColor, q_2 fontWeight, s_2 fontStyle, i_2 fontFamily, long letterSpacing, j_2 textIndent, int textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, Function2 onTextLayout) {
        this.content = content;
        this.placement = placement;
        this.text = text;
        this.textStyle = textStyle;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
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
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The order here is overflow, softWrap, maxLines, which differs from
        // TextFlowLayoutContent. Ints and longs sit side by side, so a misplaced argument still
        // compiles. The casts throw if p1 or p2 has another type.
        return TextFlowLayoutKt.measureTextFlow(this.content, this.placement, this.text, this.textStyle, this.backgroundColor, this.textColor, this.fontWeight, this.fontStyle, this.fontFamily, this.letterSpacing, this.textIndent, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.onTextLayout, (x0_2)p1, (b_2)p2);
    }
}
