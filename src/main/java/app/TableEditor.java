package app;

public final class TableEditor {
    public static void loadStrings() {
    }
}
