/*
 * Holds up to two text layout results, either of which may be null, and reports each one's height
 * rounded up to whole pixels, giving 0 for a missing layout.
 */
package textflow;

import androidx.compose.ui.text.TextLayoutResult;

final class TextFlowLayoutPair {
    private final TextLayoutResult firstLayout;
    private final TextLayoutResult secondLayout;

    public TextFlowLayoutPair(TextLayoutResult firstLayout, TextLayoutResult secondLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    /**
     * Math.ceil rounds fractional heights up, so 37.2 becomes 38 and the reported height never
     * falls short of the text.
     */
    public final int getSecondHeight() {
        return this.secondLayout != null ? (int) Math.ceil(this.secondLayout.getMultiParagraph().getHeight()) : 0;
    }

    public final TextLayoutResult getSecondLayout() {
        return this.secondLayout;
    }

    public final int getFirstHeight() {
        return this.firstLayout != null ? (int) Math.ceil(this.firstLayout.getMultiParagraph().getHeight()) : 0;
    }

    public final TextLayoutResult getFirstLayout() {
        return this.firstLayout;
    }
}
