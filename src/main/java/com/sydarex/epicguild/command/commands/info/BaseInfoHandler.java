/*
 * Builds the basic section of a guild's info: its name, its prestige when enabled, level, cash,
 * the owner under the owner rank's title, and member count against the limit with the number
 * online. reload() must run before getInfo(), because it assigns prestigeManager, which getInfo()
 * dereferences.
 */
package com.sydarex.epicguild.command.commands.info;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.prestige.PrestigeManager;
import com.sydarex.epicguild.util.Util_Message;

public class BaseInfoHandler extends AbstractGuildInfoHandler {

    private PrestigeManager prestigeManager;
    /**
     * Updated only when prestige is enabled, and read only on that path.
     */
    private boolean prestigeVaild;

    public BaseInfoHandler(EpicGuild plugin) {
        super(plugin, "基础信息");
    }

    @Override
    public boolean reload() {

        prestigeManager = plugin.getPrestigeManager();
        if (prestigeManager.isEnablePrestige()) {
            prestigeVaild = prestigeManager.inited();
            if (!prestigeVaild) {
                Util_Message.warn("威望值管理器未成功初始化，公会信息中的[威望]的值将使用公会等级！");
            }
        }

        return true;
    }

    @Override
    public String getInfo(Guild guild) {
        int onlineMember = 0;
        // A member counts as online only if its player object is present and reports online.
        for (GuildMember member : guild.getMembers().keySet()) {
            if (member.getPlayer() != null && member.getPlayer().isOnline()) {
                onlineMember++;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("§a").append(Messages.system_guild_name).append("名： §e").append(guild.getName()).append("\n§a");
        // Whether prestige is enabled is asked on every call, while prestigeVaild comes from the
        // last reload.
        if (prestigeManager.isEnablePrestige()) {
            sb.append(Messages.system_guild_name).append("威望： §b").append(getPrestige(guild)).append("\n§a");
        }
        sb.append(Messages.system_guild_name).append("等级： §b").append(guild.getLevel()).append("\n§a")
                .append(Messages.system_guild_name).append("资金： §6").append(guild.getCash()).append("\n§a")
                .append(super.getRankManager().getOwner()).append("： §b").append(guild.getOwner()).append("\n§a")
                .append("成员数量： §b").append(guild.getMembers().size()).append("§d/§6").append(guild.getPlayerLimit()).append("§e(在线：§b").append(onlineMember).append("§e)");
        return sb.toString();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Falls back to the guild level when the manager did not initialise; a level 3 guild then
     * shows prestige 3.0, since the value is appended as a double.
     */
    private double getPrestige(Guild guild) {
        if (prestigeVaild) {
            return prestigeManager.calculateGuildPrestige(guild);
        }
        return guild.getLevel();
    }
}
