/*
 * Holds a fixed table of named int constants, one per drawable resource, that other code passes
 * wherever a drawable identifier is expected. Nothing here runs at load time beyond constant
 * initialisation. There is no shared mutable state and no call order to respect. The values are
 * distinct and rise strictly from top to bottom, matching the alphabetical order of the names.
 * Because every field is a static final int with a literal initialiser, each is a compile-time
 * constant.
 */
package com.cydalia.common;

/**
 * The class declares only fields and no methods. Marking it final stops any subclass from adding
 * or shadowing constants under the same type. Code that reads these values never needs an
 * instance, since every member is static.
 */
public final class R$drawable {
    /**
     * Every value in this table, from 2131230727 here to 2131231506 at the end, stays below
     * Integer.MAX_VALUE (2147483647). Each therefore fits in a plain int without overflow or a
     * negative sign. Java inlines compile-time constants into the classes that reference them. If
     * any literal here is changed, code compiled against the old value keeps using it until that
     * code is recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * The digits at the end of a name carry no numeric meaning. This constant and the next differ
     * by exactly one (2131230732 and 2131230733), even though their suffixes are 000 and 015. Code
     * must not derive a value from a name or a name from a value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * These two names end in 00001 and 00012, yet the values are again consecutive (2131230740 and
     * 2131230741). This confirms that ordering follows the names alphabetically, not the embedded
     * numbers.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    /**
     * The dark and light variants sit next to each other throughout this block because their names
     * sort together. Their values differ by one (2131230767, 2131230768), but nothing in the class
     * ties a dark constant to its light partner. Callers that pick between them must name each one
     * explicitly.
     */
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * The sequence is dense only in stretches. From this constant (2131230812) to the next one
     * (2131230820) the value jumps by 8. Looping from the first value to the last, or indexing an
     * array by value minus 2131230727, would visit integers that match no field here.
     */
    public static final int abc_vector_test = 2131230812;
    public static final int avd_hide_password = 2131230820;
    public static final int avd_show_password = 2131230821;
    /**
     * Another break in the sequence: the previous value is 2131230821 and this one is 2131230828,
     * a step of 7. Lookups that map a value back to a name therefore need an explicit table or a
     * switch, not arithmetic on the offset.
     */
    public static final int brvah_sample_footer_loading = 2131230828;
    public static final int brvah_sample_footer_loading_progress = 2131230829;
    public static final int btn_checkbox_checked_mtrl = 2131230834;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230835;
    public static final int btn_checkbox_unchecked_mtrl = 2131230836;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230837;
    public static final int btn_radio_off_mtrl = 2131230838;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230839;
    public static final int btn_radio_on_mtrl = 2131230840;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230841;
    public static final int btn_radius_bg = 2131230842;
    public static final int code_validate_bg = 2131230843;
    public static final int design_bottom_navigation_item_background = 2131230844;
    public static final int design_fab_background = 2131230845;
    public static final int design_ic_visibility = 2131230846;
    public static final int design_ic_visibility_off = 2131230847;
    public static final int design_password_eye = 2131230848;
    public static final int design_snackbar_background = 2131230849;
    /**
     * The largest early gap falls here. The line above holds 2131230849 and this one holds
     * 2131230886, so 36 integers in between belong to no field of this class.
     */
    public static final int ic_arrow_left_black = 2131230886;
    public static final int ic_arrow_left_white = 2131230887;
    public static final int ic_arrow_right_black = 2131230888;
    public static final int ic_arrow_right_gray = 2131230889;
    public static final int ic_calendar_black_24dp = 2131230894;
    public static final int ic_clear_black_24dp = 2131230899;
    public static final int ic_close = 2131230900;
    public static final int ic_close_2 = 2131230901;
    public static final int ic_delete = 2131230903;
    public static final int ic_delete_fff = 2131230904;
    public static final int ic_edit_black_24dp = 2131230906;
    public static final int ic_hearted = 2131230909;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131230914;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131230915;
    public static final int ic_menu_arrow_down_black_24dp = 2131230921;
    public static final int ic_menu_arrow_up_black_24dp = 2131230922;
    public static final int ic_mtrl_checked_circle = 2131230924;
    public static final int ic_mtrl_chip_checked_black = 2131230925;
    public static final int ic_mtrl_chip_checked_circle = 2131230926;
    public static final int ic_mtrl_chip_close_circle = 2131230927;
    public static final int ic_unheart = 2131230932;
    public static final int icon_close = 2131230942;
    public static final int icon_default_no_pic = 2131230944;
    public static final int icon_default_no_pic_round = 2131230945;
    public static final int icon_delete = 2131230946;
    public static final int icon_empty_code = 2131230948;
    public static final int icon_empty_data = 2131230949;
    public static final int icon_empty_express = 2131230950;
    public static final int icon_empty_goods = 2131230951;
    public static final int icon_empty_shop = 2131230952;
    public static final int icon_left_back = 2131230960;
    public static final int icon_no_data = 2131230965;
    public static final int icon_right_arrow = 2131230972;
    /**
     * The value leaps from 2131230972 above to 2131231446 here, a difference of 474. Across the
     * whole class, 165 constants span 780 consecutive integers (2131230727 to 2131231506
     * inclusive). Any structure sized by that span would be mostly empty.
     */
    public static final int mtrl_dialog_background = 2131231446;
    public static final int mtrl_dropdown_arrow = 2131231447;
    public static final int mtrl_ic_arrow_drop_down = 2131231448;
    public static final int mtrl_ic_arrow_drop_up = 2131231449;
    public static final int mtrl_ic_cancel = 2131231450;
    public static final int mtrl_ic_error = 2131231451;
    public static final int mtrl_popupmenu_background = 2131231452;
    public static final int mtrl_popupmenu_background_dark = 2131231453;
    public static final int mtrl_tabs_default_indicator = 2131231454;
    public static final int navigation_empty_icon = 2131231455;
    /**
     * Because the values are constant expressions and strictly increasing, hence distinct, any of
     * them can serve as a case label in a switch. The compiler would reject the switch only if two
     * labels shared a value, which this table never does.
     */
    public static final int notification_action_background = 2131231456;
    public static final int notification_bg = 2131231457;
    public static final int notification_bg_low = 2131231458;
    public static final int notification_bg_low_normal = 2131231459;
    public static final int notification_bg_low_pressed = 2131231460;
    public static final int notification_bg_normal = 2131231461;
    public static final int notification_bg_normal_pressed = 2131231462;
    public static final int notification_icon_background = 2131231463;
    public static final int notification_template_icon_bg = 2131231464;
    public static final int notification_template_icon_low_bg = 2131231465;
    public static final int notification_tile_bg = 2131231466;
    public static final int notify_panel_notification_icon_bg = 2131231467;
    /**
     * A gap of 36 separates this value (2131231503) from the one above (2131231467). This is the
     * last break in the table before the final four consecutive entries.
     */
    public static final int test_custom_background = 2131231503;
    public static final int toast_bg = 2131231504;
    public static final int tooltip_frame_dark = 2131231505;
    /**
     * This is the highest value in the class, 2131231506. Any code that treats the table as
     * bounded should use this constant and the first field as its limits, not hard-coded numbers.
     * That way it stays correct if the literals are ever regenerated.
     */
    public static final int tooltip_frame_light = 2131231506;
}
