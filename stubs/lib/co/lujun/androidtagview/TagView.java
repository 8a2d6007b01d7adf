// Stand-in for co.lujun.androidtagview.TagView (co.lujun:androidtagview, AndroidTagView by whilu),
// which no registry here serves. One tag of a TagContainerLayout: a text chip that reports taps and
// long taps to its listener with its position.
package co.lujun.androidtagview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private boolean isViewSelected;

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public String getText2() {
        return getText().toString();
    }

    public boolean getIsViewSelected() {
        return isViewSelected;
    }

    void setViewSelected(boolean selected) {
        isViewSelected = selected;
        setSelected(selected);
    }
}
