/*
 * Static entry points that connect to optional plugins: they register DeluxeChat placeholders, and
 * they start the economy only when the installed Vault version compares at least 1.4.1.
 */
package com.sydarex.epicguild;

import com.sydarex.epicguild.util.Util_Message;
import com.sydarex.epicguild.util.Util_String;

import org.bukkit.Bukkit;

public abstract class PluginHooker
{

	static void hookDeluxeChat()
	{
		DeluxeHooker.hook();
	}

	static void hookVault()
	{
		// A positive comparison of "1.4.1" against the installed Vault version leaves the economy
		// uninitialised; otherwise initEconomy runs.
		if (0 < Util_String.compareVersion("1.4.1",
				Bukkit.getPluginManager().getPlugin("Vault").getDescription()
						.getVersion()))
		{
			Util_Message.messageConsole(
					"你的Vault插件，所有经济相关功能将不可使用，请安装至少1.4.1以上版本！",
					false);
		}
		else
		{
			EpicGuild.getInstance().getEconomyManager().initEconomy();
			Util_Message.debug("成功连接Vault插件！");
		}
	}
}
