package com.pelvetix.app;

public final class R {
  private R() {}

  public static final class color {
    public static int colorPrimary = 0x7f060035;
    public static int colorPrimaryDark = 0x7f060036;
    public static int iconBackground = 0x7f060088;
    public static int sky500 = 0x7f060329;
    public static int splashscreen_background = 0x7f06032a;
    public static int violet200 = 0x7f060389;
    public static int violet300 = 0x7f06038a;
    public static int violet400 = 0x7f06038b;
    public static int violet500 = 0x7f06038c;
    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f08011f;
    public static int node_modules_exporouter_assets_arrow_down = 0x7f0801bc;
    public static int node_modules_exporouter_assets_error = 0x7f0801bd;
    public static int node_modules_exporouter_assets_file = 0x7f0801be;
    public static int node_modules_exporouter_assets_forward = 0x7f0801bf;
    public static int node_modules_exporouter_assets_pkg = 0x7f0801c0;
    public static int node_modules_exporouter_assets_sitemap = 0x7f0801c1;
    public static int node_modules_exporouter_assets_unmatched = 0x7f0801c2;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0801c3;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0801c4;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0801c5;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0801c6;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0801c7;
    public static int onepass_btn_bg = 0x7f0801d5;
    public static int rn_edit_text_material = 0x7f0801e2;
    public static int splash_logo = 0x7f0801ee;
    public static int splashscreen_logo = 0x7f0801ef;
    public static int src_assets_images_splash_logo = 0x7f0801f0;
    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b0046;
    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_foreground = 0x7f100001;
    public static int ic_launcher_round = 0x7f100002;
    private mipmap() {}
  }

  public static final class raw {
    public static int keep = 0x7f120000;
    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f13001d;
    public static int expo_runtime_version = 0x7f1300b3;
    public static int expo_splash_screen_resize_mode = 0x7f1300b4;
    public static int expo_splash_screen_status_bar_translucent = 0x7f1300b5;
    public static int expo_system_ui_user_interface_style = 0x7f1300b6;
    public static int react_native_dev_server_ip = 0x7f130152;
    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f14000e;
    public static int Theme_App_SplashScreen = 0x7f14025f;
    public static int Widget_App_EditText = 0x7f14034e;
    public static int Widget_App_TextView = 0x7f14034f;
    private style() {}
  }

  public static final class xml {
    public static int bd_file_paths = 0x7f160000;
    public static int file_paths = 0x7f160002;
    public static int gdt_file_path = 0x7f160005;
    public static int mb_provider_paths = 0x7f160009;
    public static int network_config = 0x7f16000a;
    public static int sigmob_provider_paths = 0x7f16000d;
    public static int xiaomi_provider_paths = 0x7f16000e;
    private xml() {}
  }
}
