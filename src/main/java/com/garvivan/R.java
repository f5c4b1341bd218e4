package com.garvivan;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}
  }

  public static final class animator {
    private animator() {}
  }

  public static final class array {
    private array() {}
  }

  public static final class attr {
    private attr() {}
  }

  public static final class bool {
    private bool() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}

    public static final int dialog_image = com.garvivan.online.takip.tracker.R.id.dialog_image;
    public static final int dialog_title_position = com.garvivan.online.takip.tracker.R.id.dialog_title_position;
    public static final int logoImage = com.garvivan.online.takip.tracker.R.id.logoImage;
    public static final int privilege = com.garvivan.online.takip.tracker.R.id.privilege;
    public static final int title = com.garvivan.online.takip.tracker.R.id.title;
    public static final int top_message = com.garvivan.online.takip.tracker.R.id.top_message;
  }

  public static final class integer {
    private integer() {}
  }

  public static final class interpolator {
    private interpolator() {}
  }

  public static final class layout {
    private layout() {}

    public static final int activity_start_server_pre = com.garvivan.online.takip.tracker.R.layout.activity_start_server_pre;
    public static final int dialog_error_internet = com.garvivan.online.takip.tracker.R.layout.dialog_error_internet;
    public static final int dialog_version_error = com.garvivan.online.takip.tracker.R.layout.dialog_version_error;
  }

  public static final class menu {
    private menu() {}
  }

  public static final class mipmap {
    private mipmap() {}
  }

  public static final class navigation {
    private navigation() {}
  }

  public static final class plurals {
    private plurals() {}
  }

  public static final class raw {
    private raw() {}
  }

  public static final class string {
    private string() {}

    public static final int dialog_error_title = com.garvivan.online.takip.tracker.R.string.dialog_error_title;
    public static final int no_internet = com.garvivan.online.takip.tracker.R.string.no_internet;
    public static final int wrong_version = com.garvivan.online.takip.tracker.R.string.wrong_version;
    public static final int wrong_version_message = com.garvivan.online.takip.tracker.R.string.wrong_version_message;
    public static final int wrong_version_title = com.garvivan.online.takip.tracker.R.string.wrong_version_title;
  }

  public static final class style {
    private style() {}
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] attrs = com.garvivan.online.takip.tracker.R.styleable.attrs;
    public static final int attrs_switchClosed = com.garvivan.online.takip.tracker.R.styleable.attrs_switchClosed;
    public static final int attrs_switchOpen = com.garvivan.online.takip.tracker.R.styleable.attrs_switchOpen;
    public static final int attrs_switchState = com.garvivan.online.takip.tracker.R.styleable.attrs_switchState;

    public static final int[] AspectRatioFrameLayout=new int[]{
      0x7f0403bc, 0x7f0403be, 0x7f0403c0
    };
  }

  public static final class xml {
    private xml() {}
  }
}
