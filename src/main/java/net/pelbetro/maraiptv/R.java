package net.pelbetro.maraiptv;

/** Automatically generated file. DO NOT MODIFY */

public final class R {
    public static final class anim {
        public static final int slide_down=0x7f040000;
        public static final int slide_left=0x7f040001;
        public static final int slide_right=0x7f040002;
    }
    public static final class attr {
    }
    public static final class color {
        /** black color */
        public static final int black=0x7f050004;
        public static final int dark_white=0x7f050008;
        public static final int dark_white_color=0x7f05000a;
        /**  播放页上下线颜色  */
        public static final int divider_line_color=0x7f05000b;
        /**  列表焦点颜色  */
        public static final int file_list_focus=0x7f050005;
        /** gray color */
        public static final int gray=0x7f050007;
        /**  popup yes/no 颜色  */
        public static final int intro_popup_btn_color=0x7f050002;
        /**  浅蓝色  */
        public static final int light_bule_color=0x7f050009;
        /**  主界面文字颜色  */
        public static final int text_color=0x7f050000;
        /**  主界面文字阴影颜色  */
        public static final int text_shadow_color=0x7f050001;
        /** transparent color */
        public static final int transparent=0x7f050003;
        /** yellow color */
        public static final int yellow=0x7f050006;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int bg_bottom=0x7f020001;
        public static final int bg_common=0x7f020002;
        public static final int bg_popup=0x7f020003;
        public static final int btn_background_focused_shape=0x7f020004;
        public static final int btn_background_header_xml=0x7f020005;
        public static final int btn_background_normal_shape=0x7f020006;
        public static final int btn_background_selected_shape=0x7f020007;
        public static final int btn_background_selected_shape2=0x7f020008;
        public static final int btn_background_xml=0x7f020009;
        public static final int checkbox_background=0x7f02000a;
        public static final int checkbox_default=0x7f02000b;
        public static final int checkbox_focused=0x7f02000c;
        public static final int chk_background_checked=0x7f02000d;
        public static final int chk_background_normal=0x7f02000e;
        public static final int chk_listview_background_xml=0x7f02000f;
        public static final int favorite_group_popup_rename_icon=0x7f020010;
        public static final int focus_list_selector_xml=0x7f020011;
        public static final int focus_sort_color=0x7f020012;
        public static final int focus_text_color_xml=0x7f020013;
        public static final int focus_yellow_main=0x7f020014;
        public static final int focus_yellow_popup=0x7f020015;
        public static final int focus_yellow_sort=0x7f020016;
        public static final int hotkey_blue=0x7f020017;
        public static final int hotkey_green=0x7f020018;
        public static final int hotkey_red=0x7f020019;
        public static final int hotkey_yellow=0x7f02001a;
        public static final int ic_progress=0x7f02001b;
        public static final int ic_progress_wait=0x7f02001c;
        public static final int ic_progressbar=0x7f02001d;
        public static final int icon_all_select_22x22=0x7f02001e;
        public static final int icon_confirm_22x22=0x7f02001f;
        public static final int info_icon_favorite=0x7f020020;
        public static final int info_icon_lock=0x7f020021;
        public static final int info_icon_removed=0x7f020022;
        public static final int inpt_pwchange=0x7f020023;
        public static final int inpt_pwchange_s=0x7f020024;
        public static final int iphone_loading=0x7f020025;
        public static final int list_background_focus=0x7f020026;
        public static final int list_background_focused_shape=0x7f020027;
        public static final int list_background_selected_shape=0x7f020028;
        public static final int loading2=0x7f020029;
        public static final int no_signal=0x7f02002a;
        public static final int progress_indeterminate=0x7f02002b;
        /**  Red Loading  */
        public static final int red_loader_bg=0x7f02002c;
        public static final int red_loader_circle=0x7f02002d;
        public static final int selector_dlg_input_pincode=0x7f02002e;
        public static final int shape_dim_color=0x7f02002f;
        public static final int sort_close=0x7f020030;
        public static final int sort_open=0x7f020031;
        public static final int textview_color_orange=0x7f020032;
        public static final int video_widget_bg_toast=0x7f020033;
        public static final int listview_select = 0x7f020034;
    }
    public static final class id {
        public static final int BufferingLayout=0x7f080037;
        public static final int NoSignalLayout=0x7f080035;
        public static final int NoSignalText=0x7f080036;
        public static final int WaitingLayout=0x7f080004;
        public static final int WaitingProgressBar=0x7f080005;
        public static final int alertDialogProgressBar=0x7f080032;
        public static final int alertSpinProgressBar=0x7f080031;
        public static final int banner_cate_name=0x7f080040;
        public static final int banner_ch_name=0x7f08003f;
        /**  banner  */
        public static final int banner_ch_num=0x7f08003e;
        public static final int btn_yes=0x7f080021;
        public static final int channel_banner=0x7f08003b;
        public static final int chlist_title=0x7f080039;
        /** Common Dialog List  */
        public static final int dialogList=0x7f080012;
        public static final int editTextDialogUserInput=0x7f080011;
        /**  File Explorer file_dialog_row  */
        public static final int fdrowimage=0x7f08000d;
        public static final int fdrowtext=0x7f08000e;
        public static final int frameLayout2=0x7f080033;
        public static final int id_common_popup_cancel=0x7f08000b;
        /**  popup  */
        public static final int id_common_popup_msg=0x7f080007;
        public static final int id_common_popup_no=0x7f08000a;
        public static final int id_common_popup_ok=0x7f080008;
        public static final int id_common_popup_title=0x7f080006;
        public static final int id_common_popup_yes=0x7f080009;
        public static final int id_forced_update=0x7f080003;
        /**  Fragment area  */
        public static final int id_fragment_layout=0x7f08002b;
        public static final int id_listview_checkbox=0x7f080014;
        /**  listview 공통부분  */
        public static final int id_listview_text=0x7f080013;
        public static final int id_pin_cancel=0x7f08001e;
        public static final int id_pin_ok=0x7f08001d;
        public static final int id_popup_msg=0x7f08002d;
        public static final int id_popup_progress=0x7f08002e;
        public static final int id_popup_progress_sub=0x7f08002f;
        public static final int id_popup_title=0x7f08002c;
        public static final int id_popup_wait=0x7f080030;
        /** ScrollView  */
        public static final int id_scrollview=0x7f080024;
        public static final int id_setting_layout=0x7f080022;
        public static final int id_setting_pin_confirm=0x7f08001c;
        /**  Fragment : PinCode  */
        public static final int id_setting_pin_new=0x7f08001b;
        public static final int id_setting_pin_old=0x7f08001a;
        public static final int id_settings_autorun=0x7f080029;
        public static final int id_settings_autorun_list=0x7f080001;
        /**  Fragment : Loading Bar  */
        public static final int id_settings_loading_bar_list=0x7f080018;
        public static final int id_settings_loadingbar=0x7f080026;
        /**  parental lock  */
        public static final int id_settings_parentallock=0x7f080028;
        public static final int id_settings_parentallock_list=0x7f080019;
        /**  pincode setting  */
        public static final int id_settings_pincode=0x7f080027;
        /**  Setting Menu  */
        public static final int id_settings_update=0x7f080025;
        /**  Fragment : UpdateList  */
        public static final int id_settings_update_list=0x7f080002;
        public static final int id_version=0x7f08002a;
        public static final int input=0x7f080020;
        public static final int intro_preview_bufferingProgressBar=0x7f08000c;
        public static final int layout_root=0x7f08000f;
        public static final int linearLayout1=0x7f080038;
        public static final int linearLayoutPathPage=0x7f080023;
        public static final int list_view=0x7f08003a;
        public static final int null1=0x7f08003c;
        public static final int null2=0x7f08003d;
        public static final int screenView=0x7f080034;
        public static final int text=0x7f08001f;
        public static final int textView1=0x7f080010;
        public static final int textViewCommonNumber=0x7f080015;
        public static final int textViewCommonPath=0x7f080017;
        public static final int textViewCommonTitle=0x7f080016;
        public static final int tv_item=0x7f080000;
    }
    public static final class layout {
        public static final int alert_dialog_list_entry=0x7f030000;
        public static final int auto_run=0x7f030001;
        public static final int channel_update=0x7f030002;
        public static final int common_popup_dialog=0x7f030003;
        public static final int dialog_working=0x7f030004;
        public static final int file_dialog_row=0x7f030005;
        public static final int inputdialog=0x7f030006;
        public static final int listdialog=0x7f030007;
        public static final int listview_check_item=0x7f030008;
        public static final int listview_item_channel_list=0x7f030009;
        public static final int loading_bar=0x7f03000a;
        public static final int parental_lock=0x7f03000b;
        public static final int pin_code=0x7f03000c;
        public static final int pincode_dialog=0x7f03000d;
        /**  설정 menu list default  */
        public static final int settings=0x7f03000e;
        public static final int update_popup_dialog=0x7f03000f;
        public static final int video_alert_loading=0x7f030010;
        public static final int video_fullscreen=0x7f030011;
    }
    public static final class string {
        public static final int add=0x7f060013;
        public static final int app_name=0x7f060000;
        public static final int atoz=0x7f060018;
        public static final int cancel=0x7f060002;
        /**  channel list text  */
        public static final int ch_list=0x7f06000b;
        /**  channel update text  */
        public static final int ch_update=0x7f06000d;
        public static final int ch_update_descript=0x7f06000e;
        public static final int channel_explorer_list_no_channel=0x7f06000a;
        public static final int channel_update=0x7f06000f;
        public static final int check_update=0x7f06001d;
        public static final int default_string=0x7f060017;
        public static final int dlg_pin_btn_yes=0x7f060040;
        public static final int dlg_pin_comment=0x7f06003f;
        public static final int dlg_pin_title=0x7f06003e;
        public static final int download_fail=0x7f060010;
        public static final int download_file=0x7f06001f;
        public static final int err=0x7f06000c;
        public static final int error_toast_goods_missmatch_password=0x7f060041;
        public static final int exit_toast_message=0x7f06001c;
        public static final int loading=0x7f060012;
        public static final int no=0x7f060006;
        public static final int nofavorite=0x7f06001a;
        public static final int novideo=0x7f06001b;
        public static final int ok=0x7f060001;
        public static final int play_before_played=0x7f060004;
        public static final int server_error=0x7f06001e;
        /**  설정 메뉴 text  */
        public static final int setting=0x7f060014;
        public static final int setting_autorun=0x7f060036;
        public static final int setting_autorun_title=0x7f060037;
        public static final int setting_bar_disable=0x7f06002a;
        public static final int setting_bar_enable=0x7f060029;
        public static final int setting_channel_forced_update=0x7f060026;
        public static final int setting_loading_bar=0x7f060027;
        public static final int setting_loading_bar_title=0x7f060028;
        public static final int setting_parentallock=0x7f060032;
        public static final int setting_parentallock_hide=0x7f060034;
        public static final int setting_parentallock_show=0x7f060035;
        public static final int setting_parentallock_title=0x7f060033;
        public static final int setting_pin_cancel=0x7f060031;
        public static final int setting_pin_code=0x7f06002b;
        public static final int setting_pin_code_title=0x7f06002c;
        public static final int setting_pin_confirm=0x7f06002f;
        public static final int setting_pin_new=0x7f06002e;
        public static final int setting_pin_ok=0x7f060030;
        public static final int setting_pin_old=0x7f06002d;
        public static final int setting_update=0x7f060021;
        public static final int setting_update_auto=0x7f060023;
        public static final int setting_update_manual=0x7f060024;
        public static final int setting_update_no=0x7f060025;
        public static final int setting_update_title=0x7f060022;
        public static final int settings_passwd_fail1=0x7f060039;
        public static final int settings_passwd_fail2=0x7f06003a;
        public static final int settings_passwd_fail3=0x7f06003b;
        public static final int settings_passwd_success=0x7f060038;
        public static final int settings_password_error_dialog_msg=0x7f06003d;
        public static final int settings_password_error_dialog_title=0x7f06003c;
        public static final int sort_all=0x7f060015;
        public static final int sort_none=0x7f060016;
        public static final int toast_video_error=0x7f060003;
        public static final int update_channel=0x7f060020;
        public static final int video_loading=0x7f060007;
        /**  network connect, disconnect  */
        public static final int video_network_connect=0x7f060009;
        public static final int video_network_disconnect=0x7f060008;
        public static final int wait=0x7f060011;
        public static final int yes=0x7f060005;
        public static final int ztoa=0x7f060019;
    }
    public static final class style {
        public static final int DarkDimDialog=0x7f07000f;
        public static final int DialogNoTitle=0x7f070010;
        public static final int Theme_OurDialog=0x7f070004;
        public static final int Transparent=0x7f070001;
        public static final int big_button_style=0x7f070006;
        public static final int button_style=0x7f070005;
        public static final int edit_text_style_password=0x7f07000e;
        public static final int file_explorer_listButton=0x7f070000;
        public static final int fragment_header_title_textview_style=0x7f07000b;
        public static final int fragment_listview_text_style=0x7f07000c;
        public static final int fragment_pincode_textview_style=0x7f07000d;
        public static final int header_title_textview_style=0x7f070009;
        public static final int header_title_textview_style_sub=0x7f07000a;
        public static final int popup_text=0x7f070002;
        /**  popup  */
        public static final int popup_text_button=0x7f070003;
        public static final int progress_style=0x7f070007;
        public static final int wait_progress_style=0x7f070008;
    }
}
