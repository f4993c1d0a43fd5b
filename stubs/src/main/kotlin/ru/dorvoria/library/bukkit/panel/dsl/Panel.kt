// Stand-in for the maker's library: the panel DSL. A panel renders into the player's open view: nine slots a layout
// row, each letter's item, every {key} in a name or lore line replaced by that replacement's value (a \n in a value
// splits the lore line); an item whose condition is false leaves its slot empty; a click on a slot runs its actions.
// With update set, the values are taken again each time the view is looked at.
package ru.dorvoria.library.bukkit.panel.dsl

import kotlin.time.Duration
import org.bukkit.entity.Player
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.Conditions
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.utils.coloured

fun panel(player: Player, block: PanelBuilder.() -> Unit) {
    player.view = PanelView(PanelBuilder().apply(block))
}

class PanelBuilder {
    var title = ""
    var update: Duration? = null
    internal val rows = mutableListOf<String>()
    internal val letters = mutableMapOf<Char, ItemBuilder>()
    internal val values = linkedMapOf<String, () -> Any?>()

    fun layout(block: LayoutBuilder.() -> Unit) = LayoutBuilder(rows).block()

    fun items(block: ItemsBuilder.() -> Unit) = ItemsBuilder(letters).block()

    fun replacements(block: ReplacementsBuilder.() -> Unit) = ReplacementsBuilder(values).block()
}

class LayoutBuilder(private val rows: MutableList<String>) {
    operator fun minus(row: String) {
        rows += row
    }

    operator fun String.unaryMinus() = minus(this)
}

class ItemsBuilder(private val letters: MutableMap<Char, ItemBuilder>) {
    operator fun invoke(letter: Char, block: ItemBuilder.() -> Unit) {
        letters[letter] = ItemBuilder().apply(block)
    }

    @JvmName("letter")
    operator fun Char.invoke(block: ItemBuilder.() -> Unit) = this@ItemsBuilder(this, block)
}

class ReplacementsBuilder(private val replacements: MutableMap<String, () -> Any?>) {
    operator fun Pair<String, () -> Any?>.unaryMinus() {
        replacements += this
    }

    operator fun Map<String, () -> Any?>.unaryMinus() {
        replacements += this
    }
}

class ItemBuilder {
    var name = ""
    var head: String? = null
    var material: XMaterial? = null
    internal val loreLines = mutableListOf<String>()
    internal val flags = mutableSetOf<ItemFlag>()
    internal var onClick: (Click.() -> Unit)? = null
    internal var shownIf: (Conditions.() -> Boolean)? = null

    @JvmName("withName")
    fun setName(name: String) {
        this.name = name
    }

    @JvmName("withHead")
    fun setHead(head: String) {
        this.head = head
    }

    @JvmName("withMaterial")
    fun setMaterial(material: XMaterial) {
        this.material = material
    }

    fun lore(block: LoreBuilder.() -> Unit) = LoreBuilder(loreLines).block()

    fun actions(block: Click.() -> Unit) {
        onClick = block
    }

    fun condition(block: Conditions.() -> Boolean) {
        shownIf = block
    }

    fun itemFlag(block: ItemFlagBuilder.() -> Unit) = ItemFlagBuilder(flags).block()

    class LoreBuilder(private val lines: MutableList<String>) {
        operator fun minus(line: String) {
            lines += line
        }

        operator fun String.unaryMinus() = minus(this)

        operator fun String.unaryPlus() = minus(this)
    }

    class ItemFlagBuilder(private val flags: MutableSet<ItemFlag>) {
        operator fun ItemFlag.unaryMinus() {
            flags += this
        }
    }
}

private val key = Regex("\\{([^{}]+)}")

class PanelView(private val panel: PanelBuilder) : InventoryView {
    override val title get() = panel.title
    private val letters = panel.rows.joinToString("")
    private var shown = render()

    override fun slots(): Map<Int, ItemStack> {
        if (panel.update != null) shown = render()
        return shown
    }

    override fun click(slot: Int) {
        if (slot in shown) panel.letters[letters[slot]]?.onClick?.invoke(Click())
    }

    private fun fill(text: String) =
        coloured(key.replace(text) { panel.values[it.groupValues[1]]?.let { value -> value().toString() } ?: it.value })

    private fun render() = letters.withIndex().mapNotNull { (slot, letter) ->
        panel.letters[letter]?.takeIf { it.shownIf?.invoke(Conditions()) != false }?.let { item ->
            slot to ItemStack(
                item.material?.name ?: "PLAYER_HEAD", item.head, fill(item.name),
                item.loreLines.flatMap { fill(it).split("\n") }
            )
        }
    }.toMap()
}
