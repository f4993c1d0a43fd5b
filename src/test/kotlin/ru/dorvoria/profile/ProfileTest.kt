/*
 * Tests the profile command for the player's own profile and for a typed name. The tests cover
 * plug-in loading, the slot layout on each server type, refusal on some server types, name lookup,
 * the favourite-game rule, the results of clicks and tab completion. Each test sets the server
 * type and its players through Server.run. It then reads the open view with names and lore, both
 * stripped of § colour codes, or it reads the player's last message or the last logged command.
 */
package ru.dorvoria.profile

import java.io.File
import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.dorvoria.profile.Server.lastLogged
import ru.dorvoria.profile.Server.lastMessage
import ru.dorvoria.profile.Server.lore
import ru.dorvoria.profile.Server.names
import ru.dorvoria.profile.Server.player
import ru.dorvoria.profile.Server.run
import ru.dorvoria.profile.Server.view

class ProfileTest {

    /**
     * Slots 13, 15 and 16 hold the same items on every server type checked, so each expected
     * layout adds its own slots to this map.
     */
    private val top = mapOf(13 to "Информация о персонаже", 15 to "Друзья", 16 to "Группа")

    @Test
    fun `the server loads the plug-in, which registers both commands and writes message yml`() {
        run("type LOBBY", "join Lou", "Lou /profile Nobody")
        // statistics is registered as well as statistic, and both are lower-case command labels.
        assertTrue(Bukkit.commands.keys.containsAll(listOf("profile", "statistic", "statistics")))
        // The default message file sits under the plug-in's data folder, which loadPlugins sets
        // from the name in plugin.yml.
        assertTrue(File(Server.folder, "SnapiProfile/message.yml").readText().contains("notFound: Игрок %name% не найден"))
    }

    @Test
    fun `own profile on a lobby, a game and a survival server fills every slot and its statuses`() {
        // A single game count gives Pia a favourite game, and the party of four with two members
        // gives the "2/4" line.
        run("join Pia", "join Pat", "stat Pia bedwars_gamesplayed 2", "party Pia 4 Pia Pat", "friend Pia Pat")
        val panels = mapOf(
            "LOBBY" to top + mapOf(
                10 to "Скоро...", 28 to "Магазин", 30 to "Статистика", 32 to "Настройки",
                34 to "Телепортироваться на паркур", 38 to "Социальные сети", 40 to "Клан", 42 to "Уровни"
            ),
            "SKYWARS" to top + mapOf(
                10 to "Скоро...", 28 to "Социальные сети", 30 to "Клан", 32 to "Статистика", 34 to "Выйти в лобби"
            ),
            "SURVIVAL" to top + mapOf(
                10 to "Профиль", 28 to "Социальные сети", 30 to "Клан", 32 to "Статистика", 34 to "Уровни"
            )
        )
        for ((type, slots) in panels) {
            run("type $type", "Pia /profile")
            assertEquals("Профиль", view("Pia").title)
            // The whole map is compared, so a slot whose item is hidden by its condition must be
            // missing, not empty.
            assertEquals(slots, names("Pia"), type)
            assertEquals("Любимая мини-игра: BedWars", lore("Pia", 13)[7], type)
            assertEquals("Друзей: 1", lore("Pia", 15)[3], type)
            assertEquals("Группа: Создана (2/4)", lore("Pia", 16)[3], type)
            // No name or lore line may still hold a {key}, which would mean a placeholder had no
            // replacement.
            assertTrue(view("Pia").slots().values.flatMap { it.lore + it.name }.none { "{" in it }, type)
        }
    }

    @Test
    fun `own profile is refused on auth and unknown servers, also by your own name, but another's opens`() {
        run("join Gus", "seen Gil")
        for (type in listOf("AUTH", "UNKNOWN")) {
            // The messages are cleared each round so that the list holds only this round's two
            // answers.
            player("Gus").messages.clear()
            // "gUS" is Gus's own name in another case, so it counts as his own profile and is
            // refused as well.
            run("type $type", "Gus /profile", "Gus /profile gUS")
            assertEquals(List(2) { "Нельзя здесь использовать команду" }, player("Gus").messages)
            assertNull(player("Gus").view)
        }
        // The type is still UNKNOWN from the last round, yet another player's profile opens.
        run("Gus /profile Gil")
        assertEquals("Информация о Gil", names("Gus")[13])
    }

    @Test
    fun `profile of a name opens your own, an online, an offline profile or says not found`() {
        run("type LOBBY", "join Oli", "join Ona", "seen Oda", "prefix Oda &c[Admin]", "stat Oda skywars_played 3")
        run("stat Oda alonsolevels_lastlevel 7")
        // The name is matched ignoring case, so OLI opens Oli's own profile, with its info item at
        // 13.
        run("Oli /profile OLI")
        assertEquals("Информация о персонаже", names("Oli")[13])
        run("Oli /profile Zed")
        assertEquals("Игрок Zed не найден", lastMessage("Oli"))
        run("Oli /profile ona")
        assertEquals("Профиль игрока", view("Oli").title)
        assertEquals(
            mapOf(
                10 to "Информация о Ona", 15 to "Добавить в друзья", 16 to "Пригласить в группу",
                28 to "Социальные сети", 30 to "Клан", 32 to "Статистика", 34 to "Пожаловаться на Ona"
            ), names("Oli")
        )
        // Oda is offline, so only four slots fill and the friend, party and report items are
        // missing.
        run("Oli /profile Oda")
        assertEquals(
            mapOf(13 to "Информация о Oda", 29 to "Социальные сети", 31 to "Клан", 33 to "Статистика"), names("Oli")
        )
        // subList(1, 6) skips the first lore line and takes the next five.
        assertEquals(
            listOf("Привилегия: [Admin]", "Уровень: 7", "Клан: Нет клана", "Статус: Офлайн", "Любимая мини-игра: SkyWars"),
            lore("Oli", 13).subList(1, 6)
        )
    }

    @Test
    fun `favourite game is the most played, skywars on a tie, and none with no games`() {
        // Fay has 3 games of one mode against 2, so the mode with more games wins.
        run("type LOBBY", "join Fay", "stat Fay skywars_played 2", "stat Fay bedwars_gamesplayed 3")
        // Fen has 4 games of each mode, so the tie goes to the mode named in the test title. Fox
        // has no games, which gives "Нет" (none).
        run("join Fen", "stat Fen bedwars_gamesplayed 4", "stat Fen skywars_played 4", "join Fox")
        for ((name, favourite) in listOf("Fay" to "BedWars", "Fen" to "SkyWars", "Fox" to "Нет")) {
            run("$name /profile")
            assertEquals("Любимая мини-игра: $favourite", lore(name, 13)[7])
        }
    }

    @Test
    fun `clicks in the lobby profile`() {
        run("type LOBBY", "join Lia", "Lia /profile", "Lia click 13")
        assertEquals("Network | Автодонат Магазин: https://shop.example/", lastMessage("Lia"))
        assertEquals("Нажмите, чтобы открыть магазин", lore("Lia", 28)[3])
        // Slots 28 and 32 go through the console, naming the player and profile=true, and the
        // other slots are issued by the player.
        val commands = mapOf(
            28 to "CONSOLE issued server command: /invero menu open Shop Lia profile=true",
            32 to "CONSOLE issued server command: /invero menu open Settings Lia profile=true",
            42 to "Lia issued server command: /alonsolevels rewards",
            38 to "Lia issued server command: /social",
            34 to "Lia issued server command: /parkour"
        )
        // mapOf keeps this order, and each click acts on the view the previous click left open.
        // The parkour slot comes last because the view is closed after it.
        for ((slot, line) in commands) {
            run("Lia click $slot")
            assertEquals(line, lastLogged())
        }
        assertNull(player("Lia").view)
        // The profile is reopened before every click, since each of these clicks opens another
        // panel.
        for ((slot, title) in mapOf(15 to "Друзья", 16 to "Группа", 40 to "Кланы", 30 to "Статистика")) {
            run("Lia /profile", "Lia click $slot")
            assertEquals(title, view("Lia").title)
        }
        // After the loop the statistics panel is open, and its slot 49 returns to the lobby
        // profile, whose slot 10 reads "Скоро..." (coming soon).
        run("Lia click 49")
        assertEquals("Скоро...", names("Lia")[10])
    }

    @Test
    fun `clicks in the game and survival profiles`() {
        // On a game server, slot 34 sends the player to the lobby.
        run("type THEBRIDGE", "join Gia", "Gia /profile", "Gia click 34")
        assertEquals("Gia issued server command: /lobby", lastLogged())
        run("Gia click 13", "Gia click 30")
        assertEquals("Craftvale | Автодонат Магазин: https://www.craftvale.example/", lastMessage("Gia"))
        assertEquals("Кланы", view("Gia").title)
        // On survival, slot 34 opens the level rewards instead.
        run("type SURVIVAL", "Gia /profile", "Gia click 13", "Gia click 34")
        assertEquals("Aurora | Автодонат Магазин: https://www.shop.example/", lastMessage("Gia"))
        assertEquals("Gia issued server command: /alonsolevels rewards", lastLogged())
        run("Gia click 15")
        assertEquals("Друзья", view("Gia").title)
    }

    @Test
    fun `tab completion lists the players online`() {
        // Tod is only seen, so he is not offered, and Ann is left out because her name does not
        // start with t.
        run("join Tia", "join Tom", "seen Tod", "join Ann")
        assertEquals(listOf("Tia", "Tom"), Bukkit.tabComplete(player("Ann"), "profile t"))
        // The typed prefix matches in either case.
        assertEquals(listOf("Tia", "Tom"), Bukkit.tabComplete(player("Ann"), "statistic T"))
    }
}
