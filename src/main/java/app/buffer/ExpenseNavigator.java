package app.buffer;

/**
 * FlatBuffers' shared UTF-8 codec default (Utf8.getDefault()), under the name ShortBufferReader
 * gives it: the first reader made sets it. It is not the app's navigation.ExpenseNavigator; nothing
 * decodes a string through it yet.
 */
public final class ExpenseNavigator {
    public static ExpenseNavigator instance;
}
