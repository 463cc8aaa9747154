/*
 * Looks up each login screen view in source by id and stores it in the matching field of the
 * target activity; unbind later sets all those fields back to null. Every lookup is required, so
 * the layout must already contain all thirteen ids when the constructor runs on the UI thread.
 * Unbind can succeed only once, because it nulls target first and a null target makes any later
 * call throw.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitefen.R;

/**
 * Binds the login screen's views; each lookup throws when the view is missing or has another type.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginBtn'", Button.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.forgetPwdView = Utils.findRequiredViewAsType(source, R.id.forget_pwd, "field 'forgetPwdView'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_root_login, "field 'rootView'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // The two terms containers use findRequiredView without a type, so any view kind with that id
    // is accepted and the fields stay plain views.
    target.termsOfUseDefaultContainer = Utils.findRequiredView(source, R.id.terms_of_use_default_container, "field 'termsOfUseDefaultContainer'");
    target.termsOfUseSwitch = Utils.findRequiredViewAsType(source, R.id.terms_of_use_legal_query_switch, "field 'termsOfUseSwitch'", SwitchCompat.class);
    target.termsOfUseTextView = Utils.findRequiredViewAsType(source, R.id.terms_of_use_text, "field 'termsOfUseTextView'", TextView.class);
    target.termsOfUseIrishLifeContainer = Utils.findRequiredView(source, R.id.terms_of_use_irish_life_container, "field 'termsOfUseIrishLifeContainer'");
    target.iLtermsSwitch = Utils.findRequiredViewAsType(source, R.id.il_terms_of_use_switch, "field 'iLtermsSwitch'", SwitchCompat.class);
    target.ilTermsOfUseLabel = Utils.findRequiredViewAsType(source, R.id.il_terms_of_use_label, "field 'ilTermsOfUseLabel'", TextView.class);
    target.ilTermsOfUseBottomLabel = Utils.findRequiredViewAsType(source, R.id.terms_of_use_label_bottom, "field 'ilTermsOfUseBottomLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the fields can still be cleared after this.target is set to null.
    LoginActivity target = this.target;
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners were attached, so dropping the view references is all unbind has to undo, and
    // the activity holds no views after it.
    target.loginBtn = null;
    target.email = null;
    target.password = null;
    target.forgetPwdView = null;
    target.rootView = null;
    target.scrollView = null;
    target.termsOfUseDefaultContainer = null;
    target.termsOfUseSwitch = null;
    target.termsOfUseTextView = null;
    target.termsOfUseIrishLifeContainer = null;
    target.iLtermsSwitch = null;
    target.ilTermsOfUseLabel = null;
    target.ilTermsOfUseBottomLabel = null;
  }
}
