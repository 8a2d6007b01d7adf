// Stand-in for co.lujun.androidtagview.TagContainerLayout (co.lujun:androidtagview, AndroidTagView by
// whilu), which no registry here serves. A layout of tag chips laid out in rows; taps on a chip go to
// the OnTagClickListener with the chip's position and text.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private final List<TagView> tags = new ArrayList<>();
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void addTag(String text) {
        final TagView tag = new TagView(getContext(), text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTagClick(tags.indexOf(tag), tag.getText2());
            }
        });
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onTagLongClick(tags.indexOf(tag), tag.getText2());
                return true;
            }
        });
        tags.add(tag);
        addView(tag);
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    public void selectTagView(int position) {
        tags.get(position).setViewSelected(true);
    }

    public boolean toggleSelectTagView(int position) {
        TagView tag = tags.get(position);
        tag.setViewSelected(!tag.getIsViewSelected());
        return tag.getIsViewSelected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Chips are packed edge to edge, with no gap between chips or rows, starting at the view's
        // top-left corner regardless of the container's padding. The library's TagContainerLayout
        // offsets tags by its padding and spaces them by its horizontal and vertical intervals.
        int maxWidth = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
