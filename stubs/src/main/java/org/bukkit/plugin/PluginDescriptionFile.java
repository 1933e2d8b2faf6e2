// Stand-in of the Bukkit API.
package org.bukkit.plugin;

import java.util.Map;

/**
 * No checks of name or version, unlike Bukkit.
 */
public record PluginDescriptionFile(Map<String, Object> values) {
    public String getName() {
        return (String) values.get("name");
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }
}
