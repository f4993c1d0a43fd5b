// Stand-in for the XSeries material enum that the maker's library bundles: the materials the plug-in names (their
// items need a real server to be more than a name).
package ru.dorvoria.library.libs.xseries

enum class XMaterial { ARROW, BREWING_STAND, CHEST, COMPARATOR, ENDER_PEARL, IRON_SWORD, PAPER, RED_BED, RED_TERRACOTTA }
