/*
 * Central table of text sizes and line heights in sp, grouped as display, headline, title, body
 * and label, followed by a set of extra variants.
 */
package app.theme

import androidx.compose.ui.unit.sp

object TextSizes {

    val displayLarge = 96.sp
    val displayMedium = 60.sp
    val displaySmall = 48.sp

    val headlineLarge = 34.sp
    val headlineMedium = 24.sp
    val headlineSmall = 20.sp

    /**
     * At 28.sp, titleLarge is larger than headlineMedium and headlineSmall, so the title and
     * headline scales overlap rather than descending in order.
     */
    val titleLarge = 28.sp
    val titleLargeLineHeight = 34.sp
    val titleMedium = 18.sp
    val titleMediumLineHeight = 24.sp
    val titleSmall = 14.sp

    /**
     * All three body line heights are 22.sp, whatever the body font size.
     */
    val bodyLarge = 16.sp
    val bodyLargeLineHeight = 22.sp
    val bodyMedium = 14.sp
    val bodyMediumLineHeight = 22.sp
    val bodySmall = 12.sp
    val bodySmallLineHeight = 22.sp

    val labelLarge = 14.sp
    val labelMedium = 13.sp
    val labelSmall = 13.sp
    val labelTiny = 10.sp
    val labelXSmall = 11.sp

    /**
     * Some of these extra variants repeat earlier sizes: titleMediumAlt equals titleMedium at
     * 18.sp, and bodyXSmall equals labelXSmall at 11.sp.
     */
    val displayXSmall = 30.sp
    val bodyXLarge = 20.sp
    val titleMediumAlt = 18.sp
    val titleMediumStrong = 16.sp
    val bodyXSmall = 11.sp
    val bodyXSmallAlt = 16.sp
}
