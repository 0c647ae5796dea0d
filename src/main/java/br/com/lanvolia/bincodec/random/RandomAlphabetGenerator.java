package br.com.lanvolia.bincodec.random;

/**
 * Builds an alphabet from a seed: the source symbols are shuffled by {@link RandomSource}
 * (Fisher-Yates, the given number of rounds) and the first {@code size} are kept. The same
 * arguments always give the same alphabet.
 */
public final class RandomAlphabetGenerator {
    /** QR code alphanumeric mode symbols without the space. */
    public static final String QRCODE_ALPHANUMERIC_NO_SPACE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ$%*+-./:";

    private RandomAlphabetGenerator() {
    }

    public static char[] generateRandom(long seed, int rounds, String symbols, int size) {
        char[] s = symbols.toCharArray();
        if (size > s.length) {
            throw new IllegalArgumentException("Not enough symbols.");
        }
        RandomSource random = new RandomSource(seed);
        for (int r = 0; r < rounds; r++) {
            for (int i = s.length - 1; i > 0; i--) {
                int j = random.next() % (i + 1);
                char t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
        }
        char[] out = new char[size];
        System.arraycopy(s, 0, out, 0, size);
        return out;
    }
}
