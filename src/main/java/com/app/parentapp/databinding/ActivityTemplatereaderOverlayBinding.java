/*
 * Wraps the views of the activity_templatereader_overlay layout in typed final fields, so code
 * using that layout reads views directly instead of searching for them. Both inflate methods
 * inflate the layout and pass the root to bind, and bind can also be called on a root inflated
 * elsewhere. bind resolves each required child by id in a fixed sequence and builds the instance
 * only when all of them exist. Otherwise it throws, naming the first missing id.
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
 * The constructor is private, so bind is the only way to obtain an instance, and all fields are
 * final once it returns.
 */
public final class ActivityTemplatereaderOverlayBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; the same LinearLayout instance is also exposed as
   * rootContainer.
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
   * A separate view from navigationBar, looked up under R.id.footerNavigationBar although the two
   * fields have the same type.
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
   * Filled by casting the root rather than by an id lookup, so it is identical to the object from
   * getRoot.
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
   * Parameters of the same type sit next to each other (for example readerFragmentInlayTarget,
   * readerFragmentTarget and readerTouchBlocker), so this order and the argument order in bind
   * must change together or views will be silently swapped.
   */
  private ActivityTemplatereaderOverlayBinding(@NonNull LinearLayout rootView,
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
   * Gives the inflated root, typically for setContentView or for adding to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the root is inflated without layout params from any
   * container.
   */
  @NonNull
  public static ActivityTemplatereaderOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatereaderOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here; the root is attached separately
    // below so that bind always receives the inflated view and not the parent.
    View root = inflater.inflate(R.layout.activity_templatereader_overlay, parent, false);
    // Calling with attachToParent true and a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required children one after another; the first null result ends the checks and
   * leads to the exception, so at most one missing id is ever reported.
   */
  @NonNull
  public static ActivityTemplatereaderOverlayBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, when a lookup fails, it still holds the id that failed.
    int id;
    // Every failed check uses break to leave this block; the return at its end is reached only
    // when no lookup has failed.
    missingId: {
      id = R.id.adViewFooter;
      // findChildViewById looks only among the children of rootView and their descendants, and
      // yields null for an id that is not there.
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

      // The root is not among its own children, so it is cast here instead of looked up; a root of
      // another type fails with ClassCastException before the remaining lookups run.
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

      // rootView is passed both as the root and as rootContainer, so those two fields refer to one
      // object.
      return new ActivityTemplatereaderOverlayBinding((LinearLayout) rootView, adViewFooter,
          adViewToolbar, drawerContainer, fontadjusterView, footerNavigationBar,
          fragmentOverlayContainerView, menuDrawerLayout, menuFab, menuFabFloatingMenu,
          navigationBar, popoverContainer, progressBar, progressBarContainer, readerContainer,
          readerFragmentInlayTarget, readerFragmentTarget, readerTouchBlocker, rootContainer,
          textToSpeechView, toolbarToggle, tutorialView);
    }
    // Resolves the failed id to its resource name. For instance, if the lookup for
    // R.id.popoverContainer returns null, the checks stop there and the message names
    // popoverContainer, even if views later in the sequence are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly built binding is returned; a layout missing any required view always ends here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
