/*
 * Binds the multipublication fragment layout, giving typed access to its ViewPager and TabLayout
 * under a LinearLayoutCompat root. inflate builds the tree from
 * R.layout.ps_fragment_multipublication and passes it to bind. bind finds both children by ID and,
 * if either is absent, fails at once with that ID's resource name.
 */
package com.app.parentapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.app.parentapp.R;
import com.google.android.material.tabs.TabLayout;

public final class PsFragmentMultipublicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ViewPager psMultiGroupPager;

  @NonNull
  public final TabLayout psMultiGroupTabLayout;

  private PsFragmentMultipublicationBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ViewPager psMultiGroupPager, @NonNull TabLayout psMultiGroupTabLayout) {
    this.rootView = rootView;
    this.psMultiGroupPager = psMultiGroupPager;
    this.psMultiGroupTabLayout = psMultiGroupTabLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PsFragmentMultipublicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsFragmentMultipublicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attachment is done by the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ps_fragment_multipublication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsFragmentMultipublicationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, on break, getResourceName reports the view that
    // failed. The pager is checked first, so a layout missing both children reports
    // ps_multiGroup_pager.
    missingId: {
      id = R.id.ps_multiGroup_pager;
      ViewPager psMultiGroupPager = ViewBindings.findChildViewById(rootView, id);
      if (psMultiGroupPager == null) {
        break missingId;
      }

      id = R.id.ps_multiGroup_tabLayout;
      TabLayout psMultiGroupTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (psMultiGroupTabLayout == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new PsFragmentMultipublicationBinding((LinearLayoutCompat) rootView,
          psMultiGroupPager, psMultiGroupTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
