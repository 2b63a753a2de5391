package com.sollario.googleBilling;

/**
 * Class that declares resource id's.
 */
public final class R {
    private R() {
    }

    public static final class bool {
        private bool() {
        }
        public static int payment_devmode = 2131034150;
        public static int payment_testmode = 2131034151;
    }
}
