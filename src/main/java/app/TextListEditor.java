package app;

public final class TextListEditor {
    public static void loadItems() {
    }

    public static void reverseBytes() {
    }
}
