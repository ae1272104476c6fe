package com.telderen.sysdk;

/**
 *
 *  自动生成的R.java文件，根本不用我们去管理
 *          你在res文件夹里面去添加资源文件，他在这里自动给你生成一个id值。
 *
 */
public final class R {

    public static final class layout {
        //这个id值是编译时由SDK工具自动生成的
        public static final int activity_main = 0x7f040000;
        public static final int activity_webview = 0x7f040001;
    }

    public static final class id {
        public static final int rl_login = 0x7f080000;
        public static final int tv_login = 0x7f080001;
        public static final int webview_papa = 0x7f080002;
    }

    public static final class xml{
        public static final int file_paths = 0x7F090000;
    }

    //图片的id
    public static final class drawable {
        public static final int bg_index = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int ic_launcher_background = 0x7f020002;
        public static final int startgame = 0x7f020003;
    }

    //字符串的id
    public static final class string{
        public static final int app_name = 0x7f060000;
    }

    public static final class mipmap{
        public static final int ic_launcher = 0x7f030000;
    }

    public static final  class color{
        public static final int transparent = 0x7F050000;//透明色的id值
    }

    public static final class style{
        public static final int AppBaseTheme = 0x7F070000;
        public static final int AppTheme= 0x7F070001;
    }

    public static final class attr{
    }


}
