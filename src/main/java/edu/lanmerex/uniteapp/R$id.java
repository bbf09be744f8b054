/*
 * Lists view ID resources as one static int per name, the kind of integer findViewById takes. The
 * fields are not final, so Java treats them as ordinary variables: other classes read them at run
 * time instead of inlining them, and they cannot serve as case labels in a switch statement.
 * Values rise down the list as the names advance, with gaps in places, and the private constructor
 * stops instantiation.
 */
package edu.lanmerex.uniteapp;

public final class R$id {
    /**
     * app_detail_intro is the first and lowest value, 2131230811. Each R$ class here uses its own
     * numeric range, so no value in this class equals a color, layout, drawable or mipmap ID.
     */
    public static int app_detail_intro = 2131230811;
    public static int app_detail_review = 2131230812;
    public static int appbar = 2131230813;
    public static int banner = 2131230827;
    public static int bar_chart = 2131230831;
    public static int bgaBanner = 2131230838;
    /**
     * The btn_ names run from 2131230845 to 2131230848 with no gap, but detail_slider_bg jumps to
     * 2131230916. How close two values are says nothing about how the views relate.
     */
    public static int btn_capture = 2131230845;
    public static int btn_login = 2131230846;
    public static int btn_policy = 2131230847;
    public static int btn_submit = 2131230848;
    public static int detail_slider_bg = 2131230916;
    public static int detail_slider_view = 2131230917;
    /**
     * The et_ fields fill 2131230958 to 2131230965 in a single unbroken run.
     */
    public static int et_account = 2131230958;
    public static int et_content = 2131230959;
    public static int et_new = 2131230960;
    public static int et_old = 2131230961;
    public static int et_password = 2131230962;
    public static int et_search = 2131230963;
    public static int et_server = 2131230964;
    public static int et_title = 2131230965;
    public static int fragment_container = 2131230989;
    public static int icon = 2131231018;
    public static int image_add = 2131231025;
    /**
     * Order follows the text, not the number a name suggests: image_one is 2131231026, image_three
     * is 2131231029, and image_two is 2131231031.
     */
    public static int image_one = 2131231026;
    /**
     * Each image_ name is followed one value later by its _close partner; for example, image_one
     * is 2131231026 and image_one_close is 2131231027.
     */
    public static int image_one_close = 2131231027;
    public static int image_review = 2131231028;
    public static int image_three = 2131231029;
    public static int image_three_close = 2131231030;
    public static int image_two = 2131231031;
    public static int image_two_close = 2131231032;
    public static int image_upvote = 2131231033;
    public static int image_user_head = 2131231034;
    /**
     * img1 to img3 (2131231040 to 2131231042) and img_1 to img_5 (2131231043 to 2131231047) are
     * separate fields. The underscore is part of the name, so img1 and img_1 are different IDs.
     */
    public static int img1 = 2131231040;
    public static int img2 = 2131231041;
    public static int img3 = 2131231042;
    public static int img_1 = 2131231043;
    public static int img_2 = 2131231044;
    public static int img_3 = 2131231045;
    public static int img_4 = 2131231046;
    public static int img_5 = 2131231047;
    public static int img_add_del = 2131231048;
    public static int img_arrow = 2131231049;
    public static int img_bg = 2131231050;
    /**
     * img_bg is 2131231050 and img_call is 2131231052, and no field here holds 2131231051. Code
     * must not step from one ID to the next by arithmetic.
     */
    public static int img_call = 2131231052;
    public static int img_callphone = 2131231053;
    public static int img_close = 2131231054;
    public static int img_down = 2131231055;
    public static int img_driver = 2131231056;
    public static int img_end = 2131231057;
    public static int img_exchange = 2131231058;
    public static int img_icon = 2131231059;
    public static int img_left = 2131231060;
    public static int img_loading = 2131231061;
    public static int img_logo = 2131231062;
    public static int img_mark = 2131231063;
    public static int img_msg = 2131231064;
    public static int img_nav_left = 2131231065;
    public static int img_nav_right = 2131231066;
    public static int img_no = 2131231067;
    public static int img_pic = 2131231068;
    public static int img_policy = 2131231069;
    public static int img_progress = 2131231070;
    public static int img_redo = 2131231071;
    public static int img_ride = 2131231072;
    public static int img_school = 2131231073;
    public static int img_select = 2131231074;
    public static int img_show = 2131231075;
    public static int img_splash = 2131231076;
    public static int img_start = 2131231077;
    public static int img_use = 2131231078;
    /**
     * img_use and img_userHead are 2131231078 and 2131231079, adjacent values but distinct IDs.
     */
    public static int img_userHead = 2131231079;
    public static int img_walk = 2131231080;
    public static int img_wenhao = 2131231081;
    public static int item_bgh = 2131231090;
    public static int item_dept = 2131231091;
    public static int item_dh1 = 2131231092;
    public static int item_dh2 = 2131231093;
    public static int item_fjh = 2131231094;
    public static int item_gddh = 2131231095;
    public static int item_m1 = 2131231096;
    public static int item_m2 = 2131231097;
    /**
     * item_m2 ends at 2131231097 and item_zw begins at 2131231099, another skipped value.
     */
    public static int item_zw = 2131231099;
    public static int iv_enter = 2131231102;
    public static int iv_notice = 2131231104;
    public static int layout_reviews = 2131231110;
    public static int list_course = 2131231122;
    public static int ll_1 = 2131231124;
    public static int ll_2 = 2131231125;
    public static int ll_3 = 2131231126;
    public static int ll_4 = 2131231127;
    public static int ll_5 = 2131231128;
    public static int ll_add = 2131231129;
    public static int ll_address = 2131231130;
    public static int ll_btns = 2131231131;
    public static int ll_capture = 2131231132;
    public static int ll_container = 2131231133;
    public static int ll_content = 2131231134;
    public static int ll_content_wrapper = 2131231135;
    public static int ll_course = 2131231136;
    public static int ll_del = 2131231137;
    public static int ll_distance_top1 = 2131231138;
    public static int ll_duration_top1 = 2131231139;
    public static int ll_group_name = 2131231140;
    public static int ll_image_add = 2131231141;
    /**
     * ll_image_add, ll_image_one, ll_image_three and ll_image_two follow the same text order as
     * the image_ fields, taking 2131231141 to 2131231144.
     */
    public static int ll_image_one = 2131231142;
    public static int ll_image_three = 2131231143;
    public static int ll_image_two = 2131231144;
    public static int ll_imgs = 2131231145;
    public static int ll_info = 2131231146;
    public static int ll_intro = 2131231147;
    public static int ll_item = 2131231148;
    public static int ll_map_wrapper = 2131231149;
    public static int ll_menu = 2131231150;
    public static int ll_nav = 2131231151;
    public static int ll_nav_left = 2131231152;
    public static int ll_nav_right = 2131231153;
    public static int ll_none = 2131231154;
    public static int ll_operate = 2131231155;
    public static int ll_opts = 2131231156;
    public static int ll_policy = 2131231157;
    public static int ll_result = 2131231158;
    public static int ll_review = 2131231159;
    public static int ll_school_net = 2131231160;
    public static int ll_search = 2131231161;
    public static int ll_see = 2131231162;
    public static int ll_selected = 2131231163;
    public static int ll_service = 2131231164;
    public static int ll_share_url = 2131231165;
    public static int ll_share_wx = 2131231166;
    public static int ll_share_wxbbs = 2131231167;
    public static int ll_sport_result = 2131231168;
    public static int ll_status = 2131231169;
    public static int ll_status_nav = 2131231170;
    public static int ll_tab = 2131231171;
    public static int ll_tool = 2131231172;
    public static int ll_top = 2131231173;
    public static int ll_upvote = 2131231174;
    public static int ll_userHead = 2131231175;
    public static int ll_web = 2131231176;
    public static int ll_wrapper = 2131231177;
    /**
     * mFrameLayout, at 2131231179, sits between ll_wrapper and map_view, so mixed-case names join
     * the same rising sequence.
     */
    public static int mFrameLayout = 2131231179;
    public static int map_view = 2131231180;
    public static int name = 2131231243;
    public static int num = 2131231264;
    /**
     * The pb_ values run five 2131231294, four 2131231295, one 2131231296, three 2131231297 and
     * two 2131231298. Counting upward by value from pb_one therefore does not visit them in
     * numeral order.
     */
    public static int pb_five = 2131231294;
    public static int pb_four = 2131231295;
    public static int pb_one = 2131231296;
    public static int pb_three = 2131231297;
    public static int pb_two = 2131231298;
    public static int previewView = 2131231306;
    public static int progressBar = 2131231307;
    /**
     * recycler, recyclerView and recycler_all are three distinct IDs, 2131231315 to 2131231317,
     * listed in that order.
     */
    public static int recycler = 2131231315;
    public static int recyclerView = 2131231316;
    public static int recycler_all = 2131231317;
    public static int recycler_chain = 2131231318;
    public static int recycler_fav = 2131231319;
    public static int recycler_freq = 2131231320;
    public static int recycler_selected = 2131231321;
    public static int recycler_sub = 2131231322;
    public static int recycler_topics = 2131231323;
    public static int recycler_used = 2131231324;
    /**
     * scroll_view at 2131231363 follows recycler_used at 2131231324, a jump of 39 values.
     */
    public static int scroll_view = 2131231363;
    public static int shadow_layout = 2131231378;
    public static int smart_refresh = 2131231390;
    /**
     * star_v1 to star_v5 are consecutive, 2131231415 to 2131231419. Here numeral order and value
     * order agree because the names differ only in one digit.
     */
    public static int star_v1 = 2131231415;
    public static int star_v2 = 2131231416;
    public static int star_v3 = 2131231417;
    public static int star_v4 = 2131231418;
    public static int star_v5 = 2131231419;
    /**
     * star_view, at 2131231420, comes right after star_v5 and is a separate ID from the five
     * numbered ones.
     */
    public static int star_view = 2131231420;
    public static int surfaceView = 2131231436;
    public static int tab = 2131231437;
    public static int tab_app_group = 2131231439;
    public static int tab_layout = 2131231440;
    public static int tbsView = 2131231454;
    public static int time = 2131231477;
    public static int title = 2131231478;
    /**
     * tv_1 through tv_5 hold 2131231500 to 2131231504 and come first among the tv_ fields.
     */
    public static int tv_1 = 2131231500;
    public static int tv_2 = 2131231501;
    public static int tv_3 = 2131231502;
    public static int tv_4 = 2131231503;
    public static int tv_5 = 2131231504;
    public static int tv_access = 2131231505;
    public static int tv_add_review = 2131231506;
    public static int tv_address = 2131231507;
    public static int tv_address_start = 2131231508;
    public static int tv_album = 2131231509;
    public static int tv_all = 2131231510;
    public static int tv_app = 2131231511;
    public static int tv_back = 2131231512;
    public static int tv_bgdd = 2131231513;
    public static int tv_brief = 2131231514;
    public static int tv_call = 2131231515;
    public static int tv_cancel = 2131231516;
    public static int tv_captureBtn = 2131231517;
    public static int tv_classroom = 2131231518;
    public static int tv_complete = 2131231519;
    public static int tv_confirm_time = 2131231520;
    public static int tv_content = 2131231521;
    public static int tv_copy = 2131231522;
    public static int tv_count_tip = 2131231523;
    public static int tv_course_left = 2131231524;
    public static int tv_course_name = 2131231525;
    public static int tv_course_time = 2131231526;
    public static int tv_course_tip = 2131231527;
    public static int tv_custom = 2131231528;
    public static int tv_cut = 2131231529;
    public static int tv_date = 2131231530;
    public static int tv_del = 2131231531;
    public static int tv_desc = 2131231532;
    public static int tv_detail = 2131231533;
    public static int tv_developer = 2131231534;
    public static int tv_distance = 2131231535;
    public static int tv_done = 2131231536;
    public static int tv_duration = 2131231537;
    public static int tv_edit = 2131231538;
    public static int tv_email = 2131231539;
    public static int tv_end = 2131231540;
    public static int tv_evaluate = 2131231541;
    public static int tv_find_password = 2131231542;
    public static int tv_flag = 2131231543;
    public static int tv_gwzz = 2131231544;
    public static int tv_icp = 2131231545;
    public static int tv_km = 2131231546;
    public static int tv_lxdh = 2131231547;
    public static int tv_mobile = 2131231548;
    public static int tv_month = 2131231549;
    public static int tv_msg = 2131231550;
    public static int tv_name = 2131231551;
    public static int tv_nav_right = 2131231552;
    public static int tv_nav_title = 2131231553;
    public static int tv_nick = 2131231554;
    public static int tv_offcial = 2131231555;
    public static int tv_op1 = 2131231556;
    public static int tv_op2 = 2131231557;
    public static int tv_open = 2131231558;
    public static int tv_pace = 2131231559;
    public static int tv_play = 2131231560;
    public static int tv_point = 2131231561;
    public static int tv_policy = 2131231562;
    public static int tv_popular = 2131231563;
    public static int tv_posname = 2131231564;
    public static int tv_progress = 2131231565;
    public static int tv_py = 2131231566;
    public static int tv_refresh = 2131231567;
    public static int tv_reset = 2131231568;
    public static int tv_result = 2131231569;
    /**
     * tv_result (2131231569) precedes tv_result_distance, tv_result_duration and tv_result_pace
     * (2131231570 to 2131231572); each shorter name comes just before the names it begins.
     */
    public static int tv_result_distance = 2131231570;
    public static int tv_result_duration = 2131231571;
    public static int tv_result_pace = 2131231572;
    public static int tv_review_review = 2131231573;
    public static int tv_reviews = 2131231574;
    public static int tv_run_again = 2131231575;
    public static int tv_save = 2131231576;
    public static int tv_search = 2131231577;
    public static int tv_send = 2131231578;
    public static int tv_service_support = 2131231579;
    public static int tv_sign = 2131231580;
    public static int tv_sort = 2131231581;
    /**
     * tv_star1_desc to tv_star5_desc are 2131231582 to 2131231586 in numeral order, unlike the pb_
     * fields, and tv_star_avg follows at 2131231587.
     */
    public static int tv_star1_desc = 2131231582;
    public static int tv_star2_desc = 2131231583;
    public static int tv_star3_desc = 2131231584;
    public static int tv_star4_desc = 2131231585;
    public static int tv_star5_desc = 2131231586;
    public static int tv_star_avg = 2131231587;
    public static int tv_start = 2131231588;
    public static int tv_status = 2131231589;
    public static int tv_submit = 2131231590;
    public static int tv_sure = 2131231591;
    public static int tv_task_num = 2131231592;
    public static int tv_teachers = 2131231593;
    public static int tv_test = 2131231594;
    public static int tv_text = 2131231595;
    public static int tv_time = 2131231596;
    public static int tv_time_end = 2131231597;
    public static int tv_tip = 2131231598;
    /**
     * tv_tip, at 2131231598, comes before tv_tip1 and tv_tip2.
     */
    public static int tv_tip1 = 2131231599;
    public static int tv_tip2 = 2131231600;
    public static int tv_title = 2131231601;
    public static int tv_topic = 2131231602;
    public static int tv_type = 2131231603;
    public static int tv_unread = 2131231604;
    public static int tv_upvote = 2131231605;
    public static int tv_usage = 2131231606;
    public static int tv_username = 2131231607;
    public static int tv_value = 2131231608;
    public static int tv_week = 2131231609;
    public static int tv_wx = 2131231610;
    public static int unread = 2131231617;
    public static int v_bg = 2131231621;
    public static int v_divider = 2131231622;
    public static int v_status = 2131231623;
    public static int view_clip = 2131231629;
    public static int view_continue = 2131231630;
    public static int view_divider = 2131231631;
    public static int view_end = 2131231632;
    public static int view_flag = 2131231633;
    /**
     * The three view_gps_ fields run bad, good and unknown at 2131231634 to 2131231636.
     */
    public static int view_gps_bad = 2131231634;
    public static int view_gps_good = 2131231635;
    public static int view_gps_unknown = 2131231636;
    public static int view_green = 2131231637;
    public static int view_nav = 2131231638;
    /**
     * R$layout also defines view_no_result, as 2131427596. This view ID, 2131231639, is a separate
     * number, so the class used decides which resource a call receives.
     */
    public static int view_no_result = 2131231639;
    /**
     * After view_no_result at 2131231639 the next field is view_pager at 2131231642, skipping two
     * values.
     */
    public static int view_pager = 2131231642;
    public static int view_pause = 2131231643;
    /**
     * view_refresh also exists in R$layout as 2131427597, so the two must not be swapped.
     */
    public static int view_refresh = 2131231644;
    public static int view_start = 2131231645;
    public static int view_status = 2131231646;
    public static int view_toast = 2131231647;
    /**
     * viewpager2, at 2131231654, comes after every view_ field in the list.
     */
    public static int viewpager2 = 2131231654;
    public static int web_view = 2131231657;
    /**
     * widget_container, at 2131231660, is the highest ID in this class; web_view just before it is
     * 2131231657.
     */
    public static int widget_container = 2131231660;

    /**
     * Private so the class serves only as a holder of static fields and is never instantiated.
     */
    private R$id() {
    }
}
