package config;

import androidx.annotation.DrawableRes;
import com.solrodor.news.R;
import javax.inject.Inject;
import podcast.PodcastSettings;
import javax.inject.Singleton;

/**
 * What this build flavour of the app offers. Written in Java so that callers can read the boolean
 * getters both as calls ({@code isSubscriptionEnabled()}) and as properties ({@code isSubscriptionEnabled}).
 */
@Singleton
public class FlavorConfig {

    private static final String FLAVOR = "news";

    /** The topic whose articles are the podcast episodes. */
    private static final String PODCASTS_TOPIC = "podcasts";

    @Inject
    public FlavorConfig() {
    }

    public String flavorName() {
        return FLAVOR;
    }

    /** The brand name sent with the advert targeting tags. */
    public String getBrand() {
        return FLAVOR;
    }

    /** The site id the text-to-speech service files this app's articles under. */
    public String getSiteId() {
        return FLAVOR;
    }

    public boolean isPodcastsEnabled() {
        return true;
    }

    public boolean arePodcastsEnabled() {
        return isPodcastsEnabled();
    }

    public PodcastSettings podcastSettings() {
        return new PodcastSettings(PODCASTS_TOPIC, "Podcasts");
    }

    public boolean isSubscriptionEnabled() {
        return true;
    }

    public boolean isPaywallEnabled() {
        return isSubscriptionEnabled();
    }

    public boolean isPremiumEnabled() {
        return isSubscriptionEnabled();
    }

    public boolean supportsComments() {
        return true;
    }

    /** Shown in place of a teaser image that is missing or still loading. */
    @DrawableRes
    public int getPlaceholderRes() {
        return R.drawable.placeholder_teaser;
    }

    /** The licence key of the video player SDK; its stand-in needs none. */
    public String jwPlayerKey() {
        return "";
    }
}
