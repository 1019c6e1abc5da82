package com.lge.ime.solution.handwriting;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int input_language_list_line_height=0x7f070000;
        public static final int language_item_cancel_button_margin_end=0x7f070001;
        public static final int language_item_cancel_button_margin_start=0x7f070002;
        public static final int language_item_progress_bar_margin_start=0x7f070003;
        public static final int language_item_subtitle_margin_start=0x7f070004;
        public static final int language_item_summary_padding_top=0x7f070005;
        public static final int language_item_title_margin_start=0x7f070006;
        public static final int n_selected_text_size=0x7f070007;
        public static final int select_all_text_size=0x7f070008;
        public static final int setting_checkbox_padding_end=0x7f070009;
        public static final int setting_extra_text_padding_end=0x7f07000a;
        public static final int vo_disconnect_guidepopup_layout_margin_left=0x7f07000b;
        public static final int vo_disconnect_guidepopup_layout_margin_right=0x7f07000c;
        public static final int vo_disconnect_guidepopup_not_show_again_layout_marginBottom=0x7f07000d;
        public static final int vo_disconnect_guidepopup_not_show_again_layout_marginleft=0x7f07000e;
        public static final int vo_disconnect_guidepopup_text_marginBottom=0x7f07000f;
        public static final int vo_disconnect_guidepopup_text_marginTop=0x7f070010;
        public static final int vo_rm_ui_empty_item_label_size=0x7f070011;
        public static final int vo_rm_ui_list_delete_item_layout_margin_start=0x7f070012;
        public static final int vo_rm_ui_list_delete_item_padding_bottom=0x7f070013;
        public static final int vo_rm_ui_list_delete_item_padding_top=0x7f070014;
    }
    public static final class drawable {
        public static final int ic_menu_remove_field=0x7f020000;
        public static final int ic_menu_remove_field_focused=0x7f020001;
        public static final int ic_menu_remove_field_normal=0x7f020002;
        public static final int ic_t_delete=0x7f020003;
        public static final int ic_t_delete_tint=0x7f020004;
    }
    public static final class id {
        public static final int AllListCheckBox=0x7f080023;
        public static final int CheckTitleLayout=0x7f080021;
        public static final int DeleteListLayout=0x7f08000e;
        public static final int DeleteListView=0x7f08000f;
        public static final int ListButtonLayout=0x7f080010;
        public static final int ListCheckBox=0x7f080026;
        public static final int ListTextView=0x7f080027;
        public static final int TitleView=0x7f080024;
        public static final int btn_cancel=0x7f080011;
        public static final int btn_okay=0x7f080012;
        public static final int checkBox_popup=0x7f08000d;
        public static final int count_language=0x7f080025;
        public static final int disconnect_wifi=0x7f08000c;
        public static final int disconnect_wifi_text=0x7f08000b;
        public static final int empty_item=0x7f080016;
        public static final int headerTitle=0x7f080028;
        public static final int language_item=0x7f080014;
        public static final int section_item=0x7f080015;
        public static final int select_all=0x7f080022;
        public static final int vo_rm_input_languages_percent_and_size=0x7f08001c;
        public static final int vo_rm_input_languages_progress=0x7f08001f;
        public static final int vo_rm_ui_actions=0x7f080000;
        public static final int vo_rm_ui_cancel=0x7f080001;
        public static final int vo_rm_ui_download=0x7f080002;
        public static final int vo_rm_ui_drop_preview_bottom=0x7f080017;
        public static final int vo_rm_ui_drop_preview_top=0x7f080013;
        public static final int vo_rm_ui_empty_item_label=0x7f080018;
        public static final int vo_rm_ui_input_languages_cancel_button=0x7f08001b;
        public static final int vo_rm_ui_input_languages_item_textview=0x7f080019;
        public static final int vo_rm_ui_input_languages_subitem_textview=0x7f08001a;
        public static final int vo_rm_ui_input_languages_percentage=0x7f08001e;
        public static final int vo_rm_ui_input_languages_size=0x7f08001d;
        public static final int vo_rm_ui_progress=0x7f080003;
        public static final int vo_rm_ui_radio=0x7f080004;
        public static final int vo_rm_ui_rmadapter_current_item=0x7f080005;
        public static final int vo_rm_ui_rmadapter_language_id=0x7f080006;
        public static final int vo_rm_ui_rmadapter_position_id=0x7f080007;
        public static final int vo_rm_ui_summary=0x7f080008;
        public static final int vo_rm_ui_title=0x7f080009;
        public static final int vo_rm_ui_update=0x7f08000a;
        public static final int vo_rm_ui_section_label=0x7f080020;
        public static final int vo_rm_ui_ok_delete_menu=0x7f080029;
    }
    public static final class layout {
        public static final int diconnect_wifi_popup=0x7f030000;
        public static final int vo_rm_ui_delete_list=0x7f030001;
        public static final int vo_rm_ui_fragment_language_content=0x7f030002;
        public static final int vo_rm_ui_fragment_languages=0x7f030003;
        public static final int vo_rm_ui_global_item=0x7f030004;
        public static final int vo_rm_ui_input_empty_item=0x7f030005;
        public static final int vo_rm_ui_input_languages_item=0x7f030006;
        public static final int vo_rm_ui_input_section_item=0x7f030007;
        public static final int vo_rm_ui_list_check_titlebar=0x7f030008;
        public static final int vo_rm_ui_list_delete_item=0x7f030009;
        public static final int vo_rm_ui_list_item_header=0x7f03000a;
    }
    public static final class menu {
        public static final int vo_action_bar_delete=0x7f0a0000;
    }
    public static final class string {
        public static final int cancel=0x7f060000;
        public static final int delete=0x7f060001;
        public static final int download=0x7f060002;
        public static final int myscript_database_version=0x7f060074;
        public static final int pref_word_suggestion=0x7f060003;
        public static final int sp_Amharic_NORMAL=0x7f060004;
        public static final int sp_Arabic_NORMAL=0x7f060005;
        public static final int sp_Armenian_NORMAL=0x7f060006;
        public static final int sp_Azerbaijani_NORMAL=0x7f060007;
        public static final int sp_Basque_NORMAL=0x7f060008;
        public static final int sp_Bengali_NORMAL=0x7f060009;
        public static final int sp_Bosnian_NORMAL=0x7f06000a;
        public static final int sp_Bulgarian_NORMAL=0x7f06000b;
        public static final int sp_Burmese_NORMAL=0x7f06000c;
        public static final int sp_Catalan_NORMAL=0x7f06000d;
        public static final int sp_Croatian_NORMAL=0x7f06000e;
        public static final int sp_Czech_NORMAL=0x7f06000f;
        public static final int sp_Czech_qwertz=0x7f060010;
        public static final int sp_Danish_NORMAL=0x7f060011;
        public static final int sp_Dutch_NORMAL=0x7f060012;
        public static final int sp_Dutch_azerty=0x7f060013;
        public static final int sp_English_NORMAL=0x7f060014;
        public static final int sp_English_azerty=0x7f060015;
        public static final int sp_English_qwertz=0x7f060016;
        public static final int sp_Estonian_NORMAL=0x7f060017;
        public static final int sp_Farsi_NORMAL=0x7f060018;
        public static final int sp_Finnish_NORMAL=0x7f060019;
        public static final int sp_French_NORMAL=0x7f06001a;
        public static final int sp_French_qwerty=0x7f06001b;
        public static final int sp_French_qwertz=0x7f06001c;
        public static final int sp_Galician_NORMAL=0x7f06001d;
        public static final int sp_Georgian_NORMAL=0x7f06001e;
        public static final int sp_German_NORMAL=0x7f06001f;
        public static final int sp_Greek_NORMAL=0x7f060020;
        public static final int sp_Gujarati_NORMAL=0x7f060021;
        public static final int sp_Hebrew_NORMAL=0x7f060022;
        public static final int sp_Hindi_NORMAL=0x7f060023;
        public static final int sp_Hungarian_NORMAL=0x7f060024;
        public static final int sp_Icelandic_NORMAL=0x7f060025;
        public static final int sp_Indonesian_NORMAL=0x7f060026;
        public static final int sp_IsiZulu_NORMAL=0x7f060027;
        public static final int sp_Italian_NORMAL=0x7f060028;
        public static final int sp_Italian_qwertz=0x7f060029;
        public static final int sp_Japanese_NORMAL=0x7f06002a;
        public static final int sp_Kannada_NORMAL=0x7f06002b;
        public static final int sp_Kazakh_NORMAL=0x7f06002c;
        public static final int sp_Khmer_NORMAL=0x7f06002d;
        public static final int sp_Korean_NORMAL=0x7f06002e;
        public static final int sp_Kurdish_NORMAL=0x7f06002f;
        public static final int sp_Latvian_NORMAL=0x7f060030;
        public static final int sp_Lithuanian_NORMAL=0x7f060031;
        public static final int sp_Macedonian_NORMAL=0x7f060032;
        public static final int sp_Malay_NORMAL=0x7f060033;
        public static final int sp_Malayalam_NORMAL=0x7f060034;
        public static final int sp_Marathi_NORMAL=0x7f060035;
        public static final int sp_Mongolian_NORMAL=0x7f060036;
        public static final int sp_Nepali_NORMAL=0x7f060037;
        public static final int sp_Norwegian_NORMAL=0x7f060038;
        public static final int sp_Polish_NORMAL=0x7f060039;
        public static final int sp_Portuguese_NORMAL=0x7f06003a;
        public static final int sp_Punjabi_NORMAL=0x7f06003b;
        public static final int sp_Romanian_NORMAL=0x7f06003c;
        public static final int sp_Russian_NORMAL=0x7f06003d;
        public static final int sp_Serbian_Latin_NORMAL=0x7f06003e;
        public static final int sp_Serbian_NORMAL=0x7f06003f;
        public static final int sp_Simplified_Chinese_NORMAL=0x7f060040;
        public static final int sp_Sinhala_NORMAL=0x7f060041;
        public static final int sp_Slovak_NORMAL=0x7f060042;
        public static final int sp_Slovak_qwerty=0x7f060043;
        public static final int sp_Slovenian_NORMAL=0x7f060044;
        public static final int sp_Spanish_NORMAL=0x7f060045;
        public static final int sp_Swahili_NORMAL=0x7f060046;
        public static final int sp_Swedish_NORMAL=0x7f060047;
        public static final int sp_Tamil_NORMAL=0x7f060048;
        public static final int sp_Telugu_NORMAL=0x7f060049;
        public static final int sp_Thai_NORMAL=0x7f06004a;
        public static final int sp_Traditional_Chinese_HK_NORMAL=0x7f06004b;
        public static final int sp_Traditional_Chinese_TW_NORMAL=0x7f06004c;
        public static final int sp_Turkish_NORMAL=0x7f06004d;
        public static final int sp_Ukraine_NORMAL=0x7f06004e;
        public static final int sp_Urdu_NORMAL=0x7f06004f;
        public static final int sp_Uzbek_NORMAL=0x7f060050;
        public static final int sp_Vietnamese_NORMAL=0x7f060051;
        public static final int sp_alert_delete_all_message=0x7f060052;
        public static final int sp_alertnodata_msg=0x7f060053;
        public static final int sp_alertnodata_title=0x7f060054;
        public static final int sp_back=0x7f060055;
        public static final int sp_delete_handwriting_language_message=0x7f060056;
        public static final int sp_deleted_NORMAL=0x7f060057;
        public static final int sp_do_not_show_this_again_NORMAL=0x7f060058;
        public static final int sp_guide_for_trace_failed=0x7f060059;
        public static final int sp_handwriting_download_charge_popup_message=0x7f06005a;
        public static final int sp_handwriting_download_popup_message_global=0x7f06005b;
        public static final int sp_handwriting_download_popup_message_kt_or_skt=0x7f060072;
        public static final int sp_handwriting_input_NORMAL=0x7f06005c;
        public static final int sp_handwriting_language=0x7f06005d;
        public static final int sp_not_connect=0x7f06005e;
        public static final int sp_permission_toast_popup=0x7f06005f;
        public static final int sp_prediction_update_charge_popup_message=0x7f060060;
        public static final int sp_prediction_update_charge_popup_message_global=0x7f060061;
        public static final int sp_prediction_update_popup_message_kt_or_skt=0x7f060073;
        public static final int sp_pref_category_title_language=0x7f060062;
        public static final int sp_selected_NORMAL=0x7f060063;
        public static final int sp_toast_canceled=0x7f060064;
        public static final int sp_toast_download=0x7f060065;
        public static final int sp_vo_rm_ui_available_section_title=0x7f060066;
        public static final int sp_vo_rm_ui_delete_menu_title=0x7f060067;
        public static final int sp_vo_rm_ui_download_required=0x7f060068;
        public static final int sp_vo_rm_ui_installed_section_title=0x7f060069;
        public static final int sp_vo_rm_ui_language_deleted=0x7f06006a;
        public static final int sp_vo_rm_ui_language_no_deleted=0x7f06006b;
        public static final int sp_vo_rm_ui_languages_list_deleted=0x7f06006c;
        public static final int sp_vo_rm_ui_low_storage_notification=0x7f06006d;
        public static final int sp_vo_rm_ui_select_all_menu_title=0x7f06006e;
        public static final int update=0x7f06006f;
        public static final int vo_rm_authority=0x7f060070;
        public static final int vo_rm_server=0x7f060071;
    }
    public static final class style {
        public static final int MessageDescription=0x7f090000;
        public static final int MessageTitle=0x7f090001;
    }
    public static final class xml {
        public static final int additions=0x7f050000;
        public static final int app_info=0x7f050001;
        public static final int app_tag=0x7f050002;
        public static final int token_sync=0x7f050003;
    }
}
