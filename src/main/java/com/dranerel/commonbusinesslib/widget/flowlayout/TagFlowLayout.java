/*
 * Builds one TagView per adapter item, each wrapping the adapter's view with a 5dp margin, and
 * keeps the set of selected positions. Tapping an unchecked tag unchecks every tag and clears the
 * set before checking it, so taps leave at most one position selected. Tapping a checked tag
 * unchecks it. In either case the listener then hears of the tap. setAdapter discards all earlier
 * tags and the selection.
 */
package com.dranerel.commonbusinesslib.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. One tag at a time can be selected: a tap selects it, or
 * clears it when it already was, and is then passed to the click listener.
 */
public class TagFlowLayout extends FlowLayout {
    private final Set<Integer> selectedList = new HashSet<>();
    private OnTagClickListener tagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        selectedList.clear();
        // 5dp converted to pixels; for example, density 2.0 gives 10px.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            final TagView tagView = new TagView(getContext());
            View view = adapter.getView(tagView, this, i, adapter.getItem(i));
            // The inner view takes its drawable state from the TagView, so state_checked on the
            // tag reaches the inner view's selectors.
            view.setDuplicateParentStateEnabled(true);
            tagView.addView(view);
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(tagView, params);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagView.isChecked()) {
                        tagView.setChecked(false);
                        selectedList.remove(position);
                    } else {
                        // The cast to TagView holds as long as setAdapter is the only code adding
                        // children.
                        for (int j = 0; j < getChildCount(); j++) {
                            ((TagView) getChildAt(j)).setChecked(false);
                        }
                        selectedList.clear();
                        selectTag(tagView, position);
                    }
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    public void selectTag(TagView tagView, int position) {
        tagView.setChecked(true);
        selectedList.add(position);
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection through it.
        return new HashSet<>(selectedList);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
