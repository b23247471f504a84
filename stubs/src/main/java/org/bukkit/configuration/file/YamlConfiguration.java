// Stand-in for Bukkit's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
			if (loaded != null) {
				config.values.putAll(loaded);
			}
		} catch (IOException e) {
		}
		return config;
	}

	public void save(File file) throws IOException {
		// Unlike Bukkit, does not create missing parent folders first.
		Files.writeString(file.toPath(), new Yaml().dump(values));
	}
}
