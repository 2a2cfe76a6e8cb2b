package com.dranonia.property.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ShellUtils {

    /**
     * Runs every command in one "su" shell and returns its stdout, one "\n" per line. Any failure
     * is printed and whatever was read so far is returned, so an empty string can mean either no
     * output or an error.
     */
    public static String runRootCommands(Context context, String... commands) {
        Process process = null;
        DataOutputStream os = null;
        DataInputStream is = null;
        StringBuffer sb = new StringBuffer();
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            is = new DataInputStream(process.getInputStream());

            for (String command : commands) {
                // Each command needs its own newline or the shell joins it with the next one.
                command = command + " \n";
                os.writeBytes(command);
            }
            os.flush();
            // "exit" ends the root shell so its output ends and waitFor() can return; without it
            // the call blocks forever.
            os.writeBytes("exit\n");
            os.flush();
            // Output is read while the shell runs, so a long output cannot fill the pipe and block
            // it; the shell has ended once its output does.
            String line;
            while ((line = is.readLine()) != null) {
                sb.append(line + "\n");
            }
            process.waitFor();

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }

    /**
     * Starts the install on a background thread and returns at once; the returned text says
     * nothing about the outcome.
     */
    public static String installApk(String path) {
        new ApkInstallThread(path).start();
        return "sorry";
    }
}
