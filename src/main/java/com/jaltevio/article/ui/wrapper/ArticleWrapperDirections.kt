/*
 * Builds the navigation actions that leave the article wrapper screen, each one a NavDirections
 * that pairs a destination action id with a Bundle of arguments. Callers can get an action only
 * through the companion factory functions, because the outer class cannot be instantiated and
 * every action class is private. Each action keeps its arguments as fields and packs them under
 * fixed string keys only when arguments is read, so a renamed key must also be renamed wherever
 * the destination reads it. Object arguments are stored as Parcelable or as Serializable,
 * depending on which one their declared type implements.
 */
package com.jaltevio.article.ui.wrapper

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import java.io.Serializable

/**
 * The private constructor leaves the companion as the only entry point, and the class itself holds
 * no state.
 */
class ArticleWrapperDirections private constructor() {
  /**
   * Since this is a data class, two comments actions with the same url and flag are equal; this
   * holds for every action here, as all of them are data classes.
   */
  private data class ActionComments(
    private val url: String,
    private val redirectToComments: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.actionComments

    /**
     * Builds a new Bundle on each read, so changing a returned Bundle does not change the action
     * or later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putBoolean("redirectToComments", this.redirectToComments)
        return result
      }
  }

  private data class ActionSoftNag(
    private val appName: String,
    private val count: Int,
    private val mappedTerm: String
  ) : NavDirections {
    override val actionId: Int = R.id.actionSoftNag

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("appName", this.appName)
        result.putInt("count", this.count)
        result.putString("mappedTerm", this.mappedTerm)
        return result
      }
  }

  /**
   * Wraps a single ImageContent under the photo key.
   */
  private data class ActionOpenSinglePhoto(
    private val photo: ImageContent
  ) : NavDirections {
    override val actionId: Int = R.id.actionOpenSinglePhoto

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check looks at the declared class ImageContent, not at the runtime class of photo,
        // so the same branch is taken for every photo. Parcelable is tried first, so a type that
        // implements both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ImageContent::class.java)) {
          result.putParcelable("photo", this.photo as Parcelable)
        } else
        if (Serializable::class.java.isAssignableFrom(ImageContent::class.java)) {
          result.putSerializable("photo", this.photo as Serializable)
        } else
        {
          // This failure happens only when arguments is read, not when openSinglePhotoAction
          // builds the action.
          throw UnsupportedOperationException(ImageContent::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries the same three arguments under the same keys as ActionJwVideo; the two differ only in
   * actionId.
   */
  private data class ActionYoutubeVideo(
    private val articleUi: ArticleUi,
    private val topic: Topic?,
    private val content: Content
  ) : NavDirections {
    override val actionId: Int = R.id.actionYoutubeVideo

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ArticleUi::class.java)) {
          result.putParcelable("articleUi", this.articleUi as Parcelable)
        } else
        if (Serializable::class.java.isAssignableFrom(ArticleUi::class.java)) {
          result.putSerializable("articleUi", this.articleUi as Serializable)
        } else
        {
          throw UnsupportedOperationException(ArticleUi::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Topic::class.java)) {
          // topic may be null, and the nullable cast lets a null be stored under the topic key
          // instead of failing the cast.
          result.putParcelable("topic", this.topic as Parcelable?)
        } else
        if (Serializable::class.java.isAssignableFrom(Topic::class.java)) {
          result.putSerializable("topic", this.topic as Serializable?)
        } else
        {
          throw UnsupportedOperationException(Topic::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
          result.putParcelable("content", this.content as Parcelable)
        } else
        if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
          result.putSerializable("content", this.content as Serializable)
        } else
        {
          throw UnsupportedOperationException(Content::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionJwVideo(
    private val articleUi: ArticleUi,
    private val topic: Topic?,
    private val content: Content
  ) : NavDirections {
    override val actionId: Int = R.id.actionJwVideo

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ArticleUi::class.java)) {
          result.putParcelable("articleUi", this.articleUi as Parcelable)
        } else
        if (Serializable::class.java.isAssignableFrom(ArticleUi::class.java)) {
          result.putSerializable("articleUi", this.articleUi as Serializable)
        } else
        {
          throw UnsupportedOperationException(ArticleUi::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Topic::class.java)) {
          result.putParcelable("topic", this.topic as Parcelable?)
        } else
        if (Serializable::class.java.isAssignableFrom(Topic::class.java)) {
          result.putSerializable("topic", this.topic as Serializable?)
        } else
        {
          throw UnsupportedOperationException(Topic::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
          result.putParcelable("content", this.content as Parcelable)
        } else
        if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
          result.putSerializable("content", this.content as Serializable)
        } else
        {
          throw UnsupportedOperationException(Content::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Mixes an object argument, content, with a plain string, topicName. If the content branch
   * throws, topicName is never added.
   */
  private data class ActionGallery(
    private val content: Content,
    private val topicName: String
  ) : NavDirections {
    override val actionId: Int = R.id.actionGallery

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Content::class.java)) {
          result.putParcelable("content", this.content as Parcelable)
        } else
        if (Serializable::class.java.isAssignableFrom(Content::class.java)) {
          result.putSerializable("content", this.content as Serializable)
        } else
        {
          throw UnsupportedOperationException(Content::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("topicName", this.topicName)
        return result
      }
  }

  /**
   * Each factory returns the action as the NavDirections interface, which hides its concrete
   * class. Arguments are stored exactly as given, with no checks on empty strings or on the count
   * value.
   */
  companion object {
    fun commentsAction(url: String, redirectToComments: Boolean): NavDirections =
        ActionComments(url, redirectToComments)

    fun softNagAction(appName: String, count: Int, mappedTerm: String): NavDirections =
        ActionSoftNag(appName, count, mappedTerm)

    fun openSinglePhotoAction(photo: ImageContent): NavDirections =
        ActionOpenSinglePhoto(photo)

    /**
     * Accepts a null topic, which ActionYoutubeVideo passes into its Bundle unchanged.
     */
    fun youtubeVideoAction(articleUi: ArticleUi, topic: Topic?, content: Content): NavDirections =
        ActionYoutubeVideo(articleUi, topic, content)

    fun jwVideoAction(articleUi: ArticleUi, topic: Topic?, content: Content): NavDirections =
        ActionJwVideo(articleUi, topic, content)

    fun galleryAction(content: Content, topicName: String): NavDirections =
        ActionGallery(content, topicName)
  }
}
