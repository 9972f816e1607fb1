// Stand-in for PlaceHolderView's ViewBinder: the base of the binders written for a view class
// (ClassName$ViewBinder and the others): it holds the item (the resolver), the layout id and whether
// unbind may clear the item; subclasses implement the hooks.
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ViewBinder<T, V extends View> {

    private final int layoutId;
    private final boolean nullable;
    private T resolver;

    protected ViewBinder(T resolver, int layoutId, boolean nullable) {
        this.resolver = resolver;
        this.layoutId = layoutId;
        this.nullable = nullable;
    }

    protected abstract void bindViews(T resolver, V itemView);

    protected abstract void bindViewPosition(T resolver, int position);

    protected abstract void resolveView(T resolver);

    protected abstract void bindClick(T resolver, V itemView);

    protected abstract void bindLongClick(T resolver, V itemView);

    protected abstract void recycleView();

    /** Drops the binder's references into the item (only when nullable). */
    protected abstract void unbind();

    protected int getLayoutId() {
        return layoutId;
    }

    protected T getResolver() {
        return resolver;
    }

    public void setResolver(T resolver) {
        this.resolver = resolver;
    }

    /** The real library animates items through this; no animations here, so clearing it is all there is. */
    public void setAnimationResolver(Object animationResolver) {
    }

    protected boolean isNullable() {
        return nullable;
    }
}
