/*
 * An lcdui Form that is built from a title alone.
 */
package lib;

public class Form extends javax.microedition.lcdui.Form {
	public Form(String title) {
		super(title);
	}
}
