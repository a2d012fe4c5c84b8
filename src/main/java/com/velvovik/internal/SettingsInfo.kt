/*
 * Reports a settings name, whether consent is given and an enabled flag.
 */
package com.velvovik.internal

internal interface SettingsInfo {
    fun getSettingsName(): String
    fun hasConsent(): Boolean
    fun isEnabledFlag(): Boolean
}
