// Stand-in for Bukkit's YamlConfiguration: reads and writes a YAML file with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration cfg = new YamlConfiguration();
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				cfg.load(in);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return cfg;
	}

	@SuppressWarnings("unchecked")
	public void load(InputStream in) throws IOException
	{
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			Object root = new Yaml().load(reader);
			// A top level that is not a map is ignored here and the old contents stay, whereas
			// Bukkit throws InvalidConfigurationException.
			if (root instanceof Map)
			{
				map = (Map<String, Object>) root;
			}
		}
	}

	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setAllowUnicode(true);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(map, writer);
		}
	}
}
