package com.dralaro.httpclient;

public final class R {
    public static final class array {
        public static final int home_menu=0x7f050000;
        public static final int http_methods=0x7f050001;
        public static final int request_body=0x7f050002;
        public static final int request_headers=0x7f050003;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int bottom_bar=0x7f020000;
        public static final int btn_circle_minus=0x7f020001;
        public static final int btn_circle_minus_disable=0x7f020002;
        public static final int btn_circle_minus_disable_focused=0x7f020003;
        public static final int btn_circle_minus_normal=0x7f020004;
        public static final int btn_circle_minus_pressed=0x7f020005;
        public static final int btn_circle_minus_selected=0x7f020006;
        public static final int btn_circle_normal=0x7f020007;
        public static final int btn_circle_plus=0x7f020008;
        public static final int btn_circle_plus_disable=0x7f020009;
        public static final int btn_circle_plus_disable_focused=0x7f02000a;
        public static final int btn_circle_plus_normal=0x7f02000b;
        public static final int btn_circle_plus_pressed=0x7f02000c;
        public static final int btn_circle_plus_selected=0x7f02000d;
        public static final int expander_ic_maximized=0x7f02000e;
        public static final int expander_ic_minimized=0x7f02000f;
        public static final int ic_btn_round_more_normal=0x7f020010;
        public static final int ic_main_menu_about=0x7f020011;
        public static final int ic_main_menu_prefs=0x7f020012;
        public static final int ic_main_menu_request=0x7f020013;
        public static final int ic_tab_home=0x7f020014;
        public static final int ic_tab_recent=0x7f020015;
        public static final int ic_tab_selected_home=0x7f020016;
        public static final int ic_tab_selected_recent=0x7f020017;
        public static final int ic_tab_selected_starred=0x7f020018;
        public static final int ic_tab_starred=0x7f020019;
        public static final int ic_tab_unselected_home=0x7f02001a;
        public static final int ic_tab_unselected_recent=0x7f02001b;
        public static final int ic_tab_unselected_starred=0x7f02001c;
        public static final int icon=0x7f02001d;
    }
    public static final class id {
        public static final int about_version_text=0x7f070000;
        public static final int ad=0x7f070001;
        public static final int content_file_name=0x7f070009;
        public static final int content_text=0x7f07000a;
        public static final int fav_name=0x7f070006;
        public static final int favs_view=0x7f070010;
        public static final int header_name=0x7f070002;
        public static final int header_value=0x7f070003;
        public static final int history_item_name=0x7f07000c;
        public static final int history_item_value=0x7f07000d;
        public static final int history_view=0x7f070011;
        public static final int home_view=0x7f07000f;
        public static final int main_layout=0x7f07000e;
        public static final int main_menu_icon=0x7f070012;
        public static final int main_menu_title=0x7f070013;
        public static final int param_name=0x7f070004;
        public static final int param_value=0x7f070005;
        public static final int password=0x7f070008;
        public static final int req_cancel_button=0x7f070017;
        public static final int req_exp_list_view=0x7f070014;
        public static final int req_favs_button=0x7f070016;
        public static final int req_group_add_button=0x7f07001a;
        public static final int req_group_icon=0x7f070018;
        public static final int req_group_name=0x7f070019;
        public static final int req_item_name=0x7f07001b;
        public static final int req_item_remove_button=0x7f07001d;
        public static final int req_item_value=0x7f07001c;
        public static final int req_param_name=0x7f07001e;
        public static final int req_param_value=0x7f07001f;
        public static final int req_submit_button=0x7f070015;
        public static final int response_done_button=0x7f070021;
        public static final int response_text=0x7f070020;
        public static final int url_name=0x7f07000b;
        public static final int user_name=0x7f070007;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int admob=0x7f030001;
        public static final int dialog_add_header=0x7f030002;
        public static final int dialog_add_param=0x7f030003;
        public static final int dialog_add_to_favs=0x7f030004;
        public static final int dialog_auth=0x7f030005;
        public static final int dialog_content_file=0x7f030006;
        public static final int dialog_content_text=0x7f030007;
        public static final int dialog_set_url=0x7f030008;
        public static final int history_list_item=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int main_menu_item=0x7f03000b;
        public static final int option_item=0x7f03000c;
        public static final int req=0x7f03000d;
        public static final int req_group_item=0x7f03000e;
        public static final int req_list_item=0x7f03000f;
        public static final int req_param_item=0x7f030010;
        public static final int response=0x7f030011;
    }
    public static final class string {
        public static final int about_activity_title=0x7f060006;
        public static final int about_email=0x7f060010;
        public static final int about_text_copyright=0x7f06000f;
        public static final int about_version=0x7f060011;
        public static final int app_name=0x7f060000;
        public static final int content_file_description=0x7f06001e;
        public static final int content_text_description=0x7f06001f;
        public static final int dialog_add_header_name=0x7f06002d;
        public static final int dialog_add_header_title=0x7f06002c;
        public static final int dialog_add_header_value=0x7f06002e;
        public static final int dialog_add_param_name=0x7f060030;
        public static final int dialog_add_param_title=0x7f06002f;
        public static final int dialog_add_param_value=0x7f060031;
        public static final int dialog_auth_password=0x7f06002b;
        public static final int dialog_auth_title=0x7f060029;
        public static final int dialog_auth_username=0x7f06002a;
        public static final int dialog_content_file_title=0x7f060032;
        public static final int dialog_content_info_msg=0x7f060035;
        public static final int dialog_content_info_title=0x7f060034;
        public static final int dialog_content_text_title=0x7f060033;
        public static final int dialog_favs_title=0x7f060036;
        public static final int dialog_favs_untitled=0x7f060037;
        public static final int error_file_not_found=0x7f06003b;
        public static final int error_invalid_url=0x7f06003e;
        public static final int error_network=0x7f06003a;
        public static final int error_protocol=0x7f06003c;
        public static final int error_title=0x7f060039;
        public static final int error_unknown_host=0x7f06003d;
        public static final int favs_tab_title=0x7f060013;
        public static final int history_tab_title=0x7f060014;
        public static final int home_tab_title=0x7f060012;
        public static final int main_activity_title=0x7f060002;
        public static final int menu_add_header=0x7f06000b;
        public static final int menu_add_parameter=0x7f06000c;
        public static final int menu_clear_bookmarks=0x7f060008;
        public static final int menu_clear_headers=0x7f060009;
        public static final int menu_clear_history=0x7f060007;
        public static final int menu_clear_parameters=0x7f06000a;
        public static final int n_a=0x7f060001;
        public static final int prefs_activity_title=0x7f060005;
        public static final int progress_dialog_message=0x7f060038;
        public static final int req_activity_title=0x7f060003;
        public static final int req_basic_auth=0x7f06001b;
        public static final int req_basic_auth_off=0x7f06001c;
        public static final int req_basic_auth_on=0x7f06001d;
        public static final int req_body=0x7f060017;
        public static final int req_body_content=0x7f060018;
        public static final int req_body_empty=0x7f060020;
        public static final int req_body_file=0x7f060023;
        public static final int req_body_parameters=0x7f060022;
        public static final int req_body_text=0x7f060021;
        public static final int req_cancel_button_caption=0x7f060026;
        public static final int req_favs_button_caption=0x7f060025;
        public static final int req_headers=0x7f06001a;
        public static final int req_method=0x7f060015;
        public static final int req_parameters=0x7f060019;
        public static final int req_submit_button_caption=0x7f060024;
        public static final int req_url=0x7f060016;
        public static final int req_url_dialog_message=0x7f060028;
        public static final int response_activity_title=0x7f060004;
        public static final int response_done_button_caption=0x7f060027;
        public static final int settings_ad_summary=0x7f06000e;
        public static final int settings_ad_title=0x7f06000d;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
