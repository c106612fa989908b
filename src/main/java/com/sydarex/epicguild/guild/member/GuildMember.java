/*
 * Holds one player's guild state by name: an optional live Player handle, the guild they belong
 * to, whether their chat goes to the guild only, and pending invites keyed by inviter name.
 * addGuildInvite stores an invite, and acceptGuildInvite settles it by asking the invited guild to
 * add this member; on success it records the guild and drops every other invite. setGuild with a
 * guild also clears invites, and setGuild with null turns guild chat off.
 */
package com.sydarex.epicguild.guild.member;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.GuildInviteAction;
import com.sydarex.epicguild.guild.Guild;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class GuildMember {

    private String playerName;

    private Player player;
    /**
     * 玩家所在的公会
     */
    private Guild guild;

    private boolean guildChat = false;

    /**
     * Keyed by the inviter's player name, so one inviter holds at most one pending invite per
     * member; the concurrent map lets reads such as getGuildInvites run alongside adds and
     * removes.
     */
    private Map<String, GuildInviteAction> guildInvites = new ConcurrentHashMap<>();

    /**
     * Builds a member known only by name; getPlayer returns null until the Player constructor or
     * setPlayer supplies a handle.
     */
    protected GuildMember(EpicGuild plugin, String playerName) {
        this.playerName = playerName;
    }

    protected GuildMember(EpicGuild plugin, Player player) {
        this(plugin, player.getName());
        this.player = player;
    }

    public void setGuild(Guild guild) {
        this.guild = guild;
        // A null guild means leaving, so guild chat is switched off; a non-null guild means
        // joining, so any pending invites are dropped.
        if(guild == null) {
            //set default false
            this.guildChat = false;
        }else {
            this.guildInvites.clear();
        }
    }

    protected void setPlayer(Player player) {
        this.player = player;
        // Takes the name from the Player too, so the name and the handle stay in step.
        this.playerName = player.getName();
    }

    public void setGuildChat(boolean isGuildChat) {
        this.guildChat = isGuildChat;
    }

    public Player getPlayer() {
        return this.player;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public Guild getGuild() {
        return this.guild;
    }

    public boolean hasGuild() {
        if (this.guild != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the guild for this member's grade; -1 stands for having no guild.
     */
    public int getGradeInGuild() {
        if (this.guild != null) {
            return this.guild.getMemberGrade(this);
        } else {
            return -1;
        }
    }

    public boolean isGuildChat() {
        return this.guildChat;
    }

    /**
     * Returns a live view of the map's values, so later adds, removes and clears show through it.
     */
    public Collection<GuildInviteAction> getGuildInvites() {
        return this.guildInvites.values();
    }

    public void clearGuildInvites() {
        this.guildInvites.clear();
    }

    /**
     *
     * @param inviter
     * @return 0:OK -1:already has an invite from this inviter
     */
    public int addGuildInvite(GuildMember inviter) {
        // A second invite from the same inviter is refused even if the first has expired, until
        // acceptGuildInvite removes it or the invites are cleared.
        if (this.guildInvites.containsKey(inviter.playerName)) {
            //already got an invite from this inviter
            return -1;
        }
        // The invite holds the inviter's guild as it is now, together with the inviter and this
        // member.
        this.guildInvites.put(inviter.playerName, new GuildInviteAction(inviter.guild, inviter, this));
        return 0;
    }

    /**
     *
     * @param inviterName
     * @return 2:this inviter hasn't invited u
     * @return 1:invite out of date
     * @return 3:the guild could not add u
     * @return 0:OK
     */
    public int acceptGuildInvite(String inviterName) {
        GuildInviteAction invite = this.guildInvites.get(inviterName);
        if (invite == null) {
            return 2;
        }
        // An expired invite takes the else branch and is removed, so calling again with the same
        // name then returns 2.
        if (invite.isValid()) {
            // Only a result of 2 from addMember counts as failure; any other value is treated as
            // success.
            if(invite.getGuild().addMember(this) == 2){
                return 3;
            }
            // Sets the field directly instead of through setGuild, so the invites are cleared on
            // the next line and guild chat is left unchanged.
            this.guild = invite.getGuild();
            this.guildInvites.clear();
            return 0;
        } else {
            this.guildInvites.remove(inviterName);
            return 1;
        }
    }

    public int getGuildInviteCount() {
        return this.guildInvites.size();
    }

}
