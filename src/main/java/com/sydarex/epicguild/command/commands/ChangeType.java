/*
 * Maps the type word of the cash and level commands to a change kind. Matching is exact and
 * case-sensitive, and any other word gives null.
 */
package com.sydarex.epicguild.command.commands;

enum ChangeType {
	give,
	take,
	set,
	reset;
	
	protected static ChangeType getType(String str) {
		switch(str) {
			case "give":
				return give;
			case "take":
				return take;
			case "set":
				return set;
			case "reset":
				return reset;
			default:
				return null;
		}
	}
}
