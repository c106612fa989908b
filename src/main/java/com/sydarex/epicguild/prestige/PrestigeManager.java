/*
 * Computes a guild's prestige value by calling a `calculate` function in a JavaScript file, or
 * uses the guild level when prestige is disabled in the config. `init` reads the flag, loads
 * `js/prestige.js` into a JavaScript engine that has the plugin bound as a global, and checks the
 * function with one trial call. `calculateGuildPrestige` wraps each guild in a cached
 * PrestigeGuild and passes it to the script. `init` must run first, because it sets up the engine
 * and the invoker that the calculation uses.
 */
package com.sydarex.epicguild.prestige;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.util.Util_Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class PrestigeManager {
	
	private EpicGuild plugin;
	private boolean enablePrestige;
	/**
	 * Static, so every manager shares one engine and the last `init` call replaces it; `invoke` is
	 * this same engine cast to Invocable.
	 */
	private static ScriptEngine ENGINE;
	private Invocable invoke;
	/**
	 * Keyed by the Guild's own equals/hashCode, so each guild gets one wrapper that is reused on
	 * later calls.
	 */
	private Map<Guild,PrestigeGuild> cacheGuild = new HashMap<>();
	private boolean inited;
	
	
	public PrestigeManager(EpicGuild plugin) {
		this.plugin = plugin;
	}

	/**
	 * The return value always matches the `inited` flag; each failure path warns through
	 * `initFail` and returns false.
	 */
	public boolean init() {
		enablePrestige = plugin.getConfigManager().getPluginConfig().getBoolean("enablePrestige");
		if (enablePrestige) {
			try {
				ENGINE = new ScriptEngineManager().getEngineByName("javascript");
				Bindings bind = ENGINE.createBindings();
				bind.put("plugin", plugin);
				// Global scope makes `plugin` visible to the script as a top-level variable before
				// the file is evaluated.
				ENGINE.setBindings(bind, ScriptContext.GLOBAL_SCOPE);
				
				invoke = (Invocable) ENGINE;
				
				try (FileReader jsReader = new FileReader(new File(plugin.getDataFolder(), "js/prestige.js"))) {
					// Evaluating the file defines its functions, so it has to happen before any
					// `invokeFunction` call.
					ENGINE.eval(jsReader);
				}
				
				// 用一个测试公会试调用脚本，检查 calculate 函数是否可用
				Constructor<Guild> constructor = Guild.class.getDeclaredConstructor(EpicGuild.class,String.class,String.class,long.class);
				// Makes the constructor callable whatever its declared access, so a throwaway
				// guild can be built outside the guild code.
				constructor.setAccessible(true);
				// The plugin argument is null and the guild is only used for this check, with
				// level 5 and cash 50000 set so the script sees nonzero values.
				Guild guild = constructor.newInstance(null,"公会名","会长名",System.currentTimeMillis());
				guild.setLevel(5);
				guild.setCash(50000);
				PrestigeGuild pg = new PrestigeGuild(guild);
				// The result is discarded; only exceptions matter here, and a script without
				// `calculate` raises NoSuchMethodException.
				invoke.invokeFunction("calculate", pg);
				
				inited = true;
				return true;
			} catch (FileNotFoundException e) {
				initFail("脚本文件不存在！");
				return false;
			} catch (ScriptException e) {
				e.printStackTrace();
				initFail("脚本引擎初始化失败！可能是脚本有问题！");
				return false;
			} catch (NoSuchMethodException e) {
				initFail("脚本文件中未定义 calculate(guild) 函数！");
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				initFail("威望值管理器初始化出现异常！");
				return false;
			}
		} else {
			inited = true;
			return true;
		}
	}
	
	public boolean inited() {
		return inited;
	}
	
	public boolean isEnablePrestige() {
		return enablePrestige;
	}

	public double calculateGuildPrestige(Guild guild) {
		if (enablePrestige) {
			try {
				PrestigeGuild pg = cacheGuild.get(guild);
				if (pg == null) {
					pg = new PrestigeGuild(guild);
					cacheGuild.put(guild, pg);
				}
				// Going through String.valueOf lets a numeric or a numeric-string result both
				// parse, so 12 or "12" gives 12.0; anything else throws and the method returns -1.
				return Double.parseDouble(String.valueOf(invoke.invokeFunction("calculate", pg)));
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} 
		} else {
			// With prestige disabled the level stands in directly, so a level 7 guild gets 7.0.
			return guild.getLevel();
		} 
	}
	
	private void initFail(String msg) {
		Util_Message.warn(msg);
		inited = false;
	}

}
