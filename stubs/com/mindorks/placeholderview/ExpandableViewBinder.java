// Stand-in for PlaceHolderView's ExpandableViewBinder: a ViewBinder whose parent items expand and
// collapse. (The app shows no expandable list; this is the base its ClassName$ExpandableViewBinder
// needs.)
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {

    private final boolean parent;
    private boolean expanded;

    /** singleTop (one parent open at a time) concerns the list view only. */
    protected ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean parent, boolean singleTop) {
        super(resolver, layoutId, nullable);
        this.parent = parent;
    }

    protected boolean isExpanded() {
        return expanded;
    }

    protected void expand() {
        if (parent && !expanded) {
            bindExpand(getResolver());
        }
        expanded = true;
    }

    protected void collapse() {
        if (parent && expanded) {
            bindCollapse(getResolver());
        }
        expanded = false;
    }

    protected abstract void bindToggle(T resolver, V itemView);

    protected abstract void bindExpand(T resolver);

    protected abstract void bindCollapse(T resolver);

    protected abstract void bindChildPosition(int position);

    protected abstract void bindParentPosition(int position);
}
