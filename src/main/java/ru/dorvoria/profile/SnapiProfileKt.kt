@file:JvmName("SnapiProfileKt")

package ru.dorvoria.profile

/**
 * Read once when this file's class first loads; touching it before onLoad throws because instance
 * is still uninitialized.
 */
val plugin = SnapiProfile.instance
