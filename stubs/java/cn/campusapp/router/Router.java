/*
 * Small working replacement for the router library (not served here): a route table keyed by URL
 * under the app's scheme, and a browser router for http(s) URLs.
 */
package cn.campusapp.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.campusapp.router.router.IActivityRouteTableInitializer;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final Map<String, Class<? extends Activity>> routes = new HashMap<>();
    private static String scheme;
    private static Context appContext;
    private static boolean browserRouter;

    public static void initActivityRouter(Context context, String scheme, IActivityRouteTableInitializer initializer) {
        appContext = context.getApplicationContext();
        Router.scheme = scheme;
        routes.clear();
        initializer.initRouterTable(routes);
    }

    public static void initBrowserRouter(Context context) {
        appContext = context.getApplicationContext();
        browserRouter = true;
    }

    /** The activity registered under the URL (query ignored), or null. */
    public static Class<? extends Activity> getActivity(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return routes.get(query < 0 ? url : url.substring(0, query));
    }

    public static boolean open(String url) {
        return open(appContext, url, null);
    }

    /**
     * Opens the URL: a route of the table starts its activity with the extras and the URL's query
     * parameters; an http(s) URL goes to the browser once the browser router is on.
     */
    public static boolean open(Context context, String url, Bundle extras) {
        if (url == null || context == null) {
            return false;
        }
        Intent intent;
        Class<? extends Activity> target = getActivity(url);
        Uri uri = Uri.parse(url);
        if (target != null) {
            intent = new Intent(context, target);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        } else if (browserRouter && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
