package com.velsalio.bbc.productDetail.notifacation;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class ArrivalNotifaActivity extends Activity {
}
