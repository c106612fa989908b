/*
 * Holds a one-way invalid flag; subclasses supply the validity check.
 */
package com.sydarex.epicguild.action;

public abstract class AbsractAction implements IAction {
	protected boolean invalid;

	@Override
	public final void setInvalid() {
		this.invalid=true;
	}

	protected abstract boolean check();
	
}
