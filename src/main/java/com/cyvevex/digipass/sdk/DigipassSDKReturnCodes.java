/*
 * Defines the integer status codes returned by the SDK: 0 for success and negative values from
 * -4001 to -4999 for parameter-validation, state and cryptography failures. Callers compare a
 * response's return code against these constants, and DigipassSDK.getMessageForReturnCode turns a
 * code into text. DigipassSDK.encrypt and decrypt translate the utilities layer's -4201 to -4206
 * into -4051 to -4056 and -4207 into -4059, while hash maps only -4201 and -4205; every other
 * nonzero utilities code becomes UNKNOWN_ERROR. Values are grouped by topic rather than sorted, so
 * look a code up by its value, not its position.
 */
package com.cyvevex.digipass.sdk;

/**
 * Every member is a public static final int initialised with a literal, so each is a compile-time
 * constant that Java inlines into calling classes; changing a value means those callers must be
 * recompiled to see it.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DigipassSDKReturnCodes {

    // -----------------------------------------------------------------------------------------------------------------
    // Miscellaneous
    // -----------------------------------------------------------------------------------------------------------------

    public static final int SUCCESS = 0;

    // Catch-all for failures without a dedicated code; for example a utilities crypto code of
    // -4208 falls to the default branch of DigipassSDK.encrypt and is reported as -4999.
    public static final int UNKNOWN_ERROR = -4999;

    // -----------------------------------------------------------------------------------------------------------------
    // Parameter validation
    // -----------------------------------------------------------------------------------------------------------------

    // Static vector

    /**
     * The static vector is {@code null}.
     */
    public static final int STATIC_VECTOR_NULL = -4001;

    /**
     * The static vector length is not correct.
     */
    public static final int STATIC_VECTOR_INCORRECT_LENGTH = -4002;

    /**
     * The static vector format is not correct.
     */
    public static final int STATIC_VECTOR_INCORRECT_FORMAT = -4003;

    // Dynamic vector

    /**
     * The dynamic vector is {@code null}.
     */
    public static final int DYNAMIC_VECTOR_NULL = -4004;

    /**
     * The dynamic vector length is not correct.
     */
    public static final int DYNAMIC_VECTOR_INCORRECT_LENGTH = -4005;

    /**
     * The dynamic vector format is not correct.
     */
    public static final int DYNAMIC_VECTOR_INCORRECT_FORMAT = -4006;

    // Encryption key

    /**
     * The Encryption key is {@code null}.
     */
    public static final int ENCRYPTION_KEY_NULL = -4007;

    /**
     * The encryption key length is not correct.
     */
    public static final int ENCRYPTION_KEY_INCORRECT_LENGTH = -4008;

    public static final int SERIAL_NUMBER_NULL = -4009;
    public static final int SERIAL_NUMBER_INCORRECT_LENGTH = -4010;
    // These two reuse -4009 and -4010 from the serial number constants just above, so a returned
    // -4009 alone cannot tell whether a serial number or a suffix was given, and a switch cannot
    // list both names as case labels because Java rejects duplicate case constants.
    public static final int SERIAL_NUMBER_SUFFIX_NULL = -4009;
    public static final int SERIAL_NUMBER_SUFFIX_INCORRECT_LENGTH = -4010;
    public static final int ACTIVATION_CODE_NULL = -4011;
    public static final int ACTIVATION_CODE_INCORRECT_LENGTH = -4012;
    public static final int ACTIVATION_CODE_INCORRECT_FORMAT = -4013;
    public static final int ERC_INCORRECT_LENGTH = -4014;
    public static final int ERC_INCORRECT_FORMAT = -4015;
    public static final int ERC_INVALID = -4016;
    public static final int XFAD_NULL = -4017;
    public static final int XFAD_INCORRECT_LENGTH = -4018;
    public static final int XFAD_INCORRECT_FORMAT = -4019;
    public static final int XERC_INCORRECT_LENGTH = -4020;
    public static final int XERC_INCORRECT_FORMAT = -4021;
    public static final int SHARED_SECRET_TOO_LONG = -4022;
    public static final int ACTIVATION_CODE_INVALID = -4023;
    public static final int REACTIVATION_LOCK = -4024;
    public static final int PASSWORD_NULL = -4025;
    public static final int PASSWORD_LENGTH_TOO_SHORT = -4026;
    public static final int PASSWORD_LENGTH_TOO_LONG = -4027;
    public static final int PASSWORD_WEAK = -4028;
    public static final int PASSWORD_WRONG = -4029;
    public static final int PASSWORD_LOCK = -4030;
    public static final int STATUS_INVALID = -4031;
    public static final int CRYPTO_APPLICATION_INDEX_INVALID = -4032;
    public static final int APPLICATION_DISABLED = -4033;
    public static final int CHALLENGE_NULL = -4034;
    public static final int CHALLENGE_INCORRECT_LENGTH = -4035;
    public static final int DATA_FIELDS_ARRAY_NULL = -4036;
    public static final int DATA_FIELDS_NUMBER_INVALID = -4037;
    public static final int DATA_FIELD_NULL = -4038;
    public static final int DATA_FIELD_INCORRECT_LENGTH = -4039;
    // Numbering jumps from -4039 to -4044 here, which shows that the order of these constants
    // follows topic groups rather than numeric value.
    public static final int CHALLENGE_CHARACTER_INVALID = -4044;
    public static final int SERVER_PUBLIC_KEY_INCORRECT_LENGTH = -4045;
    public static final int PLATFORM_FINGERPRINT_NOT_DEFINED = -4064;
    public static final int NOT_PASSWORD_PROTECTED = -4066;
    public static final int SECURE_CHANNEL_MESSAGE_NULL = -4067;
    public static final int SECURE_CHANNEL_MESSAGE_INCORRECT_FORMAT = -4068;
    public static final int SECURE_CHANNEL_MESSAGE_INCORRECT_LENGTH = -4069;
    public static final int SECURE_CHANNEL_MESSAGE_INCORRECT_TYPE = -4070;
    public static final int SECURE_CHANNEL_MESSAGE_SIGNATURE_INVALID = -4071;
    // This -4073 comes before -4072 on the next line, so code that assumes these constants ascend
    // or descend by position will misread them.
    public static final int SECURE_CHANNEL_MESSAGE_STATIC_VECTOR_INCONSISTENT = -4073;
    public static final int JAILBREAK_STATUS_INVALID = -4072;
    public static final int PLATFORM_ACTIVATION_KEY_INVALID = -4074;
    public static final int MULTI_DEVICE_ACTIVATION_DISABLED = -4075;
    public static final int LICENSE_INCORRECT = -4076;
    public static final int SECURE_CHANNEL_MESSAGE_INCORRECT_TARGET = -4077;
    public static final int MULTI_DEVICE_ACTIVATION_ENABLED = -4078;
    public static final int SECURE_CHANNEL_DISABLED = -4079;
    public static final int CLIENT_SCORE_DISABLED = -4080;
    public static final int SCORE_INVALID = -4081;
    public static final int SECURE_CHANNEL_MESSAGE_BODY_NULL_OR_EMPTY = -4082;
    public static final int SECURE_CHANNEL_MESSAGE_BODY_INCORRECT_LENGTH = -4083;
    public static final int SECURE_CHANNEL_MESSAGE_BODY_INCORRECT_FORMAT = -4084;
    public static final int PROTECTION_TYPE_NOT_SUPPORTED = -4085;
    // These two are placed at the end although their values, -4063 and -4065, fall between -4045
    // and -4066 in the sequence above.
    public static final int TOKEN_DERIVATION_NOT_SUPPORTED = -4063;
    public static final int DATA_FIELDS_NOT_CONTIGUOUS = -4065;

    // -----------------------------------------------------------------------------------------------------------------
    // Cryptography
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * The length of the initial vector is not correct.
     */
    public static final int INITIAL_VECTOR_INCORRECT_LENGTH = -4059;

    // Crypto

    /**
     * The mechanism in input is incorrect.
     */
    public static final int CRYPTO_MECANISM_INVALID = -4051;

    /**
     * The mode in input is incorrect.
     */
    public static final int CRYPTO_MODE_INVALID = -4052;

    /**
     * The key in input is {@code null}.
     */
    public static final int KEY_NULL = -4053;

    /**
     * The key length is not correct.
     */
    public static final int KEY_INCORRECT_LENGTH = -4054;

    /**
     * The input data in input is {@code null}.
     */
    public static final int INPUT_DATA_NULL = -4055;

    /**
     * The length of the input data is not correct.
     */
    public static final int INPUT_DATA_INCORRECT_LENGTH = -4056;
}
