// Stand-in of the Bukkit API: a YAML file's values; each getter gives its default for a missing key.
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<String, Object> values) {
    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path, String def) {
        return values.containsKey(path) ? String.valueOf(values.get(path)) : def;
    }
}
