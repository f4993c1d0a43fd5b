/*
 * Declares the message file layout: a profile and a statistic section, each a set of string
 * getters with built-in defaults.
 */
package ru.dorvoria.profile.settings

import ru.dorvoria.library.libs.dazzleconf.annote.ConfDefault
import ru.dorvoria.library.libs.dazzleconf.annote.SubSection

interface MessageConfig {

    @SubSection
    fun profile(): Profile

    @SubSection
    fun statistic(): Statistic

    interface Profile {
        /**
         * %name% is the placeholder the commands fill with the typed player name.
         */
        @ConfDefault.DefaultString("Игрок %name% не найден")
        fun notFound(): String

        @ConfDefault.DefaultString("Нельзя здесь использовать команду")
        fun cannotUsed(): String
    }

    interface Statistic {
        @ConfDefault.DefaultString("У вас нет разрешения, чтобы смотреть статистику другого игрока")
        fun noPermission(): String

        @ConfDefault.DefaultString("Игрок %name% не найден")
        fun notFound(): String

        @ConfDefault.DefaultString("Нельзя здесь использовать команду")
        fun cannotUsed(): String
    }

}
