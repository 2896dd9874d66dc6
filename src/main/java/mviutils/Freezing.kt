package mviutils

/** Kotlin/Native's object freezing has no counterpart on the JVM: nothing is ever frozen here. */
fun Any.ensureNeverFrozen() = Unit
