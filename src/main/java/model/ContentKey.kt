/*
 * Identifies content by article id, so equal ids give equal keys.
 */
package model

data class ContentKey(val articleId: String)
