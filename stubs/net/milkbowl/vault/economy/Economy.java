// Stand-in for Vault's Economy service, and the in-memory economy behind it: balances by player name
// start at 0; a withdrawal larger than the balance fails with a reason.
package net.milkbowl.vault.economy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

/**
 * Vault's Economy is an interface; this stub is a class that keeps the balances itself.
 */
public class Economy
{
	private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();

	public String getName()
	{
		return "StandInEconomy";
	}

	public double getBalance(String playerName)
	{
		Double balance = balances.get(playerName);
		return balance != null ? balance : 0;
	}

	public double getBalance(OfflinePlayer player)
	{
		return getBalance(player.getName());
	}

	public void setBalance(String playerName, double balance)
	{
		balances.put(playerName, balance);
	}

	public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount)
	{
		double balance = getBalance(player);
		if (amount > balance)
		{
			return new EconomyResponse(amount, balance, false, "Insufficient funds");
		}
		setBalance(player.getName(), balance - amount);
		return new EconomyResponse(amount, balance - amount, true, null);
	}

	public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount)
	{
		setBalance(player.getName(), getBalance(player) + amount);
		return new EconomyResponse(amount, getBalance(player), true, null);
	}
}
