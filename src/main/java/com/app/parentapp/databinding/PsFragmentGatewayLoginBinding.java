/*
 * Wraps the gateway login layout, whose ConstraintLayout root has no child views exposed, so the
 * binding carries only the root. inflate builds the tree from R.layout.ps_fragment_gateway_login,
 * and bind wraps it.
 */
package com.app.parentapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.app.parentapp.R;

public final class PsFragmentGatewayLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PsFragmentGatewayLoginBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsFragmentGatewayLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsFragmentGatewayLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ps_fragment_gateway_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsFragmentGatewayLoginBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, a null root is rejected explicitly, since casting null would
    // succeed and a null would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PsFragmentGatewayLoginBinding((ConstraintLayout) rootView);
  }
}
