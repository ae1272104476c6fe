package com.cyralor.bloodpk;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int transparent = 0x7f050000;
    }

    public static final class drawable {
        public static final int bg_index = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int ic_launcher_background = 0x7f020002;
        public static final int startgame = 0x7f020003;
    }

    public static final class id {
        public static final int rl_login = 0x7f080000;
        public static final int tv_login = 0x7f080001;
        public static final int webview_papa = 0x7f080002;
    }

    public static final class layout {
        public static final int activity_main = 0x7f040000;
        public static final int activity_webview = 0x7f040001;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
