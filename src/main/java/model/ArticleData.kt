/*
 * Holds one ArticleUi, and equality and hashing follow that article's own.
 */
package model

import com.jaltevio.domain.model.ArticleUi

data class ArticleData(val article: ArticleUi)
