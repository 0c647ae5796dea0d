package com.rensatec.androidtoolkit.utils;

/**
 * The name the cells helpers use for PluginUtils' lookups of resources by name.
 */
public class ResourceUtils extends PluginUtils {
}
