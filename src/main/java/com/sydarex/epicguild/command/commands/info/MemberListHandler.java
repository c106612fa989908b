/*
 * Builds a one-line member list for a guild. Online members are shown in green and offline ones in
 * grey. A member whose grade differs from the plain member rank gets that rank's name in brackets.
 * Each entry is followed by a magenta comma, and the last comma is trimmed.
 */
package com.sydarex.epicguild.command.commands.info;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.RankManager;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;

public class MemberListHandler extends AbstractGuildInfoHandler {

    public MemberListHandler(EpicGuild plugin) {
        super(plugin, "成员列表");
    }

    @Override
    public String getInfo(Guild guild) {
        RankManager rm = super.getRankManager();
        StringBuilder sb = new StringBuilder();
        sb.append("§a成员列表： ");
        for (GuildMember member : guild.getMembers().keySet()) {
            // Online means the player object is present and reports online; otherwise the name is
            // grey.
            sb.append(member.getPlayer() != null && member.getPlayer().isOnline() ? "§a" : "§7").append(member.getPlayerName());
            if (member.getGradeInGuild() != rm.getMemberRank()) {
                sb.append("§e[§b").append(rm.getRankByGrade(member.getGradeInGuild())).append("§e]");
            }
            sb.append("§d,");
        }
        // Removes the last three characters, the "§d," that follows the final name.
        sb.delete(sb.length() - 3, sb.length());
        return sb.toString();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean reload() {
        return true;
    }
}
