package lib;

public class TextBox extends javax.microedition.lcdui.TextBox {
	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
	}

	/**
	 * A null text empties the box, as MIDP says; the emulator's TextBox throws on null instead.
	 */
	public void setString(String text) {
		super.setString(text == null ? "" : text);
	}
}
