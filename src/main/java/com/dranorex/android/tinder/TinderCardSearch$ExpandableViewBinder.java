/*
 * Binds a TinderCardSearch to a plain View inside an expandable list. The same five widgets are
 * looked up and stored in the resolver, and resolveView then fills them through onResolved. A
 * click anywhere on the card toggles it between expanded and collapsed. Unlike the swipe binders,
 * unbind here clears nothing, so the resolver keeps its widget, profile and context references.
 */
package com.dranorex.android.tinder;

import android.view.View;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.mindorks.placeholderview.annotations.Keep;
import com.dranorex.android.R;

@Keep
public class TinderCardSearch$ExpandableViewBinder extends ExpandableViewBinder<TinderCardSearch, View> {
    public TinderCardSearch$ExpandableViewBinder(TinderCardSearch resolver) {
        super(resolver, R.layout.tinder_card_view_search, false, false, false);
    }

    protected void resolveView(TinderCardSearch resolver) {
        resolver.onResolved();
    }

    protected void recycleView() {
    }

    protected void bindViews(TinderCardSearch resolver, View viewToBeBound) {
        resolver.profileImageView = viewToBeBound.findViewById(R.id.profileImageView);
        resolver.nameTxt = viewToBeBound.findViewById(R.id.nameTxt);
        resolver.ageTxt = viewToBeBound.findViewById(R.id.ageTxt);
        resolver.locationNameTxt = viewToBeBound.findViewById(R.id.locationNameTxt);
        resolver.geo_user = viewToBeBound.findViewById(R.id.GeoUser);
    }

    protected void bindViewPosition(TinderCardSearch resolver, int position) {
    }

    protected void bindClick(TinderCardSearch resolver, View viewToBeBound) {
    }

    protected void bindLongClick(TinderCardSearch resolver, View viewToBeBound) {
    }

    protected void bindToggle(TinderCardSearch resolver, View viewToBeBound) {
        // The listener sits on the card root and uses the base class's own expansion flag: an
        // expanded card collapses on click and a collapsed one expands.
        viewToBeBound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    protected void bindExpand(TinderCardSearch resolver) {
    }

    protected void bindCollapse(TinderCardSearch resolver) {
    }

    protected void bindChildPosition(int position) {
    }

    protected void bindParentPosition(int position) {
    }

    @Deprecated
    protected void bindAnimation(int x, int y, View viewToBeAnimated) {

    }

    @Deprecated
    protected void unbind() {

    }
}
