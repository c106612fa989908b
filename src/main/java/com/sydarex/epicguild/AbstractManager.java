/*
 * Base type for managers that can reload themselves and report whether reloading succeeded.
 */
package com.sydarex.epicguild;

public abstract class AbstractManager
{
	public abstract boolean reload();
}
