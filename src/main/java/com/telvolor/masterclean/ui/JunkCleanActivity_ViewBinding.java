/*
 * Butter Knife view binding for JunkCleanActivity: the constructor looks up the progress bar and
 * its text view in source and stores them on the target, and findRequiredView throws if an id is
 * missing. unbind() nulls both fields and throws on a second call.
 */
package com.telvolor.masterclean.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bestanti.phoneboots.R;

public class JunkCleanActivity_ViewBinding implements Unbinder {
  private JunkCleanActivity target;

  public JunkCleanActivity_ViewBinding(JunkCleanActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBarText = Utils.findRequiredViewAsType(source, R.id.progressBarText, "field 'mProgressBarText'", TextView.class);
  }

  @Override
  public void unbind() {
    JunkCleanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mProgressBarText = null;
  }
}
