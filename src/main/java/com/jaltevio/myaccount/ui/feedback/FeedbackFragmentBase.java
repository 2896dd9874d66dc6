/*
 * Attaches FeedbackFragment to its per-fragment dependency component. The host context is wrapped
 * once on attach, a FragmentComponentManager is built lazily under a lock, and FeedbackEntryPoint
 * injects the fragment's members. The context, layout inflater and default view model factory all
 * come from FragmentComponentManager or DefaultViewModelFactories, and the stored state lasts for
 * the whole instance.
 */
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
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;



public abstract class FeedbackFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Captured from the host context in the same step that builds the wrapper; it decides whether
   * getContext returns null while detached.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManagerInstance;
  /**
   * Guards only the creation of componentManagerInstance.
   */
  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * A cheap read comes first; the lock is taken only while the manager is still null.
   */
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
    if (!injected) {
      // Marked before injecting, so a failing injection is not attempted again.
      injected = true;
      ((FeedbackEntryPoint) generatedComponent()).inject((FeedbackFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before the first attach disableGetContextFix is still false, so a fragment without a host
    // returns null here.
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

  @Override
  @CallSuper
  public void onAttach(Context context) {
    // super.onAttach may itself call onAttach(Activity), so this pair often repeats work that the
    // null check and the injected flag turn into no-ops.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  FeedbackFragmentBase() {
    super();
  }

  /**
   * Package-private, so only subclasses in this package can call it.
   */
  FeedbackFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initializeComponentContext runs, so on a first attach it is still null.
    ContextWrapper wrappedContext = componentContext;
    // This passes on the first attach, or when findActivity(...) of the stored wrapper is this same activity.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
