package net.bridanor.mtoken;

import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.oath.OtpGenerator;
import net.bridanor.mtoken.util.Util;

/**
 * OATH token that generates time, event and challenge-response OTPs.
 */
final class OathTokenImpl implements MToken {

	/*
	 * The logging object.
	 */
	@SuppressWarnings("unused")
	private static OCSLogger logger = MTokenCore.getLogger();

	/**
	 * The time interval in which the last OTP was generated.
	 */
	private long lastTimeStep;

	/**
	 * The last calculated OTP.
	 */
	private String lastOtp = null;

	/**
	 * The token record.
	 */
	private TokenRecord state;

	/**
	 * The account associated with MToken
	 */
	private Account account;

	/**
	 * The OATH provider instance.
	 */
	private OtpGenerator oathEngine;

	/**
	 * Construct an OTP token.
	 */
	public OathTokenImpl(Account account, TokenRecord state, byte[] challenge) {

		// Save the passed in state
		this.state = state;
		// The generator seed is the record's challenge digest; it is shredded right after the
		// generator is built.
		this.account = account;

		// Derive the generator seed from the challenge
		byte[] encipheredSeed = state.digestChallenge(challenge);

		// Set the seed for the generator
		oathEngine = new OtpGenerator(encipheredSeed);

		// Shred the seed
		Util.shred(encipheredSeed);

		// No time step generated yet
		lastTimeStep = -1;

	}

	/**
	 * Get the token's state object.
	 */
	protected final TokenRecord getState() {
		return state;
	}

	/**
	 * Reset the OTP generator.
	 */
	public final void wipe() {
		// Reset the OTP generator
		oathEngine.reset();
	}

	/**
	 * Uses the record's suite; without one, hasChallengeResponse is false.
	 */
	@Override
	public final void calculateNextChallengeResponseOTP(String challenge) {
		// Calculate the OCRA based on the challenge
		lastOtp = oathEngine.generateOcra(state.getSuite(), challenge);
	}

	/**
	 * The OTP uses the counter before it is advanced; advancing marks the record dirty so it gets
	 * saved.
	 */
	@Override
	public final void calculateNextEventOTP() {
		// Get the event counter value
		final long counter = getEventCounter();

		// Generate the next OTP based on the next value of the token.
		lastOtp = oathEngine.generate(getEventOTPLength(), counter);

		// Advance the event counter
		state.advanceEventCounter();
	}

	@Override
	public final void calculateNextTimeOTP(boolean force) {
		// Calculate the current time and current time step
		long currentTime = System.currentTimeMillis();
		long tokenCycle = getTimeOTPCycle();
		// Time step is Unix seconds divided by the cycle: 1,700,000,015 s with a 30 s cycle gives
		// 56,666,667. A zero cycle throws ArithmeticException, so check hasTimeOTP first.
		long currentTimeStep = (currentTime / 1000) / tokenCycle;

		// Only if the last OTP was generated in an earlier time step,
		// or we're explicitly recreating it (force), we generate a new OTP
		if (force || lastTimeStep < currentTimeStep) {
			// Generate the next OTP based on the current time
			long timeSeconds = (currentTime / 1000);
			lastOtp = oathEngine.generate(getTimeOTPLength(), timeSeconds / getTimeOTPCycle());

		}
	}

	@Override
	public final net.bridanor.mtoken.db.Account getAccount() {
		return account;
	}

	/**
	 * Get the challenge length.
	 */
	@Override
	public final int getChallengeLength() {
		return state.getChallengeLength();
	}

	/**
	 * Get current event counter.
	 */
	@Override
	public final long getEventCounter() {
		return state.getEventCounter();
	}

	/**
	 * Get the event-based OTP length.
	 */
	@Override
	public final int getEventOTPLength() {
		return state.getEventOTPLength();
	}

	/**
	 * Get the last calculated password.
	 */
	@Override
	public final String getLastOTP() {
		return lastOtp;
	}

	/**
	 * Get the response length for challenge-only.
	 */
	@Override
	public final int getResponseLength() {
		return state.getResponseLength();
	}

	/**
	 * Get the time cycle in seconds.
	 */
	@Override
	public final int getTimeOTPCycle() {
		return state.getTimeOTPCycle();
	}

	/**
	 * Get the time OTP length.
	 */
	@Override
	public final int getTimeOTPLength() {
		return state.getTimeOTPLength();
	}

	/**
	 * Get the time OTP progress scaled to the given rate.
	 */
	@Override
	public final int getTimeOTPProgress(int rate) {
		long currentTime = System.currentTimeMillis();
		long timeStep = getTimeOTPCycle() * (long) 1000;
		// Fraction of the current cycle scaled to rate: 12.5 s into a 30 s cycle at rate 100 gives
		// 12500 * 100 / 30000 = 41. A zero cycle throws ArithmeticException.
		return (int) (((currentTime % timeStep) * (long) rate) / timeStep);
	}

	/**
	 * Determine whether this token supports challenge-response.
	 * 
	 * @return true if the token has an OCRA crypto suite.
	 */
	@Override
	public final boolean hasChallengeResponse() {
		return (state.getSuite() != null);
	}

	/**
	 * Determine whether this token can generate an event-based OTP.
	 */
	@Override
	public final boolean hasEventOTP() {
		return (getEventOTPLength() > 0);
	}

	/**
	 * Determine whether this token can generate a time based OTP.
	 */
	@Override
	public final boolean hasTimeOTP() {
		// A cycle of 0 disables time OTPs and must not reach calculateNextTimeOTP or
		// getTimeOTPProgress.
		return (getTimeOTPCycle() > 0);
	}

	/**
	 * Determine whether this token supports transaction signing by checking
	 * whether transaction signing capability has been enabled for the token.
	 * 
	 * @return true if transaction signing is enabled.
	 */
	@Override
	public final boolean hasTransactionSigning() {
		return state.isTransactionSigning();
	}
}
