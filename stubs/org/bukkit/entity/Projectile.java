// Stand-in for Bukkit's Projectile: an entity that someone shot.
package org.bukkit.entity;

public interface Projectile extends Entity
{
	Entity getShooter();
}
