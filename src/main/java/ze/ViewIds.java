package ze;

import com.solrodor.news.R;

/**
 * The view ids that the ButterKnife bindings look up.
 */
public final class ViewIds {
    public static final int youtube_player_view = R.id.youtube_player_view;

    private ViewIds() {
    }
}
