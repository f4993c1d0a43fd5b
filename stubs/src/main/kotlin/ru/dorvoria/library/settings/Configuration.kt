// Stand-in for the maker's library: a configuration file read through DazzleConf.
package ru.dorvoria.library.settings

import space.arim.dazzleconf.helper.ConfigurationHelper

class Configuration<T> internal constructor(private val helper: ConfigurationHelper<T>) {

    private var data = helper.reloadConfigData()

    fun data() = data

    fun reloadConfig() {
        data = helper.reloadConfigData()
    }

    companion object
}
