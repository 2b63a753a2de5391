/*
 * Binds the inverted lead-edition newsstand widget, exposing its download button, top-cropped
 * cover image and title under a RelativeLayout root. inflate builds the tree from
 * R.layout.ps_widget_newsstand_invertedleadedition and passes it to bind. bind resolves the three
 * children in a fixed order and throws, naming the first missing ID, if any lookup returns null.
 * It uses the same three view IDs as the lead-edition binding but differs in root and image types,
 * so each bind expects its own layout.
 */
package com.app.parentapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.parentapp.R;
import com.sollario.reader_sdk.widget.TopCropImageView;
import com.sollario.readerui.widget.PSDownloadButton;

public final class PsWidgetNewsstandInvertedleadeditionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PSDownloadButton psNewsstandLeadEditionDownloadButton;

  /**
   * Typed as TopCropImageView, so the view with this ID in the layout must be that class or a
   * subclass. A different type throws ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final TopCropImageView psNewsstandLeadEditionImage;

  @NonNull
  public final TextView psNewsstandLeadEditionTitle;

  private PsWidgetNewsstandInvertedleadeditionBinding(@NonNull RelativeLayout rootView,
      @NonNull PSDownloadButton psNewsstandLeadEditionDownloadButton,
      @NonNull TopCropImageView psNewsstandLeadEditionImage,
      @NonNull TextView psNewsstandLeadEditionTitle) {
    this.rootView = rootView;
    this.psNewsstandLeadEditionDownloadButton = psNewsstandLeadEditionDownloadButton;
    this.psNewsstandLeadEditionImage = psNewsstandLeadEditionImage;
    this.psNewsstandLeadEditionTitle = psNewsstandLeadEditionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsWidgetNewsstandInvertedleadeditionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsWidgetNewsstandInvertedleadeditionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The addView below performs the attachment and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ps_widget_newsstand_invertedleadedition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsWidgetNewsstandInvertedleadeditionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID, so a break leaves id on the missing view. getResourceName
    // then turns that ID into a readable resource name for the exception message.
    missingId: {
      id = R.id.ps_newsstand_leadEdition_downloadButton;
      PSDownloadButton psNewsstandLeadEditionDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (psNewsstandLeadEditionDownloadButton == null) {
        break missingId;
      }

      id = R.id.ps_newsstand_leadEdition_image;
      TopCropImageView psNewsstandLeadEditionImage = ViewBindings.findChildViewById(rootView, id);
      if (psNewsstandLeadEditionImage == null) {
        break missingId;
      }

      id = R.id.ps_newsstand_leadEdition_title;
      TextView psNewsstandLeadEditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (psNewsstandLeadEditionTitle == null) {
        break missingId;
      }

      return new PsWidgetNewsstandInvertedleadeditionBinding((RelativeLayout) rootView,
          psNewsstandLeadEditionDownloadButton, psNewsstandLeadEditionImage,
          psNewsstandLeadEditionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
