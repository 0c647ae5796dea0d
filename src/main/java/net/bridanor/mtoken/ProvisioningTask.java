/*
 * Runs an online activation as a series of request and response exchanges on a worker thread. Step
 * 1 fetches and stores a registration certificate and key, and step 2 opens a secure channel with
 * that key. Step 3 sends a sealed request whose reply carries the server public key and the
 * enterprise name and logo, and step 4 opens a new channel with that server key. Step 5 sends a
 * sealed request whose reply yields the account and its token settings. Step 1 is skipped when a
 * registration is already stored, and steps 3 to 5 follow one another in one run, so serverKeyData
 * from step 3 is in place for steps 4 and 5. Results land in the inherited enterprise, account and
 * state fields, and progress goes to the listener as events 0 to 6, or -1 on cancel.
 */
package net.bridanor.mtoken;

import net.bridanor.mtoken.db.Account;
import net.bridanor.mtoken.db.Enterprise;
import net.bridanor.mtoken.crypto.Hmac;
import net.bridanor.mtoken.crypto.PublicKey2;
import net.bridanor.mtoken.crypto.Sha256;
import net.bridanor.mtoken.net.MTConnection;
import net.bridanor.mtoken.net.PacketBuffer;
import net.bridanor.mtoken.net.SecureChannel;
import net.bridanor.mtoken.oath.OCRASuite;
import net.bridanor.mtoken.util.Base2NCodec;
import net.bridanor.mtoken.util.Util;

final class ProvisioningTask extends Deployer {

	private static OCSLogger logger = MTokenCore.getLogger();

	private MTConnection mtConnection;
	private SecureChannel secureChannel;
	private Thread worker;
	/**
	 * Written by cancel on another thread and read by the worker after each step, hence volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Server public key from the step 3 reply; it keys the step 4 channel and is the HMAC message
	 * for the token key in step 5.
	 */
	private byte[] serverKeyData;
	private byte[] onlinePData;
	/**
	 * Filter flags read while building the step 5 request and passed to the token record when the
	 * reply is handled.
	 */
	private long timestamp;

	public ProvisioningTask(MTokenCore core, SerialActivation activation, MTConnection mtConnection) {

		super(core, activation);
		this.mtConnection = mtConnection;

		return;

	}

	/**
	 * Steps 1 to 5 map to events with the same numbers; any other value, such as the final 6, maps
	 * to event 6.
	 */
	private void notifyStep(int stepNo) {

		int eventId = 0;

		switch(stepNo) {
			case 1:
				eventId = 1;
				break;
			case 2:
				eventId = 2;
				break;
			case 3:
				eventId = 3;
				break;
			case 4:
				eventId = 4;
				break;
			case 5:
				eventId = 5;
				break;
			default:
				eventId = 6;
				break;
		}

		listener.notify(eventId, null);

		return;

	}

	/**
	 * Expects a first element tagged 1, then takes tag 69 as the certificate and tag 64 as the
	 * public key; tags with the high bit set are skipped and any other tag is rejected. Both
	 * values are required.
	 */
	private void handleInitResponse(PacketBuffer reply) throws Exception {

		byte[] certificate = null;
		byte[] publicKey = null;
		int current = 0;

		if(!reply.next() || reply.getTag() != 1) {
			throw new Exception();
		}

		while(reply.next()) {
			current = reply.getTag();
			switch(current) {
				case 69:
					certificate = reply.getValue();
					break;
				case 64:
					publicKey = reply.getValue();
					break;
				default:
					if(PacketBuffer.hasHighBit(reply.getTag())) {
						break;
					}
					throw new IllegalArgumentException("Invalid response.");
			}
		}

		if(certificate == null || publicKey == null) {
			throw new IllegalArgumentException("Missing arguments.");
		}

		// Stored as certificate first and key second, the order in which step 2 reads them back.
		core.saveRegistration(new Packet(certificate, publicKey));

		return;

	}

	/**
	 * The tag 3 element's value is decrypted by the channel from step 2; inside, tag 64 is the
	 * server key, 75 the enterprise name and 76 the logo, while 32845 and high-bit tags are
	 * ignored.
	 */
	private void handleLogoResponse(PacketBuffer reply) throws Exception {

		PacketBuffer packet = null;
		byte[] publicKey = null;
		byte[] enterpriseName = null;
		byte[] enterpriseLogo = null;
		int current = 0;

		if(!reply.next() || reply.getTag() != 3) {
			throw new IllegalArgumentException("Invalid response.");
		}

		packet = secureChannel.open(reply.getBuffer(), reply.getValueOffset(), reply.getEnd()-reply.getValueOffset());

		while(packet.next()) {
			current = packet.getTag();
			switch(current) {
				case 64:
					publicKey = packet.getValue();
					break;
				case 32845:
					break;
				case 75:
					enterpriseName = packet.getValue();
					break;
				case 76:
					enterpriseLogo = packet.getValue();
					break;
				default:
					if(PacketBuffer.hasHighBit(packet.getTag())) {
						break;
					}
					throw new IllegalArgumentException("Invalid response.");
			}
		}

		// Wiped once parsing ends, before the required-field checks.
		packet.wipe();

		if(publicKey == null) {
			throw new IllegalArgumentException("Missing arguments.");
		}

		// Saved before the name and logo checks, so it is set even if those then throw.
		serverKeyData = publicKey;

		if(enterpriseName == null || enterpriseLogo == null) {
			throw new IllegalArgumentException();
		}

		String entName = new String(enterpriseName, "utf-8");

		// Step 3 loads any existing enterprise for this serial number first; the name is used only
		// when none exists, while the logo is replaced either way.
		if(enterprise == null) {
			enterprise = new Enterprise(entName, activation.getSerialNumber());
		}

		enterprise.setLogo(enterpriseLogo);

		return;

	}

	/**
	 * Decrypts the tag 5 element; inside, 73 carries the activation parameters, 74 the account
	 * name and 32847 an optional suite string, with high-bit tags ignored. It derives a token key,
	 * unpacks the parameters and sets state to a configured token record.
	 */
	private void handleAccountResponse(PacketBuffer reply) throws Exception {

		byte[] accountId = null;
		byte[] activationParameters = null;
		byte[] algorithmParameters = null;
		byte[] derivedKey = null;
		byte[] encryptionSecret = null;
		PacketBuffer packet = null;
		Hmac deriver = null;
		int supportedModes = 0;
		int requestedModes = 0;
		int responseLength = 0;
		int timeOtpCycle = 0;
		int challengeLength = 0;
		int timeOtpLength = 0;
		int eventOtpLength = 0;
		OCRASuite ocraSuite = null;
		TokenRecord token = null;
		int current = 0;
		byte[] hmacInput = null;

		if(!reply.next() || reply.getTag() != 5) {
			throw new IllegalArgumentException("Invalid response.");
		}

		packet = secureChannel.open(reply.getBuffer(), reply.getValueOffset(), reply.getEnd()-reply.getValueOffset());

		while(packet.next()) {
			current = packet.getTag();
			switch(current) {
				case 73:
					activationParameters = packet.getValue();
					break;
				case 74:
					accountId = packet.getValue();
					break;
				case 32847:
					algorithmParameters = packet.getValue();
					break;
				default:
					if(PacketBuffer.hasHighBit(packet.getTag())) {
						break;
					}
					throw new IllegalArgumentException();
			}
		}

		packet.wipe();

		if(accountId == null || activationParameters == null) {
			throw new IllegalArgumentException("Missing arguments.");
		}

		String accountName = new String(accountId, "utf-8");

		if(algorithmParameters != null) {
			String osString = new String(algorithmParameters, "utf-8");
			ocraSuite = new OCRASuite(osString);
		}

		account = new Account(accountName, activation.getSerialNumber());

		// Token key is the HMAC-SHA256 of the server key data, keyed with the activation check bytes
		deriver = new Hmac(new Sha256());

		hmacInput = activation.getCheckBytes();
		deriver.initKey(hmacInput, 0, hmacInput.length);
		deriver.reset();
		hmacInput = serverKeyData;
		deriver.update(hmacInput, 0, hmacInput.length);
		// With SHA-256 the derived key is 32 bytes.
		derivedKey = new byte[deriver.getDigestSize()];
		deriver.doFinal(derivedKey, 0);
		deriver.clear();

		// The layout is: byte 0 is the supported modes, byte 1 the requested modes, and byte 2 a
		// size code n. Then come (n+2)*16 secret bytes, four single bytes and the response length.
		// For n = 0 the secret is bytes 3..34, the four bytes are 35..38, the response length is
		// 39, and the array needs
		// at least 40 bytes. A shorter array throws ArrayIndexOutOfBoundsException.
		supportedModes = activationParameters[0] & 0xff;

		requestedModes = activationParameters[1] & 0xff;
		// The secret length is (n + 2) * 16 bytes. For n = 1 it is 48 bytes at 3..50, the four
		// single bytes sit at 51..54 and the response length at 55, so 56 bytes are needed.
		int keylen = ((activationParameters[2] & 0xff) + 2) * 128 / 8;
		encryptionSecret = new byte[keylen];
		System.arraycopy(activationParameters, 3, encryptionSecret, 0, keylen);

		keylen += 3;
		timeOtpCycle = activationParameters[keylen] & 0xff;
		keylen++;
		timeOtpLength = activationParameters[keylen] & 0xff;
		keylen++;
		eventOtpLength = activationParameters[keylen] & 0xff;
		keylen++;
		challengeLength = activationParameters[keylen] & 0xff;
		responseLength = activationParameters[keylen+1] & 0xff;

		token = new TokenRecord();
		// Initialized before any mode is set; the event counter below comes from deriveId on this
		// record.
		token.initialize(encryptionSecret, derivedKey, null, timestamp);

		// Each requested mode must also be supported
		if((requestedModes & 1) != 0) {
			// Bit 1 of the mode bytes is time mode, bit 4 event mode and bit 2 challenge/response;
			// a requested but unsupported mode throws before the token is stored.
			if(((supportedModes & 1) == 0)) {
				throw new IllegalArgumentException("Unsupported time mode.");
			}
			token.setTimeParams(timeOtpLength, timeOtpCycle);
		}

		if((requestedModes & 4) != 0) {
			if(((supportedModes & 4) == 0)) {
				throw new IllegalArgumentException("Unsupported event mode");
			}
			long eventCounter = token.deriveId();
			token.setEventParams(eventOtpLength, eventCounter);
		}

		if((requestedModes & 2) != 0) {
			if(((supportedModes & 2) == 0)) {
				throw new IllegalArgumentException("Unsupported challenge/response");
			}
			token.setChallengeParams(ocraSuite, challengeLength, responseLength);
			// Transaction signing (bit 8) is honored only with challenge/response and is not
			// checked against the supported modes.
			if((requestedModes & 8) != 0) {
				token.enableTransactionSigning();
			}
		}

		// Published only after every mode check passes.
		state = token;

		Util.shred(activationParameters);

		return;

	}

	@Override
	protected final void prepare() {

		// Clears any earlier cancel before starting the worker, which runs this object as its
		// Runnable; join relies on prepare having created the thread.
		worker = new Thread(this);
		cancelled = false;
		worker.start();

		return;

	}

	@Override
	protected final void execute() throws Exception {

		String responseData = null;
		String requestData = null;
		PacketBuffer packet = null;
		PublicKey2 publicKey = null;
		byte[] responseBytes = null;

		// Event 0 marks the start, before the connection is set up.
		listener.notify(0, null);

		// initialize is outside the try, so the finally below disposes only a connection that
		// initialized.
		mtConnection.initialize();

		try {

			int activationStep = 0;
			// A stored registration means step 1 already succeeded earlier, so the run starts at
			// step 2.
			if(core.loadRegistration() == null) {
				activationStep = 1;
			} else {
				activationStep = 2;
			}

			// Runs the remaining steps up to 5, one request and response each
			do {

				notifyStep(activationStep);

				switch(activationStep) {
					case 1:
						// Step 1 sends a fixed request string.
						requestData = "AAEAAA==";
						break;
					case 2:
						Packet registration = core.loadRegistration();
						publicKey = new PublicKey2(registration.getSecond());
						// Any channel left from an earlier step is wiped before being replaced.
						if(secureChannel != null) {
							secureChannel.wipe();
						}
						secureChannel = new SecureChannel();
						packet = secureChannel.buildMessage(2, registration.getFirst(), publicKey);
						requestData = packet.toString();
						break;
					case 3:
						packet = new PacketBuffer();
						byte[] temp = new byte[4];
						// Loaded here so handleLogoResponse can reuse an existing enterprise for
						// this serial number.
						enterprise = core.getEnterpriseById(activation.getSerialNumber());
						// Tag 68 carries two big-endian 16-bit values, 0x0401 and Short.MIN_VALUE;
						// tag 32846 carries core.getWidth() twice, each cast to short.
						Util.int16ToBytesBE((short)0x0401, temp, 0);
						Util.int16ToBytesBE(Short.MIN_VALUE, temp, 2);
						packet.add(68, temp, temp.length);
						byte[]enterpriseId = activation.getSerialBytes();
						packet.add(71, enterpriseId, enterpriseId.length);
						Util.int16ToBytesBE((short)core.getWidth(), temp, 0);
						Util.int16ToBytesBE((short)core.getWidth(), temp, 2);
						packet.add(32846, temp, temp.length);
						byte[] plain = packet.getBuffer();
						packet.getStart();
						// The plain packet is sealed by the step 2 channel, and the packet is
						// reused as a tag 3 header followed by the sealed bytes.
						byte[] sealed = secureChannel.seal(plain, packet.getLength());
						packet.reset();
						packet.add(3, null, 0);
						packet.append(sealed, sealed.length);
						requestData = packet.toString();
						break;
					case 4:
						// Keyed with the server key from step 3, not the stored registration.
						publicKey = new PublicKey2(serverKeyData);
						if(secureChannel != null) {
							secureChannel.wipe();
						}
						secureChannel = new SecureChannel();
						packet = secureChannel.buildMessage(4, null, publicKey);
						requestData = packet.toString();
						break;
					case 5:
						packet = new PacketBuffer();
						byte[] activationData = activation.getSerialBytes();
						packet.add(71, activationData, activationData.length);
						activationData = activation.getActivationBytes();
						packet.add(72, activationData, activationData.length);
						// Tag 70 carries the on-line data for the default key, and tag 32847 is
						// sent with no value.
						onlinePData = core.getOnLinePData(core.getDefaultKey());
						timestamp = core.getPDFilterFlags();
						packet.add(70, onlinePData, onlinePData.length);
						packet.add(32847, null, 0);
						plain = packet.getBuffer();
						packet.getStart();
						sealed = secureChannel.seal(plain, packet.getEnd()-packet.getStart());
						packet.reset();
						packet.add(5, null, 0);
						packet.append(sealed, sealed.length);
						requestData = packet.toString();
						break;
					default:
						throw new IllegalStateException();
				}

				// Step 1 only ever runs first, when packet is still null, so it is not wiped.
				if(activationStep != 1) {
					packet.wipe();
				}
				responseData = mtConnection.sendRequest(requestData);
				// Replies arrive as Base64 text and are decoded into a fresh buffer for the
				// handlers.
				responseBytes = Base2NCodec.getBase64Codec().decode(responseData);
				packet = new PacketBuffer(responseBytes, 0, responseBytes.length);

				switch(activationStep) {
					case 1:
						handleInitResponse(packet);
						break;
					case 2:
						// Steps 2 and 4 expect one element tagged with the step number, whose
						// value completes the handshake.
						if(!packet.next() || packet.getTag() != 2) {
							throw new IllegalArgumentException("Invalid response.");
						}
						secureChannel.processHandshake(packet.getBuffer(), packet.getValueOffset(), packet.getEnd()-packet.getValueOffset());
						break;
					case 3:
						handleLogoResponse(packet);
						break;
					case 4:
						if(!packet.next() || packet.getTag() != 4) {
							throw new IllegalArgumentException("Invalid response.");
						}
						secureChannel.processHandshake(packet.getBuffer(), packet.getValueOffset(), packet.getEnd()-packet.getValueOffset());
						break;
					case 5:
						handleAccountResponse(packet);
						break;
					default:
						throw new IllegalStateException();
				}

				// The cancel flag is read only between steps, so a cancel waits for the current
				// exchange to finish.
				++activationStep;

			} while(activationStep != 6 && !cancelled);

			if(cancelled) {
				listener.notify(-1, null);
				return;
			}

			// Reached with activationStep 6, so this reports event 6.
			notifyStep(activationStep);

		} finally {
			// Any exception from a step propagates after the connection is disposed.
			mtConnection.dispose();
		}

		return;

	}

	@Override
	public final void cancel() {

		cancelled = true;

		return;

	}

	@Override
	public final void join() throws Exception {

		// Blocks until the worker thread ends; worker is null until prepare runs.
		worker.join();

		return;

	}

}
