package mvi

/**
 * Marks a view that tells its store which page of a pager is selected.
 */
interface PageSelectionNotifier
