package com.rensatec.accounts;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int authenticator = 2132082689;
    }

    public static final class string {
        private string() {
        }

        public static final int bbva_account_label = 2131886539;
        public static final int bbva_account_type = 2131886540;
        public static final int bbva_package_name_prefix = 2131886541;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_account = 2131231250;
    }
}
