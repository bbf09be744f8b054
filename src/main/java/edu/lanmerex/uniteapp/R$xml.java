/*
 * XML resource IDs held as static ints. network_security_config is 2132017156 and
 * widget_info_schedule_large is 2132017158, so 2132017157 belongs to no field here.
 */
package edu.lanmerex.uniteapp;

public final class R$xml {
    public static int backup_rules = 2132017152;
    public static int data_extraction_rules = 2132017153;
    public static int file_path = 2132017154;
    public static int gdt_file_path = 2132017155;
    public static int network_security_config = 2132017156;
    public static int widget_info_schedule_large = 2132017158;
    public static int widget_info_schedule_medium = 2132017159;
    public static int widget_info_schedule_small = 2132017160;

    private R$xml() {
    }
}
