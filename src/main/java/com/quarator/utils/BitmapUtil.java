package com.quarator.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class BitmapUtil {
    /**
     * Writes the bitmap as a JPEG file into the directory (made when missing) on an I/O thread and
     * emits the file's path, or the error, on the activity's main thread.
     */
    public static Observable<String> saveBitmapFile(final Activity activity, final Bitmap bitmap, final String dirPath) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File dir = new File(dirPath);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dirPath);
                }
                File file = new File(dir, "poster_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new FileOutputStream(file);
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("cannot encode " + file);
                    }
                } finally {
                    out.close();
                }
                return file.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                activity.runOnUiThread(command);
            }
        }));
    }
}
