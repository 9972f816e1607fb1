/*
 * Binds seven views of SignupActivity by resource id and clears them again on unbind. The
 * constructor looks up each id under the given root view and assigns the cast view to the matching
 * activity field; a missing id or a view of the wrong type throws at once, naming the field.
 * unbind() nulls every field and throws if bindings were already cleared, so it can run only once
 * per binding.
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

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field '_signupButton'", Button.class);
    target._aboutuser = Utils.findRequiredViewAsType(source, R.id.input_aboutu, "field '_aboutuser'", EditText.class);
    target._spnrage = Utils.findRequiredViewAsType(source, R.id.spnr_age, "field '_spnrage'", TextView.class);
    target._spnrcountry = Utils.findRequiredViewAsType(source, R.id.spnr_country, "field '_spnrcountry'", TextView.class);
    target._spnrgender = Utils.findRequiredViewAsType(source, R.id.spnr_gender, "field '_spnrgender'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second unbind throws instead of running silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nameText = null;
    target._emailText = null;
    target._signupButton = null;
    target._aboutuser = null;
    target._spnrage = null;
    target._spnrcountry = null;
    target._spnrgender = null;
  }
}
