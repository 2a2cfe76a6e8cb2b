/*
 * Installs an APK in the background through a root shell. run starts su, writes a pm install -r
 * command with the quoted path followed by exit, and reads the shell's output until it closes.
 * Errors are only printed, and nothing is reported back to the caller.
 */
package com.dranonia.property.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ApkInstallThread extends Thread {
    private final String apkPath;

    ApkInstallThread(String path) {
        apkPath = path;
    }

    /**
     * Wraps the value in single quotes for the shell and turns each embedded quote into '\'' so it
     * cannot end the quoting; for example a'b.apk becomes 'a'\''b.apk'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public void run() {
        InputStream is = null;
        OutputStream os = null;
        try {
            Process process = Runtime.getRuntime().exec("su"); //权限获取
            os = process.getOutputStream();
            //静默安装需要root权限
            os.write(("pm install -r " + shellQuote(apkPath) + "\n").getBytes());
            // "exit" ends the root shell once the install is done, so the read loop below sees the
            // end of its output.
            os.write("exit\n".getBytes());
            os.flush();
            is = process.getInputStream();

            // The output is drained in 256-byte chunks until read returns -1, which happens when
            // the shell exits.
            byte[] buffer = new byte[256];
            while (true) {
                int readCount = is.read(buffer);
                if (readCount == -1) {
                    break;
                }

                String str = new String(buffer, 0, readCount);
                if (str.equals("Success\n")) {

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both ends of the pipe to the root shell.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
