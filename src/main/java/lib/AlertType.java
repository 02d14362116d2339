package lib;

/**
 * Gives the lcdui alert types, such as AlertType.ERROR, under this package.
 */
public class AlertType extends javax.microedition.lcdui.AlertType {
	protected AlertType() {
	}
}
