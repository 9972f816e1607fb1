/*
 * Looks up the six views SearchActivity needs by id and stores them in its fields, and clears them
 * again on unbind. Lookup fails at once if a view is missing or of the wrong type.
 */
package com.dranorex.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Uses the window's decor view as the search root, so the content layout must already be set.
   */
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the named type, naming the field
    // in the message.
    target._SearchButton = Utils.findRequiredViewAsType(source, R.id.btn_search, "field '_SearchButton'", Button.class);
    target._newspnragefrom = Utils.findRequiredViewAsType(source, R.id.spnr_agefrom, "field '_newspnragefrom'", TextView.class);
    target._newspnrageto = Utils.findRequiredViewAsType(source, R.id.spnr_ageto, "field '_newspnrageto'", TextView.class);
    target._newspnrcountry = Utils.findRequiredViewAsType(source, R.id.spnr_country, "field '_newspnrcountry'", TextView.class);
    target._newspnrgender = Utils.findRequiredViewAsType(source, R.id.spnr_gender, "field '_newspnrgender'", TextView.class);
    target._newspnrkelometer = Utils.findRequiredViewAsType(source, R.id.spnr_kelometer, "field '_newspnrkelometer'", TextView.class);
  }

  /**
   * Nulls the target first so a second unbind throws instead of clearing twice; the view fields
   * are then released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._SearchButton = null;
    target._newspnragefrom = null;
    target._newspnrageto = null;
    target._newspnrcountry = null;
    target._newspnrgender = null;
    target._newspnrkelometer = null;
  }
}
