package ru.dorvoria.profile

import kotlin.time.Duration.Companion.seconds

import org.bukkit.Bukkit
import org.bukkit.entity.Player
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder.LoreBuilder
import ru.dorvoria.library.bukkit.panel.dsl.LayoutBuilder
import ru.dorvoria.library.bukkit.panel.dsl.PanelBuilder
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.utils.message
import ru.dorvoria.profile.settings.Settings
import ru.dorvoria.snapicooperation.api.Party
import ru.dorvoria.snapicooperation.api.User
import ru.dorvoria.snapicooperation.caches.Parties

object PanelStorage {

    private fun survivalProfile(player: Player, panel: PanelBuilder) {
        with(panel) {
            panel.title = "Профиль"
            // The panel redraws every second, so placeholders such as online status and friend or
            // party state stay close to current while it is open.
            panel.update = 1.seconds

            // Each letter in the layout is a slot key that the items block must define; spaces
            // leave slots empty.
            panel.layout {
                -"    A D F B I MR"
            }

            panel.items {
                survivalProfileItems(player, this)
            }

            panel.replacements {
                survivalProfileReplacements(player, this)
            }
        }
    }

    // ==========================================================
    // Другие игроки (панель): другой-онлайн-игрок
    // ==========================================================
    private fun otherOnlineLayout(layout: LayoutBuilder) {
        with(layout) {
            -"         "
            -" A    FG "
            -"         "
            -" M C I R "
            -"    B    "
        }
    }

    private fun infoLore(lore: LoreBuilder) {
        with(lore) {
            -""
            -"&fПривилегия: {prefix}"
            -"&fУровень: &a{alonsolevels_lastlevel}"
            -"&fКлан: &a{clan}"
            -"&fСтутус: &aОнлайн"
            -"&fЛюбимая мини-игра: {favourite_game}"
            -""
            -"&aНажмите, чтобы получить ссылку на магазин"
        }
    }

    private fun infoActions(player: Player, click: Click) {
        player.message(
            "&6Craftlane &7| " +
                    "&fАвтодонат Магазин: &ahttps://www.shop.example/"
        )
    }

    private fun infoItem(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        // The head is taken from the other player's name, so the icon shows that player's skin.
        item.name = "&aИнформация о ${otherPlayer.name}"
        item.head = otherPlayer.name

        item.lore { infoLore(this) }

        item.actions { infoActions(player, this) }
    }

    private fun addFriendLore(lore: LoreBuilder) {
        with(lore) {
            -"&fДобавьте игрока в друзья и"
            -"&fрасширьте свой круг общения!"
            -""
            -"&fСтатус: {friend_status}"
            -""
            -"{friend_action}"
        }
    }

    private fun addFriendActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        // The click toggles: a name already in the caller's friend list sends the remove command,
        // otherwise the add command, with the check made against the list at click time.
        if (User.get(player).friends.contains(otherPlayer.name)) {
            // Friend changes go through the command as the player, so that command's own checks
            // and messages apply rather than editing the list here.
            Bukkit.dispatchCommand(player, "friend remove ${otherPlayer.name}")
        } else {
            Bukkit.dispatchCommand(player, "friend add ${otherPlayer.name}")
        }
    }

    private fun addFriendItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aДобавить в друзья"
        // A fixed encoded texture is used instead of a player name, so the icon does not depend on
        // any account.
        item.head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzUyZDkzOWY5OWQxMjNiZjMwNTViODY5NWJiNGMxNGIyN2Q1OTVmM2U0Zjg3OGVjOGVjNDdiOGFiNDZlNjFiIn19fQ=="

        item.lore { addFriendLore(this) }

        item.actions { addFriendActions(player, otherPlayer, this) }
    }

    private fun inviteLore(lore: LoreBuilder) {
        with(lore) {
            -"&fПригласите игрока в свою группу"
            -"&fи начните совместные приключения!"
            -""
            -"{party_action}"
        }
    }

    private fun inviteActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        val party = Party.get(player.name)

        // The party's player list is tested first, so a member of the caller's own party gets the
        // "already in your group" message rather than the "other group" one.
        if (party?.players?.contains(otherPlayer) == true) {
            player.message("&fИгрок &aуже &fсостоит в вашей группе")
        } else if (Parties.values.any { it.inParty(otherPlayer) }) {
            player.message("&fИгрок состоит в &aдругой &fгруппе, поэтому, его не получится пригласить")
        } else {
            Bukkit.dispatchCommand(player, "party invite ${otherPlayer.name}")
        }
    }

    private fun inviteItem(
        player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder
    ) {
        item.name = "&aПригласить в группу"
        item.head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTA2YzI2OTk1OTk1MjNjMTEzNWE3MWZmM2FkMzc5ZjMyZTUzNTQ4MjU1ZGRmNzc3YzM3NDU3YmJiZjczIn19fQ=="

        item.lore { inviteLore(this) }

        item.actions { inviteActions(player, otherPlayer, this) }
    }

    private fun socialLore(lore: LoreBuilder) {
        with(lore) {
            -"&fУзнать, в каких социальных сетях"
            -"&fможно найти этого игрока!"
            -""
            -"&aНажмите, чтобы открыть социальные сети"
        }
    }

    private fun socialActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        // Sent as player chat, not dispatched, so the command goes through the normal chat-command
        // path as if typed by the player.
        player.chat("/social ${otherPlayer.name}")
    }

    private fun socialItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aСоциальные сети"
        item.head =
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0="

        item.lore { socialLore(this) }

        item.actions { socialActions(player, otherPlayer, this) }
    }

    private fun statisticLore(lore: LoreBuilder) {
        with(lore) {
            -"&fПосмотреть статистику другого"
            -"&fигрока и узнать его достижения!"
            -""
            -"&fИгроки с &f⌜&bLegend&f⌟ &fили выше"
            -"&fпросматривать статистику других игроков"
            -""
            -"&aНажмите, чтобы посмотреть статистику"
        }
    }

    private fun statisticActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        // The permission is checked on click, not when the item is built, so every viewer sees the
        // item and only the click is refused, with the configured message.
        if (!player.hasPermission("profile.statistic.other")) {
            player.message(Settings.message.statistic().noPermission())
            return
        }

        otherStatistic(player, otherPlayer, true)
    }

    private fun statisticItem(player: Player, otherPlayer: NetworkPlayer, item: ItemBuilder) {
        item.name = "&aСтатистика"
        item.material = XMaterial.PAPER

        item.lore { statisticLore(this) }

        item.actions { statisticActions(player, otherPlayer, this) }
    }

    private fun clanLore(lore: LoreBuilder) {
        with(lore) {
            -"{clan_item_lore}"
            -""
            -"&fКлан: &a{clan}"
            -""
            -"{clan_item_action}"
        }
    }

}
