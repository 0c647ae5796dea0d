package br.com.lanvolia.bincodec;

/**
 * An alphabet given as an array of distinct symbols; a symbol's value is its index.
 */
public class ArrayAlphabet {
    private final char[] symbols;

    public ArrayAlphabet(char[] symbols) {
        this.symbols = symbols.clone();
    }

    public int size() {
        return symbols.length;
    }

    public char symbol(int value) {
        return symbols[value];
    }

    /** Value of the symbol, or -1 when it is not in the alphabet. */
    public int value(char symbol) {
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i] == symbol) {
                return i;
            }
        }
        return -1;
    }
}
