package cn.drabevex.buddha.common;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int adudio_name_buddha = 0x7f030000;
        public static int adudio_name_frees = 0x7f030001;
        public static int adudio_url_buddha = 0x7f030002;
        public static int background_name_frees = 0x7f030003;
        public static int background_names = 0x7f030004;
    }

    public static final class color {
        private color() {
        }

        public static int easy_action_color = 0x7f0604b6;
        public static int easy_action_pressed_color = 0x7f0604b7;
        public static int setting_panel_bg_color = 0x7f0607b2;
        public static int setting_panel_color = 0x7f0607b3;
        public static int setting_selected_color = 0x7f0607b4;
        public static int text_tips_deep = 0x7f0607c2;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int background_01 = 0x7f080082;
        public static int background_02 = 0x7f080083;
        public static int background_03 = 0x7f080084;
        public static int background_04 = 0x7f080085;
        public static int background_05 = 0x7f080086;
        public static int background_06 = 0x7f080087;
        public static int background_07 = 0x7f080088;
        public static int background_add = 0x7f080089;
        public static int background_add_background = 0x7f08008a;
        public static int background_default = 0x7f08008b;
        public static int bg_ad = 0x7f08008f;
        public static int bg_auto_tap_setting_selector = 0x7f080090;
        public static int bg_card_panel = 0x7f080091;
        public static int bg_setting_radio_group = 0x7f080092;
        public static int bg_vip = 0x7f080093;
        public static int btn_radio_off = 0x7f080099;
        public static int btn_radio_on = 0x7f08009c;
        public static int btn_radio_selector = 0x7f08009f;
        public static int ic_action_refresh_deep = 0x7f08013f;
        public static int ic_action_setting_deep = 0x7f080143;
        public static int ic_ad_close = 0x7f080145;
        public static int ic_add = 0x7f080146;
        public static int ic_audio = 0x7f08014a;
        public static int ic_audio_selected = 0x7f08014b;
        public static int ic_locked = 0x7f08015d;
        public static int ic_ranking = 0x7f08016b;
        public static int ic_ranking_deep = 0x7f08016c;
        public static int ic_vip = 0x7f080170;
        public static int ic_vip_deep = 0x7f080171;
        public static int ic_vip_tag = 0x7f080172;
        public static int ic_vip_wiget = 0x7f080173;
        public static int image_background_selected = 0x7f080175;
        public static int seekbar_progress = 0x7f080249;
        public static int seekbar_thumb = 0x7f08024a;
        public static int switch_thumb = 0x7f080250;
        public static int switch_track = 0x7f080251;
        public static int widget_background = 0x7f0802f0;
        public static int widget_no_vip_background = 0x7f0802f1;
        public static int widget_no_vip_button = 0x7f0802f2;
    }

    public static final class id {
        private id() {
        }

        public static int about_agreement = 0x7f0a000e;
        public static int about_app_desc = 0x7f0a000f;
        public static int about_app_name = 0x7f0a0010;
        public static int about_app_version = 0x7f0a0011;
        public static int about_company_name = 0x7f0a0012;
        public static int about_filing_number = 0x7f0a0013;
        public static int about_gdpr = 0x7f0a0014;
        public static int about_logo = 0x7f0a0015;
        public static int about_phone = 0x7f0a0016;
        public static int about_policy = 0x7f0a0017;
        public static int about_qq_group = 0x7f0a0018;
        public static int about_website = 0x7f0a0019;
        public static int about_weibo = 0x7f0a001a;
        public static int about_weixin = 0x7f0a001b;
        public static int audio_name = 0x7f0a0097;
        public static int audio_volume = 0x7f0a0098;
        public static int btn_agree = 0x7f0a00af;
        public static int btn_cancel = 0x7f0a00b0;
        public static int btn_choose_audio = 0x7f0a00b1;
        public static int content = 0x7f0a011d;
        public static int dialog_content = 0x7f0a013a;
        public static int image_lock = 0x7f0a0212;
        public static int item_background = 0x7f0a022c;
        public static int item_desc = 0x7f0a022d;
        public static int item_logo = 0x7f0a022e;
        public static int item_name = 0x7f0a022f;
        public static int layout_accessibility = 0x7f0a0235;
        public static int layout_audio_setting = 0x7f0a0236;
        public static int layout_item = 0x7f0a0237;
        public static int loading_layout = 0x7f0a024b;
        public static int recyclerview = 0x7f0a030e;
        public static int refresh_layout = 0x7f0a030f;
        public static int splash_ad_layout = 0x7f0a0363;
        public static int splash_image = 0x7f0a0364;
        public static int splash_layout = 0x7f0a0365;
        public static int splash_logo = 0x7f0a0366;
        public static int splash_logo1 = 0x7f0a0367;
        public static int splash_logo1_layout = 0x7f0a0368;
        public static int splash_text1 = 0x7f0a0369;
        public static int switch_audio = 0x7f0a0385;
        public static int title = 0x7f0a03b5;
        public static int titlebar = 0x7f0a03b8;
        public static int user_vip_adplus_exchange = 0x7f0a0440;
        public static int user_vip_agreement = 0x7f0a0443;
        public static int user_vip_agreement_layout = 0x7f0a0444;
        public static int user_vip_agreement_radio = 0x7f0a0445;
        public static int user_vip_avatar = 0x7f0a0446;
        public static int user_vip_buy_now = 0x7f0a0447;
        public static int user_vip_buy_now_layout = 0x7f0a0448;
        public static int user_vip_code_exchange = 0x7f0a0449;
        public static int user_vip_combo_times_reduce_list = 0x7f0a044e;
        public static int user_vip_expireat = 0x7f0a044f;
        public static int user_vip_feedback_exchange = 0x7f0a0450;
        public static int user_vip_goods_type_name = 0x7f0a0453;
        public static int user_vip_haoping_exchange = 0x7f0a0454;
        public static int user_vip_info_phone = 0x7f0a0455;
        public static int user_vip_info_qq_group = 0x7f0a0456;
        public static int user_vip_info_weibo = 0x7f0a0457;
        public static int user_vip_info_weixin = 0x7f0a0458;
        public static int user_vip_nick_name = 0x7f0a0459;
        public static int user_vip_nick_name_layout = 0x7f0a045a;
        public static int user_vip_order_list = 0x7f0a0460;
        public static int user_vip_order_pending = 0x7f0a0461;
        public static int user_vip_recyclerview1 = 0x7f0a0462;
        public static int user_vip_recyclerview1_item_goods_name = 0x7f0a0463;
        public static int user_vip_recyclerview1_item_layout = 0x7f0a0464;
        public static int user_vip_recyclerview1_item_original_price = 0x7f0a0465;
        public static int user_vip_recyclerview1_item_sale_price = 0x7f0a0466;
        public static int user_vip_recyclerview1_layout = 0x7f0a0467;
        public static int user_vip_recyclerview2 = 0x7f0a0468;
        public static int user_vip_recyclerview2_item_desc = 0x7f0a0469;
        public static int user_vip_recyclerview2_item_icon = 0x7f0a046a;
        public static int user_vip_recyclerview2_item_title = 0x7f0a046b;
        public static int user_vip_recyclerview2_layout = 0x7f0a046c;
        public static int user_vip_tips = 0x7f0a0476;
        public static int user_vip_user_info = 0x7f0a0478;
        public static int user_vip_user_type = 0x7f0a0479;
    }

    public static final class layout {
        private layout() {
        }

        public static int about_activity = 0x7f0d001c;
        public static int activity_audio_list = 0x7f0d001d;
        public static int audio_item = 0x7f0d002d;
        public static int dialog_policy = 0x7f0d0054;
        public static int splash_activity = 0x7f0d00d6;
        public static int user_vip_info_activity = 0x7f0d00ea;
        public static int user_vip_recyclerview1_item = 0x7f0d00ed;
        public static int user_vip_recyclerview2_item = 0x7f0d00ee;
        public static int view_audio = 0x7f0d00f5;
        public static int view_background_item = 0x7f0d00f6;
    }

    public static final class raw {
        private raw() {
        }

        public static int end = 0x7f110002;
    }

    public static final class string {
        private string() {
        }

        public static int activity_audio_list_title = 0x7f120025;
        public static int btn_open_vip = 0x7f12010c;
        public static int policy_dialog_agree = 0x7f120290;
        public static int policy_dialog_cancel = 0x7f120291;
        public static int policy_dialog_content_1 = 0x7f120292;
        public static int policy_dialog_content_2 = 0x7f120293;
        public static int policy_dialog_content_3 = 0x7f120294;
        public static int policy_dialog_content_and = 0x7f120295;
        public static int policy_dialog_content_end = 0x7f120296;
        public static int policy_dialog_title = 0x7f120297;
        public static int text_ad_tips_audio_content = 0x7f1202f6;
        public static int text_ad_tips_audio_title = 0x7f1202f7;
        public static int text_ad_tips_dialog_content = 0x7f1202f8;
        public static int text_ad_tips_dialog_title = 0x7f1202f9;
        public static int text_app_type_name = 0x7f1202fa;
        public static int text_background_delete_failed = 0x7f1202fb;
        public static int text_background_delete_success = 0x7f1202fc;
        public static int text_background_see_ad_tips = 0x7f1202fd;
        public static int text_background_vip_tips = 0x7f1202fe;
        public static int text_need_vip = 0x7f120301;
        public static int text_setting_audio_enable = 0x7f120304;
        public static int text_setting_audio_select_name = 0x7f120305;
        public static int text_setting_audio_tips = 0x7f120306;
        public static int text_setting_audio_title = 0x7f120307;
        public static int text_setting_audio_volume = 0x7f120308;
        public static int text_setting_background_desc = 0x7f120309;
        public static int text_setting_background_title = 0x7f12030a;
        public static int text_widget_load_error = 0x7f120318;
    }

    public static final class style {
        private style() {
        }

        public static int BottomSheetDialogStyle = 0x7f13011f;
        public static int SettingDividerLine = 0x7f130190;
        public static int SettingEdit = 0x7f130191;
        public static int SettingPanel = 0x7f130192;
        public static int SettingPanelTitle = 0x7f130193;
    }
}
