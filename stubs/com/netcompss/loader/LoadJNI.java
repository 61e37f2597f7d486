// Replacement for the ffmpeg wrapper library: runs the ffmpeg command with the machine's ffmpeg
// (Debian's, on the PATH) in the working folder and waits for it to end.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class LoadJNI {
    public void run(String[] command, String workingPath, Context context) {
        try {
            new File(workingPath).mkdirs();
            Process process = new ProcessBuilder(Arrays.asList(command)).directory(new File(workingPath))
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true).redirectOutput(new File(workingPath, "ffmpeg.log")).start();
            process.waitFor();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
