// Stand-in for PlaceHolderView's SwipePlaceHolderView (the library is not served here): a FrameLayout
// holding a stack of cards. addView(card) finds the card's binder by name (card class name +
// "$SwipeViewBinder", as the library's generated binders are named), inflates the binder's layout,
// binds the views and resolves the card; the first card added is on top. doSwipe(isSwipeIn) runs the
// top card's swipe-in (true) or swipe-out (false) hook, removes it at once (no fly-out animation and
// no touch dragging here), and tells the ItemRemovedListener how many cards remain.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mindorks.placeholderview.listeners.ItemRemovedListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SwipePlaceHolderView extends FrameLayout {

    public static final int DEFAULT_DISPLAY_VIEW_COUNT = 20;
    public static final int SWIPE_TYPE_DEFAULT = 1;
    public static final int SWIPE_TYPE_HORIZONTAL = 2;
    public static final int SWIPE_TYPE_VERTICAL = 3;

    private final List<SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor>> binders = new ArrayList<>();
    private final SwipeViewBuilder builder = new SwipeViewBuilder(this);
    private int displayViewCount = DEFAULT_DISPLAY_VIEW_COUNT;
    private int swipeType = SWIPE_TYPE_DEFAULT;
    private SwipeDecor swipeDecor = new SwipeDecor();
    private ItemRemovedListener itemRemovedListener;

    public SwipePlaceHolderView(Context context) {
        this(context, null);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Child 0 is the top card, so children are drawn in reverse. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return childCount - 1 - i;
    }

    public SwipeViewBuilder getBuilder() {
        return builder;
    }

    void setDisplayViewCount(int displayViewCount) {
        this.displayViewCount = displayViewCount;
    }

    void setSwipeType(int swipeType) {
        this.swipeType = swipeType;
    }

    void setSwipeDecor(SwipeDecor swipeDecor) {
        if (swipeDecor != null) {
            this.swipeDecor = swipeDecor;
        }
    }

    /** The name ending of the binder class of a card shown in this kind of view. */
    protected String getBinderSuffix() {
        return "$SwipeViewBinder";
    }

    public <T> SwipePlaceHolderView addView(T resolver) {
        SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder = findBinder(resolver);
        binders.add(binder);
        int position = binders.size() - 1;
        if (position < displayViewCount) {
            attach(binder, position);
            if (position == 0) {
                binder.onTop();
            }
        }
        return this;
    }

    public void doSwipe(boolean isSwipeIn) {
        if (binders.isEmpty()) {
            return;
        }
        SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> top = binders.get(0);
        top.doSwipe(isSwipeIn);
        binders.remove(top);
        super.removeView(top.getLayoutView());
        if (binders.size() >= displayViewCount) {
            attach(binders.get(displayViewCount - 1), displayViewCount - 1);
        }
        for (int i = 0; i < binders.size() && i < displayViewCount; i++) {
            place(binders.get(i).getLayoutView(), i);
        }
        if (!binders.isEmpty()) {
            binders.get(0).onTop();
        }
        top.unbind();
        if (itemRemovedListener != null) {
            itemRemovedListener.onItemRemoved(binders.size());
        }
    }

    /** As in the library, one listener: a new one replaces the old. */
    public void addItemRemoveListener(ItemRemovedListener listener) {
        itemRemovedListener = listener;
    }

    /** Drops all cards (their binders are unbound) along with their views. */
    @Override
    public void removeAllViews() {
        for (SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder : binders) {
            binder.unbind();
        }
        binders.clear();
        super.removeAllViews();
    }

    private void attach(SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> binder, int position) {
        FrameView frame = new FrameView(getContext());
        frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutInflater.from(getContext()).inflate(binder.getLayoutId(), frame, true);
        super.addView(frame);
        place(frame, position);
        binder.bindView(frame, position);
    }

    private void place(FrameView frame, int position) {
        LayoutParams params = (LayoutParams) frame.getLayoutParams();
        params.topMargin = swipeDecor.getPaddingTop() * position;
        frame.setLayoutParams(params);
        frame.setScaleX(1 - position * swipeDecor.getRelativeScale());
        frame.setScaleY(1 - position * swipeDecor.getRelativeScale());
    }

    @SuppressWarnings("unchecked")
    private SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor> findBinder(Object resolver) {
        String name = resolver.getClass().getName() + getBinderSuffix();
        try {
            Class<?> binderClass = Class.forName(name, true, resolver.getClass().getClassLoader());
            for (Constructor<?> constructor : binderClass.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(resolver)) {
                    return (SwipeViewBinder<Object, FrameView, SwipeOption, SwipeDecor>) constructor.newInstance(resolver);
                }
            }
            throw new IllegalStateException(name + " has no public constructor taking the card");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binder " + name + " for the card " + resolver, e);
        }
    }

    /** The frame each card's layout is inflated into. */
    public static class FrameView extends FrameLayout {
        public FrameView(Context context) {
            super(context);
        }
    }

    /** Per-view swipe options of the library (locking, put-back); none are used here. */
    public static class SwipeOption {
    }
}
