// Stand-in for the maker's library: the receivers of a panel item's click actions and of its show condition.
package ru.dorvoria.library.bukkit.panel

class Click

class Conditions
