/*
 * Keeps a set of JSON response bodies as Java string constants, plus one static method that
 * returns a longer JSON list, so callers get exact response text with no building at run time. The
 * bodies use several envelopes: a status object with code and description beside a response
 * member, a bare object with no envelope, a flat object with a numeric status and an errorCode,
 * and a form whose status is plain text with a message. Identifiers repeat across constants, so
 * the bills, the contracted services and the agreement list describe one linked set of accounts,
 * references and agreements. Every field is static final and the method takes no arguments, so
 * nothing here holds state that changes.
 */
package com.rensatec.pagosbancomer.parser;

/**
 * Has only static members and the implicit public constructor, so nothing needs to be created to
 * read the constants, and an instance would carry no state. Each field is a String built only from
 * literals joined with plus, which the Java language treats as a compile-time constant. The
 * compiler therefore folds each concatenation into one string and copies the value into every
 * class that refers to the field, so editing a body means recompiling those classes as well as
 * this one, or they keep the old text.
 */
public class Tramas {

    /**
     * Login body in the status-plus-response envelope, with the code as a JSON number and response
     * as an object. The accounts array holds two entries, and each one reaches its data through
     * product, savingAccount and productBase. Several balance objects, such as grantedBalance and
     * totalBalance, carry only an empty currency and no amount key, so a reader has to tell an
     * absent amount apart from an amount of zero. cuttingBalance is 0.94 in the first account and
     * 0 in the second, which gives a fractional case. shaftAccountIndicator appears only in the
     * first account. securityInstrument is the quoted text null, so a parser returns a four-letter
     * string, not a missing value.
     */
    public static final String LOGIN_RESPONSE = "{\n" +
            "  \"status\": {\n" +
            "    \"description\": \"Exito\",\n" +
            "    \"code\": 200\n" +
            "  },\n" +
            "  \"response\": {\n" +
            "    \"name\": \"CLIENTE DE PRUEBA\",\n" +
            "    \"state\": \"A1\",\n" +
            "    \"profile\": \"BASIC\",\n" +
            "    \"email\": \"cliente.prueba@mail.example\",\n" +
            "    \"accounts\": [\n" +
            "      {\n" +
            "        \"product\": {\n" +
            "          \"savingAccount\": {\n" +
            "            \"productBase\": {\n" +
            "              \"branch\": {\n" +
            "                \"bank\": {\n" +
            "                  \"address\": {\n" +
            "                    \"country\": {}\n" +
            "                  },\n" +
            "                  \"country\": {}\n" +
            "                },\n" +
            "                \"region\": {}\n" +
            "              },\n" +
            "              \"currency\": {\n" +
            "                \"code\": \"MXP\"\n" +
            "              },\n" +
            "              \"type\": \"AH\",\n" +
            "              \"balance\": {\n" +
            "                \"currentBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                },\n" +
            "                \"grantedBalance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"totalBalance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"balance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"pendingBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                },\n" +
            "                \"cuttingBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0.94\n" +
            "                },\n" +
            "                \"balanceAtDate\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"availableBalance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"retentionBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                }\n" +
            "              },\n" +
            "              \"shaftAccountIndicator\": \"O\",\n" +
            "              \"errorInfo\": {},\n" +
            "              \"status\": \"N\"\n" +
            "            },\n" +
            "            \"id\": \"VPTRP5XCHBN91EKYX2YGKC7WHSQNHJH3KNM4H50KR4K4QCW6HKXG\",\n" +
            "            \"accountNumber\": \"00743445002896022464\",\n" +
            "            \"shortName\": \"0001AH2464\",\n" +
            "            \"indicatorJointAccount\": \"I\"\n" +
            "          }\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"product\": {\n" +
            "          \"savingAccount\": {\n" +
            "            \"productBase\": {\n" +
            "              \"branch\": {\n" +
            "                \"bank\": {\n" +
            "                  \"address\": {\n" +
            "                    \"country\": {}\n" +
            "                  },\n" +
            "                  \"country\": {}\n" +
            "                },\n" +
            "                \"region\": {}\n" +
            "              },\n" +
            "              \"currency\": {\n" +
            "                \"code\": \"MXP\"\n" +
            "              },\n" +
            "              \"type\": \"AH\",\n" +
            "              \"balance\": {\n" +
            "                \"currentBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                },\n" +
            "                \"grantedBalance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"totalBalance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"balance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"pendingBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                },\n" +
            "                \"cuttingBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                },\n" +
            "                \"balanceAtDate\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"availableBalance\": {\n" +
            "                  \"currency\": {}\n" +
            "                },\n" +
            "                \"retentionBalance\": {\n" +
            "                  \"currency\": {},\n" +
            "                  \"amount\": 0\n" +
            "                }\n" +
            "              },\n" +
            "              \"errorInfo\": {},\n" +
            "              \"status\": \"N\"\n" +
            "            },\n" +
            "            \"id\": \"MEZF6AXH52Y7MYADZ0PCSNZTSTAPKW57F80ZW5NYP48BSK6CM4X0\",\n" +
            "            \"accountNumber\": \"00743468002670350745\",\n" +
            "            \"shortName\": \"0002AH0745\",\n" +
            "            \"indicatorJointAccount\": \"I\"\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    ],\n" +
            "    \"folio\": \"0081328001\",\n" +
            "    \"contractId\": \"24667020\",\n" +
            "    \"securityInstrument\": \"null\",\n" +
            "    \"mobilePhoneCompany\": \"IUSACELL\",\n" +
            "    \"alertIndicator\": \"1\",\n" +
            "    \"securityInstrumentState\": \"ACTIVE\",\n" +
            "    \"serverDate\": \"1/22/16 5:30 PM\"\n" +
            "  }\n" +
            "}";
    /**
     * Account list in the same envelope as LOGIN_RESPONSE, except that response is a top-level
     * array instead of an object wrapping an accounts array, so the same entries sit one level
     * higher. The two entries repeat the login accounts' id, accountNumber and shortName in the
     * same order, but with different balances: the first has pending 1500, cutting 1000 and
     * available 1500, and the second has 300, 500 and 300, with currentBalance 0 in both. Adding
     * the availableBalance amounts gives 1500 + 300 = 1800, and adding cuttingBalance gives 1000 +
     * 500 = 1500. As in the login body, only the first account has shaftAccountIndicator.
     */
    public static final String GET_ACCOUNT = "{\n" +
            "  \"status\": {\n" +
            "    \"description\": \"Exito\",\n" +
            "    \"code\": 200\n" +
            "  },\n" +
            "  \"response\": [\n" +
            "    {\n" +
            "      \"product\": {\n" +
            "        \"savingAccount\": {\n" +
            "          \"productBase\": {\n" +
            "            \"branch\": {\n" +
            "              \"bank\": {\n" +
            "                \"address\": {\n" +
            "                  \"country\": {}\n" +
            "                },\n" +
            "                \"country\": {}\n" +
            "              },\n" +
            "              \"region\": {}\n" +
            "            },\n" +
            "            \"currency\": {\n" +
            "              \"code\": \"MXP\"\n" +
            "            },\n" +
            "            \"type\": \"AH\",\n" +
            "            \"balance\": {\n" +
            "              \"currentBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 0\n" +
            "              },\n" +
            "              \"grantedBalance\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"totalBalance\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"balance\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"pendingBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 1500\n" +
            "              },\n" +
            "              \"cuttingBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 1000\n" +
            "              },\n" +
            "              \"balanceAtDate\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"availableBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 1500\n" +
            "              },\n" +
            "              \"retentionBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 0\n" +
            "              }\n" +
            "            },\n" +
            "            \"shaftAccountIndicator\": \"O\",\n" +
            "            \"errorInfo\": {},\n" +
            "            \"status\": \"N\"\n" +
            "          },\n" +
            "          \"id\": \"VPTRP5XCHBN91EKYX2YGKC7WHSQNHJH3KNM4H50KR4K4QCW6HKXG\",\n" +
            "          \"accountNumber\": \"00743445002896022464\",\n" +
            "          \"shortName\": \"0001AH2464\",\n" +
            "          \"indicatorJointAccount\": \"I\"\n" +
            "        }\n" +
            "      }\n" +
            "    },\n" +
            "    {\n" +
            "      \"product\": {\n" +
            "        \"savingAccount\": {\n" +
            "          \"productBase\": {\n" +
            "            \"branch\": {\n" +
            "              \"bank\": {\n" +
            "                \"address\": {\n" +
            "                  \"country\": {}\n" +
            "                },\n" +
            "                \"country\": {}\n" +
            "              },\n" +
            "              \"region\": {}\n" +
            "            },\n" +
            "            \"currency\": {\n" +
            "              \"code\": \"MXP\"\n" +
            "            },\n" +
            "            \"type\": \"AH\",\n" +
            "            \"balance\": {\n" +
            "              \"currentBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 0\n" +
            "              },\n" +
            "              \"grantedBalance\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"totalBalance\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"balance\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"pendingBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 300\n" +
            "              },\n" +
            "              \"cuttingBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 500\n" +
            "              },\n" +
            "              \"balanceAtDate\": {\n" +
            "                \"currency\": {}\n" +
            "              },\n" +
            "              \"availableBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 300\n" +
            "              },\n" +
            "              \"retentionBalance\": {\n" +
            "                \"currency\": {},\n" +
            "                \"amount\": 0\n" +
            "              }\n" +
            "            },\n" +
            "            \"errorInfo\": {},\n" +
            "            \"status\": \"N\"\n" +
            "          },\n" +
            "          \"id\": \"MEZF6AXH52Y7MYADZ0PCSNZTSTAPKW57F80ZW5NYP48BSK6CM4X0\",\n" +
            "          \"accountNumber\": \"00743468002670350745\",\n" +
            "          \"shortName\": \"0002AH0745\",\n" +
            "          \"indicatorJointAccount\": \"I\"\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    /**
     * Payment-history body with a single servicePayments entry: amount 60, commission 0 and
     * paymentStatus RC. In this body the status object comes after response, and its code is a
     * JSON number. The entry's companyID, receiver product id and reference are the same as those
     * of the third entry in BILLS_TO_PAY_RESPONSE, which has status PC and amount 1256, so the two
     * bodies are linked by identifiers, not by amount. Here the sender product carries an
     * accountNumber, while in the pending-bill body it is an empty object. The date strings end
     * with a numeric UTC offset, and offsets differ between fields of the same entry.
     */
    public static final String HISTORIC_BILL_AMOUNT = "{\n" +
            "  \"response\": {\n" +
            "    \"servicePayments\": [\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 60\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"000182251\",\n" +
            "        \"expirationDate\":\"2016-10-03T00:00:00.0-0500\", \n" +
            "        \"notificationDate\":\"2016-06-24T00:00:00.0-0500\", \n" +
            "        \"operationDate\":\"2016-10-03T00:00:00.0-0600\", \n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"108652345\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000681997\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\":\"2016-10-03.35.46.303715\" \n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"82328612318\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      }\n" +
            "    ],\n" +
            "    \"pagination\": {}\n" +
            "  },\n" +
            "  \"status\": {\n" +
            "    \"code\": 200,\n" +
            "    \"description\": \"Exito\"\n" +
            "  }\n" +
            "}";
    /**
     * Same envelope and keys as HISTORIC_BILL, but servicePayments is an empty array and
     * pagination is an empty object, which gives the no-history case while status still reports
     * code 200. Looping over the entries here runs zero times, and adding up their amounts gives
     * 0. A reader that takes the first element without checking the length would fail on this
     * body, because there is no element to take.
     */
    public static final String HISTORIC_BILL_TEST = "{\n" +
            "  \"response\": {\n" +
            "    \"servicePayments\": [\n" +
            "    ],\n" +
            "    \"pagination\": {}\n" +
            "  },\n" +
            "  \"status\": {\n" +
            "    \"code\": 200,\n" +
            "    \"description\": \"Exito\"\n" +
            "  }\n" +
            "}";

    /**
     * Payment history with seven servicePayments entries, all with paymentStatus RC, commission 0,
     * the same receiver product id and the same reference. Their amounts are 60, 1560, 1260, 1000,
     * 990, 55 and 100, which add to 5025; since every commission is 0, adding commissions changes
     * nothing. The first six entries share one companyID and add to 4925, and the seventh has
     * another companyID and adds the remaining 100. cieGuide is the same in the first five entries
     * and different in the last two. expirationDate moves forward from each entry to the next, so
     * the array is already in ascending order of that field.
     */
    public static final String HISTORIC_BILL = "{\n" +
            "  \"response\": {\n" +
            "    \"servicePayments\": [\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 60\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"04824\",\n" +
            "        \"expirationDate\": \"2015-11-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-02-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-02-22T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"108652345\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2015-11-15-16.35.46.303715\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 1560\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"04824\",\n" +
            "        \"expirationDate\": \"2015-12-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-02-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-02-22T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"108652345\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2015-12-15-16.35.46.303715\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 1260\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"04824\",\n" +
            "        \"expirationDate\": \"2016-01-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-02-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-02-22T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"108652345\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2016-01-15-16.35.46.303715\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 1000\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"04824\",\n" +
            "        \"expirationDate\": \"2016-02-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-02-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-02-22T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"108652345\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2016-02-15-16.35.46.303715\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 990\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"04824\",\n" +
            "        \"expirationDate\": \"2016-03-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-02-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-02-22T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"108652345\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2016-03-15-16.35.46.303715\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 55\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"04824\",\n" +
            "        \"expirationDate\": \"2016-04-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-03-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-03-20T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"958624782\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2016-04-15-16.35.46.303715\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      },\n" +
            "      {\n" +
            "        \"amount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 100\n" +
            "        },\n" +
            "        \"commission\": {\n" +
            "          \"amount\": {\n" +
            "            \"currency\": {\n" +
            "              \"id\": \"MXN\",\n" +
            "              \"code\": \"MXN\",\n" +
            "              \"name\": \"MXN\"\n" +
            "            },\n" +
            "            \"amount\": 0\n" +
            "          }\n" +
            "        },\n" +
            "        \"companyID\": \"00001\",\n" +
            "        \"expirationDate\": \"2016-05-15T00:00:00.0-0500\",\n" +
            "        \"notificationDate\": \"2016-04-05T00:00:00.0-0500\",\n" +
            "        \"operationDate\": \"2016-04-11T00:00:00.0-0500\",\n" +
            "        \"paymentStatus\": \"RC\",\n" +
            "        \"cieGuide\": \"234158763\",\n" +
            "        \"receiver\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\n" +
            "              \"id\": \"000035241\",\n" +
            "              \"branchUpdate\": \"O0P6\",\n" +
            "              \"datetimeLastupdate\": \"2016-05-15-16.18.25.868848\"\n" +
            "            }\n" +
            "          }\n" +
            "        },\n" +
            "        \"reference\": \"123412341234\",\n" +
            "        \"sender\": {\n" +
            "          \"contract\": {\n" +
            "            \"product\": {\"accountNumber\":\"0178874743\"},\n" +
            "            \"participants\": [\n" +
            "              {\n" +
            "                \"customer\": {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        \"justificationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "        \"justificationAmount\": {\n" +
            "          \"currency\": {\n" +
            "            \"id\": \"MXN\",\n" +
            "            \"code\": \"MXN\",\n" +
            "            \"name\": \"MXN\"\n" +
            "          },\n" +
            "          \"amount\": 0\n" +
            "        }\n" +
            "      }\n" +
            "    ],\n" +
            "    \"pagination\": {}\n" +
            "  },\n" +
            "  \"status\": {\n" +
            "    \"code\": 200,\n" +
            "    \"description\": \"Exito\"\n" +
            "  }\n" +
            "}";
    /**
     * Pending bills in the history envelope, with three servicePayments entries of status PC:
     * amounts 50, 269 and 1256, which add to 1575, each with commission 0. Unlike the history
     * entries, these have no cieGuide key, their sender product is an empty object, and
     * operationDate holds the same minimal value as justificationDate. Each bill matches one
     * CONTRACTED_SERVICES_RESPONSE entry by reference and by the id of the receiver's
     * enterpriseAgreement: the first bill matches the third service, the second matches the fifth,
     * and the third matches the fourth. The extra spaces before the line breaks are whitespace
     * that a JSON parser ignores.
     */
    public static final String BILLS_TO_PAY_RESPONSE = "{ \n" +
            "  \"response\": { \n" +
            "    \"servicePayments\": [ \n" +
            "{ \n" +
            "        \"amount\": { \n" +
            "          \"currency\": { \n" +
            "            \"id\":\"MXN\", \n" +
            "            \"code\":\"MXN\", \n" +
            "            \"name\":\"MXN\" \n" +
            "           }, \n" +
            "          \"amount\": 50 \n" +
            "         }, \n" +
            "        \"commission\": { \n" +
            "          \"amount\": { \n" +
            "            \"currency\": { \n" +
            "              \"id\":\"MXN\", \n" +
            "              \"code\":\"MXN\", \n" +
            "              \"name\":\"MXN\" \n" +
            "             }, \n" +
            "            \"amount\": 0 \n" +
            "           } \n" +
            "         }, \n" +
            "        \"companyID\":\"000182251\", \n" +
            "        \"expirationDate\":\"2016-07-01T00:00:00.0-0500\", \n" +
            "        \"notificationDate\":\"2016-06-20T00:00:00.0-0500\", \n" +
            "        \"operationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
            "        \"paymentStatus\":\"PC\", \n" +
            "        \"receiver\": { \n" +
            "          \"contract\": { \n" +
            "            \"product\": { \n" +
            "              \"id\":\"000182251\", \n" +
            "              \"branchUpdate\":\"O0P6\", \n" +
            "              \"datetimeLastupdate\":\"2016-04-15-16.35.46.303715\" \n" +
            "             } \n" +
            "           } \n" +
            "         }, \n" +
            "        \"reference\":\"555511112222\", \n" +
            "        \"sender\": { \n" +
            "          \"contract\": { \n" +
            "            \"product\": {}, \n" +
            "            \"participants\": [ \n" +
            "               { \n" +
            "                \"customer\": { \n" +
            "                  \"person\": { \n" +
            "                    \"id\":\"D0061936\" \n" +
            "                   } \n" +
            "                 } \n" +
            "               } \n" +
            "             ] \n" +
            "           } \n" +
            "         }, \n" +
            "        \"justificationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
            "        \"justificationAmount\": { \n" +
            "          \"currency\": { \n" +
            "            \"id\":\"MXN\", \n" +
            "            \"code\":\"MXN\", \n" +
            "            \"name\":\"MXN\" \n" +
            "           }, \n" +
            "          \"amount\": 0 \n" +
            "         } \n" +
            "       },\n" +
            "{ \n" +
            "        \"amount\": { \n" +
            "          \"currency\": { \n" +
            "            \"id\":\"MXN\", \n" +
            "            \"code\":\"MXN\", \n" +
            "            \"name\":\"MXN\" \n" +
            "           }, \n" +
            "          \"amount\": 269 \n" +
            "         }, \n" +
            "        \"commission\": { \n" +
            "          \"amount\": { \n" +
            "            \"currency\": { \n" +
            "              \"id\":\"MXN\", \n" +
            "              \"code\":\"MXN\", \n" +
            "              \"name\":\"MXN\" \n" +
            "             }, \n" +
            "            \"amount\": 0 \n" +
            "           } \n" +
            "         }, \n" +
            "        \"companyID\":\"000182251\", \n" +
            "        \"expirationDate\":\"2016-10-30T00:00:00.0-0500\", \n" +
            "        \"notificationDate\":\"2016-06-22T00:00:00.0-0500\", \n" +
            "        \"operationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
            "        \"paymentStatus\":\"PC\", \n" +
            "        \"receiver\": { \n" +
            "          \"contract\": { \n" +
            "            \"product\": { \n" +
            "              \"id\":\"000084946\", \n" +
            "              \"branchUpdate\":\"O0P6\", \n" +
            "              \"datetimeLastupdate\":\"2016-04-15-16.35.46.303715\" \n" +
            "             } \n" +
            "           } \n" +
            "         }, \n" +
            "        \"reference\":\"8511586126\", \n" +
            "        \"sender\": { \n" +
            "          \"contract\": { \n" +
            "            \"product\": {}, \n" +
            "            \"participants\": [ \n" +
            "               { \n" +
            "                \"customer\": { \n" +
            "                  \"person\": { \n" +
            "                    \"id\":\"D0061936\" \n" +
            "                   } \n" +
            "                 } \n" +
            "               } \n" +
            "             ] \n" +
            "           } \n" +
            "         }, \n" +
            "        \"justificationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
            "        \"justificationAmount\": { \n" +
            "          \"currency\": { \n" +
            "            \"id\":\"MXN\", \n" +
            "            \"code\":\"MXN\", \n" +
            "            \"name\":\"MXN\" \n" +
            "           }, \n" +
            "          \"amount\": 0 \n" +
            "         } \n" +
            "       },\n" +
            "{ \n" +
            "        \"amount\": { \n" +
            "          \"currency\": { \n" +
            "            \"id\":\"MXN\", \n" +
            "            \"code\":\"MXN\", \n" +
            "            \"name\":\"MXN\" \n" +
            "           }, \n" +
            "          \"amount\": 1256 \n" +
            "         }, \n" +
            "        \"commission\": { \n" +
            "          \"amount\": { \n" +
            "            \"currency\": { \n" +
            "              \"id\":\"MXN\", \n" +
            "              \"code\":\"MXN\", \n" +
            "              \"name\":\"MXN\" \n" +
            "             }, \n" +
            "            \"amount\": 0 \n" +
            "           } \n" +
            "         }, \n" +
            "        \"companyID\":\"000182251\", \n" +
            "        \"expirationDate\":\"2016-11-03T00:00:00.0-0500\", \n" +
            "        \"notificationDate\":\"2016-06-24T00:00:00.0-0500\", \n" +
            "        \"operationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
            "        \"paymentStatus\":\"PC\", \n" +
            "        \"receiver\": { \n" +
            "          \"contract\": { \n" +
            "            \"product\": { \n" +
            "              \"id\":\"000681997\", \n" +
            "              \"branchUpdate\":\"O0P6\", \n" +
            "              \"datetimeLastupdate\":\"2016-04-15-16.35.46.303715\" \n" +
            "             } \n" +
            "           } \n" +
            "         }, \n" +
            "        \"reference\":\"82328612318\", \n" +
            "        \"sender\": { \n" +
            "          \"contract\": { \n" +
            "            \"product\": {}, \n" +
            "            \"participants\": [ \n" +
            "               { \n" +
            "                \"customer\": { \n" +
            "                  \"person\": { \n" +
            "                    \"id\":\"D0061936\" \n" +
            "                   } \n" +
            "                 } \n" +
            "               } \n" +
            "             ] \n" +
            "           } \n" +
            "         }, \n" +
            "        \"justificationDate\":\"0001-01-01T00:00:00.0-0600\", \n" +
            "        \"justificationAmount\": { \n" +
            "          \"currency\": { \n" +
            "            \"id\":\"MXN\", \n" +
            "            \"code\":\"MXN\", \n" +
            "            \"name\":\"MXN\" \n" +
            "           }, \n" +
            "          \"amount\": 0 \n" +
            "         } \n" +
            "       }\n" +
            "     ], \n" +
            "    \"pagination\": {} \n" +
            "   }, \n" +
            "  \"status\": { \n" +
            "    \"code\": 200, \n" +
            "    \"description\":\"Exito\" \n" +
            "   } \n" +
            " }";
    /**
     * Saved services as a response array of seven entries, each with id, reference, shortName and
     * operation.agileOperationPayment, while agileOperationTransfer is null. Of the twelve product
     * slots in each product object, exactly one is non-null: enterpriseAgreement on the receiver
     * side and checkAccount on the sender side. Code reading a product therefore has to find the
     * one filled slot rather than assume a fixed one. The enterpriseAgreement status is PA in five
     * entries and PE in the second and sixth. All seven senders share one accountNumber, and every
     * maximumPaymentAmount is 0. Here participants hold person directly, while in the bill bodies
     * it is nested under customer.
     */
    public static final String CONTRACTED_SERVICES_RESPONSE = "{\n" +
            "  \"response\": [\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"P4GP0AZCT984T9BG844J4MT2F9W7QJNB8KMC50XNC426SQP2QEHG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"1234523456\",\n" +
            "      \"shortName\": \"MI CASA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"001294350\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"PYS03\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\":\"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-03-13T00:00:00.0-0600\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-05T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"MZRCXZ2Y6YS9QAGAJ0XQ0QQYX7FKWEWHCPY78R3PJMH4K51J9290\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"123412341234\",\n" +
            "      \"shortName\": \"CASA PLAYA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000035241\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PE\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": \"\",\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0500\",\n" +
            "          \"paymentDeadline\": \"2016-11-05T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"45TWXSFBG5KMW0CKKV92132R9GGPDKQ2Y7BZTJ83M1955CRF3RH0\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"555511112222\",\n" +
            "      \"shortName\": \"CASA MAMA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000182251\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-01T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTQGP2MMXWBQZBBEPC8K0WXMZHSGG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"82328612318\",\n" +
            "      \"shortName\": \"CASA PAPA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000681997\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-03T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTM4RA34VQH0CWMJG0NCGRWGT0KTG\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"8511586126\",\n" +
            "      \"shortName\": \"CASA ABUELOS\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000084946\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": \"M\",\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-30T00:00:00.0-0500\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTMGFM5YFB88J15SDMZCWSYYACJ40\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"85245612316\",\n" +
            "      \"shortName\": \"CASA CDMX\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000081093\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PE\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": \"\",\n" +
            "          \"description\": M,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-13T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0500\",\n" +
            "          \"paymentDeadline\": \"2016-04-30T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"agileOperationType\": null,\n" +
            "      \"entityId\": null,\n" +
            "      \"id\": \"FTRJF42MT0HDGWC2MMCT19KKTNG28KPYQ7YZGGGRWQPC9PXF9CH0\",\n" +
            "      \"operationDate\": null,\n" +
            "      \"reference\": \"8528612123\",\n" +
            "      \"shortName\": \"CASA CUERNAVACA\",\n" +
            "      \"user\": null,\n" +
            "      \"operation\": {\n" +
            "        \"agileOperationTransfer\": null,\n" +
            "        \"agileOperationPayment\": {\n" +
            "          \"corporationName\": null,\n" +
            "          \"cellphoneNumber\": \"5500000000\",\n" +
            "          \"receiver\": {\n" +
            "            \"address\": null,\n" +
            "            \"bank\": null,\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": null,\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"cashIndicator\": null,\n" +
            "                  \"city\": null,\n" +
            "                  \"clasification\": null,\n" +
            "                  \"commercialName\": null,\n" +
            "                  \"conceptFormat\": null,\n" +
            "                  \"conceptIndicator\": null,\n" +
            "                  \"conceptValidationRoutine\": null,\n" +
            "                  \"enterpriseAgreementOwner\": null,\n" +
            "                  \"creditCardIndicator\": null,\n" +
            "                  \"currency\": null,\n" +
            "                  \"formalName\": null,\n" +
            "                  \"helpImageUrl\": null,\n" +
            "                  \"helpPaymentType\": null,\n" +
            "                  \"helpReference\": null,\n" +
            "                  \"helpConcept\": null,\n" +
            "                  \"helpThirdMessage\": null,\n" +
            "                  \"authorization\": \"0000000000\",\n" +
            "                  \"id\": \"000583390\",\n" +
            "                  \"immediatePaymentIndicator\": null,\n" +
            "                  \"businessLine\": null,\n" +
            "                  \"logoUrl\": null,\n" +
            "                  \"maxChecksLimit\": null,\n" +
            "                  \"maxConceptLength\": null,\n" +
            "                  \"maxReferenceLength\": null,\n" +
            "                  \"minConceptLength\": null,\n" +
            "                  \"minReferenceLength\": null,\n" +
            "                  \"onlinePaymentIndicator\": null,\n" +
            "                  \"paymentType\": null,\n" +
            "                  \"referenceFormat\": null,\n" +
            "                  \"referenceIndicator\": null,\n" +
            "                  \"referenceValidationRoutine\": null,\n" +
            "                  \"region\": null,\n" +
            "                  \"remittanceIndicator\": null,\n" +
            "                  \"rupCode\": null,\n" +
            "                  \"rupIndicator\": null,\n" +
            "                  \"status\": \"PA\",\n" +
            "                  \"serviceIndicator\": null,\n" +
            "                  \"shortName\": null,\n" +
            "                  \"issuingCompany\": \"00060\",\n" +
            "                  \"theme\": null,\n" +
            "                  \"branchUpdate\": \"1002\",\n" +
            "                  \"datetimeLastupdate\": null\n" +
            "                },\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"telephone\": null,\n" +
            "            \"email\": null,\n" +
            "            \"name\": null\n" +
            "          },\n" +
            "          \"sender\": {\n" +
            "            \"contract\": {\n" +
            "              \"contractNumber\": null,\n" +
            "              \"product\": {\n" +
            "                \"checkAccount\": {\n" +
            "                  \"productBase\": null,\n" +
            "                  \"id\": null,\n" +
            "                  \"accountNumber\": \"00740010002800117889\",\n" +
            "                  \"shortName\": null,\n" +
            "                  \"indicatorJointAccount\": null,\n" +
            "                  \"isAditionalAccount\": null,\n" +
            "                  \"region\": null\n" +
            "                },\n" +
            "                \"expressAccount\": null,\n" +
            "                \"mobileAccount\": null,\n" +
            "                \"enterpriseAgreement\": null,\n" +
            "                \"creditCard\": null,\n" +
            "                \"debitCard\": null,\n" +
            "                \"prepaidCard\": null,\n" +
            "                \"autoLoan\": null,\n" +
            "                \"mortgageCredit\": null,\n" +
            "                \"personalLoan\": null,\n" +
            "                \"savingAccount\": null,\n" +
            "                \"libretonAccount\": null\n" +
            "              },\n" +
            "              \"country\": null,\n" +
            "              \"marketerBank\": null,\n" +
            "              \"branch\": null,\n" +
            "              \"parentContract\": null,\n" +
            "              \"joinType\": null,\n" +
            "              \"address\": null,\n" +
            "              \"conditions\": null,\n" +
            "              \"description\": null,\n" +
            "              \"currency\": null,\n" +
            "              \"status\": null,\n" +
            "              \"format\": null,\n" +
            "              \"openingDate\": null,\n" +
            "              \"cancelationDate\": null,\n" +
            "              \"expirationDate\": null,\n" +
            "              \"documents\": [],\n" +
            "              \"participants\": [\n" +
            "                {\n" +
            "                  \"person\": {\n" +
            "                    \"id\": \"D0061936\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ],\n" +
            "              \"userCustomization\": null,\n" +
            "              \"relatedContracts\": [],\n" +
            "              \"operationDate\": null\n" +
            "            },\n" +
            "            \"charge\": null,\n" +
            "            \"sender\": null\n" +
            "          },\n" +
            "          \"status\": null,\n" +
            "          \"cancelationReason\": null,\n" +
            "          \"description\": null,\n" +
            "          \"maximumPaymentAmount\": {\n" +
            "            \"currency\": null,\n" +
            "            \"amount\": 0\n" +
            "          },\n" +
            "          \"branchUpdate\": null,\n" +
            "          \"entryDate\": \"2016-04-26T00:00:00.0-0500\",\n" +
            "          \"cancelationDate\": \"0001-01-01T00:00:00.0-0600\",\n" +
            "          \"paymentDeadline\": \"2016-04-06T00:00:00.0-0600\",\n" +
            "          \"datetimeLastupdate\": null\n" +
            "        }\n" +
            "      },\n" +
            "      \"extendedData\": null\n" +
            "    }\n" +
            "  ],\n" +
            "  \"status\": {\n" +
            "    \"code\": 200,\n" +
            "    \"description\": \"Exito\"\n" +
            "  }\n" +
            "}";
    /**
     * Bare payment object with no status envelope, so a reader expecting a status member finds
     * none. amount.amount is 100.99, while minimumAmount and maximumAmount are both 0 with a null
     * currency. Read into a Java double, 100.99 becomes the nearest binary value, not exactly
     * 100.99, while BigDecimal keeps both decimal places. checksNumber is an empty array, company
     * has null id and name, most other members are JSON null, and secuenceNumber and
     * referenceNumber are numeric 0. expirationDate is a run of digits with no separators, unlike
     * the T-separated dates in the bill bodies.
     */
    public static final String PAYMENT_AMOUNTS = "{\n" +
            "\"amount\":{\n" +
            "\"currency\":null,\n" +
            "\"amount\":100.99\n" +
            "},\n" +
            "\"checksNumber\":[\n" +
            "],\n" +
            "\"commission\":null,\n" +
            "\"companyID\":null,\n" +
            "\"concept\":null,\n" +
            "\"currency\":null,\n" +
            "\"digitalTaxCertificate\":null,\n" +
            "\"errorInfo\":null,\n" +
            "\"expirationDate\":\"00010101\",\n" +
            "\"id\":null,\n" +
            "\"folio\":null,\n" +
            "\"notificationDate\":null,\n" +
            "\"operationDate\":null,\n" +
            "\"paymentStatus\":null,\n" +
            "\"paymentType\":null,\n" +
            "\"receiver\":null,\n" +
            "\"reference\":null,\n" +
            "\"scheduler\":null,\n" +
            "\"sender\":null,\n" +
            "\"tax\":null,\n" +
            "\"taxableCash\":null,\n" +
            "\"uniquePaymentReceipt\":null,\n" +
            "\"rejectionCode\":null,\n" +
            "\"justificationLegend\":null,\n" +
            "\"justificationDate\":null,\n" +
            "\"justificationAmount\":null,\n" +
            "\"customer\":null,\n" +
            "\"cieGuide\":null,\n" +
            "\"chargeIndicator\":null,\n" +
            "\"paymentRefenceNumber\":null,\n" +
            "\"minimumAmount\":{\n" +
            "\"currency\":null,\n" +
            "\"amount\":0\n" +
            "},\n" +
            "\"maximumAmount\":{\n" +
            "\"currency\":null,\n" +
            "\"amount\":0\n" +
            "},\n" +
            "\"company\":{\n" +
            "\"id\":null,\n" +
            "\"name\":null\n" +
            "},\n" +
            "\"certificate\":null,\n" +
            "\"numberAgreement\":null,\n" +
            "\"secuenceNumber\":0,\n" +
            "\"referenceNumber\":0\n" +
            "}";

    /**
     * Success body with only a status object and no response member, and its code is the quoted
     * text 200, not the number used in LOGIN_RESPONSE and the bill bodies. Code that reads both
     * forms has to compare by value: Integer.parseInt on the text gives 200, which equals the
     * numeric form. The description contains an accented letter, so turning this text into bytes
     * needs a charset that can encode it, such as UTF-8.
     */
    public static final String RESPONSE_200 = "{\"status\":{\"code\":\"200\", \"description\":\"Operación exitosa\"}}";

    /**
     * Success body in the other envelope: status is the plain text OK rather than an object,
     * response is an empty object and message is present. It has the same keys as
     * ERROR_REQUEST_FLAP except code, so a reader of this form branches on the status text, not on
     * a numeric code.
     */
    public static final String RESPONSE_200_FLAP = "{\"response\":{},\"status\":\"OK\",\"message\":\"\"}";

    /**
     * Payment confirmation in the status-plus-response envelope with the code as quoted text.
     * response holds mainTransactionId, operationDate and servicePaymentId, all as JSON strings,
     * so they come out as text even where the content is digits. operationDate uses dashes between
     * number groups, a different layout from the T-separated timestamps elsewhere, so it needs its
     * own parse pattern.
     */
    public static final String PAY_BILL = "{ \"status\": { \"code\": \"200\", \"description\": \"Exito\"},\"response\":{\"mainTransactionId\": \"80030011\",\"operationDate\": \"12-05-2016\",\"servicePaymentId\": \"4035120\"}}";
    /**
     * Agreement detail as a bare object with no status envelope. minReferenceLength is 14 and
     * maxReferenceLength is 16, with referenceIndicator N. If both bounds are inclusive, a
     * 15-character reference falls inside the range, while 13 or 17 characters fall outside.
     * datetimeLastupdate is a JSON number while other time fields in these bodies are text, so a
     * mapper needs a numeric type there. clientCommission has amount 0, but noClientCommission and
     * feeList have amount null, so zero and null both occur. The extendData and company blocks
     * nest further objects whose fields are mostly null.
     */
    public static final String COMPANY_SEARCH = "{\n" +
            "  \"id\": \"000084555\",\n" +
            "  \"authorization\": null,\n" +
            "  \"businessLine\": {\n" +
            "    \"id\": null,\n" +
            "    \"name\": null\n" +
            "  },\n" +
            "  \"cashIndicator\": null,\n" +
            "  \"city\": {\n" +
            "    \"id\": null,\n" +
            "    \"name\": null\n" +
            "  },\n" +
            "  \"clasification\": null,\n" +
            "  \"commercialName\": null,\n" +
            "  \"conceptFormat\": null,\n" +
            "  \"conceptIndicator\": null,\n" +
            "  \"conceptValidationRoutine\": null,\n" +
            "  \"creditCardIndicator\": null,\n" +
            "  \"currency\": {\n" +
            "    \"id\": null,\n" +
            "    \"code\": null,\n" +
            "    \"name\": null\n" +
            "  },\n" +
            "  \"owner\": null,\n" +
            "  \"formalName\": null,\n" +
            "  \"helpConcept\": null,\n" +
            "  \"helpImageUrl\": null,\n" +
            "  \"helpPaymentType\": null,\n" +
            "  \"helpReference\": null,\n" +
            "  \"helpThirdMessage\": null,\n" +
            "  \"immediatePaymentIndicator\": null,\n" +
            "  \"issuingCompany\": null,\n" +
            "  \"logoUrl\": null,\n" +
            "  \"maxChecksLimit\": 0,\n" +
            "  \"maxConceptLength\": 0,\n" +
            "  \"maxReferenceLength\": 16,\n" +
            "  \"minConceptLength\": 0,\n" +
            "  \"minReferenceLength\": 14,\n" +
            "  \"onlinePaymentIndicator\": null,\n" +
            "  \"paymentType\": null,\n" +
            "  \"referenceFormat\": null,\n" +
            "  \"referenceIndicator\": \"N\",\n" +
            "  \"referenceValidationRoutine\": null,\n" +
            "  \"region\": {\n" +
            "    \"id\": null,\n" +
            "    \"name\": null\n" +
            "  },\n" +
            "  \"remittanceIndicator\": null,\n" +
            "  \"rupCode\": null,\n" +
            "  \"rupIndicator\": null,\n" +
            "  \"serviceIndicator\": null,\n" +
            "  \"shortName\": null,\n" +
            "  \"theme\": null,\n" +
            "  \"company\": {\n" +
            "    \"id\": \"001234\",\n" +
            "    \"name\": \"MEGACABLE\",\n" +
            "    \"shortName\": \"MEGACABLE\",\n" +
            "    \"logo\": {\n" +
            "      \"href\": null,\n" +
            "      \"method\": null,\n" +
            "      \"rel\": null\n" +
            "    },\n" +
            "    \"alternativeLogo\": {\n" +
            "      \"href\": null,\n" +
            "      \"method\": null,\n" +
            "      \"rel\": null\n" +
            "    }\n" +
            "  },\n" +
            "  \"status\": \"A\",\n" +
            "  \"extendData\": {\n" +
            "    \"senderId\": \"PYS01\",\n" +
            "    \"enterpriseRanking\": \"000013\",\n" +
            "    \"readerType\": null,\n" +
            "    \"multiAmountIndicator\": null,\n" +
            "    \"partPaymentIndicator\": null,\n" +
            "    \"repeatNumberPaymentTicket\": \"01\",\n" +
            "    \"expirationNotificationType\": \"M\",\n" +
            "    \"extendedReference\": null,\n" +
            "    \"barCode\": {\n" +
            "      \"reference\": null,\n" +
            "      \"concept\": null,\n" +
            "      \"amount\": {\n" +
            "        \"currency\": {\n" +
            "          \"id\": null,\n" +
            "          \"code\": null,\n" +
            "          \"name\": null\n" +
            "        },\n" +
            "        \"amount\": 0\n" +
            "      },\n" +
            "      \"createdDate\": null,\n" +
            "      \"dateFormat\": null\n" +
            "    },\n" +
            "    \"infoMessageUserFirst\": {\n" +
            "      \"message\": null,\n" +
            "      \"informationCode\": null\n" +
            "    },\n" +
            "    \"infoMessageUserSecond\": {\n" +
            "      \"message\": null,\n" +
            "      \"informationCode\": null\n" +
            "    },\n" +
            "    \"lastUserUpdate\": \"CICSTM11\",\n" +
            "    \"logicTerminal\": \"Y065\",\n" +
            "    \"createdDate\": \"2016-07-29\",\n" +
            "    \"cancelDate\": \"0001-01-01\",\n" +
            "    \"nameCompanyGroup\": null\n" +
            "  },\n" +
            "  \"clientCommission\": {\n" +
            "    \"amount\": {\n" +
            "      \"currency\": {\n" +
            "        \"id\": null,\n" +
            "        \"code\": null,\n" +
            "        \"name\": null\n" +
            "      },\n" +
            "      \"amount\": 0\n" +
            "    },\n" +
            "    \"clause\": null,\n" +
            "    \"creditLineCommissionWithdrawalCash\": null,\n" +
            "    \"id\": null,\n" +
            "    \"chargingIndicator\": null,\n" +
            "    \"creditLineCommissionWithdrawingCash\": null,\n" +
            "    \"tax\": null\n" +
            "  },\n" +
            "  \"minimumAmount\": {\n" +
            "    \"currency\": {\n" +
            "      \"id\": null,\n" +
            "      \"code\": null,\n" +
            "      \"name\": null\n" +
            "    },\n" +
            "    \"amount\": 0\n" +
            "  },\n" +
            "  \"maximumAmount\": {\n" +
            "    \"currency\": {\n" +
            "      \"id\": null,\n" +
            "      \"code\": null,\n" +
            "      \"name\": null\n" +
            "    },\n" +
            "    \"amount\": 0\n" +
            "  },\n" +
            "  \"frequencyPayment\": null,\n" +
            "  \"paymentMode\": \"01\",\n" +
            "  \"datetimeLastupdate\": 1451887200000,\n" +
            "  \"noClientCommission\": {\n" +
            "    \"amount\": {\n" +
            "      \"currency\": {\n" +
            "        \"id\": null,\n" +
            "        \"code\": null,\n" +
            "        \"name\": null\n" +
            "      },\n" +
            "      \"amount\": null\n" +
            "    },\n" +
            "    \"clause\": null,\n" +
            "    \"creditLineCommissionWithdrawalCash\": null,\n" +
            "    \"id\": null,\n" +
            "    \"chargingIndicator\": null,\n" +
            "    \"creditLineCommissionWithdrawingCash\": null,\n" +
            "    \"tax\": null\n" +
            "  },\n" +
            "  \"enterpriseAgreementOwner\": null,\n" +
            "  \"feeList\": {\n" +
            "    \"amount\": {\n" +
            "      \"currency\": {\n" +
            "        \"id\": null,\n" +
            "        \"code\": null,\n" +
            "        \"name\": null\n" +
            "      },\n" +
            "      \"amount\": null\n" +
            "    },\n" +
            "    \"clause\": null,\n" +
            "    \"creditLineCommissionWithdrawalCash\": null,\n" +
            "    \"id\": null,\n" +
            "    \"chargingIndicator\": null,\n" +
            "    \"creditLineCommissionWithdrawingCash\": null,\n" +
            "    \"tax\": null\n" +
            "  }\n" +
            "}";
    /**
     * Result of adding a service, in the status-plus-response envelope with a numeric code 200.
     * Every response field is null except errorInfo, whose errorCode is S and whose errorMessage
     * is null. A reader that treats any non-null errorInfo as a failure would misread this body,
     * so what marks the result is the status code together with the errorCode value, not whether
     * errorInfo is present.
     */
    public static final String ADD_NEW_SERVICE = "{\n" +
            "  \"status\": {\n" +
            "    \"description\": \"Exito\",\n" +
            "    \"code\": 200\n" +
            "  },\n" +
            "  \"response\": {\n" +
            "    \"id\": null,\n" +
            "    \"authorizationInfo\": null,\n" +
            "    \"entityId\": null,\n" +
            "    \"operationDate\": null,\n" +
            "    \"executionDate\": null,\n" +
            "    \"expirationDate\": null,\n" +
            "    \"errorInfo\": {\n" +
            "      \"errorCode\": \"S\",\n" +
            "      \"errorMessage\": null\n" +
            "    },\n" +
            "    \"finalBalanceSender\": null,\n" +
            "    \"finalBalanceReceiver\": null,\n" +
            "    \"additionalInfo\": null,\n" +
            "    \"internationalStatus\": null\n" +
            "  }\n" +
            "}";
    /**
     * Failure in the same envelope as RESPONSE_200_FLAP: status is the text ERROR, code is a
     * quoted string, message carries user text, and response is JSON null instead of an empty
     * object. Code that handles both bodies has to check response for null before reading inside
     * it; otherwise it works on the success body and throws a NullPointerException on this one.
     */
    public static final String ERROR_REQUEST_FLAP = "{\"response\" : null,\"status\" : \"ERROR\",\"code\" : \"666\",\"message\" : \"Tarjeta invalida\"}";
    /**
     * Same shape as RESPONSE_200, with the code as the quoted text 400 and a Spanish description.
     * Telling this body apart from success means reading status.code, because both bodies have the
     * same keys and neither has a response member.
     */
    public static final String ERROR_400 = "{\"status\":{\"code\":\"400\", \"description\":\"Se produjo un error en la petición\"}}";
    /**
     * Same shape as ERROR_400, with the code text 500. The accented letters in the description
     * need a charset such as UTF-8 when the text is turned into bytes or written to a display.
     */
    public static final String ERROR_500 = "{\"status\":{\"code\":\"500\", \"description\":\"Ha ocurrido una falla en el servidor, intente más tarde.\"}}";
    /**
     * Same shape as ERROR_400, with the code text 408 and a description that reports a connection
     * timeout. Because the code is a string, comparing it with a number needs parsing first; for
     * example, Integer.parseInt gives 408.
     */
    public static final String ERROR_408 = "{\"status\":{\"code\":\"408\", \"description\":\"El tiempo de conexión con el serivor ha expirado\"}}";
    /**
     * Same shape as ERROR_400, with the code text 508 and a description that asks the user to try
     * again later. It differs from ERROR_500 only in the code and the wording, so code that groups
     * server errors has to list both values.
     */
    public static final String ERROR_508 = "{\"status\":{\"code\":\"508\", \"description\":\"El servidor no se encuentra disponible por el momento, intentelo más tarde.\"}}";
    /**
     * Error in the flat form: description, a numeric top-level status of 500 and an errorCode of
     * technicalError, with no status object and no response. Here status is a JSON number, while
     * in ERROR_500 it is an object, so a reader that expects status.code gets a number where it
     * wanted an object.
     */
    public static final String ADD_BILL_ERROR = "{\"description\":\"Se ha producido un error técnico\",\"status\":500,\"errorCode\":\"technicalError\"}";
    /**
     * Same flat form as ADD_BILL_ERROR, with numeric status 400 and errorCode serviceUnavailable.
     * ERROR_TSEC has the same status and errorCode, so only the description distinguishes the two
     * bodies.
     */
    public static final String ERROR_NOT_AUTHENTICATED = "{\"description\":\"User not authenticated\",\"status\":400,\"errorCode\":\"serviceUnavailable\"}";
    /**
     * Same status 400 and errorCode as ERROR_NOT_AUTHENTICATED; only the description text differs.
     * For example, a check on errorCode equal to serviceUnavailable matches both bodies, so a
     * branch meant only for this case has to compare the description as well.
     */
    public static final String ERROR_TSEC = "{\"description\":\"TSEC caducado\",\"status\":400,\"errorCode\":\"serviceUnavailable\"}";
    /**
     * User-status body in the numeric-code envelope. Its state is A1, as in LOGIN_RESPONSE, but
     * its profile is ADVANCED instead of BASIC, and securityInstrument is SOFTWARE_TOKEN rather
     * than the quoted text null. creationDate has a colon before the fraction digits, so a
     * java.time pattern for it has to use that separator. The trailing line break after the
     * closing brace is whitespace that a JSON parser skips.
     */
    public static final String GET_USER_STATUS_RESPONSE_OK = "{\n" +
            "  \"status\": {\n" +
            "    \"description\": \"Exito\",\n" +
            "    \"code\": 200\n" +
            "  },\n" +
            "  \"response\": {\n" +
            "    \"state\": \"A1\",\n" +
            "    \"creationDate\": \"2015-12-14 00:00:00:000000\",\n" +
            "    \"profile\": \"ADVANCED\",\n" +
            "    \"securityInstrument\": \"SOFTWARE_TOKEN\",\n" +
            "    \"mobilePhoneCompany\": \"IUSACELL\",\n" +
            "    \"alertIndicator\": \"1\",\n" +
            "    \"securityInstrumentState\": \"ACTIVE\",\n" +
            "    \"serverDate\": \"1/22/16 5:41 PM\"\n" +
            "  }\n" +
            "}\n";
    /**
     * User-status body written on one line, with state NE and the status object placed after
     * response, which makes no difference to a JSON object. creationDate, securityInstrument,
     * securityInstrumentState, profile, mobilePhoneCompany and alertIndicator are real JSON nulls,
     * not the quoted null text in LOGIN_RESPONSE. Code that reads these fields has to guard
     * against null here.
     */
    public static final String GET_USER_STATUS_RESPONSE_NE = "{\"response\":{\"creationDate\":null,\"serverDate\":\"8/2/16 11:34 AM\",\"securityInstrument\":null,\"securityInstrumentState\":null,\"state\":\"NE\",\"profile\":null,\"mobilePhoneCompany\":null,\"alertIndicator\":null},\"status\":{\"code\":200,\"description\":\"Exito\"}}";
    /**
     * Document-verification body whose top-level member is data, not response, with no numeric
     * status envelope; data.status has the id PROCESSING. attachments lists four items typed
     * OBVERSE_IMAGE, OBVERSE_FLASH_IMAGE, REVERSE_IMAGE and SELFIE_IMAGE, and each href contains
     * data.id. securityChecks holds three booleans. documentExtractedData holds identity fields, a
     * gender object and three geographicGroups typed STREET, MUNICIPALITY and PROVINCE. In the
     * Java source, \\n becomes a backslash followed by n in the string, which a JSON parser turns
     * into a line break. The first split between literals falls inside the street value, and the
     * next piece starts with a space, so the joined value keeps that space.
     */
    public static final String  DOCUMENT_EXTRACTED_DATA= "{\"data\":{\"id\":\"1bf95c19-c770-43a8-aecb-8d09666a85c6\",\"status\":{\"description\":\"The verification is being processed by the backend\",\"id\":\"PROCESSING\"},\"creationDate\":\"2019-03-06\",\"attachments\":[{\"attachmentType\":{\"id\":\"OBVERSE_IMAGE\",\"name\":\"Document's front side image\"},\"href\":\"https://documents.example/documents-verifications/v0/verifications/1bf95c19-c770-43a8-aecb-8d09666a85c6/attachments/obverse-image\"},{\"attachmentType\":{\"id\":\"OBVERSE_FLASH_IMAGE\",\"name\":\"Document's front side image with flash.\"},\"href\":\"https://documents.example/documents-verifications/v0/verifications/1bf95c19-c770-43a8-aecb-8d09666a85c6/attachments/obverse-flash-image\"},{\"attachmentType\":{\"id\":\"REVERSE_IMAGE\",\"name\":\"Document's back side image.\"},\"href\":\"https://documents.example/documents-verifications/v0/verifications/1bf95c19-c770-43a8-aecb-8d09666a85c6/attachments/reverse-image\"},{\"attachmentType\":{\"id\":\"SELFIE_IMAGE\",\"name\":\"Document holder's face image.\"},\"href\":\"https://documents.example/documents-verifications/v0/verifications/1bf95c19-c770-43a8-aecb-8d09666a85c6/attachments/selfie-image\"}],\"securityChecks\":{\"isOverEightTeen\":false,\"isOverTwentyOne\":false,\"isUnexpired\":true},\"documentExtractedData\":{\"documentNumber\":\"SORA800101MDFTZN05\",\"expirationDate\":\"2026-12-31\",\"firstName\":\"ANA\",\"lastName\":\"SOTO\",\"secondLastName\":\"RUIZ\",\"gender\":{\"name\":\"Male\",\"id\":\"MALE\"},\"location\":{\"geographicGroups\":[{\"geographicGroupType\":{\"id\":\"STREET\",\"name\":\"CL\"},\"code\":\"typeStreet\",\"name\":\"C EJEMPLO" +
            " 10\\nCOL CENTRO 0000\"},{\"geographicGroupType\":{\"id\":\"MUNICIPALITY\",\"name\":\"Municipio del OCR\"},\"code\":\"municipality\",\"name\":\"(061) NOPALTEPEC\"},{\"geographicGroupType\":{\"id\":\"PROVINCE\",\"name\":\"Provincia del OCR\"},\"code\":\"province\",\"name\":\"(15) MEXICO\"}]},\"digitalIdentifier\":\"37541_911111_\"," +
            "\"identificationCode\":\"STRZAN000\",\"issueNumber\":1,\"registrationYear\":2385}}}";

    /**
     * Returns a larger agreement list as JSON. Because the returned expression is a constant built
     * only from literals, each call returns the same interned String instance, so two calls
     * compare equal even with ==. Every receiver product id in the bill bodies, and every
     * enterpriseAgreement id in CONTRACTED_SERVICES_RESPONSE, appears as an agreementId in this
     * list.
     */
    public static String companysProduction() {
        // enterpriseAgreementList holds fourteen entries, and every value in them is JSON text,
        // numeric-looking ones included. The ranking values 8, 9 and 10 each appear twice, and
        // compared as strings, 10 sorts before 2 because 1 comes before 2, so a numeric order
        // needs parsing first. agreementStatus is A in eleven entries and B in three, and those
        // three all have paymentModality 04 and editAmount N. In most entries referenceLongMin
        // equals referenceLongMax; for example, a 12-digit reference fits a 12-to-12 entry and an
        // 11-digit one does not. Three entries allow 1 to 30 characters and one allows 14 to 16.
        return "{ \"enterpriseAgreementList\": [ \n" +
                "  {\n" +
                "    \"agreementId\": \"000035241\", \n" +
                "    \"companyServiceId\": \"00001\",\n" +
                "    \"companyName\": \"TELEFONOS DE MEXICO S.A DE C.V\", \n" +
                "    \"companyAlias\": \"TELMEX\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"02\",\n" +
                "    \"family\":\"TELEFONOS DE MEXICO S.A DE C.V\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"03\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"1\",\n" +
                "    \"referenceLongMin\":\"11\",\n" +
                "    \"referenceLongMax\":\"11\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000182251\", \n" +
                "    \"companyServiceId\": \"0011\",\n" +
                "    \"companyName\": \"RADIO MOVIL DIPSA SA DE CV\", \n" +
                "    \"companyAlias\": \"TELCEL\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"02\",\n" +
                "    \"family\":\"RADIO MOVIL DIPSA SA DE CV\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"03\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"4\",\n" +
                "    \"referenceLongMin\":\"13\",\n" +
                "    \"referenceLongMax\":\"13\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000681997\", \n" +
                "    \"companyServiceId\": \"00002\",\n" +
                "    \"companyName\": \"COMISION FEDERAL DE ELECTRICIDAD\", \n" +
                "    \"companyAlias\": \"CFE\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"COMISION FEDERAL DE ELECTRICIDAD\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"01\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"2\",\n" +
                "    \"referenceLongMin\":\"12\",\n" +
                "    \"referenceLongMax\":\"12\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"B\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000084946\", \n" +
                "    \"companyServiceId\": \"00021\",\n" +
                "    \"companyName\": \"DISTRIBUIDORA LIVERPOOL S.A DE C.V\", \n" +
                "    \"companyAlias\": \"LIVERPOOL\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"03\",\n" +
                "    \"family\":\"DISTRIBUIDORA LIVERPOOL S.A DE C.V\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"02\",\n" +
                "    \"editAmount\":\"N\",\n" +
                "    \"codeReader\":\"03\",\n" +
                "    \"ranking\":\"6\",\n" +
                "    \"referenceLongMin\":\"14\",\n" +
                "    \"referenceLongMax\":\"16\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000081093\", \n" +
                "    \"companyServiceId\": \"01428\",\n" +
                "    \"companyName\": \"AMERICAN EXPRESS COMPANY MEXICO\", \n" +
                "    \"companyAlias\": \"AMEX\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"02\",\n" +
                "    \"family\":\"AMERICAN EXPRESS COMPANY MEXICO\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"02\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"03\",\n" +
                "    \"ranking\":\"3\",\n" +
                "    \"referenceLongMin\":\"15\",\n" +
                "    \"referenceLongMax\":\"15\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"001294350\", \n" +
                "    \"companyServiceId\": \"00022\",\n" +
                "    \"companyName\": \"IZZI TELECOM\", \n" +
                "    \"companyAlias\": \"IZZI\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"IZZI TELECOM\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"01\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"8\",\n" +
                "    \"referenceLongMin\":\"10\",\n" +
                "    \"referenceLongMax\":\"10\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000053710\", \n" +
                "    \"companyServiceId\": \"0000\",\n" +
                "    \"companyName\": \"AT&T Comunicaciones digitales\", \n" +
                "    \"companyAlias\": \"AT&T\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"AT&T Comunicaciones digitales\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"01\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"11\",\n" +
                "    \"referenceLongMin\":\"1\",\n" +
                "    \"referenceLongMax\":\"30\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000516221\", \n" +
                "    \"companyServiceId\": \"0000\",\n" +
                "    \"companyName\": \"Palacio de Hierro\", \n" +
                "    \"companyAlias\": \"Palacio de Hierro\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"Palacio de Hierro\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"01\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"03\",\n" +
                "    \"ranking\":\"9\",\n" +
                "    \"referenceLongMin\":\"1\",\n" +
                "    \"referenceLongMax\":\"30\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000075368\", \n" +
                "    \"companyServiceId\": \"0000\",\n" +
                "    \"companyName\": \"Axtel Sab de CV\", \n" +
                "    \"companyAlias\": \"Axtel\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"Axtel Sab de CV\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"01\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"10\",\n" +
                "    \"referenceLongMin\":\"1\",\n" +
                "    \"referenceLongMax\":\"30\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"001378554\", \n" +
                "    \"companyServiceId\": \"00304\",\n" +
                "    \"companyName\": \"ASEGURADORA DEMO SA\", \n" +
                "    \"companyAlias\": \"ASEGURADORA DEMO\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"ASEGURADORA DEMO\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"02\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"00\",\n" +
                "    \"ranking\":\"5\",\n" +
                "    \"referenceLongMin\":\"10\",\n" +
                "    \"referenceLongMax\":\"10\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000583390\", \n" +
                "    \"companyServiceId\": \"04824\",\n" +
                "    \"companyName\": \"ZURICH COMPAÑIA DE SEGUROS\", \n" +
                "    \"companyAlias\": \"ZURICH\", \n" +
                "    \"agreementStatus\":\"B\",\n" +
                "    \"paymentModality\":\"04\",\n" +
                "    \"family\":\"ZURICH COMPAÑIA DE SEGUROS\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"02\",\n" +
                "    \"editAmount\":\"N\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"8\",\n" +
                "    \"referenceLongMin\":\"10\",\n" +
                "    \"referenceLongMax\":\"10\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"000084624\", \n" +
                "    \"companyServiceId\": \"00025\",\n" +
                "    \"companyName\": \"SKY\", \n" +
                "    \"companyAlias\": \"SKY\", \n" +
                "    \"agreementStatus\":\"A\",\n" +
                "    \"paymentModality\":\"01\",\n" +
                "    \"family\":\"SKY\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"01\",\n" +
                "    \"editAmount\":\"S\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"7\",\n" +
                "    \"referenceLongMin\":\"12\",\n" +
                "    \"referenceLongMax\":\"12\",\n" +
                "    \"referenceType\":\"N\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"001034693\", \n" +
                "    \"companyServiceId\": \"04841\",\n" +
                "    \"companyName\": \"COBROS Y PAGOS (PROD)\", \n" +
                "    \"companyAlias\": \"CYP\", \n" +
                "    \"agreementStatus\":\"B\",\n" +
                "    \"paymentModality\":\"04\",\n" +
                "    \"family\":\"COBROS Y PAGOS (PROD)\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"02\",\n" +
                "    \"editAmount\":\"N\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"9\",\n" +
                "    \"referenceLongMin\":\"10\",\n" +
                "    \"referenceLongMax\":\"10\",\n" +
                "    \"referenceType\":\"A\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  },\n" +
                "  {\n" +
                "    \"agreementId\": \"001307495\", \n" +
                "    \"companyServiceId\": \"00060\",\n" +
                "    \"companyName\": \"COBROS Y PAGOS (TEST)\", \n" +
                "    \"companyAlias\": \"CYP\", \n" +
                "    \"agreementStatus\":\"B\",\n" +
                "    \"paymentModality\":\"04\",\n" +
                "    \"family\":\"COBROS Y PAGOS (TEST)\",\n" +
                "    \"imageCode\":\"\",\n" +
                "    \"expirationNotice\":\"02\",\n" +
                "    \"editAmount\":\"N\",\n" +
                "    \"codeReader\":\"01\",\n" +
                "    \"ranking\":\"10\",\n" +
                "    \"referenceLongMin\":\"10\",\n" +
                "    \"referenceLongMax\":\"10\",\n" +
                "    \"referenceType\":\"A\",\n" +
                "    \"amountMax\":\"01\",\n" +
                "    \"amountMin\":\"01\",\n" +
                "    \"periodicity\":\"M\"\n" +
                "  }\n" +
                " ] \n" +
                "}";
    }
}
