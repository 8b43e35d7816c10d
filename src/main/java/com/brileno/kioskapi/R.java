package com.brileno.kioskapi;

public final class R {

    private R() {
    }

    public static final class raw {
        public static int production_keystore=0x7f0d0000;

        private raw() {
        }
    }

    public static final class string {
        public static int WATCHDOG_PROVIDER_URI=0x7f0e0000;
        public static int api_error_entity_too_large=0x7f0e001f;
        public static int api_error_forbidden=0x7f0e0020;
        public static int api_error_network=0x7f0e0021;
        public static int api_error_not_found=0x7f0e0022;
        public static int api_error_server=0x7f0e0023;
        public static int api_error_server_changed=0x7f0e0024;
        public static int api_error_unauthorized=0x7f0e0025;
        public static int api_error_validation=0x7f0e0026;
        public static int app_name=0x7f0e0027;
        public static int tray__authority=0x7f0e00a2;

        private string() {
        }
    }
}
