// Stand-in for Bukkit's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();

	public void set(String path, Object value) {
		// Keys stay flat; Bukkit splits dotted paths into nested sections.
		values.put(path, value);
	}

	public List<?> getList(String path) {
		return values.get(path) instanceof List<?> list ? list : null;
	}

	public String getString(String path) {
		return values.get(path) == null ? null : values.get(path).toString();
	}

	public int getInt(String path, int def) {
		return values.get(path) instanceof Number n ? n.intValue() : def;
	}

	public abstract void save(File file) throws IOException;
}
