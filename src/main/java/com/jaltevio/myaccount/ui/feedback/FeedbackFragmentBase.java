package com.jaltevio.myaccount.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kk.f_2;

import nk.b_2;
import nk.c_2;
import nk.d_2;

/**
 * The constructors are package-private, so subclasses must live in this package. The layout id
 * goes to Fragment(int).
 */
public abstract class FeedbackFragmentBase extends Fragment implements b_2 {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile f_2 componentManagerInstance;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      disableGetContextFix = gk.a_2.a(super.getContext());
    }
  }

  public final f_2 componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if(componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * component manager that is used by this Fragment.
   */
  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  // Runs member injection only once, on the first attach.
  protected void inject() {
    // The flag is set before injecting, so a throwing injection is not retried.
    if (!injected) {
      injected = true;
      ((FeedbackEntryPoint) U()).inject((FeedbackFragment) d_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return componentManager().U();
  }

  @Override
  public Context getContext() {
    // Once the flag is true, the stored wrapper is returned even after the host context is gone.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return jk.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // cloneInContext returns a new inflater, leaving the one from super untouched.
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
  }

  FeedbackFragmentBase() {
    super();
  }

  FeedbackFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // This passes on the first attach, or when d(...) of the stored wrapper is this same activity.
    c_2.c(wrappedContext == null || f_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
