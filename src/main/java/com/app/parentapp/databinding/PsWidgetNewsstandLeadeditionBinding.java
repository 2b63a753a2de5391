/*
 * Binds the lead-edition newsstand widget: a LinearLayout root holding a download button, a cover
 * ImageView and a title TextView. inflate builds the tree from
 * R.layout.ps_widget_newsstand_leadedition and hands it to bind. bind checks the download button,
 * then the image, then the title, and returns a binding only when all three exist. Its IDs match
 * those of the inverted widget; only the root and image types differ.
 */
package com.app.parentapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.parentapp.R;
import com.sollario.readerui.widget.PSDownloadButton;

public final class PsWidgetNewsstandLeadeditionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PSDownloadButton psNewsstandLeadEditionDownloadButton;

  /**
   * Declared as a plain ImageView, so any ImageView subclass placed under this ID in the layout
   * satisfies the lookup.
   */
  @NonNull
  public final ImageView psNewsstandLeadEditionImage;

  @NonNull
  public final TextView psNewsstandLeadEditionTitle;

  private PsWidgetNewsstandLeadeditionBinding(@NonNull LinearLayout rootView,
      @NonNull PSDownloadButton psNewsstandLeadEditionDownloadButton,
      @NonNull ImageView psNewsstandLeadEditionImage,
      @NonNull TextView psNewsstandLeadEditionTitle) {
    this.rootView = rootView;
    this.psNewsstandLeadEditionDownloadButton = psNewsstandLeadEditionDownloadButton;
    this.psNewsstandLeadEditionImage = psNewsstandLeadEditionImage;
    this.psNewsstandLeadEditionTitle = psNewsstandLeadEditionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsWidgetNewsstandLeadeditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsWidgetNewsstandLeadeditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. The addView below does the attaching and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ps_widget_newsstand_leadedition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsWidgetNewsstandLeadeditionBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup means that on break it holds the ID of the first missing
    // view. For example, a layout lacking only the title reports ps_newsstand_leadEdition_title.
    missingId: {
      id = R.id.ps_newsstand_leadEdition_downloadButton;
      PSDownloadButton psNewsstandLeadEditionDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (psNewsstandLeadEditionDownloadButton == null) {
        break missingId;
      }

      id = R.id.ps_newsstand_leadEdition_image;
      ImageView psNewsstandLeadEditionImage = ViewBindings.findChildViewById(rootView, id);
      if (psNewsstandLeadEditionImage == null) {
        break missingId;
      }

      id = R.id.ps_newsstand_leadEdition_title;
      TextView psNewsstandLeadEditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (psNewsstandLeadEditionTitle == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a LinearLayout
      // fails with ClassCastException instead of the missing-view message.
      return new PsWidgetNewsstandLeadeditionBinding((LinearLayout) rootView,
          psNewsstandLeadEditionDownloadButton, psNewsstandLeadEditionImage,
          psNewsstandLeadEditionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
