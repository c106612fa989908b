package com.sydarex.epicguild.buff;

/**
 * 公会增益效果
 */
public interface IGuildBuff {

}
