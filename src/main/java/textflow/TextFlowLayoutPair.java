package textflow;

import androidx.compose.ui.text.f0_2;

import l0.s_2;

/**
 * Either layout may be null, and both getters and heights allow for that.
 */
final class TextFlowLayoutPair {
    private final f0_2 firstLayout;
    private final f0_2 secondLayout;

    public TextFlowLayoutPair(f0_2 firstLayout, f0_2 secondLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    /**
     * A null layout reads as height 0 instead of throwing.
     */
    public final int getSecondHeight() {
        return this.secondLayout != null ? s_2.f(this.secondLayout.z()) : 0;
    }

    public final f0_2 getSecondLayout() {
        return this.secondLayout;
    }

    public final int getFirstHeight() {
        return this.firstLayout != null ? s_2.f(this.firstLayout.z()) : 0;
    }

    public final f0_2 getFirstLayout() {
        return this.firstLayout;
    }
}
