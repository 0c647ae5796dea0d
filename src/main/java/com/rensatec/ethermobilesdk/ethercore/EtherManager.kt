/*
 * Registry of API instances keyed by each instance's runtime class. addApi returns the manager so
 * that calls can be chained.
 */
package com.rensatec.ethermobilesdk.ethercore

object EtherManager {

    val TAG = EtherManager::class.java.simpleName
    private val map = mutableMapOf<Class<out EtherApi<*>>, EtherApi<*>>()

    fun addApi(etherApi: EtherApi<*>): EtherManager {
        // Adding a second instance of the same class replaces the first.
        map[etherApi.javaClass] = etherApi
        return this
    }

    private inline fun <reified T: EtherApi<*>> getApi(): T? = getApi(T::class.java)

    @Suppress("UNCHECKED_CAST")
    fun <T: EtherApi<*>> getApi(clazz: Class<T>): T? = map[clazz] as T?

    val apiCount: Int
        get() = map.size

}
