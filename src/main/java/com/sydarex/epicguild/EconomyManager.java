/*
 * Wraps the Vault economy service so the plugin can charge and pay players, and reports any
 * failure to the player in chat. initEconomy must run before withdrawals or deposits can succeed.
 * Until it runs, or when no provider is registered, economy is null and every transaction fails
 * with a notice to the player. reload simply repeats the provider lookup and always returns true.
 */
package com.sydarex.epicguild;

import com.sydarex.epicguild.util.Util_Message;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyManager extends AbstractManager
{
	private EpicGuild plugin;

	/**
	 * Null until initEconomy finds a registered provider, and reset to null when a later lookup
	 * finds none.
	 */
	private Economy economy;

	public EconomyManager(EpicGuild plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public boolean reload()
	{
		initEconomy();
		return true;
	}

	public void initEconomy()
	{
		RegisteredServiceProvider<Economy> economyProvider = plugin.getServer()
				.getServicesManager().getRegistration(Economy.class);
		if (economyProvider != null)
		{
			economy = economyProvider.getProvider();
			Util_Message.messageConsole(
					"成功连接经济系统：" + economy.getName(), true);
		}
		else
		{
			// Cleared so that a reload with no provider registered stops using any provider found
			// earlier.
			economy = null;
			Util_Message
					.messageConsole(
							"无法找到经济系统，所有经济相关功能将不可使用，请确认安装了经济插件（如Essentials）且Vault插件版本为1.4.1或更高！",
							false);
		}
	}

	public boolean withdrawPlayer(Player p, double amount)
	{
		if (economy != null)
		{
			// Balance is checked before withdrawing, so a short balance gets the plugin's own
			// message. For example, with a balance of 50 and an amount of 80 the call fails here
			// and the account is never touched.
			if (economy.getBalance(p) < amount)
			{
				tradeFail(p, "你的金钱不足！");
				return false;
			}
			EconomyResponse result = economy.withdrawPlayer(p, amount);
			if (result.transactionSuccess())
			{
				return true;
			}
			// The provider refused the withdrawal, so its own error text is passed on to the
			// player.
			tradeFail(p, result.errorMessage);
			return false;
		}
		return notFountVault(p);
	}

	private void tradeFail(Player p, String reason)
	{
		Util_Message.messagePlayer(p, "交易失败，原因：" + reason, false);
	}

	public boolean depositPlayer(Player p, double amount)
	{
		if (economy != null)
		{
			EconomyResponse result = economy.depositPlayer(p, amount);
			if (result.transactionSuccess())
			{
				return true;
			}
			Util_Message.messagePlayer(p,
					"交易失败，原因：" + result.errorMessage, false);
			return false;
		}
		// Without an economy the player is told that no economy plugin was found, and false is
		// returned.
		return notFountVault(p);
	}

	private boolean notFountVault(Player p)
	{
		Util_Message.messagePlayer(p, "无法找到经济插件！(或Vault版本低于1.4.1)",
				false);
		return false;
	}
}
