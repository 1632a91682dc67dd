package com.dordero.eguang.wxapi;

import com.galdarix.uhome.umengfoundation.wx.WXPayEntryBaseActivity;

/**
 * wxapi.微信回调
 */
public class WXPayEntryActivity extends WXPayEntryBaseActivity {

}
