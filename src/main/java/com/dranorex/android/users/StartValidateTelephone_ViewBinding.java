/*
 * Binds the views of a StartValidateTelephone screen into that screen's fields and later releases
 * them. A constructor looks up five required views by id under the given root view, or under the
 * window's decor view, and stores each one in the target. unbind may then succeed only once, and
 * it nulls those same five fields.
 */
package com.dranorex.android.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranorex.android.R;

public class StartValidateTelephone_ViewBinding implements Unbinder {
  private StartValidateTelephone target;

  @UiThread
  public StartValidateTelephone_ViewBinding(StartValidateTelephone target) {
    // With no explicit root, the whole window's decor view is searched, so the window must already
    // have its content set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartValidateTelephone_ViewBinding(StartValidateTelephone target, View source) {
    this.target = target;

    target._telephoneNumber = Utils.findRequiredViewAsType(source, R.id.input_telephone, "field '_telephoneNumber'", EditText.class);
    target._code_match = Utils.findRequiredViewAsType(source, R.id.input_code_match, "field '_code_match'", EditText.class);
    target._txt_resend = Utils.findRequiredViewAsType(source, R.id.txtresend, "field '_txt_resend'", TextView.class);
    target._acceptButton = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field '_acceptButton'", Button.class);
    target._spnrcountrycode = Utils.findRequiredViewAsType(source, R.id.spnr_country_code, "field '_spnrcountrycode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartValidateTelephone target = this.target;
    // A second unbind finds target already null and throws instead of silently repeating the
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._telephoneNumber = null;
    target._code_match = null;
    target._txt_resend = null;
    target._acceptButton = null;
    target._spnrcountrycode = null;
  }
}
