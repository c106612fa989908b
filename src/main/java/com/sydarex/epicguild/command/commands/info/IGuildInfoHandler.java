/*
 * Contract for one section of guild info, named, reloadable and ordered by priority.
 */
package com.sydarex.epicguild.command.commands.info;

import com.sydarex.epicguild.guild.Guild;

public interface IGuildInfoHandler {

    String getInfo(Guild guild);

    int getPriority();

    String getName();

    boolean reload();
}
