// Stand-in for the command framework's annotations that the maker's library bundles.
package ru.dorvoria.library.libs.commands.annotation

/** The command's names, separated by |. */
annotation class CommandAlias(val value: String)

/** The completion id of each argument, separated by spaces, such as @players. */
annotation class CommandCompletion(val value: String)

/** The method that runs the command. */
annotation class Default
