/*
 * An lcdui List whose two constructors only forward: one makes an empty list, the other a list
 * with strings and their images.
 */
package lib;

import javax.microedition.lcdui.Image;

public class List extends javax.microedition.lcdui.List {
	public List(String title, int listType) {
		super(title, listType);
	}

	public List(String title, int listType, String[] stringElements, Image[] imageElements) {
		super(title, listType, stringElements, imageElements);
	}
}
