/*
 * Stand-in for the four sign-in backup services (EMAIL, DROPBOX, DRIVE, EVERNOTE), which are not
 * rebuilt: each upload is kept as a copy in the app's files/backup/<service>/ folder, so that a
 * run shows where each file went.
 */
package com.evvitor.editor.backup;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class BackupServiceStandIn {

    public static File upload(Context context, String service, File file) throws IOException {
        File folder = new File(context.getFilesDir(), "backup/" + service);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File target = new File(folder, file.getName());
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }
}
