package ru.dorvoria.profile

import org.bukkit.entity.Player
import ru.dorvoria.clan.api.ClanApi
import ru.dorvoria.library.bukkit.panel.Click
import ru.dorvoria.library.bukkit.panel.Conditions
import ru.dorvoria.library.bukkit.panel.dsl.ItemBuilder
import ru.dorvoria.library.bukkit.panel.dsl.ItemsBuilder
import ru.dorvoria.library.libs.xseries.XMaterial
import ru.dorvoria.library.network.player.NetworkPlayer
import ru.dorvoria.library.utils.message
import ru.dorvoria.profile.settings.Settings

object PanelStorage {

    /**
     * The head is set from a base64-encoded texture value rather than a material.
     */
    private fun socialNetworksItem(player: Player, otherPlayer: NetworkPlayer, builder: ItemBuilder) {
        builder.setName("&aСоциальные сети")
        builder.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJkNzNkNjE2ZDIxYzE5MzAxZjJmMDc2Y2JjNTQ3YzdjMWI1MWJkNWUxYTQ1ZDdjNTlkNWFkYjgyODA4ZSJ9fX0=")

        builder.lore { socialNetworksLore(this) }
        builder.actions { socialNetworksActions(player, otherPlayer, this) }
    }

    private fun statisticItem(player: Player, otherPlayer: NetworkPlayer, builder: ItemBuilder) {
        builder.setName("&aСтатистика")
        builder.setMaterial(XMaterial.PAPER)

        builder.lore { statisticLore(this) }
        builder.actions { statisticActions(player, otherPlayer, this) }
    }

    private fun clanItem(otherPlayer: NetworkPlayer, player: Player, builder: ItemBuilder) {
        // Name, lore lines and action text are placeholders filled in when the panel is rendered.
        builder.setName("{clan_item_name}")
        builder.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM0MTU2NjdkZTNmYjg5YzVmNDBjODgwYzM5ZTQ5NzFhMGNhYTdmM2E5ZDJjOGY3MTJiYTM3ZmFkY2VlIn19fQ==")

        builder.lore { clanLore(this) }
        builder.actions { clanActions(otherPlayer, player, this) }
    }

    private fun backItem(
        backClan: Boolean,
        backFriend: Boolean,
        backParty: Boolean,
        otherPlayer: NetworkPlayer,
        player: Player,
        builder: ItemBuilder
    ) {
        builder.setName("&aВернуться назад")
        builder.setMaterial(XMaterial.ARROW)

        builder.condition { backCondition(backClan, backFriend, backParty, this) }
        builder.actions { backActions(backClan, backFriend, backParty, otherPlayer, player, this) }
    }

    private fun statisticLore(loreBuilder: ItemBuilder.LoreBuilder) {
        with(loreBuilder) {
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
        // Without this permission the click only sends the no-permission message and opens no
        // statistics.
        if (!player.hasPermission("profile.statistic.other")) {
            player.message(Settings.message.statistic().noPermission())
            return
        }

        // The true flag is passed on to otherStatistic together with the viewer and the viewed
        // player.
        otherStatistic(player, otherPlayer, true)
    }

    private fun clanLore(loreBuilder: ItemBuilder.LoreBuilder) {
        with(loreBuilder) {
            -"{clan_item_lore}"
            -""
            -"&fКлан: &a{clan}"
            -""
            -"{clan_item_action}"
        }
    }

    private fun clanActions(otherPlayer: NetworkPlayer, player: Player, click: Click) {
        // Clicking does nothing when the other player has no clan user or no clan.
        val clanUser = ClanApi.user(otherPlayer.name) ?: return
        val clan = clanUser.clan() ?: return

        // Passes otherPlayer so the clan panel knows which profile it was opened from, unlike the
        // call in backActions.
        ru.dorvoria.clan.PanelStorage.otherClan(player, clan, otherPlayer)
    }

    /**
     * The back arrow is shown only when the panel was reached from a clan, friend or party menu;
     * the conditions argument is ignored.
     */
    private fun backCondition(backClan: Boolean, backFriend: Boolean, backParty: Boolean, conditions: Conditions) = backClan || backFriend || backParty

    private fun backActions(
        backClan: Boolean,
        backFriend: Boolean,
        backParty: Boolean,
        otherPlayer: NetworkPlayer,
        player: Player,
        click: Click
    ) {
        // With backClan set, a missing clan user or clan returns before the friend or party menu
        // is opened, so neither of those runs.
        if (backClan) {
            val clanUser = ClanApi.user(otherPlayer.name) ?: return
            val clan = clanUser.clan() ?: return
            ru.dorvoria.clan.PanelStorage.otherClan(player, clan)
        }

        // Friend takes priority over party: when both flags are set only the friend menu opens,
        // and the clan menu may already have opened above.
        if (backFriend) {
            ru.dorvoria.snapicooperation.PanelStorage.friendMenu(player)
        } else if (backParty) {
            ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player)
        }
    }

    // Fills the slots of another player's offline profile panel
    private fun offlineProfileItems(
        otherPlayer: NetworkPlayer,
        player: Player,
        backClan: Boolean,
        backFriend: Boolean,
        backParty: Boolean,
        itemsBuilder: ItemsBuilder
    ) {
        // Each character is the slot letter of the panel layout that receives the item.
        itemsBuilder('A') { offlineProfileHeaderItem(otherPlayer, player, this) }
        itemsBuilder('M') { socialNetworksItem(player, otherPlayer, this) }
        itemsBuilder('I') { statisticItem(player, otherPlayer, this) }
        itemsBuilder('C') { clanItem(otherPlayer, player, this) }
        itemsBuilder('B') { backItem(backClan, backFriend, backParty, otherPlayer, player, this) }
    }

}
