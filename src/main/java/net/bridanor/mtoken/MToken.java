package net.bridanor.mtoken;

/**
 * A loaded token: its OTP kinds (time, event, challenge-response) and their parameters.
 */
public interface MToken {
	void calculateNextChallengeResponseOTP(String challenge);
	void calculateNextEventOTP();
	void calculateNextTimeOTP(boolean force);
	net.bridanor.mtoken.db.Account getAccount();
	int getChallengeLength();
	long getEventCounter();
	int getEventOTPLength();
	String getLastOTP();
	int getResponseLength();
	int getTimeOTPCycle();
	int getTimeOTPLength();
	int getTimeOTPProgress(int rate);
	boolean hasChallengeResponse();
	boolean hasEventOTP();
	boolean hasTimeOTP();
	boolean hasTransactionSigning();
}
