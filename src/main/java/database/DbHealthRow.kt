package database

/** One line of the developer options' DB health list: a database (no value, shown as a header) or one of its tables. */
data class DbHealthRow(val title: String, val value: String?)
