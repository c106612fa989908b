/*
 * Turns guild events into chat notices for online players. Each handler picks who to tell: join
 * and leave notices go to every other online member of the guild, applications go to online
 * members whose grade meets the Accept_Apply requirement, invites go to the invited player, and
 * kicks tell the kicked player and every other online member. Online means the member has a bound
 * Player that reports itself online, so members loaded from the database and never bound get
 * nothing.
 */
package com.sydarex.epicguild.listener;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.event.MemberInvitePlayerEvent;
import com.sydarex.epicguild.event.MemberKickedEvent;
import com.sydarex.epicguild.event.MemberLeaveGuildEvent;
import com.sydarex.epicguild.event.PlayerApplyGuildEvent;
import com.sydarex.epicguild.event.PlayerJoinGuildEvent;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class GuildListener implements Listener {

    private EpicGuild plugin;

    public GuildListener(EpicGuild plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoinGuild(PlayerJoinGuildEvent e) {
        for(GuildMember gm:e.getGuild().getMembers().keySet()) {
            // Compared by reference to skip the newcomer, whether or not the guild's member map
            // already contains it.
            if(gm != e.getMember() && checkOnine(gm)) {
                Util_Message.messagePlayerSimple(gm.getPlayer(), Messages.other_join_guild, true,e.getMember().getPlayerName());
            }
        }
    }

    @EventHandler
    public void onPlayerApplyGuild(PlayerApplyGuildEvent e) {
        for(GuildMember gm:e.getGuild().getMembers().keySet()) {
            // Only members at or above the grade needed to accept applications hear about the
            // applier.
            if(gm.getGradeInGuild() >= ActionType.Accept_Apply.getNeedGrade() && checkOnine(gm)) {
                Util_Message.messagePlayerSimple(gm.getPlayer(), Messages.receive_apply, true,e.getApplier().getPlayerName());
            }
        }
    }

    @EventHandler
    public void onInvitePlayer(MemberInvitePlayerEvent e) {
        // A receiver who is offline or has no bound Player gets no notice.
        if(checkOnine(e.getReceiver())) {
            Util_Message.messagePlayerSimple(e.getReceiver().getPlayer(), Messages.receive_invite, true,e.getGuild().getName(),e.getInviter().getPlayerName());
        }
    }

    @EventHandler
    public void onMemberLeave(MemberLeaveGuildEvent e) {
        for(GuildMember gm:e.getGuild().getMembers().keySet()) {
            if(gm != e.getMember() && checkOnine(gm)) {
                Util_Message.messagePlayerSimple(gm.getPlayer(), Messages.other_left_guild, true,e.getMember().getPlayerName());
            }
        }
    }

    @EventHandler
    public void onMemberKicked(MemberKickedEvent e) {
        // The kicked player gets a message naming the kicker; the others get the same notice as
        // for a voluntary leave.
        if(checkOnine(e.getMember())) {
            Util_Message.messagePlayerSimple(e.getMember().getPlayer(), Messages.kicked_from_guild, true,e.getKicker().getPlayerName());
        }
        for(GuildMember gm:e.getGuild().getMembers().keySet()) {
            if(gm != e.getMember() && checkOnine(gm)) {
                Util_Message.messagePlayerSimple(gm.getPlayer(), Messages.other_left_guild, true,e.getMember().getPlayerName());
            }
        }
    }

    /**
     * Both checks are needed: getPlayer is null for a member never bound, and a bound handle may
     * belong to a player who is now offline.
     */
    private static boolean checkOnine(GuildMember member) {
        if(member.getPlayer() != null && member.getPlayer().isOnline()) {
            return true;
        }else {
            return false;
        }
    }

}
