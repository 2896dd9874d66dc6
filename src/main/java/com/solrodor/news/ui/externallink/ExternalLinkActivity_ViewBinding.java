/*
 * Attaches the web view, progress bar and toolbar found under a root view to an
 * ExternalLinkActivity, and sets them back to null on unbind. Each instance holds one binding and
 * can be cleared only once.
 */
package com.solrodor.news.ui.externallink;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tmg.footballlondon.R;

public final class ExternalLinkActivity_ViewBinding implements Unbinder {
  private ExternalLinkActivity target;

  @UiThread
  public ExternalLinkActivity_ViewBinding(ExternalLinkActivity target, View source) {
    this.target = target;

    // These lookups are optional: a missing id leaves the field null instead of throwing, so the
    // activity must cope with any of these views being absent.
    target.externalLinkWebView = Utils.findOptionalViewAsType(source, R.id.fragment_article_detail_external_WebView, "field 'externalLinkWebView'", WebView.class);
    target.loadingProgressBar = Utils.findOptionalViewAsType(source, R.id.article_detail_external_loading_ProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.activity_article_detail_Toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ExternalLinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes any later unbind hit the
    // IllegalStateException above.
    this.target = null;

    target.externalLinkWebView = null;
    target.loadingProgressBar = null;
    target.toolbar = null;
  }
}
