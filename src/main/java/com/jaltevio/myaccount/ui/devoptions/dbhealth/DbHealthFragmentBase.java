package com.jaltevio.myaccount.ui.devoptions.dbhealth;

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

public abstract class DbHealthFragmentBase extends Fragment implements b_2 {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile f_2 componentManagerInstance;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Only the first call sets both fields, from the same host context. Later attaches keep that
   * first wrapper and flag.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      disableGetContextFix = gk.a_2.a(super.getContext());
    }
  }

  /**
   * Double-checked locking. The field is volatile so another thread never sees a half-built
   * instance, and createComponentManager runs at most once.
   */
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
    if (!injected) {
      // The flag is set before the call, so an injection that throws is not retried on a later
      // attach.
      injected = true;
      ((DbHealthFragmentEntryPoint) U()).inject((DbHealthFragment) d_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return componentManager().U();
  }

  @Override
  public Context getContext() {
    // Until initializeComponentContext has run, the flag is false, so with no host context this
    // returns null.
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
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
  }

  DbHealthFragmentBase() {
    super();
  }

  DbHealthFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This is read before initializing, so the check compares against the context from an earlier
    // attach.
    ContextWrapper wrappedContext = componentContext;
    c_2.c(wrappedContext == null || kk.f_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
