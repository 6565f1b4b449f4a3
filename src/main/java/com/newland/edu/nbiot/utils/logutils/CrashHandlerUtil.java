/*
 * Installs itself once as the process's default uncaught-exception handler and remembers the
 * handler it replaces. On a crash it writes the stack trace to a timestamped file and then passes
 * the exception on. init must run first, because the handler needs its context to find the
 * directory.
 */
package com.newland.edu.nbiot.utils.logutils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 全局异常捕获：崩溃时把堆栈写入 NewLand/log/crash<时间>.txt，再交给原来的处理器
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler {
    private static final String PATH = "NewLand/log";
    /**
     * There is one shared instance, so repeated init calls all act on the same handler.
     */
    private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandlerUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // a second init must not make this handler its own predecessor
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getExternalFilesDir(null), PATH);
        dir.mkdirs();
        // try-with-resources closes the writer, which flushes the trace before control goes on to
        // the previous handler.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash" + System.currentTimeMillis() + ".txt")))) {
            ex.printStackTrace(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing the exception on keeps the platform's usual crash behaviour; with no earlier
        // handler, nothing more happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
