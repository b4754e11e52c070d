/*
 * Fills SoftwareManageActivity's tab strip and pager fields from a view tree by id and type, and
 * clears them again in unbind.
 */
package com.telvolor.masterclean.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bestanti.phoneboots.R;
import com.telvolor.masterclean.views.SlidingTab;

public class SoftwareManageActivity_ViewBinding implements Unbinder {
  private SoftwareManageActivity target;

  public SoftwareManageActivity_ViewBinding(SoftwareManageActivity target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTab.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pagerFragmentTask, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SoftwareManageActivity target = this.target;
    // A binding can be released only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
  }
}
