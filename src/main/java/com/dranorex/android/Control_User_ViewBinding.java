/*
 * Fills a Control_User's view fields from a source view and empties them again through the
 * Unbinder contract. The constructor resolves each id with Utils.findRequiredViewAsType, which
 * casts the view to the given class. The binder then holds its target until unbind runs, and
 * unbind can run only once.
 */
package com.dranorex.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns the ten bound views into Control_User fields and sets them back to null on unbind.
 */
public class Control_User_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  private Control_User target;

  @UiThread
  public Control_User_ViewBinding(Control_User target) {
    // With no source given, the ids are searched in the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Control_User_ViewBinding(Control_User target, View source) {
    this.target = target;

    // Each lookup passes a text naming its field, so a missing or mistyped view is reported
    // against that field.
    target._newnameText = Utils.findRequiredViewAsType(source, R.id.input_newname, "field '_newnameText'", EditText.class);
    target._newuserabout = Utils.findRequiredViewAsType(source, R.id.input_aboutu, "field '_newuserabout'", TextView.class);
    target._newspnrage = Utils.findRequiredViewAsType(source, R.id.spnr_age, "field '_newspnrage'", TextView.class);
    target._newspnrcountry = Utils.findRequiredViewAsType(source, R.id.spnr_country, "field '_newspnrcountry'", TextView.class);
    target._newspnrgender = Utils.findRequiredViewAsType(source, R.id.spnr_gender, "field '_newspnrgender'", TextView.class);
    target._updateNameButton = Utils.findRequiredViewAsType(source, R.id.btn_newName, "field '_updateNameButton'", Button.class);
    target._ImageUser = Utils.findRequiredViewAsType(source, R.id.imageuser, "field '_ImageUser'", ImageView.class);
    target._UserInformation = Utils.findRequiredViewAsType(source, R.id.textNameUser, "field '_UserInformation'", TextView.class);
    target.img_golden = Utils.findRequiredViewAsType(source, R.id.img_golden, "field 'img_golden'", ImageView.class);
    target._special_message = Utils.findRequiredViewAsType(source, R.id.input_special_message, "field '_special_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Control_User target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binder no longer holds the
    // screen afterwards.
    this.target = null;

    target._newnameText = null;
    target._newuserabout = null;
    target._newspnrage = null;
    target._newspnrcountry = null;
    target._newspnrgender = null;
    target._updateNameButton = null;
    target._ImageUser = null;
    target._UserInformation = null;
    target.img_golden = null;
    target._special_message = null;
  }
}
