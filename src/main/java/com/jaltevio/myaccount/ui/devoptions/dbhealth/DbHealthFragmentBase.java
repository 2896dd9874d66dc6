/*
 * Links DbHealthFragment to a per-fragment dependency component. On attach it wraps the host
 * context, builds one FragmentComponentManager on demand, and injects the fragment through
 * DbHealthFragmentEntryPoint. getContext and the layout inflater return component-aware wrappers,
 * and view model lookups go through DefaultViewModelFactories. The wrapper, manager and injected
 * flag are never reset, so an instance expects one host activity.
 */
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

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DbHealthFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Stays false until the wrapper is built, so getContext returns null before the first attach.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so the double-checked lock in componentManager hands other threads a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Runs member injection only once, on the first attach.
  protected void inject() {
    // The flag is set before the call, so a throw from injection is not retried on a later attach.
    if (!injected) {
      injected = true;
      ((DbHealthFragmentEntryPoint) generatedComponent()).inject((DbHealthFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * While detached this returns null like Fragment.getContext(), unless disableGetContextFix is
   * true; then the stored wrapper keeps being returned.
   */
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
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Both onAttach variants may run on one attach; the null check and the injected flag make the
   * second round a no-op.
   */
  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  /**
   * Each call builds a fresh wrapper around the inflater, so views inflated here resolve the
   * component-aware context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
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
    ContextWrapper wrappedContext = componentContext;
    // Passes on the first attach, when no wrapper exists; after that it passes only if the stored
    // wrapper resolves to this same activity.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
