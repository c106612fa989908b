// Stand-in for Bukkit's Material of the 1.12 era: a few item types with their numeric ids.
package org.bukkit;

public enum Material
{
	STONE(1), DIRT(3), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), DIAMOND_SWORD(276), BREAD(297), PAPER(339),
	EMERALD(388), NAME_TAG(421);

	private final int id;

	Material(int id)
	{
		this.id = id;
	}

	public static Material getMaterial(int id)
	{
		for (Material m : values())
		{
			if (m.id == id)
			{
				return m;
			}
		}
		return null;
	}
}
