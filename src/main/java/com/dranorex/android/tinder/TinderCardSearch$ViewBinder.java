/*
 * Binds a TinderCardSearch to an ordinary list item View. It supplies the card layout, stores five
 * widget references from the item in the resolver, and calls onResolved to fill them. unbind
 * clears the resolver's widget, profile, context and stack fields, then drops the resolver and
 * animation links. The click, long-click and position hooks are empty, so tapping the item does
 * nothing here.
 */
package com.dranorex.android.tinder;

import android.view.View;

import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;
import com.dranorex.android.R;

@Keep
public class TinderCardSearch$ViewBinder extends ViewBinder<TinderCardSearch, View> {
    public TinderCardSearch$ViewBinder(TinderCardSearch resolver) {
        super(resolver, R.layout.tinder_card_view_search, false);
    }

    protected void resolveView(TinderCardSearch resolver) {
        resolver.onResolved();
    }

    protected void recycleView() {
    }

    protected void unbind() {
        TinderCardSearch resolver = getResolver();
        // Clearing is skipped entirely unless a resolver is attached and the base class allows
        // nulling; in that case every reference stays in place.
        if (resolver != null && isNullable()) {
            resolver.profileImageView = null;
            resolver.nameTxt = null;
            resolver.ageTxt = null;
            resolver.locationNameTxt = null;
            resolver.geo_user = null;
            resolver.mProfile = null;
            resolver.mContext = null;
            resolver.mSwipeView = null;
            setResolver(null);
            setAnimationResolver(null);
            return;
        }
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
}
