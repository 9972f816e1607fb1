// Stand-in for PlaceHolderView's SwipeViewBinder: binds one card of a SwipePlaceHolderView
// (ClassName$SwipeViewBinder). The view calls bindView when it inflates the card, onTop when the card
// becomes the top card and doSwipe when the card is swiped away; the hooks run in the real
// library's order. The drag-state hooks (bindSwipe*State) belong to touch dragging, which this
// stand-in doesn't do.
package com.mindorks.placeholderview;

public abstract class SwipeViewBinder<T,
        F extends SwipePlaceHolderView.FrameView,
        P extends SwipePlaceHolderView.SwipeOption,
        Q extends SwipeDecor> extends ViewBinder<T, F> {

    private F layoutView;

    protected SwipeViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    void bindView(F frame, int position) {
        layoutView = frame;
        bindSwipeView(frame);
        bindViews(getResolver(), frame);
        bindViewPosition(getResolver(), position);
        resolveView(getResolver());
    }

    void onTop() {
        bindClick(getResolver(), layoutView);
        bindLongClick(getResolver(), layoutView);
        bindSwipeHead(getResolver());
    }

    void doSwipe(boolean isSwipeIn) {
        if (isSwipeIn) {
            bindSwipeIn(getResolver());
        } else {
            bindSwipeOut(getResolver());
        }
    }

    protected F getLayoutView() {
        return layoutView;
    }

    protected abstract void bindSwipeView(F frame);

    protected abstract void bindSwipeIn(T resolver);

    protected abstract void bindSwipeOut(T resolver);

    protected abstract void bindSwipeInState();

    protected abstract void bindSwipeOutState();

    protected abstract void bindSwipeCancelState();

    protected abstract void bindSwipeHead(T resolver);
}
