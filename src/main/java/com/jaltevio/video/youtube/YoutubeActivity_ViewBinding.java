/*
 * Binds the YouTubePlayerView found under a root view onto a YoutubeActivity, and clears that
 * reference on unbind.
 */
package com.jaltevio.video.youtube;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import ze.ViewIds;

public final class YoutubeActivity_ViewBinding implements Unbinder {
  private YoutubeActivity target;

  @UiThread
  public YoutubeActivity_ViewBinding(YoutubeActivity target, View source) {
    this.target = target;

    // This is a required lookup: if the id is missing or the view has another type, construction
    // fails with an exception naming the field.
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, ViewIds.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    YoutubeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes a second unbind call fail the check above.
    this.target = null;

    target.youTubePlayerView = null;
  }
}
