// Stand-in for the command framework the maker's library bundles: a command class is registered under each of its
// @CommandAlias names, runs its @Default method with the player and the arguments, and completes arguments from the
// ids its @CommandCompletion names.
package ru.dorvoria.library.libs.commands

import java.lang.reflect.InvocationTargetException
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import ru.dorvoria.library.libs.commands.annotation.CommandAlias
import ru.dorvoria.library.libs.commands.annotation.CommandCompletion
import ru.dorvoria.library.libs.commands.annotation.Default

abstract class BaseCommand

class CommandCompletions {

    private val completions = mutableMapOf<String, () -> Collection<String>>()

    /**
     * Handlers take no context, unlike the real framework's completion handlers.
     */
    fun registerAsyncCompletion(id: String, handler: () -> Collection<String>) {
        completions[id] = handler
    }

    internal fun complete(id: String?, typed: String) =
        completions[id?.removePrefix("@")]?.invoke().orEmpty().filter { it.startsWith(typed, ignoreCase = true) }
}

class CommandManager {

    val commandCompletions = CommandCompletions()

    fun registerCommand(command: BaseCommand) {
        val default = command.javaClass.methods.first { it.isAnnotationPresent(Default::class.java) }
        val completionIds = default.getAnnotation(CommandCompletion::class.java)?.value?.split(" ").orEmpty()
        for (alias in command.javaClass.getAnnotation(CommandAlias::class.java).value.split("|")) {
            Bukkit.commands[alias.lowercase()] = object : Command {
                override fun execute(sender: CommandSender, args: List<String>) {
                    try {
                        // Passes just the sender and arguments; the real framework resolves each
                        // parameter by type.
                        default.invoke(command, sender, args.toTypedArray())
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                }

                override fun tabComplete(sender: CommandSender, args: List<String>) =
                    commandCompletions.complete(completionIds.getOrNull(args.size - 1), args.last())
            }
        }
    }
}
