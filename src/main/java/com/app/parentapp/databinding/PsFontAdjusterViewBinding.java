/*
 * Wraps the font adjuster layout so callers reach its two AppCompatTextView labels and its
 * CustomSeekBar through typed fields instead of repeated findViewById calls. The inflate overloads
 * build the view tree from R.layout.ps_font_adjuster_view and hand it to bind. bind looks up each
 * required child by ID and either constructs the binding or throws, naming the first ID it could
 * not find. Instances are immutable, and only the static methods can create them.
 */
package com.app.parentapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.parentapp.R;
import com.sollario.reader_sdk.widget.CustomSeekBar;

public final class PsFontAdjusterViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView, because bind casts the root view itself into this field
   * rather than looking up a child.
   */
  @NonNull
  public final LinearLayout fontadjusterContainer;

  @NonNull
  public final AppCompatTextView fontadjusterFirsta;

  @NonNull
  public final AppCompatTextView fontadjusterLasta;

  @NonNull
  public final CustomSeekBar fontadjusterSeekBar;

  private PsFontAdjusterViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fontadjusterContainer, @NonNull AppCompatTextView fontadjusterFirsta,
      @NonNull AppCompatTextView fontadjusterLasta, @NonNull CustomSeekBar fontadjusterSeekBar) {
    this.rootView = rootView;
    this.fontadjusterContainer = fontadjusterContainer;
    this.fontadjusterFirsta = fontadjusterFirsta;
    this.fontadjusterLasta = fontadjusterLasta;
    this.fontadjusterSeekBar = fontadjusterSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsFontAdjusterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsFontAdjusterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params suited to
    // parent without adding the view. The attaching happens in the addView below, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.ps_font_adjuster_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsFontAdjusterViewBinding bind(@NonNull View rootView) {
    // This cast runs before any child lookup, so a root that is not a LinearLayout throws
    // ClassCastException straight away.
    LinearLayout fontadjusterContainer = (LinearLayout) rootView;

    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id on the view
    // that was missing. Lookups run in order, so if both the last label and the seek bar are
    // absent, the error names fontadjuster_lasta.
    missingId: {
      id = R.id.fontadjuster_firsta;
      AppCompatTextView fontadjusterFirsta = ViewBindings.findChildViewById(rootView, id);
      if (fontadjusterFirsta == null) {
        break missingId;
      }

      id = R.id.fontadjuster_lasta;
      AppCompatTextView fontadjusterLasta = ViewBindings.findChildViewById(rootView, id);
      if (fontadjusterLasta == null) {
        break missingId;
      }

      id = R.id.fontadjuster_seekBar;
      CustomSeekBar fontadjusterSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (fontadjusterSeekBar == null) {
        break missingId;
      }

      return new PsFontAdjusterViewBinding((LinearLayout) rootView, fontadjusterContainer,
          fontadjusterFirsta, fontadjusterLasta, fontadjusterSeekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
