package com.renmeno.basicapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_inside=0x7f020000;
        public static final int bg_launch=0x7f020001;
        public static final int blank=0x7f020002;
        public static final int btn1=0x7f020003;
        public static final int btn2=0x7f020004;
        public static final int btn3=0x7f020005;
        public static final int btn_bg=0x7f020006;
        public static final int contact=0x7f020007;
        public static final int contact2=0x7f020008;
        public static final int data_home=0x7f020009;
        public static final int data_news=0x7f02000a;
        public static final int data_portfolio=0x7f02000b;
        public static final int home=0x7f02000c;
        public static final int home2=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int launch_logo=0x7f02000f;
        public static final int listview_background=0x7f020010;
        public static final int listview_header=0x7f020011;
        public static final int logo1=0x7f020012;
        public static final int logo2=0x7f020013;
        public static final int logo3=0x7f020014;
        public static final int marker_commercial=0x7f020015;
        public static final int marker_gps=0x7f020016;
        public static final int marker_industrial=0x7f020017;
        public static final int marker_residential=0x7f020018;
        public static final int marker_retail=0x7f020019;
        public static final int member=0x7f02001a;
        public static final int news=0x7f02001b;
        public static final int news2=0x7f02001c;
        public static final int next_item=0x7f02001d;
        public static final int poweredby=0x7f02001e;
        public static final int previous_item=0x7f02001f;
        public static final int profolio=0x7f020020;
        public static final int profolio2=0x7f020021;
        public static final int s_icon1=0x7f020022;
        public static final int s_icon2=0x7f020023;
        public static final int s_icon3=0x7f020024;
        public static final int s_icon4=0x7f020025;
        public static final int s_tab=0x7f020026;
    }
    public static final class id {
        public static final int Banner=0x7f05000d;
        public static final int L1=0x7f050008;
        public static final int L2=0x7f050009;
        public static final int L3=0x7f050018;
        public static final int L4=0x7f05001b;
        public static final int L5=0x7f05001e;
        public static final int List=0x7f05000f;
        public static final int List1=0x7f050015;
        public static final int List2=0x7f050017;
        public static final int List3=0x7f05001a;
        public static final int List4=0x7f05001d;
        public static final int List5=0x7f050020;
        public static final int R1=0x7f050005;
        public static final int Text=0x7f05000e;
        public static final int btn1=0x7f050012;
        public static final int btn2=0x7f050007;
        public static final int description=0x7f05000a;
        public static final int dimage=0x7f05002f;
        public static final int dproperties=0x7f050030;
        public static final int dregion=0x7f050031;
        public static final int dtext=0x7f050032;
        public static final int dtitle=0x7f05002e;
        public static final int iv_logo3=0x7f05000c;
        public static final int l1=0x7f050025;
        public static final int l2=0x7f050029;
        public static final int ll_b_contact=0x7f050004;
        public static final int ll_b_home=0x7f05000b;
        public static final int ll_b_news=0x7f050010;
        public static final int ll_b_portfolio=0x7f050011;
        public static final int ll_c_page=0x7f050022;
        public static final int lnext=0x7f05002a;
        public static final int lpre=0x7f050026;
        public static final int map=0x7f050021;
        public static final int overlayout=0x7f05002d;
        public static final int pdate=0x7f050024;
        public static final int pdescription=0x7f05002c;
        public static final int pimage=0x7f050028;
        public static final int pnext=0x7f05002b;
        public static final int ppre=0x7f050027;
        public static final int ptitle=0x7f050023;
        public static final int rl_a_launch=0x7f050000;
        public static final int sv=0x7f050013;
        public static final int tab_bar=0x7f050001;
        public static final int tabicon=0x7f050002;
        public static final int tabtext=0x7f050003;
        public static final int text1=0x7f050014;
        public static final int text2=0x7f050016;
        public static final int text3=0x7f050019;
        public static final int text4=0x7f05001c;
        public static final int text5=0x7f05001f;
        public static final int title=0x7f050006;
    }
    public static final class layout {
        public static final int a_launching=0x7f030000;
        public static final int a_main=0x7f030001;
        public static final int a_tab1=0x7f030002;
        public static final int b_contact=0x7f030003;
        public static final int b_home=0x7f030004;
        public static final int b_news=0x7f030005;
        public static final int b_portfolio=0x7f030006;
        public static final int c_map=0x7f030007;
        public static final int c_page=0x7f030008;
        public static final int d_dialogs=0x7f030009;
        public static final int data_home=0x7f03000a;
        public static final int data_news=0x7f03000b;
        public static final int data_portfolio=0x7f03000c;
    }
    public static final class string {
        public static final int a_hello_en = 0x7f040001;
        public static final int a_hello_sc = 0x7f040003;
        public static final int a_hello_tc = 0x7f040002;
        public static final int app_name = 0x7f040000;
        public static final int first_dialog_message_en = 0x7f040017;
        public static final int first_dialog_message_sc = 0x7f04001f;
        public static final int first_dialog_message_tc = 0x7f04001b;
        public static final int first_dialog_negative_en = 0x7f040019;
        public static final int first_dialog_negative_sc = 0x7f040021;
        public static final int first_dialog_negative_tc = 0x7f04001d;
        public static final int first_dialog_positive_en = 0x7f040018;
        public static final int first_dialog_positive_sc = 0x7f040020;
        public static final int first_dialog_positive_tc = 0x7f04001c;
        public static final int first_dialog_title_en = 0x7f040016;
        public static final int first_dialog_title_sc = 0x7f04001e;
        public static final int first_dialog_title_tc = 0x7f04001a;
        public static final int gps_properties_en = 0x7f040013;
        public static final int gps_properties_sc = 0x7f040015;
        public static final int gps_properties_tc = 0x7f040014;
        public static final int gps_title_en = 0x7f040010;
        public static final int gps_title_sc = 0x7f040012;
        public static final int gps_title_tc = 0x7f040011;
        public static final int tab_1_en = 0x7f040004;
        public static final int tab_1_sc = 0x7f04000c;
        public static final int tab_1_tc = 0x7f040008;
        public static final int tab_2_en = 0x7f040005;
        public static final int tab_2_sc = 0x7f04000d;
        public static final int tab_2_tc = 0x7f040009;
        public static final int tab_3_en = 0x7f040006;
        public static final int tab_3_sc = 0x7f04000e;
        public static final int tab_3_tc = 0x7f04000a;
        public static final int tab_4_en = 0x7f040007;
        public static final int tab_4_sc = 0x7f04000f;
        public static final int tab_4_tc = 0x7f04000b;
    }
    public static final class style {
        public static final int NewDialog = 0x7f060002;
        public static final int Theme_Transparent = 0x7f060000;
        public static final int z_dialogs = 0x7f060001;
    }
}
