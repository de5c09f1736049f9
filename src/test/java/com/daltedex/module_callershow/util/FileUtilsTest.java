/*
 * Downloads a served file into a temporary folder through FileUtils.downloadFileSync and logs each
 * callback as a string: a progress value, "success" or "failed". The first download must end with
 * progress 100.0 then success and leave a file as long as the served one. The second, for a path
 * the server does not have, must report only failure and leave no file behind.
 */
package com.daltedex.module_callershow.util;


import com.daltedex.smartdialer.AppTestBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Downloads from the backend: progress to 100 then success, or failure with no file left. */
public class FileUtilsTest extends AppTestBase {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void aDownloadReportsItsProgressAndEndsInSuccessOrFailure() throws Exception {
        // The show folder is not created here, so the download has to create it.
        String dir = new File(mFolder.getRoot(), "show").getPath();
        List<String> events = new ArrayList<>();
        FileUtils.downloadFileSync(sServer.baseUrl() + "media/show1.aac", dir, "a.aac", listener(events));
        assertEquals("100.0", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        // The served file's length is read from the server data folder, relative to the working
        // directory.
        assertEquals(new File("stubs/server/data/media/show1.aac").length(), new File(dir, "a.aac").length());

        events.clear();
        FileUtils.downloadFileSync(sServer.baseUrl() + "media/none.aac", dir, "b.aac", listener(events));
        // Failure gives no progress events at all, only the one failure.
        assertEquals("[failed]", events.toString());
        assertFalse(new File(dir, "b.aac").exists());
    }

    private static FileUtils.OnDownloadListener listener(List<String> events) {
        return new FileUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                events.add("success");
            }

            @Override
            public void onDownloading(float progress) {
                events.add(String.valueOf(progress));
            }

            @Override
            public void onDownloadFailed() {
                events.add("failed");
            }
        };
    }
}
