package ru.dorvoria.profile

import kotlin.time.Duration.Companion.seconds
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemFlag
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder.ItemFlagBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder.LoreBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemsBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ReplacementsBuilder
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.NetworkPlayer

object PanelStorage {

    /**
     * The backProfile flag is passed down to the items, where it controls how the back action
     * behaves.
     */
    private fun otherStatisticPanel(otherPlayer: NetworkPlayer, player: Player, backProfile: Boolean, panel: PanelBuilder) {
        panel.title = "Статистика"
        // The panel refreshes every second so its replaced values stay current.
        panel.update = 1.seconds
        with(panel) {
            layout {
                otherStatisticLayout(this)
            }
            items {
                otherStatisticItems(otherPlayer, player, backProfile, this)
            }
            replacements {
                otherStatisticReplacements(otherPlayer, this)
            }
        }
    }

    // The survival statistic panel is left without content
    private fun survivalStatisticPanel(panel: PanelBuilder) {
    }

    private fun gameStatisticBackActions(player: Player, statisticPlayer: NetworkPlayer, click: Click) {
        // Names are compared ignoring case. Viewing your own statistics returns to the default
        // statistic view, while viewing someone else's returns to that player's profile
        // statistics.
        if (player.name.equals(statisticPlayer.name, true)) {
            defaultStatistic(player)
        } else {
            otherStatistic(player, statisticPlayer)
        }
    }

    private fun gameStatisticBackItem(player: Player, statisticPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aВернуться назад"
        item.material = XMaterial.ARROW
        item.actions {
            gameStatisticBackActions(player, statisticPlayer, this)
        }
    }

    private fun gameStatisticTheBridgeLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{thebridge_wins}"
            -"&fИгр сыграно: &a{thebridge_gamesplayed}"
            -"&fУбийств: &a{thebridge_kills}"
            -"&fСмертей: &a{thebridge_deaths}"
            -"&fУ/С: &a{thebridge_kd}"
            -"&fЗабито голов: &a{thebridge_points}"
        }
    }

    private fun gameStatisticTheBridgeItem(item: ItemBuilder) {
        item.name = "&9TheBridge"
        item.material = XMaterial.RED_TERRACOTTA
        item.lore {
            gameStatisticTheBridgeLore(this)
        }
    }

    /**
     * Hiding attributes keeps the sword's damage lines from mixing with the statistic lore.
     */
    private fun gameStatisticMurderFlags(builder: ItemFlagBuilder) {
        with(builder) {
            -ItemFlag.HIDE_ATTRIBUTES
        }
    }

    private fun gameStatisticMurderLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{murdermystery_wins}"
            -"&fИгр сыграно: &a{murdermystery_games_played}"
            -"&fУбийств: &a{murdermystery_kills}"
            -"&fСмертей: &a{murdermystery_deaths}"
            -"&fУ/С: &a{murdermystery_kd}"
            -"&fИгр за убийцу: &a{murdermystery_pass_murderer}"
            -"&fИгр за детектива: &a{murdermystery_pass_detective}"
            -"&fМаксимум очков: &a{murdermystery_highest_score}"
        }
    }

    private fun gameStatisticMurderItem(item: ItemBuilder) {
        item.name = "&eMurderMystery"
        item.material = XMaterial.IRON_SWORD
        item.itemFlag {
            gameStatisticMurderFlags(this)
        }
        item.lore {
            gameStatisticMurderLore(this)
        }
    }

    private fun gameStatisticBedWarsLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{bedwars_wins}"
            -"&fИгр сыграно: &a{bedwars_gamesplayed}"
            -"&fУбийств: &a{bedwars_kills}"
            -"&fСмертей: &a{bedwars_deaths}"
            -"&fУ/С: &a{bedwars_kd}"
            -"&fФинальных убийств: &a{bedwars_finalkills}"
            -"&fСломано кроватей: &a{bedwars_bedsbroken}"
            -"&fСобрано изумрудов: &a{bedwars_emeraldcollected}"
        }
    }

    private fun gameStatisticBedWarsItem(item: ItemBuilder) {
        item.name = "&cBedWars"
        item.material = XMaterial.RED_BED
        item.lore {
            gameStatisticBedWarsLore(this)
        }
    }

    private fun gameStatisticSkyWarsLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{skywars_wins}"
            -"&fИгр сыграно: &a{skywars_played}"
            -"&fУбийств: &a{skywars_kills}"
            -"&fСмертей: &a{skywars_deaths}"
            -"&fУ/С: &a{skywars_kd}"
            -"&fПопаданий из лука: &a{skywars_success_shots}"
            -"&fВыстрелов из лука: &a{skywars_shots}"
            -"&fПройдено блоков: &a{skywars_walked}"
        }
    }

    private fun gameStatisticSkyWarsItem(item: ItemBuilder) {
        item.name = "&bSkyWars"
        item.material = XMaterial.ENDER_PEARL
        item.lore {
            gameStatisticSkyWarsLore(this)
        }
    }

    private fun gameStatisticCommonLore(builder: LoreBuilder) {
        with(builder) {
            -""
            -"&fПобед: &a{wins}"
            -"&fИгр сыграно: &a{played}"
            -"&fУбийств: &a{kills}"
            -"&fСмертей: &a{deaths}"
        }
    }

    private fun gameStatisticCommonItem(item: ItemBuilder) {
        item.name = "&aОбщая статистика мини-игр"
        item.material = XMaterial.PAPER
        item.lore {
            gameStatisticCommonLore(this)
        }
    }

    /**
     * These slot letters must match the characters placed in gameStatisticLayout. A letter with no
     * entry here has no item to show.
     */
    private fun gameStatisticItems(player: Player, statisticPlayer: NetworkPlayer, items: ItemsBuilder) {
        items('G') {
            gameStatisticCommonItem(this)
        }
        items('S') {
            gameStatisticSkyWarsItem(this)
        }
        items('B') {
            gameStatisticBedWarsItem(this)
        }
        items('M') {
            gameStatisticMurderItem(this)
        }
        items('T') {
            gameStatisticTheBridgeItem(this)
        }
        items('R') {
            gameStatisticBackItem(player, statisticPlayer, this)
        }
    }

    /**
     * Each row is 9 characters and there are 6 rows. Every letter must have a matching items('X')
     * entry in gameStatisticItems, and spaces stay empty slots.
     */
    private fun gameStatisticLayout(layout: LayoutBuilder) {
        with(layout) {
            -"         "
            -"    G    "
            -"         "
            -" S B M T "
            -"         "
            -"    R    "
        }
    }

    // K/D values fall back to "0" when a statistic is missing or not a number
    private fun gameStatisticReplacements(statisticPlayer: NetworkPlayer, replacements: ReplacementsBuilder) {
        // The raw statistics map goes in first, and the computed keys follow it. Lore placeholders
        // such as {bedwars_kd} and {wins} resolve against these entries. Statistic values are
        // stored as functions and invoked inside each lambda, so they are read when the
        // replacement is evaluated rather than when the panel is built.
        with(replacements) {
            -statisticPlayer.statistics
            -("skywars_kd" to {
                // Both counts are parsed as Double, so 10 kills and 4 deaths show as 2.5. A
                // missing key (the `!!`) or a value that does not parse as a number lands in the
                // catch and shows "0".
                try {
                    statisticPlayer.statistics["skywars_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["skywars_deaths"]!!.invoke().toString().toDouble()
                } catch (e: Exception) {
                    "0"
                }
            })
            -("bedwars_kd" to {
                // Same ratio as skywars_kd, using the bedwars kill and death counts.
                try {
                    statisticPlayer.statistics["bedwars_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["bedwars_deaths"]!!.invoke().toString().toDouble()
                } catch (e: Exception) {
                    "0"
                }
            })
            -("murdermystery_kd" to {
                // Same ratio as skywars_kd, using the murdermystery kill and death counts.
                try {
                    statisticPlayer.statistics["murdermystery_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["murdermystery_deaths"]!!.invoke().toString().toDouble()
                } catch (e: Exception) {
                    "0"
                }
            })
            -("thebridge_kd" to {
                // Same ratio as skywars_kd, using the thebridge kill and death counts.
                try {
                    statisticPlayer.statistics["thebridge_kills"]!!.invoke().toString().toDouble() /
                            statisticPlayer.statistics["thebridge_deaths"]!!.invoke().toString().toDouble()
                } catch (e: Exception) {
                    "0"
                }
            })
            -("wins" to {
                // The totals add the four per-game counters, so adding a mode means extending each
                // of these sums. The keys differ per game, e.g. skywars_played against
                // bedwars_gamesplayed.
                getStatisticInt(statisticPlayer, "skywars_wins") +
                        getStatisticInt(statisticPlayer, "bedwars_wins") +
                        getStatisticInt(statisticPlayer, "murdermystery_wins") +
                        getStatisticInt(statisticPlayer, "thebridge_wins")
            })
            -("played" to {
                // The games-played key is spelled differently in each mode, and each spelling must
                // match the one used in that mode's lore.
                getStatisticInt(statisticPlayer, "skywars_played") +
                        getStatisticInt(statisticPlayer, "bedwars_gamesplayed") +
                        getStatisticInt(statisticPlayer, "murdermystery_games_played") +
                        getStatisticInt(statisticPlayer, "thebridge_gamesplayed")
            })
            -("kills" to {
                getStatisticInt(statisticPlayer, "skywars_kills") +
                        getStatisticInt(statisticPlayer, "bedwars_kills") +
                        getStatisticInt(statisticPlayer, "murdermystery_kills") +
                        getStatisticInt(statisticPlayer, "thebridge_kills")
            })
            -("deaths" to {
                getStatisticInt(statisticPlayer, "skywars_deaths") +
                        getStatisticInt(statisticPlayer, "bedwars_deaths") +
                        getStatisticInt(statisticPlayer, "murdermystery_deaths") +
                        getStatisticInt(statisticPlayer, "thebridge_deaths")
            })
        }
    }

    /**
     * With a one-second update interval, the placeholders are re-resolved every second while the
     * panel is open.
     */
    private fun gameStatisticPanel(player: Player, statisticPlayer: NetworkPlayer, panel: PanelBuilder) {
        panel.title = "Статистика по Mini-games"
        panel.update = 1.seconds
        with(panel) {
            layout {
                gameStatisticLayout(this)
            }
            items {
                gameStatisticItems(player, statisticPlayer, this)
            }
            replacements {
                gameStatisticReplacements(statisticPlayer, this)
            }
        }
    }

}
