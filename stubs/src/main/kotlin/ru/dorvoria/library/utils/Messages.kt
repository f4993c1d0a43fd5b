// Stand-in for the maker's library: messages to a command sender, with %key% values and & colour codes.
package ru.dorvoria.library.utils

import org.bukkit.command.CommandSender

private val colourCode = Regex("&([0-9a-fk-orA-FK-OR])")

/** Turns &-colour codes into the § codes the client shows. */
internal fun coloured(text: String) = text.replace(colourCode, "§$1")

fun CommandSender.message(text: String, vararg values: Pair<String, Any?>) =
    sendMessage(coloured(values.fold(text) { filled, (key, value) -> filled.replace("%$key%", value.toString()) }))
