package com.velsalio.bbc.productDetail;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class PublishConsultActivity extends Activity {
}
