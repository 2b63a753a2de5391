/*
 * Wraps the views of the activity_templatereader layout in typed final fields, so callers reach
 * them without doing their own lookups. A caller either inflates the layout through one of the
 * inflate methods or passes an already inflated root to bind. Both paths end in bind, which finds
 * each required child by its resource id and then hands the results to the private constructor. If
 * any required view is absent, bind throws instead of returning a partly filled object, so every
 * field of a returned instance is set.
 */
package com.app.parentapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.parentapp.R;
import com.sollario.reader_sdk.component.menu.PSFloatingMenu;
import com.sollario.reader_sdk.component.menu.PSMenuFAB;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.component.tutorial.TutorialView;
import com.sollario.timessdk.ui.widget.TemplateFontAdjusterView;
import com.sollario.timessdk.ui.widget.TemplateMenuView;
import com.sollario.timessdk.ui.widget.TemplateNavigationBar;
import com.sollario.timessdk.ui.widget.TemplatesMenuDrawer;

/**
 * Instances come only from bind, because the constructor is private; each field is final and is
 * set once there.
 */
public final class ActivityTemplatereaderBinding implements ViewBinding {
  /**
   * The inflated layout root, a LinearLayout; getRoot returns it, and it is the same object stored
   * in rootContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout adViewFooter;

  @NonNull
  public final RelativeLayout adViewToolbar;

  @NonNull
  public final TemplateMenuView drawerContainer;

  @NonNull
  public final TemplateFontAdjusterView fontadjusterView;

  /**
   * Bound from R.id.footerNavigationBar, a different view from navigationBar even though both
   * fields share the TemplateNavigationBar type.
   */
  @NonNull
  public final TemplateNavigationBar footerNavigationBar;

  @NonNull
  public final FragmentContainerView fragmentOverlayContainerView;

  @NonNull
  public final TemplatesMenuDrawer menuDrawerLayout;

  @NonNull
  public final PSMenuFAB menuFab;

  @NonNull
  public final PSFloatingMenu menuFabFloatingMenu;

  @NonNull
  public final TemplateNavigationBar navigationBar;

  @NonNull
  public final FrameLayout popoverContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressBarContainer;

  @NonNull
  public final ConstraintLayout readerContainer;

  @NonNull
  public final LinearLayout readerFragmentInlayTarget;

  @NonNull
  public final LinearLayout readerFragmentTarget;

  @NonNull
  public final LinearLayout readerTouchBlocker;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it always equals what
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final PSTextToSpeechView textToSpeechView;

  @NonNull
  public final ImageView toolbarToggle;

  @NonNull
  public final TutorialView tutorialView;

  /**
   * The argument order must match the call at the end of bind, because several parameters share a
   * type (LinearLayout, RelativeLayout, TemplateNavigationBar), and a swap would still compile but
   * would bind the wrong view.
   */
  private ActivityTemplatereaderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout adViewFooter, @NonNull RelativeLayout adViewToolbar,
      @NonNull TemplateMenuView drawerContainer,
      @NonNull TemplateFontAdjusterView fontadjusterView,
      @NonNull TemplateNavigationBar footerNavigationBar,
      @NonNull FragmentContainerView fragmentOverlayContainerView,
      @NonNull TemplatesMenuDrawer menuDrawerLayout, @NonNull PSMenuFAB menuFab,
      @NonNull PSFloatingMenu menuFabFloatingMenu, @NonNull TemplateNavigationBar navigationBar,
      @NonNull FrameLayout popoverContainer, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressBarContainer, @NonNull ConstraintLayout readerContainer,
      @NonNull LinearLayout readerFragmentInlayTarget,
      @NonNull LinearLayout readerFragmentTarget, @NonNull LinearLayout readerTouchBlocker,
      @NonNull LinearLayout rootContainer, @NonNull PSTextToSpeechView textToSpeechView,
      @NonNull ImageView toolbarToggle, @NonNull TutorialView tutorialView) {
    this.rootView = rootView;
    this.adViewFooter = adViewFooter;
    this.adViewToolbar = adViewToolbar;
    this.drawerContainer = drawerContainer;
    this.fontadjusterView = fontadjusterView;
    this.footerNavigationBar = footerNavigationBar;
    this.fragmentOverlayContainerView = fragmentOverlayContainerView;
    this.menuDrawerLayout = menuDrawerLayout;
    this.menuFab = menuFab;
    this.menuFabFloatingMenu = menuFabFloatingMenu;
    this.navigationBar = navigationBar;
    this.popoverContainer = popoverContainer;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.readerContainer = readerContainer;
    this.readerFragmentInlayTarget = readerFragmentInlayTarget;
    this.readerFragmentTarget = readerFragmentTarget;
    this.readerTouchBlocker = readerTouchBlocker;
    this.rootContainer = rootContainer;
    this.textToSpeechView = textToSpeechView;
    this.toolbarToggle = toolbarToggle;
    this.tutorialView = tutorialView;
  }

  /**
   * Returns the layout root, for example for passing to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not resolved against any
   * container and the view stays detached.
   */
  @NonNull
  public static ActivityTemplatereaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatereaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent only supplies
    // layout params. Attaching is done by hand below, so the returned root is the inflated view
    // itself rather than the parent that inflate would return with attach set to true.
    View root = inflater.inflate(R.layout.activity_templatereader, parent, false);
    // A true attachToParent with a null parent reaches parent.addView and throws a
    // NullPointerException, so the two arguments must be given together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of rootView in a fixed order and stops at the first one that is
   * missing; views later in that order are then not looked up.
   */
  @NonNull
  public static ActivityTemplatereaderBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it identifies the view that
    // was not found.
    int id;
    // A break out of this labeled block skips the return and falls through to the exception below;
    // only a complete run of lookups reaches the constructor call.
    missingId: {
      id = R.id.adViewFooter;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null instead of throwing when nothing matches.
      RelativeLayout adViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (adViewFooter == null) {
        break missingId;
      }

      id = R.id.adViewToolbar;
      RelativeLayout adViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (adViewToolbar == null) {
        break missingId;
      }

      id = R.id.drawer_container;
      TemplateMenuView drawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerContainer == null) {
        break missingId;
      }

      id = R.id.fontadjusterView;
      TemplateFontAdjusterView fontadjusterView = ViewBindings.findChildViewById(rootView, id);
      if (fontadjusterView == null) {
        break missingId;
      }

      id = R.id.footerNavigationBar;
      TemplateNavigationBar footerNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (footerNavigationBar == null) {
        break missingId;
      }

      id = R.id.fragment_overlay_container_view;
      FragmentContainerView fragmentOverlayContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOverlayContainerView == null) {
        break missingId;
      }

      id = R.id.menu_drawerLayout;
      TemplatesMenuDrawer menuDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuDrawerLayout == null) {
        break missingId;
      }

      id = R.id.menu_fab;
      PSMenuFAB menuFab = ViewBindings.findChildViewById(rootView, id);
      if (menuFab == null) {
        break missingId;
      }

      id = R.id.menu_fab_floatingMenu;
      PSFloatingMenu menuFabFloatingMenu = ViewBindings.findChildViewById(rootView, id);
      if (menuFabFloatingMenu == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      TemplateNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.popoverContainer;
      FrameLayout popoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (popoverContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarContainer;
      LinearLayout progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.reader_container;
      ConstraintLayout readerContainer = ViewBindings.findChildViewById(rootView, id);
      if (readerContainer == null) {
        break missingId;
      }

      id = R.id.reader_fragment_inlayTarget;
      LinearLayout readerFragmentInlayTarget = ViewBindings.findChildViewById(rootView, id);
      if (readerFragmentInlayTarget == null) {
        break missingId;
      }

      id = R.id.reader_fragment_target;
      LinearLayout readerFragmentTarget = ViewBindings.findChildViewById(rootView, id);
      if (readerFragmentTarget == null) {
        break missingId;
      }

      id = R.id.reader_touchBlocker;
      LinearLayout readerTouchBlocker = ViewBindings.findChildViewById(rootView, id);
      if (readerTouchBlocker == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which only searches below it, so it is cast
      // directly; a root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view error.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.textToSpeechView;
      PSTextToSpeechView textToSpeechView = ViewBindings.findChildViewById(rootView, id);
      if (textToSpeechView == null) {
        break missingId;
      }

      id = R.id.toolbar_toggle;
      ImageView toolbarToggle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarToggle == null) {
        break missingId;
      }

      id = R.id.tutorialView;
      TutorialView tutorialView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialView == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as rootContainer.
      return new ActivityTemplatereaderBinding((LinearLayout) rootView, adViewFooter, adViewToolbar,
          drawerContainer, fontadjusterView, footerNavigationBar, fragmentOverlayContainerView,
          menuDrawerLayout, menuFab, menuFabFloatingMenu, navigationBar, popoverContainer,
          progressBar, progressBarContainer, readerContainer, readerFragmentInlayTarget,
          readerFragmentTarget, readerTouchBlocker, rootContainer, textToSpeechView, toolbarToggle,
          tutorialView);
    }
    // Turns the numeric id into its full resource name in package:type/entry form. For example, if
    // every lookup succeeds up to drawer_container and that one returns null, id still holds
    // R.id.drawer_container, and the message ends with id/drawer_container.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller receives either a fully populated binding or this exception, never a partial
    // result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
