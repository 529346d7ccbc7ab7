package com.tordetix.test;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.core.content.FileProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Android's DownloadManager for the tests (@Config(shadows = Downloads.class)). Robolectric's own shadow numbers
 * downloads from 0 (Android from 1) and its cursor answers 0 for every number but the status; this one answers as
 * Android does. run() does what the system's download does: fetches the URL into the destination and sets the status.
 */
@Implements(DownloadManager.class)
public class Downloads {
    private static final List<DownloadManager.Request> requests = new ArrayList<>();
    /** The reason column of a paused download. */
    public static int reason;
    /** Every cursor query() answered with, to see that the caller closes it. */
    public static final List<Cursor> cursors = new ArrayList<>();

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        requests.add(request);
        return requests.size();
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_LOCAL_URI});
        long[] ids = ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds();
        for (long id = 1; id <= requests.size(); id++) {
            ShadowDownloadManager.ShadowRequest r = request(id);
            if (ids == null || ids[0] == id) {
                cursor.addRow(new Object[]{id, r.getStatus(), reason, r.getBytesSoFar(), r.getTotalSize(), r.getDestination()});
            }
        }
        cursors.add(cursor);
        return cursor;
    }

    public static ShadowDownloadManager.ShadowRequest request(long id) {
        return Shadow.extract(requests.get((int) id - 1));
    }

    public static boolean exists(long id) {
        return id <= requests.size();
    }

    /** Fetches download id into its destination and reports it as status with soFar of its bytes done. */
    public static File run(long id, int status, long soFar) throws Exception {
        ShadowDownloadManager.ShadowRequest r = request(id);
        File file = new File(r.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(r.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        r.setTotalSize(file.length());
        r.setBytesSoFar(soFar < 0 ? file.length() : soFar);
        r.setStatus(status);
        return file;
    }

    /** Drops the update download's static state (and FileProvider's cached roots), as a new process would. */
    public static void freshProcess() throws Exception {
        requests.clear();
        cursors.clear();
        reason = 0;
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (String name : new String[]{"UpdateDownloader:instance", "UpdateDownloader:progressDialog",
                "UpdateDownloader:updateInfo", "UpdateDownloader:downloading", "DownloadPrefs:instance"}) {
            String[] parts = name.split(":");
            Field field = Class.forName("com.tordetix.nsdk.download." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
        }
    }
}
