package gallery

/**
 * Marks a screen from which photo galleries open.
 */
interface PhotoGalleryAdapter
