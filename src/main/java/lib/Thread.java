package lib;

/**
 * A thread to subclass for work that must not run in a command callback.
 */
public class Thread extends java.lang.Thread {
}
