/*
 * Builds the app's Material 3 Typography from one font family and the TextSizes scale. Four
 * LineHeightStyle values set how glyphs sit in the line box and whether extra space is trimmed.
 * Each style getter combines a size, weight, line height and optionally one of those values into a
 * TextStyle. The typography property reads every getter once when the object initializes and
 * places the results into Material's slots, several of them under a role name that differs from
 * the style's own.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp

object AppTypography {
    /**
     * Glyphs sit at the bottom of each line box and no extra line-height space is trimmed;
     * titleLargeStyle uses it. These four values are declared above typography because its
     * initializer reads them through the getters, and a property declared later would not yet be
     * initialized at that point.
     */
    @OptIn(ExperimentalTextApi::class)
    private val BottomNone = LineHeightStyle(
        LineHeightStyle.Alignment.Bottom,
        LineHeightStyle.Trim.None
    )

    /**
     * Also bottom-aligned, but the space under the last line is trimmed; headlineMediumStyle uses
     * it.
     */
    private val LastLineBottom = LineHeightStyle(
        LineHeightStyle.Alignment.Bottom,
        LineHeightStyle.Trim.LastLineBottom
    )

    /**
     * Centered in the line box with no trimming; only bodyLargeStyle uses it.
     */
    @OptIn(ExperimentalTextApi::class)
    private val CenterNone = LineHeightStyle(
        LineHeightStyle.Alignment.Center,
        LineHeightStyle.Trim.None
    )

    /**
     * Centered, with the space under the last line trimmed; shared by bodySmallStyle,
     * bodyXSmallStyle and labelTinyStyle.
     */
    private val CenterLastLineBottom = LineHeightStyle(
        LineHeightStyle.Alignment.Center,
        LineHeightStyle.Trim.LastLineBottom
    )


    // Define TextStyle Definitions
    val displayLargeStyle : TextStyle
        /**
         * A getter builds a new TextStyle on every read, so each caller of this public property
         * gets its own instance; the -0.25sp letter spacing tightens the largest display text.
         */
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.displayLarge,
            fontWeight = FontWeight.Normal,
            letterSpacing = TextUnit(-0.25f, TextUnitType.Sp),
            lineHeight = 64.sp,
            fontFamily = AppFonts.fontFamily,
        )

    /**
     * Fills displayMedium; private like most styles, so only typography exposes it.
     */
    private val displayMediumStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.displayMedium,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.sp,
            lineHeight = 52.sp,
            fontFamily = AppFonts.fontFamily,
        )


    /**
     * Fills displaySmall at Black, the heaviest weight used here.
     */
    private val displaySmallStyle: TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.displaySmall,
            fontWeight = FontWeight.Black,
            letterSpacing = 0.sp,
            lineHeight = 44.sp,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Fills headlineLarge at ExtraBold with 40sp lines.
     */
    private val headlineLargeStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.headlineLarge,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 0.sp,
            lineHeight = 40.sp,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Goes into the titleLarge slot; its line height reuses the displayXSmall text size, with the
     * last line's bottom space trimmed.
     */
    private val headlineMediumStyle: TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.headlineMedium,
            fontWeight = FontWeight.Bold,
            lineHeight = TextSizes.displayXSmall,
            lineHeightStyle = LastLineBottom,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Public, and also the source of the headlineMedium slot.
     */
    val headlineSmallStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.headlineSmall,
            fontWeight = FontWeight.Medium,
            lineHeight = 36.sp,
            letterSpacing = 0.sp,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Goes into the headlineSmall slot.
     */
    private val titleLargeStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.titleLarge,
            fontWeight = FontWeight.Bold,
            lineHeight = 32.sp,
            lineHeightStyle = BottomNone,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Goes into titleMedium; line height borrows the bodyXLarge text size.
     */
    private val titleSmallStyle: TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.titleSmall,
            fontWeight = FontWeight.Bold,
            lineHeight = TextSizes.bodyXLarge,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Goes into titleSmall.
     */
    private val labelSmallStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.labelSmall,
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp,
            fontFamily = AppFonts.fontFamily
        )



    /**
     * Fills bodyLarge; line height equals the titleMedium text size.
     */
    private val bodyLargeStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.bodyLarge,
            fontWeight = FontWeight.Normal,
            lineHeight = TextSizes.titleMedium,
            lineHeightStyle = CenterNone,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Fills bodyMedium, with line height from titleMediumAlt.
     */
    private val labelMediumStyle: TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.labelMedium,
            fontWeight = FontWeight.Normal,
            lineHeight = TextSizes.titleMediumAlt,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Fills bodySmall, with 0.4sp letter spacing and line height from titleMediumStrong.
     */
    private val labelXSmallStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.labelXSmall,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.4.sp,
            lineHeight = TextSizes.titleMediumStrong,
            fontFamily = AppFonts.fontFamily
        )

    /**
     * Fills labelLarge with centered 20sp lines.
     */
    private val bodySmallStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.bodySmall,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.1.sp,
            lineHeight = 20.sp,
            lineHeightStyle = CenterLastLineBottom,
            fontFamily = AppFonts.fontFamily
        )
    /**
     * Fills labelMedium.
     */
    private val bodyXSmallStyle  : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.bodyXSmall,
            fontWeight = FontWeight.Medium,
            lineHeight = TextSizes.bodyXSmallAlt,
            lineHeightStyle = CenterLastLineBottom,
            fontFamily = AppFonts.fontFamily
        )
    /**
     * Fills labelSmall with fixed 14sp lines.
     */
    private  val labelTinyStyle : TextStyle
        @OptIn(ExperimentalTextApi::class)
        get() = TextStyle(
            fontSize = TextSizes.labelTiny,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            lineHeightStyle = CenterLastLineBottom,
            fontFamily = AppFonts.fontFamily
        )


    // Define the overall Typography object with all styles
    val typography = Typography(
        displayLarge = displayLargeStyle,
        displayMedium = displayMediumStyle,
        displaySmall = displaySmallStyle,

        headlineLarge = headlineLargeStyle,
        headlineMedium = headlineSmallStyle,
        headlineSmall = titleLargeStyle,

        titleLarge = headlineMediumStyle,
        titleMedium = titleSmallStyle,
        titleSmall = labelSmallStyle,

        bodyLarge = bodyLargeStyle,
        bodyMedium = labelMediumStyle,

        bodySmall = labelXSmallStyle,
        labelLarge = bodySmallStyle,

        labelMedium = bodyXSmallStyle,
        labelSmall = labelTinyStyle,
    )

}
