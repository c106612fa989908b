/*
 * Handles a guild upgrade request. It checks the member's permission, the level cap and, when
 * prestige is enabled, a minimum prestige for the current level. It then takes that level's price,
 * or the default price, from the guild's cash and raises the level by one, firing a cash-changed
 * event and then a level-changed event. reload() must run before excute(). It reads
 * DefaultUpgradePrice and MaxLevel, then fills the price and prestige tables from lists of
 * "level|value" strings, both keyed by the level the guild is upgrading from.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.GuildCashChangedEvent;
import com.sydarex.epicguild.event.GuildLevelChangedEvent;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.prestige.PrestigeManager;
import com.sydarex.epicguild.util.Util_Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class GuildUpgradeCommand extends BaseGuildCommand {
    /**
     * A guild at or above this level cannot upgrade; reload() resets it to 0, so if reload fails
     * before setting it, every guild at level 0 or higher is refused.
     */
    private int maxLevel;
    private int defaultUpgradePrice;
    /**
     * Price keyed by the guild's current level, for example "3|5000" means a level 3 guild pays
     * 5000 to reach level 4; levels with no entry use defaultUpgradePrice.
     */
    private Map<Integer, Integer> upgradePrice = new HashMap<>();
    /**
     * Minimum prestige keyed by the guild's current level; a level with no entry has no prestige
     * requirement.
     */
    private Map<Integer, Integer> upgradePrestige = new HashMap<>();
    private PrestigeManager prestigeManager;

    public GuildUpgradeCommand(EpicGuild plugin) {
        super(plugin, "upgrade", "upgrade", "升级公会");
    }

    @Override
    public boolean excute(Player p, String[] args) {
        // Only a wrong argument count returns false; every refusal below returns true after
        // sending its own message or none.
        if (!super.checkArgsLength(args, 1)) {
            return false;
        }
        GuildMember member = super.getPermittedMember(p, null, ActionType.Guild_Upgrade);
        if (member == null) {
            return true;
        }
        Guild guild = member.getGuild();
        if (guild.getLevel() >= maxLevel) {
            Util_Message.messagePlayer(p, Messages.fail_guild_level_limit, false);
            return true;
        }
        // The check applies only when prestige is enabled and the current level has an entry;
        // prestige is a double, so 99.5 fails a requirement of 100.
        if (prestigeManager.isEnablePrestige()) {
            Integer requiredPrestige = upgradePrestige.get(guild.getLevel());
            if (requiredPrestige != null) {
                int prestige = requiredPrestige;
                double guildPrestige = prestigeManager.calculateGuildPrestige(guild);
                if (guildPrestige < prestige) {
                    Util_Message.messagePlayerSimple(p, Messages.fail_low_prestige, false, String.valueOf(prestige));
                    return true;
                }
            }
        }
        // For example, a level 2 guild with no "2|..." entry and DefaultUpgradePrice 1000 is
        // charged 1000.
        Integer configuredPrice = upgradePrice.get(guild.getLevel());
        int price;
        if (configuredPrice != null) {
            price = configuredPrice;
        } else {
            price = defaultUpgradePrice;
        }
        // Old values are captured before subtractCash so both events can carry before and after
        // values.
        int oldCash = guild.getCash();
        int oldLevel = guild.getLevel();
        // The cash event's new value is computed as oldCash - price rather than read back from the
        // guild.
        if (guild.subtractCash(price)) {
            GuildCashChangedEvent cevent = new GuildCashChangedEvent(guild, oldCash, oldCash - price);
            super.callEvent(cevent);
            // The level event is built before setLevel with the old and new level, but it is fired
            // only after the level is stored and the player is told.
            GuildLevelChangedEvent levent = new GuildLevelChangedEvent(guild, oldLevel, oldLevel + 1);
            guild.setLevel(oldLevel + 1);
            Util_Message.messagePlayerSimple(p, Messages.guild_upgrade, true, String.valueOf(guild.getLevel()));
            super.callEvent(levent);

        } else {
            Util_Message.messagePlayerSimple(p, Messages.fail_low_cash, false, String.valueOf(price));
        }
        return true;
    }

    @Override
    public boolean reload() {
        // Everything is reset before validation, so a failed reload leaves a zero cap and empty
        // tables rather than stale values.
        this.maxLevel = 0;
        this.defaultUpgradePrice = 0;
        upgradePrice.clear();
        upgradePrestige.clear();
        prestigeManager = plugin.getPrestigeManager();
        if (plugin.getPrestigeManager().isEnablePrestige() && !prestigeManager.inited()) {
            Util_Message.warn("威望值管理器未成功初始化！");
            return false;
        }
        FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
        // getInt yields 0 for a missing key, so isSet is what tells an absent key from a
        // non-positive value.
        int defaultUpgradePrice = cfg.getInt("DefaultUpgradePrice");
        if (defaultUpgradePrice <= 0) {
            if (!cfg.isSet("DefaultUpgradePrice")) {
                Util_Message.warn("未设置默认升级公会所需资金(DefaultUpgradePrice)！");
            } else {
                Util_Message.warn("默认升级公会所需资金(DefaultUpgradePrice)必须大于0！");
            }
            return false;
        }
        this.defaultUpgradePrice = defaultUpgradePrice;

        int maxLevel = cfg.getInt("MaxLevel");
        if (maxLevel <= 0) {
            if (!cfg.isSet("MaxLevel")) {
                Util_Message.warn("未设置公会最大等级(MaxLevel)！");
            } else {
                Util_Message.warn("公会最大等级(MaxLevel)必须大于0！");
            }
            return false;
        }
        this.maxLevel = maxLevel;

        // The && short-circuits, so prestige entries are not loaded when the price list is
        // malformed; entries read before a bad entry stay in their map.
        if (this.loadUpgradePrice() && this.loadUpgradePrestige()) {
            return true;
        }
        return false;
    }

    private boolean loadUpgradePrice() {
        Util_Message.debug("正在加载公会升级所需资金配置......");
        FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
        List<String> upgradePrices = cfg.getStringList("ExtUpgradePrice");
        if (!upgradePrices.isEmpty()) {
            for (String upgradePriceSet : upgradePrices) {
                String[] upgradePrice = upgradePriceSet.split("\\|");
                // Each entry must be exactly two digit-only parts, so signs, spaces or decimals
                // make the whole reload fail.
                if (upgradePrice.length != 2 || !upgradePrice[0].matches("[0-9]+") || !upgradePrice[1].matches("[0-9]+")) {
                    Util_Message.warn("--公会升级所需资金配置：" + upgradePriceSet + " 格式不符合规范！");
                    return false;
                }
                int level = Integer.parseInt(upgradePrice[0]);
                int price = Integer.parseInt(upgradePrice[1]);
                // A repeated level overwrites the earlier entry.
                this.upgradePrice.put(level, price);
                Util_Message.debug("--已加载公会升级所需资金配置：" + upgradePrice[0] + "级公会需要" + upgradePrice[1] + "金钱升下一级！");
            }
        }
        return true;
    }

    private boolean loadUpgradePrestige() {
        Util_Message.debug("正在加载公会升级所需威望配置......");
        FileConfiguration cfg = plugin.getConfigManager().getPluginConfig();
        List<String> upgradePrestiges = cfg.getStringList("UpgradePrestige");
        if (!upgradePrestiges.isEmpty()) {
            for (String upgradePrestigeSet : upgradePrestiges) {
                String[] upgradePrestige = upgradePrestigeSet.split("\\|");
                // Uses the same "level|value" digit-only format as the price list.
                if (upgradePrestige.length != 2 || !upgradePrestige[0].matches("[0-9]+") || !upgradePrestige[1].matches("[0-9]+")) {
                    Util_Message.warn("--公会升级所需威望配置：" + upgradePrestigeSet + " 格式不符合规范！");
                    return false;
                }
                int level = Integer.parseInt(upgradePrestige[0]);
                int prestige = Integer.parseInt(upgradePrestige[1]);
                this.upgradePrestige.put(level, prestige);
                Util_Message.debug("--已加载升级所需威望配置：" + upgradePrestige[0] + "级公会需要" + upgradePrestige[1] + "威望值升下一级！");
            }
        }
        return true;
    }

}
