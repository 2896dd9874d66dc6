/*
 * Raised when a holder receives content it cannot render. The message carries the content's string
 * form.
 */
package app.article.holder

internal class UnknownContentTypeException(givenContentType: String) :
    IllegalStateException("unknown content type: $givenContentType")
