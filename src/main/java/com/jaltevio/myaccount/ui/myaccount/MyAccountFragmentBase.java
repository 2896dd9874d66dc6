package com.jaltevio.myaccount.ui.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import base.BaseFragment;

import kk.f_2;

import nk.c_2;

/**
 * This class extends BaseFragment and has only a layout-id constructor, so every subclass must
 * pass a layout id.
 */
public abstract class MyAccountFragmentBase extends BaseFragment implements nk.b_2 {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile f_2 componentManagerInstance;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  MyAccountFragmentBase(int layoutId) {
    super(layoutId);
  }

  /**
   * The body runs once. Both fields come from the same host context and are never reset.
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      disableGetContextFix = gk.a_2.a(super.getContext());
    }
  }

  /**
   * Volatile plus a locked second check means createComponentManager runs at most once.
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

  @Override
  public final Object U() {
    return componentManager().U();
  }

  // Runs member injection only once, on the first attach.
  protected void inject() {
    // Because the flag is set first, an injection that throws is not retried.
    if (!injected) {
      injected = true;
      ((MyAccountEntryPoint) U()).inject((MyAccountFragment) nk.d_2.a(this));
    }
  }

  @Override
  public Context getContext() {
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

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The value is captured before initializing, so the check sees the context kept from a
    // previous attach.
    ContextWrapper wrappedContext = componentContext;
    c_2.c(wrappedContext == null || f_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
