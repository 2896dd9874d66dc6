package locker

import javax.inject.Inject

/**
 * The lock on premium topics that the article pager hands its controller. This version locks no
 * topic, so it has nothing to ask yet.
 */
class TopicLocker @Inject constructor()
