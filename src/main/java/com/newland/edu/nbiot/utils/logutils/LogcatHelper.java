/*
 * Copies this process's logcat output into a file on a background daemon thread. getInstance fixes
 * the directory on its first call, start launches at most one copying thread, and dump runs the
 * logcat program and writes its lines until it exits.
 */
package com.newland.edu.nbiot.utils.logutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 把本进程的 logcat 输出保存到 path 目录下的文件
 */
public class LogcatHelper {
    private static LogcatHelper instance;
    private final File dir;
    private Thread thread;

    private LogcatHelper(Context context, String path) {
        dir = new File(context.getExternalFilesDir(null), path);
    }

    /**
     * Later calls return the first instance and ignore their context and path.
     */
    public static synchronized LogcatHelper getInstance(Context context, String path) {
        if (instance == null) {
            instance = new LogcatHelper(context, path);
        }
        return instance;
    }

    public synchronized void start() {
        // A live thread means copying is already under way; a thread that has ended is replaced.
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                dump();
            }
        }, "logcat");
        // As a daemon thread, the copier never keeps the VM running on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private void dump() {
        Process process = null;
        try {
            // --pid limits the output to this process, and -v time puts the time in front of each
            // line.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
            dir.mkdirs();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                 FileWriter out = new FileWriter(new File(dir, "logcat" + System.currentTimeMillis() + ".txt"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    out.write(line + "\n");
                    // Flushing after each line keeps the file current even if the process dies
                    // mid-copy.
                    out.flush();
                }
            }
        } catch (IOException e) {
            // no logcat program here: nothing to copy
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
