/*
 * Drives one bank token through the whole enrolment. The bank's license message is parsed and
 * activated with the static vector and device fingerprint, and the bank checks the device code.
 * The instance message then activates the instance and is signed, and finally an OTP is generated.
 * Each SDK call returns a new dynamic vector that the next call must be given, while the static
 * vector from license activation is reused. The second test reuses the licensed vectors to show
 * which return code each kind of broken input gets.
 */
package com.cyvevex.digipass.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bankserver.CrontoService;

import com.cyvevex.digipass.sdk.responses.ActivationResponse;
import com.cyvevex.digipass.sdk.responses.GenerationResponse;
import com.cyvevex.digipass.sdk.responses.MultiDeviceLicenseActivationResponse;
import com.cyvevex.digipass.sdk.responses.SecureChannelParseResponse;

import org.junit.Test;

/**
 * The Digipass SDK against a bank holding the same keys: license and instance activation from
 * the bank's messages, then OTPs the bank accepts; altered input refused with the SDK's codes.
 */
public class DigipassSDKTest {

    /**
     * The bank token is built with this hex text and license activation receives it, so both sides
     * start from the same value.
     */
    private static final String STATIC_VECTOR = "0A1B2C3D4E5F60718293A4B5C6D7E8F90011223344556677";
    /**
     * Device fingerprint passed to every SDK call; the last check swaps it for a different one.
     */
    private static final String IUM = "F1DAC0CC5E08EB3CB0C39CEA202DCB48";

    @Test
    public void activationThenOtpIsAcceptedByTheBank() throws Exception {
        // Each test builds its own bank token, so the two tests share no token.
        CrontoService.Token bank = new CrontoService.Token(STATIC_VECTOR, "FDM1234567");

        SecureChannelParseResponse license = DigipassSDK.parseSecureChannelMessage(bank.licenseMessage());
        assertEquals(0, license.getReturnCode());
        MultiDeviceLicenseActivationResponse licensed = DigipassSDK.multiDeviceActivateLicense(
                license.getMessage(), STATIC_VECTOR, IUM, (byte) 0, 0L);
        assertEquals(0, licensed.getReturnCode());
        assertTrue(bank.checkDeviceCode(licensed.getDeviceCode()));

        // The instance message is fetched once and parsed separately for activation and for the
        // signature, so both act on the same message.
        String instanceMessage = bank.instanceMessage();
        byte[] sv = licensed.getStaticVector();
        // Instance activation takes the license's dynamic vector, and the signature below takes
        // the vector this call returns.
        ActivationResponse activated = DigipassSDK.multiDeviceActivateInstance(sv, licensed.getDynamicVector(),
                DigipassSDK.parseSecureChannelMessage(instanceMessage).getMessage(), "", IUM);
        assertEquals(0, activated.getReturnCode());
        GenerationResponse signature = DigipassSDK.generateSignatureFromSecureChannelMessage(sv,
                activated.getDynamicVector(), DigipassSDK.parseSecureChannelMessage(instanceMessage).getMessage(),
                "", 0, 4, IUM);
        assertEquals(0, signature.getReturnCode());
        assertTrue(bank.checkActivationSignature(signature.getResponse()));

        // The OTP uses the dynamic vector returned with the signature, the latest in the chain.
        GenerationResponse otp = DigipassSDK.generateResponseOnly(sv, signature.getDynamicVector(), "", 0L, 1, IUM);
        assertEquals(0, otp.getReturnCode());
        assertTrue(bank.checkOtp(otp.getResponse()));
    }

    @Test
    public void alteredInputIsRefusedWithItsReturnCode() throws Exception {
        CrontoService.Token bank = new CrontoService.Token(STATIC_VECTOR, "FDM7654321");
        MultiDeviceLicenseActivationResponse licensed = DigipassSDK.multiDeviceActivateLicense(
                DigipassSDK.parseSecureChannelMessage(bank.licenseMessage()).getMessage(), STATIC_VECTOR, IUM,
                (byte) 0, 0L);
        byte[] sv = licensed.getStaticVector();
        byte[] dv = licensed.getDynamicVector();

        // A message that is not hexadecimal text.
        assertEquals(DigipassSDKReturnCodes.SECURE_CHANNEL_MESSAGE_INCORRECT_FORMAT,
                DigipassSDK.parseSecureChannelMessage("ZZ" + bank.instanceMessage().substring(2)).getReturnCode());

        // One byte of the instance message's body changed on the way: its tag no longer matches.
        String message = bank.instanceMessage();
        int at = 40;
        // Changes the hex digit at index 40 to '1' if it was '0' and to '0' otherwise. The text
        // therefore always differs by one digit yet stays hexadecimal, so parsing still succeeds
        // and only the tag check fails.
        String altered = message.substring(0, at) + (message.charAt(at) == '0' ? '1' : '0') + message.substring(at + 1);
        assertEquals(DigipassSDKReturnCodes.SECURE_CHANNEL_MESSAGE_SIGNATURE_INVALID,
                DigipassSDK.multiDeviceActivateInstance(sv, dv,
                        DigipassSDK.parseSecureChannelMessage(altered).getMessage(), "", IUM).getReturnCode());

        // The license message again, where an instance message is expected.
        assertEquals(DigipassSDKReturnCodes.SECURE_CHANNEL_MESSAGE_INCORRECT_TYPE,
                DigipassSDK.multiDeviceActivateInstance(sv, dv,
                        DigipassSDK.parseSecureChannelMessage(bank.licenseMessage()).getMessage(), "", IUM)
                        .getReturnCode());

        // A garbled dynamic vector.
        byte[] garbled = dv.clone();
        // Flips the low bit of byte 20 on a copy, leaving dv intact for the calls that follow.
        garbled[20] ^= 0x01;
        assertEquals(DigipassSDKReturnCodes.DYNAMIC_VECTOR_INCORRECT_FORMAT,
                DigipassSDK.generateResponseOnly(sv, garbled, "", 0L, 1, IUM).getReturnCode());

        // Activated, then asked for an OTP with another device's fingerprint.
        ActivationResponse activated = DigipassSDK.multiDeviceActivateInstance(sv, dv,
                DigipassSDK.parseSecureChannelMessage(message).getMessage(), "", IUM);
        // The unaltered message activates, so the earlier refusal came from the changed digit
        // alone.
        assertEquals(0, activated.getReturnCode());
        assertEquals(DigipassSDKReturnCodes.PASSWORD_WRONG,
                DigipassSDK.generateResponseOnly(sv, activated.getDynamicVector(), "", 0L, 1,
                        "00000000000000000000000000000000").getReturnCode());
    }
}
