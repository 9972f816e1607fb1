// Stand-in for PlaceHolderView's SwipeDirectionalView: a SwipePlaceHolderView whose cards are bound by
// ClassName$DirectionalViewBinder (see SwipePlaceHolderView and SwipeDirectionalViewBinder).
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeDirectionalView extends SwipePlaceHolderView {

    public SwipeDirectionalView(Context context) {
        super(context);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDirectionalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getBinderSuffix() {
        return "$DirectionalViewBinder";
    }

    /** The directional swipe options of the library (thresholds of a drag); none are used here. */
    public static class SwipeDirectionalOption extends SwipePlaceHolderView.SwipeOption {
    }
}
