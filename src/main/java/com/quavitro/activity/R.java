package com.quavitro.activity;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about_quavitro=0x7f020000;
        public static final int background=0x7f020001;
        public static final int btn_around=0x7f020002;
        public static final int btn_around_default=0x7f020003;
        public static final int btn_around_focused=0x7f020004;
        public static final int btn_around_pressed=0x7f020005;
        public static final int btn_download=0x7f020006;
        public static final int btn_download_default=0x7f020007;
        public static final int btn_download_focused=0x7f020008;
        public static final int btn_download_pressed=0x7f020009;
        public static final int btn_home=0x7f02000a;
        public static final int btn_home_default=0x7f02000b;
        public static final int btn_home_focused=0x7f02000c;
        public static final int btn_home_pressed=0x7f02000d;
        public static final int btn_more=0x7f02000e;
        public static final int btn_more_default=0x7f02000f;
        public static final int btn_more_focused=0x7f020010;
        public static final int btn_more_pressed=0x7f020011;
        public static final int bubble=0x7f020012;
        public static final int hot_coupon=0x7f020013;
        public static final int hot_coupon_default=0x7f020014;
        public static final int hot_coupon_focused=0x7f020015;
        public static final int hot_coupon_pressed=0x7f020016;
        public static final int hot_shops_default=0x7f020017;
        public static final int hot_shops_focused=0x7f020018;
        public static final int hot_shops_pressed=0x7f020019;
        public static final int hot_trader=0x7f02001a;
        public static final int icon=0x7f02001b;
        public static final int more_about=0x7f02001c;
        public static final int more_feedback=0x7f02001d;
        public static final int more_share=0x7f02001e;
        public static final int more_wap=0x7f02001f;
        public static final int notification=0x7f020020;
        public static final int tradermark=0x7f020021;
    }
    public static final class id {
        public static final int Image=0x7f050025;
        public static final int ImageViewAbout=0x7f050000;
        public static final int LinearHome=0x7f05001e;
        public static final int LinearLineOne=0x7f050029;
        public static final int LinearLineTwo=0x7f05002d;
        public static final int Name=0x7f050026;
        public static final int original=0x7f050027;
        public static final int present=0x7f050028;
        public static final int productInfo=0x7f050001;
        public static final int phoneLable=0x7f050002;
        public static final int phone=0x7f050003;
        public static final int emailLable=0x7f050004;
        public static final int email=0x7f050005;
        public static final int address=0x7f050006;
        public static final int buttonbarpublic=0x7f050008;
        public static final int mainlayout=0x7f050007;
        public static final int map_view=0x7f050009;
        public static final int map_view_city=0x7f05000a;
        public static final int textCity=0x7f05000b;
        public static final int cityText=0x7f05000c;
        public static final int couponImageSmall=0x7f05000d;
        public static final int couponName=0x7f05000e;
        public static final int originalPrice=0x7f05000f;
        public static final int presentPrice=0x7f050010;
        public static final int expiredDate=0x7f050011;
        public static final int progress_bar=0x7f050015;
        public static final int couponImage=0x7f050016;
        public static final int couponDownloadId=0x7f050017;
        public static final int couponSummary=0x7f050018;
        public static final int relative=0x7f050019;
        public static final int webView=0x7f05001a;
        public static final int imgView=0x7f05001b;
        public static final int scrollview=0x7f05001d;
        public static final int buttonBarPublic=0x7f05001c;
        public static final int buttonbar=0x7f050031;
        public static final int traderImage=0x7f050036;
        public static final int traderName=0x7f050037;
        public static final int buttonHotTrader=0x7f050021;
        public static final int buttonNoticfication=0x7f05001f;
        public static final int button_update=0x7f05002a;
        public static final int button_feedback=0x7f05002b;
        public static final int button_share=0x7f05002c;
        public static final int button_about=0x7f05002e;
        public static final int gridViewHotTrader=0x7f050022;
        public static final int buttonHotCoupon=0x7f050023;
        public static final int bulltinText=0x7f050020;
        public static final int gridViewHotCoupon=0x7f050024;
        public static final int buttonDownloadCoupon=0x7f050012;
        public static final int buttonMapCoupon=0x7f050014;
        public static final int buttonShare=0x7f050013;
        public static final int btn_home=0x7f050032;
        public static final int btn_around=0x7f050033;
        public static final int btn_download=0x7f050034;
        public static final int btn_more=0x7f050035;
        public static final int traderAddress=0x7f050038;
        public static final int buttonTelphone=0x7f050039;
        public static final int buttonBrunch=0x7f05003b;
        public static final int buttonMap=0x7f05003a;
        public static final int listViewCoupon=0x7f05003c;
        public static final int map_bubbleTitle=0x7f05002f;
        public static final int map_bubbleText=0x7f050030;
        public static final int noCoupon=0x7f05003d;
        public static final int traderDescription=0x7f05003e;
    }
    public static final class layout {
        public static final int aboutactivity=0x7f030000;
        public static final int aroundactivity=0x7f030001;
        public static final int citybranchactivity=0x7f030002;
        public static final int cityentry=0x7f030003;
        public static final int couponactivity=0x7f030004;
        public static final int downloadactivity=0x7f030005;
        public static final int feedbackactivity=0x7f030006;
        public static final int grid=0x7f030007;
        public static final int homeactivity=0x7f030008;
        public static final int listlayout=0x7f030009;
        public static final int moreactivity=0x7f03000a;
        public static final int overlay_pop=0x7f03000b;
        public static final int publicbar=0x7f03000c;
        public static final int traderactivity=0x7f03000d;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
