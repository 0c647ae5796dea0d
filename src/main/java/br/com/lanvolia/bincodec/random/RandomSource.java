package br.com.lanvolia.bincodec.random;

/**
 * Pseudo-random source.
 *
 * This is a small implementation of the classic ANSI C linear congruential
 * generator (LCG). This is not a cryptographic-grade RNG.
 */
public class RandomSource {
    // Parameters for the LCG
    private static final long M = 2147483647L;   // 2^31 - 1
    private static final long A = 1103515245L;
    private static final long C = 12345L;

    private long state;

    /**
     * Construct with explicit seed.
     * @param seed seed for the LCG
     */
    public RandomSource(final long seed) {
        // Only the low 31 bits of the seed are kept, so seeds that differ only above bit 30 give
        // the same sequence.
        this.state = seed & 0x7FFFFFFFL;
    }

    /**
     * Advance the LCG and return the next 31-bit non-negative integer.
     * @return next pseudo-random 31-bit integer
     */
    public int next() {
        // Masking keeps the low 31 bits, so the result is always a non-negative int; A times a
        // state below 2^31 stays under 2^62 and cannot overflow a long.
        state = (A * state + C) & 0x7FFFFFFFL;
        return (int) state;
    }

}
