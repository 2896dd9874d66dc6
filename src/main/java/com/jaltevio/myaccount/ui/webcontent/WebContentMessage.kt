/*
 * Executor-to-reducer messages: Empty renders as Loading and ShowUrl renders as Show.
 */
package com.jaltevio.myaccount.ui.webcontent

internal sealed class WebContentMessage {
  class ShowUrl(val toolbarTitleId: Int, val url: String) : WebContentMessage()
  object Empty : WebContentMessage()
}
