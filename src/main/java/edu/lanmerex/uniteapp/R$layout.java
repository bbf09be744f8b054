/*
 * Holds layout resource IDs as static ints in one range starting at 2131427356; these are the
 * integers handed to setContentView or a LayoutInflater. Values rise down the list, and some
 * values between neighbours are skipped. The private constructor keeps the class from being
 * instantiated.
 */
package edu.lanmerex.uniteapp;

public final class R$layout {
    /**
     * activity_app_detail through activity_app_usage fill 2131427356 to 2131427360 without gaps,
     * so the first five activity_ entries are contiguous.
     */
    public static int activity_app_detail = 2131427356;
    public static int activity_app_info = 2131427357;
    public static int activity_app_review = 2131427358;
    public static int activity_app_search = 2131427359;
    public static int activity_app_usage = 2131427360;
    public static int activity_base = 2131427361;
    public static int activity_contact_info = 2131427362;
    public static int activity_contact_search = 2131427363;
    public static int activity_custom_server = 2131427364;
    /**
     * activity_custom_server is 2131427364 and activity_feedback is 2131427366, so 2131427365
     * belongs to no field here.
     */
    public static int activity_feedback = 2131427366;
    public static int activity_file_show = 2131427367;
    public static int activity_freq = 2131427368;
    public static int activity_freq_add = 2131427369;
    public static int activity_freq_del = 2131427370;
    public static int activity_gg_phone = 2131427371;
    public static int activity_launch = 2131427372;
    public static int activity_login = 2131427373;
    /**
     * The activity_lz_ layouts come directly after activity_login.
     */
    public static int activity_lz_album = 2131427374;
    public static int activity_lz_image_preview = 2131427375;
    public static int activity_lz_video_preview = 2131427376;
    public static int activity_main = 2131427377;
    public static int activity_mobile_contact = 2131427378;
    public static int activity_news_detail = 2131427379;
    public static int activity_nl = 2131427380;
    public static int activity_password = 2131427381;
    public static int activity_photo_capture = 2131427382;
    public static int activity_photo_cut = 2131427383;
    public static int activity_photo_grid = 2131427384;
    public static int activity_point = 2131427385;
    public static int activity_publish_topic = 2131427386;
    public static int activity_route_input_tip = 2131427387;
    public static int activity_route_show = 2131427388;
    public static int activity_scan_result = 2131427389;
    public static int activity_select_picture = 2131427390;
    public static int activity_share_app = 2131427391;
    public static int activity_single_pixel = 2131427392;
    public static int activity_sport = 2131427393;
    public static int activity_sport_list = 2131427394;
    public static int activity_sport_main = 2131427395;
    public static int activity_sport_replay = 2131427396;
    public static int activity_sport_topic_list = 2131427397;
    public static int activity_task_list = 2131427398;
    public static int activity_template = 2131427399;
    public static int activity_test_view = 2131427400;
    /**
     * activity_test_view and activity_test_vm are 2131427400 and 2131427401, listed in that order.
     */
    public static int activity_test_vm = 2131427401;
    public static int activity_topic_detail = 2131427402;
    public static int activity_user_info = 2131427403;
    public static int activity_wx_bind = 2131427404;
    public static int activity_wx_camera = 2131427405;
    public static int activity_wx_unbind = 2131427406;
    /**
     * After activity_wx_unbind at 2131427406 the next value is 2131427408, and the activity_ group
     * ends there.
     */
    public static int contact_info_item_view = 2131427408;
    public static int course_widget = 2131427409;
    /**
     * fragment_apps jumps to 2131427427 from course_widget's 2131427409, leaving seventeen numbers
     * unused by this class.
     */
    public static int fragment_apps = 2131427427;
    public static int fragment_base = 2131427428;
    public static int fragment_contact = 2131427429;
    public static int fragment_home = 2131427430;
    public static int fragment_index = 2131427431;
    public static int fragment_mine = 2131427432;
    public static int fragment_my_topic = 2131427433;
    public static int fragment_news = 2131427434;
    public static int fragment_news_list = 2131427435;
    public static int fragment_nl = 2131427436;
    public static int fragment_sport_history = 2131427437;
    public static int fragment_sport_top = 2131427438;
    public static int fragment_sport_topic = 2131427439;
    public static int fragment_wx_camera = 2131427440;
    public static int header_topic_review = 2131427441;
    /**
     * index_banner, at 2131427454, sits thirteen above header_topic_review's 2131427441.
     */
    public static int index_banner = 2131427454;
    public static int index_bottom = 2131427455;
    public static int index_group = 2131427456;
    public static int index_school = 2131427457;
    /**
     * The index_ layouts run from 2131427454 to 2131427458 in an unbroken sequence.
     */
    public static int index_task_banner = 2131427458;
    public static int item_app_detail_review = 2131427459;
    public static int item_apps_edit = 2131427460;
    public static int item_apps_group = 2131427461;
    public static int item_apps_group_item = 2131427462;
    public static int item_contact_add_del = 2131427463;
    public static int item_contact_dept = 2131427464;
    public static int item_contact_selected = 2131427465;
    public static int item_dept_chain = 2131427466;
    public static int item_feedback = 2131427467;
    /**
     * item_freq (2131427468) directly precedes item_freq_grid (2131427469), whose name it begins.
     */
    public static int item_freq = 2131427468;
    public static int item_freq_grid = 2131427469;
    public static int item_gg_contact = 2131427470;
    public static int item_gg_dept = 2131427471;
    public static int item_home_banner = 2131427472;
    public static int item_home_fav = 2131427473;
    public static int item_home_group = 2131427474;
    public static int item_home_top4 = 2131427475;
    public static int item_index = 2131427476;
    public static int item_input_tip = 2131427477;
    public static int item_lz_album = 2131427478;
    public static int item_mine = 2131427479;
    public static int item_mobile_contact = 2131427480;
    public static int item_my_topic_list = 2131427481;
    /**
     * item_my_topic_list3 follows item_my_topic_list directly, at 2131427481 then 2131427482.
     */
    public static int item_my_topic_list3 = 2131427482;
    public static int item_news = 2131427483;
    /**
     * item_news, item_news1 and item_news3 take 2131427483 to 2131427485. item_news3 is only one
     * above item_news1, so the digits in names do not set the gap between values.
     */
    public static int item_news1 = 2131427484;
    public static int item_news3 = 2131427485;
    public static int item_point_list = 2131427486;
    public static int item_point_month = 2131427487;
    public static int item_search_app = 2131427488;
    public static int item_search_contact = 2131427489;
    public static int item_sport_month = 2131427490;
    public static int item_sport_result = 2131427491;
    public static int item_sport_top = 2131427492;
    public static int item_sport_topic_list = 2131427493;
    public static int item_sport_topic_list3 = 2131427494;
    public static int item_tab = 2131427495;
    public static int item_task_banner = 2131427496;
    public static int item_task_list = 2131427497;
    public static int item_top4 = 2131427498;
    /**
     * item_top4 and item_top4_item are 2131427498 and 2131427499, listed after item_task_list.
     */
    public static int item_top4_item = 2131427499;
    public static int item_topic_review_list = 2131427500;
    public static int item_topic_review_sub_list = 2131427501;
    public static int item_user_info = 2131427502;
    public static int item_user_info_head = 2131427503;
    /**
     * loading_dialog, at 2131427504, is followed by sheet_app at 2131427573, a gap of 69.
     */
    public static int loading_dialog = 2131427504;
    public static int sheet_app = 2131427573;
    /**
     * The v_ block, 2131427587 to 2131427595, precedes all view_ layouts.
     */
    public static int v_alert = 2131427587;
    public static int v_bottom_opts2 = 2131427588;
    public static int v_dialog_common = 2131427589;
    public static int v_download_progress = 2131427590;
    public static int v_home_adv = 2131427591;
    public static int v_home_task = 2131427592;
    public static int v_recycler = 2131427593;
    public static int v_scan_result_confirm = 2131427594;
    public static int v_toast_my = 2131427595;
    /**
     * Shares its name with R$id.view_no_result (2131231639). This value, 2131427596, is the
     * layout; the other is a view ID.
     */
    public static int view_no_result = 2131427596;
    public static int view_refresh = 2131427597;
    /**
     * view_refresh at 2131427597 comes first, then its footer and header variants at 2131427598
     * and 2131427599.
     */
    public static int view_refresh_footer_task_list = 2131427598;
    public static int view_refresh_header_task_list = 2131427599;
    public static int view_share_sheet = 2131427600;
    public static int view_sport_result = 2131427601;
    public static int view_sport_start = 2131427602;
    public static int view_sport_timer = 2131427603;
    /**
     * view_widget_schedule_course and its _small form are 2131427604 and 2131427605. The _none and
     * _none_large pair follow at 2131427606 and 2131427607.
     */
    public static int view_widget_schedule_course = 2131427604;
    public static int view_widget_schedule_course_small = 2131427605;
    public static int view_widget_schedule_none = 2131427606;
    public static int view_widget_schedule_none_large = 2131427607;
    public static int view_widget_schedule_top = 2131427608;
    /**
     * The widget_schedule_ layouts, 2131427609 to 2131427613, group by size word first, so
     * large_layout and large_list_item come before medium_layout.
     */
    public static int widget_schedule_large_layout = 2131427609;
    public static int widget_schedule_large_list_item = 2131427610;
    public static int widget_schedule_medium_layout = 2131427611;
    public static int widget_schedule_medium_list_item = 2131427612;
    /**
     * widget_schedule_small_layout, at 2131427613, is the highest layout ID here.
     */
    public static int widget_schedule_small_layout = 2131427613;

    private R$layout() {
    }
}
