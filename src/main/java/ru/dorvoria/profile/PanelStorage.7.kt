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

object PanelStorage {

    private fun clanLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fПосмотреть информацию о клане,"
        lore - "&fв котором состоит игрок"
        lore - ""
        lore - "&cНу хуже стать не может? Может!"
    }

    private fun clanActions(otherPlayer: NetworkPlayer, player: Player, click: Click) {
        // A player absent from the clan system and a player without a clan get the same message.
        val user = ClanApi.user(otherPlayer.name) ?: kotlin.run {
            player.message("&fУ игрока &cнет &fклана"); return
        }
        val clan = user.clan() ?: kotlin.run {
            player.message("&fУ игрока &cнет &fклана"); return
        }
        // Unlike the back action, this passes otherPlayer on to the clan panel.
        ru.dorvoria.clan.PanelStorage.otherClan(player, clan, otherPlayer)
    }

    private fun clanItem(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        // The name is a placeholder resolved by the panel, not literal text.
        item.setName("{clan_item_name}")
        item.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTM0MTU2NjdkZTNmYjg5YzVmNDBjODgwYzM5ZTQ5NzFhMGNhYTdmM2E5ZDJjOGY3MTJiYTM3ZmFkY2VlIn19fQ==")
        item.lore { clanLore(this) }
        item.actions { clanActions(otherPlayer, player, this) }
    }

    private fun reportLore(lore: ItemBuilder.LoreBuilder) {
        lore - "&fСообщите о нарушении игроком"
        lore - "&fправил проекта, чтобы сделать"
        lore - "&fсервер лучше и интереснее!"
        lore - ""
        lore - "&aНажмите, чтобы пожаловаться"
    }

    /**
     * Runs the report command as the viewer typed it, so the viewer's own permissions and command
     * handling apply.
     */
    private fun reportActions(player: Player, otherPlayer: NetworkPlayer, click: Click) {
        player.chat("/report ${otherPlayer.name}")
    }

    private fun reportItem(otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.setName("&aПожаловаться на ${otherPlayer.name}")
        item.setHead("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTA4ZTBmNmMyYjUxOGQ2NDgwMDQ4ODIxNjA3YTYzZjA1MzNiZDE2YWQyZTE3MWFhZGRkZTlhMjhjOTMyYzM0YyJ9fX0=")
        item.lore { reportLore(this) }
        item.actions { reportActions(player, otherPlayer, this) }
    }

    /**
     * The back arrow is shown only when the panel was opened from a clan, friend or party menu;
     * with all three flags false it is hidden.
     */
    private fun backCondition(backClan: Boolean, backFriend: Boolean, backParty: Boolean, condition: Conditions): Boolean {
        return backClan || backFriend || backParty
    }

    /**
     * Back order is clan, then friend, then party.
     */
    private fun backActions(backClan: Boolean, otherPlayer: NetworkPlayer, player: Player, backFriend: Boolean, backParty: Boolean, click: Click) {
        if(backClan){
            // When backClan is set, a missing user or clan returns here silently, so the friend
            // and party checks below are skipped as well.
            val user = ClanApi.user(otherPlayer.name) ?: return
            val clan = user.clan() ?: return
            ru.dorvoria.clan.PanelStorage.otherClan(player, clan)
        }
        // backClan does not return after opening the clan panel, so with backFriend or backParty
        // also true a second menu opens right after it; the friend menu wins over the party menu.
        if(backFriend){
            ru.dorvoria.snapicooperation.PanelStorage.friendMenu(player); return
        }
        if(backParty){
            ru.dorvoria.snapicooperation.PanelStorage.partyMenu(player); return
        }
    }

    private fun backItem(backClan: Boolean, backFriend: Boolean, backParty: Boolean,
                 otherPlayer: NetworkPlayer, player: Player, item: ItemBuilder) {
        item.setName("&aВернуться назад")
        item.setMaterial(XMaterial.ARROW)
        item.condition { backCondition(backClan, backFriend, backParty, this) }
        item.actions { backActions(backClan, otherPlayer, player, backFriend, backParty, this) }
    }

    /**
     * Each char is a slot key in the panel layout; a key absent from the layout leaves its item
     * unplaced.
     */
    private fun otherOnlineItems(otherPlayer: NetworkPlayer, player: Player,
                         backClan: Boolean, backFriend: Boolean, backParty: Boolean,
                         items: ItemsBuilder){
        items('A') { friendAddItem(otherPlayer, player, this) }
        items('F') { friendRemoveItem(player, otherPlayer, this) }
        items('G') { groupAddItem(player, otherPlayer, this) }
        items('M') { removePartyItem(player, otherPlayer, this) }
        items('I') { info(player, otherPlayer, this) }
        items('C') { clanItem(otherPlayer, player, this) }
        items('R') { reportItem(otherPlayer, player, this) }
        items('B') { backItem(backClan, backFriend, backParty, otherPlayer, player, this) }
    }


}
