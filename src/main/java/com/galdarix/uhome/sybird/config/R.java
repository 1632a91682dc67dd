package com.galdarix.uhome.sybird.config;

public final class R {
  private R() {
    // to prevent instantiation
  }

  public static final class raw {
    private raw() {
      // to prevent instantiation
    }

    public static final int h5_page_error_no_title = com.dordero.eguang.R.raw.h5_page_error_no_title;
    public static final int h5_page_error = com.dordero.eguang.R.raw.h5_page_error;
  }
}
