/*
 * Gathers device attributes into 64 numbered slots and hashes a chosen subset of them into a
 * fingerprint. refresh fills the slots, some only when the same-numbered bit of the constructor
 * flags is set. It hands the full set to an optional log writer, and in pdMode 1 then drops every
 * slot whose flag bit is clear; the result is kept for one minute. getFingerprint copies the slots
 * selected by a caller's bit mask, reorders them with a seeded generator and feeds them in order
 * to a digest engine reached through Reflection. getMask reports which slots currently hold data.
 */
package net.bridanor.mtoken;

import android.content.Context;
import net.bridanor.mtoken.crypto.Reflection;

final class DeviceFingerprint extends KeyEngine {

	// Linear congruential generator with the constants of java.util.Random
	private final static class PseudoRandom {

		/**
		 * Only the low 48 bits are kept; nextInt masks the state after each step.
		 */
		private long state;

		public PseudoRandom(long seed) {

			state = seed;

		}

		/**
		 * Advances the state, then takes its bits 16 to 46 as a non-negative int and reduces it
		 * modulo bound, so the result lies in 0..bound-1 and a bound of zero throws
		 * ArithmeticException. With seed 0 the state becomes 11, which shifted right by 16 is 0,
		 * so the first call returns 0.
		 */
		public final int nextInt(int bound) {

			state = state * 25214903917L + 11L & 0xFFFFFFFFFFFFL;

			return (int)((state >> 16) & 0x7FFFFFFFL) % bound;

		}

	}

	private static String ENCODING = "utf8";

	/**
	 * Slot i holds the bytes for attribute i, or null when it is absent, disabled or failed to
	 * encode; the slot index doubles as the bit position in flags, keyFlags and getMask.
	 */
	private byte[][] values;
	private byte[] deviceId;
	/**
	 * Wall-clock time in milliseconds after which buildValues rebuilds the slots.
	 */
	private long expiry;
	private long counter;
	/**
	 * Each set bit enables the optional attribute with that slot number, and in pdMode 1 also
	 * decides which slots survive a refresh.
	 */
	private long flags;
	private Context context;
	private PdLogWriter listener;

	public DeviceFingerprint(Context context, String deviceId, long flags, int pdMode, PdLogWriter listener) {

		super(pdMode);

		this.context = context;
		// Uses the platform default charset, unlike the other slots, which go through toUtf8; a
		// null deviceId throws NullPointerException here.
		this.deviceId = deviceId.getBytes();
		this.flags = flags;
		this.listener = listener;

		// Must come after the assignments above, since refresh reads context, deviceId, flags and
		// listener.
		refresh();

		return;

	}

	private boolean hasFlag(int bit) {

		return testBit(flags, bit);

	}

	/**
	 * The long shift takes bit positions modulo 64; for bit 3 the mask is 8.
	 */
	private static boolean testBit(long flags, int bit) {

		return (flags & 1L << bit) != 0;

	}

	/**
	 * Works on a fresh array of the same length holding references to the selected slots, so
	 * this.values is never reordered; unselected slots stay null and still count in the hash.
	 */
	private byte[] buildValues(long keyFlags, long seed) {

		// refresh replaces this.values, so the copy below reads the rebuilt array.
		if(System.currentTimeMillis() > expiry) {
			refresh();
		}

		int primary = 0;
		int secondary = 0;
		byte[] temp = null;
		byte[][] values = new byte[this.values.length][];

		for(primary = 0; primary < this.values.length; ++primary) {
			if(testBit(keyFlags, primary)) {
				values[primary] = this.values[primary];
			}
		}

		// Shuffle the selected entries in an order given by the seed
		if(seed != -1) {
			PseudoRandom random = new PseudoRandom(seed);
			// Performs four swaps per slot, 256 for 64 slots, each between two indices drawn from
			// the generator; an index may be swapped with itself. The same seed therefore yields
			// the same order.
			for(primary = 0; primary < values.length*4; ++primary) {
				secondary = random.nextInt(values.length);
				int tertiary = random.nextInt(values.length);
				temp = values[secondary];
				values[secondary] = values[tertiary];
				values[tertiary] = temp;
			}
		}

		// Returns null if the digest engine fails.
		return hashAll(values);

	}

	/**
	 * Returns null both for a null input and when encoding fails, so a slot filled this way is
	 * simply left empty.
	 */
	public static byte[] toUtf8(String s) {

		if(s == null) {
			return null;
		}

		try {
			return s.getBytes(ENCODING);
		} catch(Exception e) {
		}

		return null;

	}

	/**
	 * For each entry, feeds its bytes when present and then a one-byte separator, so an empty slot
	 * still adds a byte and the digest depends on both position and content; for entries a and
	 * null the engine sees a, the separator, then the separator again. Any exception yields null.
	 */
	private static byte[] hashAll(byte[][] values) {

		Object engine = null;
		byte[] cleanup = new byte[1];

		try {
			engine = Reflection.createInstance();
			for(byte[] item: values) {
				if(item != null) {
					engine = Reflection.updateWith(engine, item);
				}
				engine = Reflection.updateWith(engine, cleanup);
			}
			return (byte[])Reflection.doFinal(engine);
		} catch(Exception e) {
		}

		return null;

	}

	/**
	 * Slots 0, 1, 6 to 19 and 22 to 45 are collected on every call; 2 to 5, 20, 21, 46 and 47 only
	 * when their flag bit is set; 48 to 63 stay null. Each call allocates a new array.
	 */
	private void refresh() {

		values = new byte[64][];
		values[0] = toUtf8(DeviceInfo.getContentSetting(context));
		values[1] = deviceId;

		if(hasFlag(2)) {
			values[2] = toUtf8(RootDetector.isRooted() ? "1" : "0");
		}
		if(hasFlag(3)) {
			values[3] = DeviceInfo.getWifiMacKeyBytes(context);
		}
		if(hasFlag(4)) {
			values[4] = toUtf8(DeviceInfo.isSettingEnabled(context) ? "1" : "0");
		}
		if(hasFlag(5)) {
			values[5] = toUtf8(DeviceInfo.getDeviceSerial(context));
		}

		values[6] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.imeiKey));
		values[7] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.imsiKey));
		values[8] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.adbSettingKey));
		values[9] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.bluetoothMacKey));
		values[10] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.simSerialKey));
		values[11] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.androidIdKey));
		values[12] = toUtf8(DeviceInfo.lookupCipherValue(DeviceInfo.deviceSerialKey));
		values[13] = toUtf8(Integer.toString(DeviceInfo.countCachedEntries()));
		values[14] = toUtf8(DeviceInfo.getSerialNumber());
		values[15] = toUtf8(DeviceInfo.getBrand());
		values[16] = toUtf8(DeviceInfo.getModel());
		values[17] = toUtf8(DeviceInfo.getBootloader());
		values[18] = toUtf8(DeviceInfo.getHardwareName());
		values[19] = toUtf8(DeviceInfo.getBoardName());

		if(hasFlag(20)) {
			values[20] = toUtf8(DeviceInfo.getSimInfoSummary(context));
		}
		if(hasFlag(21)) {
			values[21] = DeviceInfo.getKeyFromRuntime(context);
		}

		values[22] = toUtf8(DeviceInfo.callStaticLookup(DeviceInfo.prefsName));
		values[23] = toUtf8(DeviceInfo.decryptString(DeviceInfo.prefsName));
		values[24] = toUtf8(RootDetector.invokeStaticPair(DeviceInfo.buildModelKey));
		values[25] = toUtf8(RootDetector.decryptString(DeviceInfo.buildModelKey));
		values[26] = toUtf8(DeviceInfo.callStaticLookup(DeviceInfo.buildBrandKey));
		values[27] = toUtf8(DeviceInfo.decryptString(DeviceInfo.buildBrandKey));
		values[28] = toUtf8(RootDetector.invokeStaticPair(DeviceInfo.cpuAbiKey));
		values[29] = toUtf8(RootDetector.decryptString(DeviceInfo.cpuAbiKey));
		values[30] = toUtf8(DeviceInfo.callStaticLookup(DeviceInfo.cpuAbiKey));
		values[31] = toUtf8(DeviceInfo.decryptString(DeviceInfo.cpuAbiKey));
		values[32] = toUtf8(RootDetector.invokeStaticPair(DeviceInfo.wifiMacKey));
		values[33] = toUtf8(RootDetector.decryptString(DeviceInfo.wifiMacKey));
		values[34] = toUtf8(DeviceInfo.callStaticLookup(DeviceInfo.systemPropKey));
		values[35] = toUtf8(DeviceInfo.decryptString(DeviceInfo.systemPropKey));
		values[36] = toUtf8(RootDetector.invokeStaticPair(DeviceInfo.phoneNumberKey));
		values[37] = toUtf8(RootDetector.decryptString(DeviceInfo.phoneNumberKey));
		values[38] = toUtf8(DeviceInfo.callStaticLookup(DeviceInfo.kernelKey));
		values[39] = toUtf8(DeviceInfo.decryptString(DeviceInfo.kernelKey));
		values[40] = toUtf8(RootDetector.invokeStaticPair(DeviceInfo.osVersionKey));
		values[41] = toUtf8(RootDetector.decryptString(DeviceInfo.osVersionKey));
		values[42] = toUtf8(DeviceInfo.callStaticLookup(DeviceInfo.packageKey));
		values[43] = toUtf8(DeviceInfo.decryptString(DeviceInfo.packageKey));
		values[44] = toUtf8(RootDetector.invokeStaticPair(DeviceInfo.hostKey));
		values[45] = toUtf8(RootDetector.decryptString(DeviceInfo.hostKey));

		if(hasFlag(46)) {
			values[46] = DeviceInfo.loadKeyBytes(false);
		}

		if(hasFlag(47)) {
			values[47] = DeviceInfo.loadKeyBytes(true);
		}

		// The writer receives every collected slot before the pdMode 1 filter, and any exception
		// it throws is ignored so a failed write does not stop the refresh.
		try {
			if(listener != null) {
				listener.writeRecord(counter, flags, pdMode, values);
			}
		} catch (Exception e) {
		}

		// In this mode even the unconditionally collected slots are cleared when their flag bit is
		// clear.
		if(pdMode == 1) {
			for(int i = 0; i < values.length; ++i) {
				if(!hasFlag(i)) {
					values[i] = null;
				}
			}
		}

		// Keeps the collected values for 60000 ms, one minute.
		expiry = System.currentTimeMillis()+60000;

		return;

	}

	@Override
	public final byte[] getDeviceId() {

		return (byte[])Reflection.createEngine(deviceId);

	}

	@Override
	public final byte[] getFingerprint(long keyFlags) {

		// Uses counter as the shuffle seed; only a seed of -1 skips the shuffle.
		return buildValues(keyFlags, counter);

	}

	@Override
	public final long getMask() {

		// Walks the slots from 63 down to 0, shifting left each time, so bit i ends up set exactly
		// when slot i is non-null; with only slots 0 and 1 filled the mask is 3. It reads the
		// current slots without checking expiry.
		long mask = 0;
		for(int i = values.length-1; i >= 0; --i) {
			mask <<= 1;
			if(values[i] != null) {
				mask |= 1;
			}
		}

		return mask;

	}

}
