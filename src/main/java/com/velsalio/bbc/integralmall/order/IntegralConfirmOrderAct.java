package com.velsalio.bbc.integralmall.order;

import android.app.Activity;

/** Route target: nothing beyond being opened is asked of this screen yet. */
public class IntegralConfirmOrderAct extends Activity {
}
