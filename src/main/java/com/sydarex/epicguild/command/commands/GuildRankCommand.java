/*
 * Either lists the configured ranks or sets a member's grade within the ranker's guild. reload
 * caches the rank manager and builds the list text once, so both fields are null until reload runs
 * and the list reflects the ranks at the last reload. Setting a rank needs Guild_Rank permission
 * and a grade strictly above both the target's current grade and the new grade.
 */
package com.sydarex.epicguild.command.commands;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.action.ActionType;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.config.RankManager;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import java.util.Map;

import org.bukkit.entity.Player;

public class GuildRankCommand extends BaseGuildCommand {
	private RankManager rankManager;
	/**
	 * Prebuilt list text: the owner title, then the configured ranks from highest grade to lowest,
	 * then the member title.
	 */
	private StringBuilder rankList;

	public GuildRankCommand(EpicGuild plugin) {
		super(plugin, "rank", "rank <[玩家ID] [职位名]>", "设置成员的职位,不加参数则列出所有可用职位");
	}

	@Override
	public boolean reload() {
		this.rankManager = plugin.getRankManager();
		initRankList();
		return true;
	}

	@Override
	public boolean excute(Player p, String[] args) {
		// One argument lists the ranks and three set a rank; two, or more than three, show usage.
		if (args.length != 3 && args.length != 1) {
			return false;
		}
		if (args.length == 1) {
			Util_Message.messagePlayer(p, rankList.toString(), true);
			return true;
		} else if (args.length == 3) {
			GuildMember ranker = getPermittedMember(p, null, ActionType.Guild_Rank);
			if (ranker == null) {
				return true;
			}
			// The name match is case-sensitive, and ranking yourself is refused with the low-grade
			// message.
			if (p.getName().equals(args[1])) {
				Util_Message.messagePlayer(p, Messages.fail_low_grade, false);
				return true;
			}
			GuildMember member = getGuildMember(args[1], ranker.getGuild());
			if (member == null) {
				Util_Message.messagePlayerSimple(p, Messages.fail_member_not_exist, false, args[1]);
				return true;
			}
			// A negative level means the name is not a configured rank.
			int rank = rankManager.getRankLevel(args[2]);
			if (rank < 0) {
				Util_Message.messagePlayerSimple(p, Messages.fail_not_rank, false, args[2]);
				return true;
			}
			// Example: a grade 3 ranker may move a grade 1 member to grade 2, but not to grade 3,
			// and cannot change a grade 3 member at all.
			if (ranker.getGradeInGuild() <= rank || ranker.getGradeInGuild() <= member.getGradeInGuild()) {
				Util_Message.messagePlayer(p, Messages.fail_low_grade, false);
				return true;
			}
			member.getGuild().setMemberGrade(member, rank);
			Util_Message.messagePlayerSimple(p, Messages.guild_rank_player, true, member.getPlayerName(), args[2]);
			// The target may be offline, so it is notified only when its Player is present and
			// online.
			Player m = member.getPlayer();
			if (m != null && m.isOnline()) {
				Util_Message.messagePlayerSimple(m, Messages.guild_ranked, true, args[2]);
			}
		}
		return true;
	}

	private void initRankList() {
		StringBuilder sb = new StringBuilder();
		sb.append("§a").append(Messages.system_guild_name).append("职位列表如下：")
			.append("\n§a=============\n§b")
			.append(rankManager.getOwner()).append('\n');
		// Map order is not relied on: names and grades are copied into parallel arrays so they can
		// be sorted together.
		Map<String, Integer> ranks = rankManager.getRankMap();
		String[] r = new String[ranks.size()];
		int[] g = new int[ranks.size()];
		int index = 0;
		for (Map.Entry<String, Integer> rank : ranks.entrySet()) {
			r[index] = rank.getKey();
			g[index] = rank.getValue();
			++index;
		}
		// sort ranks by grade, highest first
		for (int j = r.length; j > 0; --j) {
			for (int i = 1; i < j; ++i) {
				if (g[i] > g[i - 1]) {
					String rtmp = r[i];
					r[i] = r[i - 1];
					r[i - 1] = rtmp;
					int gtmp = g[i];
					g[i] = g[i - 1];
					g[i - 1] = gtmp;
				}
			}
		}
		for (int i = 0; i < g.length ; ++i) {
			sb.append(r[i]).append('\n');
		}
		// The member title comes last, below every configured rank.
		sb.append(rankManager.getMember())
			.append("\n§a=============");
		rankList = sb;
	}
}
