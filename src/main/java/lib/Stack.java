package lib;

import java.util.Vector;

/**
 * Base of a program's class registry: it keeps the Vector of registered class ids, and each
 * program says how a registered class builds and clears its static fields.
 */
public abstract class Stack {
	protected Vector classes;

	public Stack(Vector classes) {
		this.classes = classes;
	}

	public abstract void cinitclones(int id);

	public abstract void clears(int id);
}
