/*
 * Base for player guild subcommands. It swaps the literal 公会 in usage and description for the
 * configured guild name and defaults the permission to use. Its helpers join, quit, create and
 * delete guilds and look up members, and getPermittedMember enforces ActionType grades. excute
 * casts the sender to Player, so only players reach subclasses.
 */
package com.sydarex.epicguild.command;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.GuildManager;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.guild.member.GuildMemberManager;
import com.sydarex.epicguild.util.Util_Message;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class BaseGuildCommand extends BaseCommand {

	protected GuildManager guildManager;
	private GuildMemberManager guildMemberManager;

	public BaseGuildCommand(EpicGuild plugin, String cmd, String usage, String description,
			String[] permission) {
		super(plugin, cmd, usage.replace("公会", Messages.system_guild_name), description.replace("公会", Messages.system_guild_name),
				permission);
		guildManager = plugin.getGuildManager();
		guildMemberManager = plugin.getGuildMemberManager();
	}

	public BaseGuildCommand(EpicGuild plugin, String cmd, String usage, String description) {
		// The parent prefixes this to epicguild.use.
		this(plugin, cmd, usage, description, new String[] { "use" });
	}

	protected boolean playerJoinGuild(GuildMember member, String guildName) {
		if (member.hasGuild())
			return false;
		Guild guild = guildManager.getGuild(guildName);
		if (guild == null)
			return false;
		// Both sides are linked: the member to the guild and the guild to the member.
		member.setGuild(guild);
		guild.addMember(member);
		return true;
	}

	protected boolean playerQuitGuild(GuildMember member) {
		if (!member.hasGuild())
			return false;
		member.getGuild().delMember(member);
		return true;
	}

	protected boolean playerCreateGuild(GuildMember owner, String guildName) {
		// createGuild reports by code: 0 success, 1 owner already in a guild, 2 duplicate name,
		// anything else an unknown failure; each failure messages the owner.
		switch (guildManager.createGuild(owner, guildName)) {
		case 0: {// 成功
			return true;
		}
		case 1: {// 已加入公会
			Util_Message.messagePlayerSimple(owner.getPlayer(), Messages.fail_already_in_guild, false, "你");
			return false;
		}
		case 2: {// 名字重复
			Util_Message.messagePlayer(owner.getPlayer(), Messages.fail_exist_gname, false);
			return false;
		}
		default: {
			Util_Message.messagePlayer(owner.getPlayer(), Messages.ex_unknown, false);
			return false;
		}
		}
	}

	protected boolean playerDeleteGuild(GuildMember member) {
		// The member must have a guild, since its name is read directly.
		return guildManager.deleteGuild(member.getGuild().getName());
	}

	protected GuildMember getPermittedMember(Player p, Guild guild, ActionType type) {
		// Sends the reason and returns null when the player has no guild or too low a grade; e.g.
		// Guild_Kick needs 150, so 149 fails and 150 passes.
		GuildMember member = guildMemberManager.getGuildMember(p);
		if (!member.hasGuild()) {
			Util_Message.messagePlayer(p, Messages.fail_not_in_guild, false);
			return null;
		}
		// A given guild supplies the member's grade; without one, the member's own grade in their
		// guild is compared.
		if (guild != null) {// 公会权限
			if (guild.getMemberGrade(member) < type.getNeedGrade()) {
				Util_Message.messagePlayer(p, Messages.fail_low_grade, false);
				return null;
			}
		} else {// 玩家自身权限
			if (member.getGradeInGuild() < type.getNeedGrade()) {
				Util_Message.messagePlayer(p, Messages.fail_low_grade, false);
				return null;
			}
		}
		return member;
	}

	protected GuildMember getMember(Player p) {
		return guildMemberManager.getGuildMember(p);
	}

	protected GuildMember getGuildMember(String playerName, Guild guild) {
		GuildMember member = guildMemberManager.getGuildMember(playerName);
		// Identity comparison: a member of another guild, or of none, yields null.
		if (member.hasGuild() && member.getGuild() == guild) {
			return member;
		}
		return null;
	}

	protected GuildMember getMember(String playerName) {
		return guildMemberManager.getGuildMember(playerName);
	}

	public Guild getGuild(String guildName) {
		return plugin.getGuildManager().getGuild(guildName);
	}

	public boolean excute(CommandSender sender, String[] args) {
		// Casts without checking, so callers must pass a Player.
		return excute((Player) sender, args);
	}

	public abstract boolean excute(Player sender, String[] args);

	/**
	 * 当该插件Reload时会调用该方法
	 * 
	 * @return 是否成功
	 */
	public boolean reload() {
		return true;
	}

}
