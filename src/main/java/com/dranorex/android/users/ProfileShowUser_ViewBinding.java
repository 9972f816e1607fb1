/*
 * Fills nine view fields of a ProfileShowUser activity from its layout by resource id, and clears
 * them again through unbind. The one-argument constructor searches the activity window's decor
 * view, and the two-argument one searches any root view it is given. Each lookup goes through
 * Utils.findRequiredViewAsType, which fails when the id is absent or the view has another type,
 * and names the field in its message. unbind works once per binding, because it nulls the stored
 * target before clearing the fields.
 */
package com.dranorex.android.users;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranorex.android.R;

public class ProfileShowUser_ViewBinding implements Unbinder {
  private ProfileShowUser target;

  @UiThread
  public ProfileShowUser_ViewBinding(ProfileShowUser target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileShowUser_ViewBinding(ProfileShowUser target, View source) {
    this.target = target;

    target._txtcoinsnumber = Utils.findRequiredViewAsType(source, R.id.txt_num_coins, "field '_txtcoinsnumber'", TextView.class);
    target._imgspec = Utils.findRequiredViewAsType(source, R.id.toolbarImage, "field '_imgspec'", ImageView.class);
    target._txtnotes = Utils.findRequiredViewAsType(source, R.id.txt_notes, "field '_txtnotes'", TextView.class);
    target._txtmorecomments = Utils.findRequiredViewAsType(source, R.id.txtmorecomments, "field '_txtmorecomments'", TextView.class);
    target._progresspic = Utils.findRequiredViewAsType(source, R.id.progresspic, "field '_progresspic'", ProgressBar.class);
    target._btnvoice = Utils.findRequiredViewAsType(source, R.id.btnvoice, "field '_btnvoice'", Button.class);
    target._btnvideo = Utils.findRequiredViewAsType(source, R.id.btnvideo, "field '_btnvideo'", Button.class);
    target._btnpaymanet = Utils.findRequiredViewAsType(source, R.id.btnpaymanet, "field '_btnpaymanet'", Button.class);
    // The field _btnsendrequest is filled from the id btnsendreauest, so a rename on either side
    // must keep this pair in step.
    target._btnsendrequest = Utils.findRequiredViewAsType(source, R.id.btnsendreauest, "field '_btnsendrequest'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileShowUser target = this.target;
    // Because target is read into a local and the field is nulled before the views are cleared, a
    // second call to unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._txtcoinsnumber = null;
    target._imgspec = null;
    target._txtnotes = null;
    target._txtmorecomments = null;
    target._progresspic = null;
    target._btnvoice = null;
    target._btnvideo = null;
    target._btnpaymanet = null;
    target._btnsendrequest = null;
  }
}
