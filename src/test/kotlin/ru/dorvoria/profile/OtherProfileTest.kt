/*
 * Tests the panel one player opens on another's profile, driven by Server.run lines. In those
 * lines, "join" puts an online player on the server with any later words as its permissions,
 * "seen" records only an offline network player, and "clan", "party" and "friend" set who belongs
 * together. Each click is checked through one of three results. It may log a command line, which
 * happens when no plug-in here handles that command. It may send the clicking player a message, or
 * it may open another panel whose title or slots are read. State from earlier lines carries over
 * to later clicks.
 */
package ru.dorvoria.profile

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import ru.dorvoria.library.SnapiLibrary
import ru.dorvoria.profile.Server.lastLogged
import ru.dorvoria.profile.Server.lastMessage
import ru.dorvoria.profile.Server.lore
import ru.dorvoria.profile.Server.names
import ru.dorvoria.profile.Server.player
import ru.dorvoria.profile.Server.run
import ru.dorvoria.profile.Server.view

class OtherProfileTest {

    @Test
    fun `clicks in another player's online profile`() {
        // Only Vik gets the permission profile.statistic.other, and only Vo is in a clan, so later
        // clicks can show both sides of each check.
        run("type LOBBY", "join Vi", "join Vo", "join Vik profile.statistic.other", "clan Owls Vo")
        // While the two are not friends, slot 15 issues a friend add.
        run("Vi /profile Vo", "Vi click 15")
        assertEquals("Vi issued server command: /friend add Vo", lastLogged())
        // Once Vo is on Vi's friend list, the same slot issues a remove and its status lore
        // changes to friend.
        run("friend Vi Vo", "Vi click 15")
        assertEquals("Vi issued server command: /friend remove Vo", lastLogged())
        assertEquals("Статус: Друг", lore("Vi", 15)[3])
        // Slot 10 of the online layout only answers with a message, and its lore reports the
        // online status at index 4.
        run("Vi click 10")
        assertEquals("Craftlane | Автодонат Магазин: https://www.shop.example/", lastMessage("Vi"))
        assertEquals("Статус: Онлайн", lore("Vi", 10)[4])
        run("Vi click 28")
        assertEquals("Vi issued server command: /social Vo", lastLogged())
        run("Vi click 34")
        assertEquals("Vi issued server command: /report Vo", lastLogged())
        // Vi lacks the permission for another's statistics, so slot 32 only answers with the
        // refusal.
        run("Vi click 32")
        assertEquals("У вас нет разрешения, чтобы смотреть статистику другого игрока", lastMessage("Vi"))
        // Vo is in the clan Owls, so slot 30 opens that clan's panel, titled with its name.
        run("Vi click 30")
        assertEquals("Клан Owls", view("Vi").title)
        // The roles are swapped here: Vi has no clan, so the same slot sends a message instead of
        // opening a panel.
        run("Vo /profile Vi", "Vo click 30")
        assertEquals("У игрока нет клана", lastMessage("Vo"))
        run("Vik /profile Vo", "Vik click 32")
        assertEquals("Статистика Vo", view("Vik").title)
        // Opened from a profile, the statistics panel has slot 49, and clicking it brings back
        // Vo's online profile with its info item at slot 10.
        run("Vik click 49")
        assertEquals("Информация о Vo", names("Vik")[10])
    }

    @Test
    fun `offline profile clicks`() {
        // Obi is only seen and never joined, so the offline layout opens, in which the info item
        // moves to 13 and social to 29.
        run("type LOBBY", "join Ola", "seen Obi", "Ola /profile Obi", "Ola click 13")
        assertEquals("NovaCraft | Автодонат Магазин: https://www.novacraft.example/", lastMessage("Ola"))
        run("Ola click 29")
        assertEquals("Ola issued server command: /social Obi", lastLogged())
    }

    @Test
    fun `party invite answers in your party before in another party, else invites`() {
        // Pa and Pe share one party and Pi is alone in another. Po has no party.
        run("type LOBBY", "join Pa", "join Pe", "join Pi", "join Po", "party Pa 4 Pa Pe", "party Pi 2 Pi")
        // Each entry maps a player to the only status lore line expected on slot 16 and the
        // message its click sends.
        val answers = mapOf(
            "Pe" to ("Статус: В группе" to "Игрок уже состоит в вашей группе"),
            "Pi" to ("Статус: В другой группе" to "Игрок состоит в другой группе, поэтому, его не получится пригласить")
        )
        for ((other, answer) in answers) {
            run("Pa /profile $other", "Pa click 16")
            // drop(3) keeps the lore from the status line on. In a refusal the status is the last
            // line, with no hint after it.
            assertEquals(listOf(answer.first), lore("Pa", 16).drop(3))
            assertEquals(answer.second, lastMessage("Pa"))
        }
        // Po is in no party, so the click really invites and the lore adds a blank line and a
        // hint.
        run("Pa /profile Po", "Pa click 16")
        assertEquals("Pa issued server command: /party invite Po", lastLogged())
        assertEquals(listOf("Статус: Не в группе", "", "Нажмите, чтобы пригласить игрока"), lore("Pa", 16).drop(3))
    }

    @Test
    fun `back flags show the back arrow, which opens the clan before the friend before the party menu`() {
        // Ben is online and in the clan Bees, Bix is offline with no clan, and Bea is in no clan.
        run("type LOBBY", "join Bea", "join Ben", "seen Bix", "clan Bees Ben")
        val ben = SnapiLibrary.getPlayer("Ben")
        // Called with no back flags, the panel leaves slot 40 empty.
        PanelStorage.otherProfile(player("Bea"), ben)
        assertFalse(40 in names("Bea"))
        // The three flags are passed by position. The expected titles rank them: a set clan flag
        // wins over the other two, the friend flag wins over the third, and the third alone opens
        // the party panel.
        val backs = listOf(
            Triple(true, true, true) to "Клан Bees",
            Triple(false, true, true) to "Друзья",
            Triple(false, false, true) to "Группа"
        )
        for ((flags, title) in backs) {
            PanelStorage.otherProfile(player("Bea"), ben, flags.first, flags.second, flags.third)
            assertEquals("Вернуться назад", names("Bea")[40])
            run("Bea click 40")
            assertEquals(title, view("Bea").title)
        }
        // Bix has no clan, so even with the clan and friend flags set, the click leaves a view
        // titled as a player profile.
        PanelStorage.otherProfile(player("Bea"), SnapiLibrary.getPlayer("Bix"), backClan = true, backFriend = true)
        run("Bea click 40")
        assertEquals("Профиль игрока", view("Bea").title)
    }
}
