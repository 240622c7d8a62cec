package com.velsalio.bbc.shopcart;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class MyShoppingCartActivity extends Activity {
}
