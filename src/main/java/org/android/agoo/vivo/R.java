package org.android.agoo.vivo;

public final class R {

    public static final class color {
        public static int upush_notification_content_color = 2131100549;
        public static int upush_notification_title_color = 2131100550;

        private color() {
        }
    }

    public static final class id {
        public static int um_interstitial_bottom = 2131362620;
        public static int um_interstitial_btn_detail = 2131362621;
        public static int um_interstitial_content = 2131362622;
        public static int um_interstitial_frame = 2131362623;
        public static int um_interstitial_iv_close = 2131362624;
        public static int um_interstitial_iv_logo = 2131362625;
        public static int um_interstitial_mark = 2131362626;
        public static int um_interstitial_tv_content = 2131362627;
        public static int um_interstitial_tv_title = 2131362628;
        public static int umeng_fi_close = 2131362629;
        public static int umeng_fi_img = 2131362630;
        public static int umeng_fi_mark = 2131362631;
        public static int upush_notification_app_name = 2131362636;
        public static int upush_notification_banner = 2131362637;
        public static int upush_notification_content = 2131362638;
        public static int upush_notification_content_layout = 2131362639;
        public static int upush_notification_date = 2131362640;
        public static int upush_notification_large_iv = 2131362641;
        public static int upush_notification_shade_iv = 2131362642;
        public static int upush_notification_small_icon = 2131362643;
        public static int upush_notification_title = 2131362644;
        public static int upush_notification_top_layout = 2131362645;

        private id() {
        }
    }

    public static final class layout {
        public static int upush_notification_banner_layout = 2131558617;
        public static int upush_notification_shade_layout = 2131558618;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131951645;

        private string() {
        }
    }

    private R() {
    }
}
