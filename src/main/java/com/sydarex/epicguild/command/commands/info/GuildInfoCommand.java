/*
 * Implements the info command. With no guild name it shows the sender's own guild through every
 * registered handler in priority order; with a name it shows only the base section of that guild.
 * The handler list and base handler are static, so all instances share them. reload() clears the
 * list and registers the base and member-list handlers, and registerHandler() can add more,
 * reloading each and re-sorting the list.
 */
package com.sydarex.epicguild.command.commands.info;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.command.BaseGuildCommand;
import com.sydarex.epicguild.config.Messages;
import com.sydarex.epicguild.guild.Guild;
import com.sydarex.epicguild.guild.member.GuildMember;
import com.sydarex.epicguild.util.Util_Message;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.entity.Player;

public class GuildInfoCommand extends BaseGuildCommand {

    /**
     * Orders handlers by ascending priority; Collections.sort is stable, so equal priorities keep
     * registration order, which puts the base section before the member list at priority 0.
     */
    static class Comparatorer implements Comparator<IGuildInfoHandler> {

        @Override
        public int compare(IGuildInfoHandler arg0, IGuildInfoHandler arg1) {
            return (arg0.getPriority() < arg1.getPriority()) ? -1 : ((arg0.getPriority() == arg1.getPriority()) ? 0 : 1);
        }
    }
    private static Comparatorer comparatorer = new Comparatorer();
    /**
     * Set only by reload(); it is null until then.
     */
    private static IGuildInfoHandler baseInfoHandler;
    private static List<IGuildInfoHandler> infoHandlerList = new LinkedList<IGuildInfoHandler>();


    public GuildInfoCommand(EpicGuild plugin) {
        super(plugin, "info", "info <公会名>", "查看公会信息");
    }

    @Override
    public boolean reload() {
        // 清空信息处理器列表
        infoHandlerList.clear();
        // 创建基础信息处理器
        baseInfoHandler = new BaseInfoHandler(plugin);
        // 注册基础信息处理器
        registerHandler(baseInfoHandler);
        // 注册成员列表处理器
        registerHandler(new MemberListHandler(plugin));
        return true;
    }

    @Override
    public boolean excute(Player p, String[] args) {
        // One argument shows the sender's own guild and two name another guild; with zero
        // arguments neither branch runs and only the header and footer are sent.
        if (args.length > 2) {
            return false;
        }
        Guild guild;
        StringBuilder info = new StringBuilder();
        info.append("§a").append(Messages.system_guild_name).append("信息如下：").append("\n§a===================================\n");
        GuildMember member = super.getMember(p);
        if (args.length == 1) {
            // 查询自己所在的公会
            if (!member.hasGuild()) {
                Util_Message.messagePlayer(p, Messages.fail_not_in_guild, false);
                return true;
            }
            guild = member.getGuild();
            for (IGuildInfoHandler handler : infoHandlerList) {
                info.append(handler.getInfo(guild)).append('\n');
            }
            // Drops the newline appended after the last handler's text, since the footer starts
            // with its own newline.
            info.deleteCharAt(info.length() - 1);
        } else if (args.length == 2) {
            // 查询其它公会
            guild = plugin.getGuildManager().getGuild(args[1]);
            if (guild == null) {
                Util_Message.messagePlayerSimple(p, Messages.fail_guild_not_exist, false, args[1]);
                return true;
            }
            // Other guilds get only the base section, so their member list is not shown.
            info.append(baseInfoHandler.getInfo(guild));
        }
        info.append("\n§a===================================");
        Util_Message.messagePlayer(p, info.toString(), true);
        return true;
    }

    public static void registerHandler(IGuildInfoHandler handler) {
        // The handler is added even when its reload fails, and the list is re-sorted after each
        // addition; registering the same handler twice shows it twice.
        if (handler.reload()) {
            Util_Message.debug("公会信息处理器：" + handler.getName() + " 初始化成功。");
        } else {
            Util_Message.warn("公会信息处理器：" + handler.getName() + " 初始化失败！");
        }
        infoHandlerList.add(handler);
        Collections.sort(infoHandlerList, comparatorer);
    }
}
