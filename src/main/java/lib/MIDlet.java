package lib;

/**
 * Base of the programs' MIDlets.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
