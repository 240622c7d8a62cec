package com.velsalio.bbc.integralmall.goods;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class IntegralGoodsDetailActivity extends Activity {
}
