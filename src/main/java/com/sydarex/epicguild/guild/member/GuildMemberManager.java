/*
 * Keeps one GuildMember per player name in a concurrent map shared by all callers. loadMembers
 * reads a guild's member rows from the database, corrects grades, and fills both the
 * member-to-grade map passed in and this registry. Name lookups create and register a guildless
 * member on first use, and Player lookups also attach the live Player handle, which is how the
 * join listener binds online players to members loaded earlier.
 */
package com.sydarex.epicguild.guild.member;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.sql.DatabaseManager;
import com.sydarex.epicguild.util.Util_Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class GuildMemberManager {

    private EpicGuild plugin;
    private Map<String, GuildMember> guildMembers = new ConcurrentHashMap<>();

    public GuildMemberManager(EpicGuild plugin) {
        this.plugin = plugin;
    }

    public boolean loadMembers(Guild guild, Map<GuildMember,Integer> members) {
        String guildName = guild.getName();
        // Try-with-resources closes the ResultSet when the loop ends or an SQLException escapes
        // it.
        try (ResultSet rsMember = this.plugin.getDatabaseManager().excuteQuery(DatabaseManager.EpicSQL.FIND_GUILD_MEMBER, guildName)) {
            while (rsMember.next()) {
                String playerName = rsMember.getString("name");
                int grade = rsMember.getInt("grade_in_guild");

                // The owner's stored grade is always replaced with the owner rank.
                if(playerName.equals(guild.getOwner())){
                    grade = plugin.getRankManager().getOwnerRank();
                }
                // Any negative grade, for example -3, is logged and replaced with the plain member
                // rank.
                if (grade < 0) {
                    Util_Message.warn("------公会<" + guildName + ">的成员 " + playerName + " 的权限等级（" + grade + "）异常，已自动重设为普通成员等级！");
                    grade = plugin.getRankManager().getMemberRank();
                }

                // A fresh object is built for each row and stored under the player's name,
                // replacing any member already registered under that name.
                GuildMember newMember = new GuildMember(this.plugin,playerName);
                newMember.setGuild(guild);

                members.put(newMember,grade);
                this.guildMembers.put(playerName, newMember);
                Util_Message.debug("------已向公会：" + guildName + " 加载成员:" + playerName + " 职位等级：" + grade);
            }
            // The count is the size of the map passed in, so it includes entries that were already
            // in it before this call.
            Util_Message.debug("---公会<" + guildName + ">已成功加载" + members.size() + "个玩家！");
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            Util_Message.warn("数据库异常！");
            // Rows read before the error stay in both maps, and false is returned.
            return false;
        }
    }

    /**
     * Read-only view of every registered member, with or without a guild.
     */
    public Collection<GuildMember> getGuilds() {
        return Collections.unmodifiableCollection(guildMembers.values());
    }

    public Map<String,GuildMember> getMemberMap() {
        return Collections.unmodifiableMap(this.guildMembers);
    }

    /**
     * Finds or creates the member by the player's name, then attaches this Player on every call.
     */
    public GuildMember getGuildMember(Player player) {
        GuildMember member = getGuildMember(player.getName());
        member.setPlayer(player);
        return member;
    }

    /**
     * 获取一个GuildMember，如果没有会创建一个
     */
    public GuildMember getGuildMember(String playerName) {
        GuildMember member = this.guildMembers.get(playerName);
        // A new member starts with no guild and no Player.
        if(member == null) {
            member = new GuildMember(plugin,playerName);
            this.guildMembers.put(playerName, member);
        }else if(member.hasGuild()) {
            // For an existing member who is in a guild, every lookup calls checkNotFull on that
            // guild.
            member.getGuild().checkNotFull();
        }
        return member;
    }

    /**
     * Called on join to bind the online Player to the member record, creating the record if none
     * exists.
     */
    public void setMemberPlayer(Player player) {
        this.getGuildMember(player).setPlayer(player);
    }

}
