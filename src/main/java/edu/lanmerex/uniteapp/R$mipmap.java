/*
 * Holds mipmap resource IDs as static ints, from 2131623936 up to 2131624064, one per image name.
 * Values rise down the list, and the private constructor blocks instantiation. Because the order
 * follows the text of the names, names carrying numbers often do not sort by those numbers.
 */
package edu.lanmerex.uniteapp;

public final class R$mipmap {
    /**
     * addimg holds the lowest value, 2131623936.
     */
    public static int addimg = 2131623936;
    /**
     * The amap_ fields take 2131623937 to 2131623944 in one run.
     */
    public static int amap_car = 2131623937;
    public static int amap_end = 2131623938;
    public static int amap_exchange = 2131623939;
    public static int amap_exchange2 = 2131623940;
    public static int amap_man = 2131623941;
    public static int amap_ride = 2131623942;
    public static int amap_start = 2131623943;
    public static int amap_through = 2131623944;
    public static int app_icon = 2131623945;
    public static int app_more = 2131623946;
    public static int arrow_down_white = 2131623947;
    public static int arrow_right = 2131623948;
    public static int bg_gg_contact = 2131623949;
    public static int camera_exchange = 2131623950;
    public static int camera_redo = 2131623951;
    public static int camera_use = 2131623952;
    /**
     * check_false, check_square_false, check_square_true and check_true run from 2131623953 to
     * 2131623956, so the square forms sit between the two plain ones.
     */
    public static int check_false = 2131623953;
    public static int check_square_false = 2131623954;
    public static int check_square_true = 2131623955;
    public static int check_true = 2131623956;
    public static int close_pop = 2131623957;
    public static int collection_add = 2131623958;
    public static int collection_del = 2131623959;
    public static int contact_add = 2131623960;
    public static int contact_del = 2131623961;
    public static int custtexture = 2131623962;
    public static int default_image_news = 2131623963;
    public static int dialog_bg = 2131623964;
    /**
     * dir1 is 2131623965 and dir10 is the very next value, 2131623966, while dir2 waits until
     * 2131623973. Multi-digit names group by their first digit, so the value of dirN cannot be
     * computed from N.
     */
    public static int dir1 = 2131623965;
    public static int dir10 = 2131623966;
    public static int dir11 = 2131623967;
    public static int dir12 = 2131623968;
    public static int dir13 = 2131623969;
    public static int dir14 = 2131623970;
    public static int dir15 = 2131623971;
    public static int dir16 = 2131623972;
    public static int dir2 = 2131623973;
    public static int dir3 = 2131623974;
    public static int dir4 = 2131623975;
    public static int dir5 = 2131623976;
    public static int dir6 = 2131623977;
    public static int dir7 = 2131623978;
    public static int dir8 = 2131623979;
    public static int dir9 = 2131623980;
    /**
     * dir_end, dir_start and dir_station, 2131623981 to 2131623983, come after dir9.
     */
    public static int dir_end = 2131623981;
    public static int dir_start = 2131623982;
    public static int dir_station = 2131623983;
    public static int dot3 = 2131623984;
    public static int enter = 2131623985;
    public static int fdj = 2131623986;
    public static int ggsmallquare = 2131623987;
    public static int go = 2131623988;
    /**
     * Each _nor name is directly followed by its _sel partner; for example, ic_cycling_nor is
     * 2131623989 and ic_cycling_sel is 2131623990.
     */
    public static int ic_cycling_nor = 2131623989;
    public static int ic_cycling_sel = 2131623990;
    public static int ic_drive_nor = 2131623991;
    public static int ic_drive_sel = 2131623992;
    public static int ic_launcher = 2131623993;
    public static int ic_launcher_round = 2131623994;
    public static int ic_logo = 2131623995;
    public static int ic_notice = 2131623996;
    public static int ic_walk_nor = 2131623997;
    public static int ic_walk_sel = 2131623998;
    public static int ipv6 = 2131623999;
    public static int jiangbei = 2131624000;
    public static int jiangbei2 = 2131624001;
    public static int launch = 2131624002;
    public static int logo_index = 2131624003;
    public static int logo_launch = 2131624004;
    public static int logo_login = 2131624005;
    /**
     * Each menuN is followed at the next value by menuN_active. So menu1 is 2131624006,
     * menu1_active is 2131624007, and menu2 starts at 2131624008.
     */
    public static int menu1 = 2131624006;
    public static int menu1_active = 2131624007;
    public static int menu2 = 2131624008;
    public static int menu2_active = 2131624009;
    public static int menu4 = 2131624010;
    public static int menu4_active = 2131624011;
    public static int menu5 = 2131624012;
    public static int menu5_active = 2131624013;
    public static int menu6 = 2131624014;
    public static int menu6_active = 2131624015;
    /**
     * The my_ fields run from 2131624016 to 2131624026 without gaps.
     */
    public static int my_app = 2131624016;
    public static int my_changepswd = 2131624017;
    public static int my_clear = 2131624018;
    public static int my_exit = 2131624019;
    public static int my_feedback = 2131624020;
    public static int my_info = 2131624021;
    public static int my_msg = 2131624022;
    public static int my_share = 2131624023;
    public static int my_sport = 2131624024;
    public static int my_unbind = 2131624025;
    public static int my_vip = 2131624026;
    public static int netload = 2131624027;
    public static int pb_call = 2131624028;
    public static int pb_msg = 2131624029;
    public static int phone_contact = 2131624030;
    public static int pic_notfound = 2131624031;
    public static int pic_rest_l = 2131624032;
    public static int pic_rest_s = 2131624033;
    public static int pop_cancel = 2131624034;
    public static int ren_sport = 2131624035;
    public static int review = 2131624036;
    /**
     * review is 2131624036 but share_2code is 2131624039, so the two numbers between them belong
     * to no field here.
     */
    public static int share_2code = 2131624039;
    public static int share_url = 2131624040;
    public static int share_wx = 2131624041;
    public static int share_wxbbs = 2131624042;
    /**
     * The shortcut_ fields take 2131624043 to 2131624045 in the order of their four-digit
     * suffixes.
     */
    public static int shortcut_0052 = 2131624043;
    public static int shortcut_0105 = 2131624044;
    public static int shortcut_0365 = 2131624045;
    public static int sport_address = 2131624046;
    public static int sport_circle = 2131624047;
    public static int sport_endpoint = 2131624048;
    public static int sport_record = 2131624049;
    public static int sport_startpoint = 2131624050;
    public static int topic_add = 2131624051;
    public static int topic_del = 2131624052;
    public static int upvote = 2131624053;
    public static int upvote_act = 2131624054;
    public static int vs2 = 2131624055;
    public static int web_close = 2131624056;
    public static int wenhao = 2131624057;
    /**
     * The widget_schedule_ images pair bg and preview for each size: large_bg is 2131624058 and
     * large_preview 2131624059, then medium and small follow the same pattern up to 2131624063.
     */
    public static int widget_schedule_large_bg = 2131624058;
    public static int widget_schedule_large_preview = 2131624059;
    public static int widget_schedule_medium_bg = 2131624060;
    public static int widget_schedule_medium_preview = 2131624061;
    public static int widget_schedule_small_bg = 2131624062;
    public static int widget_schedule_small_preview = 2131624063;
    /**
     * wifi_none, at 2131624064, is the highest mipmap ID in this class.
     */
    public static int wifi_none = 2131624064;

    private R$mipmap() {
    }
}
