package com.brileno.watchdog;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static int regular_text_size=0x7f06007a;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_notifications_black_24dp=0x7f070068;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher=0x7f0c0000;

        private mipmap() {
        }
    }

    public static final class string {
        public static int WATCHDOG_PROVIDER_URI=0x7f0e0000;
        public static int app_name=0x7f0e0027;
        public static int download_cm=0x7f0e0034;
        public static int download_failed=0x7f0e0035;
        public static int downloading_new_pantry_service_version=0x7f0e0036;
        public static int downloading_new_pantry_watchdog_version=0x7f0e0037;
        public static int hide_buttons_bar=0x7f0e003a;
        public static int installing=0x7f0e003d;
        public static int main_environment=0x7f0e0080;
        public static int main_url_dialog_button_cancel=0x7f0e0081;
        public static int main_url_dialog_button_update=0x7f0e0082;
        public static int main_url_dialog_empty_url=0x7f0e0083;
        public static int main_url_dialog_title=0x7f0e0084;
        public static int pantry_service_is_not_installed=0x7f0e0089;
        public static int pantry_service_is_not_installed_gcm_is_not_saved=0x7f0e008a;
        public static int power_off=0x7f0e008b;
        public static int reboot_tablet=0x7f0e008f;
        public static int restart_pantry_service=0x7f0e0090;
        public static int serial_number=0x7f0e0093;
        public static int show_buttons_bar=0x7f0e0094;
        public static int start_pantry_service=0x7f0e0096;
        public static int stop_pantry_service=0x7f0e009b;
        public static int uninstall_apps=0x7f0e00a3;
        public static int update_pantry_service=0x7f0e00a4;
        public static int update_pantry_watchdog=0x7f0e00a5;
        public static int wipe_all_data=0x7f0e00a8;
        public static int wipe_warn_cancel=0x7f0e00a9;
        public static int wipe_warn_confirm=0x7f0e00aa;
        public static int wipe_warn_message=0x7f0e00ab;
        public static int wipe_warn_title=0x7f0e00ac;

        private string() {
        }
    }

    public static final class style {
        public static int MainButton=0x7f0f00a7;
        public static int MainRowContainer=0x7f0f00a8;
        public static int TextStyle=0x7f0f011b;

        private style() {
        }
    }

    public static final class xml {
        public static int device_admin_policy=0x7f110000;

        private xml() {
        }
    }
}
