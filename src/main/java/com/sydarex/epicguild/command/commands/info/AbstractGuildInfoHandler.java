/*
 * Base for guild info handlers that stores the plugin and the handler's display name and supplies
 * a shared rank manager; subclasses provide the text, priority and reload.
 */
package com.sydarex.epicguild.command.commands.info;

import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.RankManager;

public abstract class AbstractGuildInfoHandler implements IGuildInfoHandler {

    protected EpicGuild plugin;
    private static RankManager rankManager;
    private final String name;

    public AbstractGuildInfoHandler(EpicGuild plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    abstract public boolean reload();

    /**
     * The rank manager is static, fetched from the plugin singleton on first use and then shared
     * by every handler without being fetched again.
     */
    protected RankManager getRankManager() {
        if (rankManager == null) {
            rankManager = EpicGuild.getInstance().getRankManager();
        }
        return rankManager;
    }

    @Override
    public String getName() {
        return name;
    }
}
