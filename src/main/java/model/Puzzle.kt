package model

/**
 * Borrowed from `topics` (owner).
 */
class Puzzle
