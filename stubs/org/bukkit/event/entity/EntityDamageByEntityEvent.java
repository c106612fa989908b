// Stand-in for Bukkit's EntityDamageByEntityEvent: one entity strikes another; a listener may cancel it.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's event, this class does not implement Cancellable.
 */
public class EntityDamageByEntityEvent extends Event
{
	private static final HandlerList handlers = new HandlerList();

	private final Entity damager;
	private final Entity entity;
	private double damage;
	private boolean cancelled;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, double damage)
	{
		this.damager = damager;
		this.entity = entity;
		this.damage = damage;
	}

	public Entity getDamager()
	{
		return damager;
	}

	public Entity getEntity()
	{
		return entity;
	}

	public double getDamage()
	{
		return damage;
	}

	public void setDamage(double damage)
	{
		this.damage = damage;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers()
	{
		return handlers;
	}

	public static HandlerList getHandlerList()
	{
		return handlers;
	}
}
