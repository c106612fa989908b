/*
 * Bukkit listener that ties players to their member records and applies guild rules to chat and
 * combat. On join it binds the Player to the member so other code can reach the player. A guild
 * member's chat gets a guild prefix, and when that member has guild chat on, the recipients are
 * cut down to guild members with a bound Player plus the sender. Damage between two members of the
 * same guild, including from projectiles shot by players, is cancelled when that guild has PvP
 * off.
 */
package com.sydarex.epicguild.listener;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EPlayerListener implements Listener {

    private EpicGuild plugin;

    public EPlayerListener(EpicGuild plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {

    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        plugin.getGuildMemberManager().setMemberPlayer(e.getPlayer());
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        GuildMember pgm = plugin.getGuildMemberManager().getGuildMember(e.getPlayer());
        if(pgm.hasGuild()) {
            if(pgm.isGuildChat()) {
                Set<Player> allPlayers = e.getRecipients();
                // Clearing and then refilling the event's own recipient set limits delivery to
                // guild members whose Player is set, plus the sender.
                allPlayers.clear();
                for(GuildMember gm:pgm.getGuild().getMembers().keySet()) {
                    if(gm.getPlayer() != null) {
                        allPlayers.add(gm.getPlayer());
                    }
                }
                allPlayers.add(e.getPlayer());
                // Guild-only messages use the fixed system guild name text in the prefix; ordinary
                // chat below uses the sender's guild name.
                e.setFormat(Util_Message.replaceValue(Messages.chat_prefix,Messages.system_guild_name)+e.getFormat());
                // Returning here keeps the prefix below from being added a second time.
                return;
            }
            e.setFormat(Util_Message.replaceValue(Messages.chat_prefix,pgm.getGuild().getName())+e.getFormat());
        }
    }

    @EventHandler
    public void onPlayerPvp(EntityDamageByEntityEvent event) {
        // Only hits on players count; the damager may be a player directly or through a
        // projectile.
        if (!(event.getEntity() instanceof Player)) {
            return ;
        }
        Player damagerPlayer = getPlayerFromEntity(event.getDamager());
        if (damagerPlayer == null) {
            return ;
        }
        GuildMember damager = this.plugin.getGuildMemberManager().getGuildMember(damagerPlayer);
        if (!damager.hasGuild()) {
            return ;
        }
        GuildMember damagee = this.plugin.getGuildMemberManager().getGuildMember((Player)event.getEntity());
        // Guilds are compared by reference, so both members must point to the same Guild object.
        if (damagee.hasGuild() && damager.getGuild() == damagee.getGuild()) {
            if (!damager.getGuild().isPvp()) {
                event.setDamage(0);
                event.setCancelled(true);
            }
        }
    }

    /**
     * Finds the attacking player: the entity itself, or the shooter of a projectile; a mob, or a
     * projectile fired by anything other than a player, gives null.
     */
    private Player getPlayerFromEntity(Entity entity) {
        if (entity instanceof Player)
            return (Player)entity;
        if (entity instanceof Projectile && ((Projectile)entity).getShooter() instanceof Player) {
            return (Player)((Projectile)entity).getShooter();
        }
        return null;
    }

}
