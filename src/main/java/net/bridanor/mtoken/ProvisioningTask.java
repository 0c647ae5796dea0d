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

/**
 * Runs activation as numbered steps, one request and response each, on its own worker thread.
 * Steps 1 and 2 register and open a channel with the saved registration key. Step 3 fetches the
 * enterprise data and the server key. Step 4 opens a new channel with that server key. Step 5
 * fetches the account and builds the token record.
 */
final class ProvisioningTask extends Deployer {

	private static OCSLogger logger = MTokenCore.getLogger();

	private MTConnection mtConnection;
	private SecureChannel secureChannel;
	private Thread worker;
	private volatile boolean cancelled;
	private byte[] serverKeyData;
	private byte[] onlinePData;
	private long timestamp;

	public ProvisioningTask(MTokenCore core, SerialActivation activation, MTConnection mtConnection) {

		super(core, activation);
		this.mtConnection = mtConnection;

		return;

	}

	/**
	 * Steps 1 to 5 map to the same event id. Any other value, including 6 after the last step,
	 * reports 6. execute() itself sends 0 before the first step and -1 on cancel.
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
	 * The first tag must be 1, and tags 69 and 64 are both required. Unknown tags with the high
	 * bit set are skipped, and other unknown tags are rejected. A repeated tag overwrites the
	 * earlier value. Once the registration is saved, later runs start at step 2.
	 */
	private void handleInitResponse(PacketBuffer B) throws Exception {

		byte[] certificate = null;
		byte[] publicKey = null;
		int current = 0;

		if(!B.next() || B.getTag() != 1) {
			throw new Exception();
		}

		while(B.next()) {
			current = B.getTag();
			switch(current) {
				case 69:
					certificate = B.getValue();
					break;
				case 64:
					publicKey = B.getValue();
					break;
				default:
					if(PacketBuffer.hasHighBit(B.getTag())) {
						break;
					}
					throw new IllegalArgumentException("Invalid response.");
			}
		}

		if(certificate == null || publicKey == null) {
			throw new IllegalArgumentException("Missing arguments.");
		}

		core.saveRegistration(new Packet(certificate, publicKey));

		return;

	}

	private void handleLogoResponse(PacketBuffer B) throws Exception {

		PacketBuffer P = null;
		byte[] publicKey = null;
		byte[] enterpriseName = null;
		byte[] enterpriseLogo = null;
		int current = 0;

		if(!B.next() || B.getTag() != 3) {
			throw new IllegalArgumentException("Invalid response.");
		}

		// The value of tag 3 is sealed, so it is opened with the channel set up in step 2.
		P = secureChannel.open(B.getBuffer(), B.getValueOffset(), B.getEnd()-B.getValueOffset());

		while(P.next()) {
			current = P.getTag();
			switch(current) {
				case 64:
					publicKey = P.getValue();
					break;
				case 32845:
					break;
				case 75:
					enterpriseName = P.getValue();
					break;
				case 76:
					enterpriseLogo = P.getValue();
					break;
				default:
					if(PacketBuffer.hasHighBit(P.getTag())) {
						break;
					}
					throw new IllegalArgumentException("Invalid response.");
			}
		}

		P.wipe();

		if(publicKey == null) {
			throw new IllegalArgumentException("Missing arguments.");
		}

		// This is stored before the name and logo check, so it is set even when that check throws.
		// Step 4 builds its channel from it.
		serverKeyData = publicKey;

		if(enterpriseName == null || enterpriseLogo == null) {
			throw new IllegalArgumentException();
		}

		String entName = new String(enterpriseName, "utf-8");

		// An enterprise loaded while building the step 3 request is kept; only its logo is
		// replaced.
		if(enterprise == null) {
			enterprise = new Enterprise(entName, activation.getSerialNumber());
		}

		enterprise.setLogo(enterpriseLogo);

		return;

	}

	/**
	 * The first tag must be 5, and its sealed value must hold tags 73 and 74. Tag 32847 is
	 * optional and carries the OCRA suite text.
	 */
	private void handleAccountResponse(PacketBuffer B) throws Exception {

		byte[] accountId = null;
		byte[] activationParameters = null;
		byte[] algorithmParameters = null;
		byte[] derivedKey = null;
		byte[] encryptionSecret = null;
		PacketBuffer P = null;
		Hmac deriver = null;
		int flags1 = 0;
		int flags2 = 0;
		int flags3 = 0;
		int response = 0;
		int challenge = 0;
		int response2 = 0;
		int eventParam = 0;
		OCRASuite ocraSuite = null;
		TokenRecord T = null;
		int current = 0;
		byte[] signature = null;

		if(!B.next() || B.getTag() != 5) {
			throw new IllegalArgumentException("Invalid response.");
		}

		P = secureChannel.open(B.getBuffer(), B.getValueOffset(), B.getEnd()-B.getValueOffset());

		while(P.next()) {
			current = P.getTag();
			switch(current) {
				case 73:
					activationParameters = P.getValue();
					break;
				case 74:
					accountId = P.getValue();
					break;
				case 32847:
					algorithmParameters = P.getValue();
					break;
				default:
					if(PacketBuffer.hasHighBit(P.getTag())) {
						break;
					}
					throw new IllegalArgumentException();
			}
		}

		P.wipe();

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

		signature = activation.getCheckBytes();
		deriver.initKey(signature, 0, signature.length);
		deriver.reset();
		signature = serverKeyData;
		deriver.update(signature, 0, signature.length);
		derivedKey = new byte[deriver.getDigestSize()];
		deriver.doFinal(derivedKey, 0);
		deriver.clear();

		// The layout is: byte 0 is the supported modes, byte 1 the requested modes, and byte 2 a
		// size code n. Then come (n+2)*16 secret bytes, four single bytes and flags3. For n = 0
		// the secret is bytes 3..34, the four bytes are 35..38, flags3 is 39, and the array needs
		// at least 40 bytes. A shorter array throws ArrayIndexOutOfBoundsException.
		flags1 = activationParameters[0] & 0xff;

		flags2 = activationParameters[1] & 0xff;
		int keylen = ((activationParameters[2] & 0xff) + 2) * 128 / 8;
		encryptionSecret = new byte[keylen];
		System.arraycopy(activationParameters, 3, encryptionSecret, 0, keylen);

		keylen += 3;
		response = activationParameters[keylen] & 0xff;
		keylen++;
		response2 = activationParameters[keylen] & 0xff;
		keylen++;
		eventParam = activationParameters[keylen] & 0xff;
		keylen++;
		challenge = activationParameters[keylen] & 0xff;
		flags3 = activationParameters[keylen+1] & 0xff;

		T = new TokenRecord();
		// timestamp was set while building the step 5 request.
		T.initialize(encryptionSecret, derivedKey, null, timestamp);

		// flags2 holds the requested modes, flags1 the supported ones
		if((flags2 & 1) != 0) {
			if(((flags1 & 1) == 0)) {
				throw new IllegalArgumentException("Unsupported time mode.");
			}
			T.setTimeParams(response2, response);
		}

		if((flags2 & 4) != 0) {
			if(((flags1 & 4) == 0)) {
				throw new IllegalArgumentException("Unsupported event mode");
			}
			long eventCounter = T.deriveId();
			T.setEventParams(eventParam, eventCounter);
		}

		if((flags2 & 2) != 0) {
			if(((flags1 & 2) == 0)) {
				throw new IllegalArgumentException("Unsupported challenge/response");
			}
			// ocraSuite is null when the response had no tag 32847.
			T.setChallengeParams(ocraSuite, challenge, flags3);
			// Bit 8 only takes effect together with bit 2; on its own it is ignored.
			if((flags2 & 8) != 0) {
				T.enableTransactionSigning();
			}
		}

		// state is only assigned after every mode check passes, so a throw leaves the previous
		// state in place.
		state = T;

		// encryptionSecret was copied out above, so shredding the raw parameters leaves the token
		// record's inputs intact.
		Util.shred(activationParameters);

		return;

	}

	@Override
	protected final void prepare() {

		// join() waits on this thread, so prepare() must run before join().
		worker = new Thread(this);
		cancelled = false;
		worker.start();

		return;

	}

	@Override
	protected final void execute() throws Exception {

		String responseData = null;
		String requestData = null;
		PacketBuffer P = null;
		PublicKey2 publicKey = null;
		byte[] responseBytes = null;

		listener.notify(0, null);

		mtConnection.initialize();

		try {

			int activationStep = 0;
			// With a saved registration, step 1 is skipped.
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
						requestData = "AAEAAA==";
						break;
					case 2:
						Packet registration = core.loadRegistration();
						publicKey = new PublicKey2(registration.getSecond());
						// Each handshake step wipes and replaces the previous channel. Step 4
						// therefore discards the step 2 channel.
						if(secureChannel != null) {
							secureChannel.wipe();
						}
						secureChannel = new SecureChannel();
						P = secureChannel.buildMessage(2, registration.getFirst(), publicKey);
						requestData = P.toString();
						break;
					case 3:
						P = new PacketBuffer();
						byte[] temp = new byte[4];
						enterprise = core.getEnterpriseById(activation.getSerialNumber());
						Util.int16ToBytesBE((short)0x0401, temp, 0);
						Util.int16ToBytesBE(Short.MIN_VALUE, temp, 2);
						P.add(68, temp, temp.length);
						byte[]EntId = activation.getSerialBytes();
						P.add(71, EntId, EntId.length);
						Util.int16ToBytesBE((short)core.getWidth(), temp, 0);
						Util.int16ToBytesBE((short)core.getWidth(), temp, 2);
						P.add(32846, temp, temp.length);
						byte[] plain = P.getBuffer();
						P.getStart();
						byte[] sealed = secureChannel.seal(plain, P.getLength());
						P.reset();
						// The sealed body becomes the value of tag 3, the same tag
						// handleLogoResponse expects back.
						P.add(3, null, 0);
						P.append(sealed, sealed.length);
						requestData = P.toString();
						break;
					case 4:
						publicKey = new PublicKey2(serverKeyData);
						if(secureChannel != null) {
							secureChannel.wipe();
						}
						secureChannel = new SecureChannel();
						P = secureChannel.buildMessage(4, null, publicKey);
						requestData = P.toString();
						break;
					case 5:
						P = new PacketBuffer();
						byte[] Ll = activation.getSerialBytes();
						P.add(71, Ll, Ll.length);
						Ll = activation.getActivationBytes();
						P.add(72, Ll, Ll.length);
						// Both values are kept in fields because handleAccountResponse reads
						// timestamp after the reply arrives.
						onlinePData = core.getOnLinePData(core.getDefaultKey());
						timestamp = core.getPDFilterFlags();
						P.add(70, onlinePData, onlinePData.length);
						// Tag 32847 is sent empty; the reply may carry the OCRA suite under the
						// same tag.
						P.add(32847, null, 0);
						plain = P.getBuffer();
						P.getStart();
						sealed = secureChannel.seal(plain, P.getEnd()-P.getStart());
						P.reset();
						P.add(5, null, 0);
						P.append(sealed, sealed.length);
						requestData = P.toString();
						break;
					default:
						throw new IllegalStateException();
				}

				// Step 1 only ever runs first, when P is still null, so it is not wiped.
				if(activationStep != 1) {
					P.wipe();
				}
				// Requests and replies travel as Base64 text and are decoded before parsing.
				responseData = mtConnection.sendRequest(requestData);
				responseBytes = Base2NCodec.getBase64Codec().decode(responseData);
				P = new PacketBuffer(responseBytes, 0, responseBytes.length);

				switch(activationStep) {
					case 1:
						handleInitResponse(P);
						break;
					case 2:
						if(!P.next() || P.getTag() != 2) {
							throw new IllegalArgumentException("Invalid response.");
						}
						secureChannel.processHandshake(P.getBuffer(), P.getValueOffset(), P.getEnd()-P.getValueOffset());
						break;
					case 3:
						handleLogoResponse(P);
						break;
					case 4:
						if(!P.next() || P.getTag() != 4) {
							throw new IllegalArgumentException("Invalid response.");
						}
						secureChannel.processHandshake(P.getBuffer(), P.getValueOffset(), P.getEnd()-P.getValueOffset());
						break;
					case 5:
						handleAccountResponse(P);
						break;
					default:
						throw new IllegalStateException();
				}

				++activationStep;

			} while(activationStep != 6 && !cancelled);

			// On cancel, -1 replaces the completion event; the connection is still disposed in
			// finally.
			if(cancelled) {
				listener.notify(-1, null);
				return;
			}

			// activationStep is 6 here, so this reports 6.
			notifyStep(activationStep);

		} finally {
			mtConnection.dispose();
		}

		return;

	}

	@Override
	public final void cancel() {

		// The field is volatile so the worker thread sees the change.
		cancelled = true;

		return;

	}

	@Override
	public final void join() throws Exception {

		worker.join();

		return;

	}

}
