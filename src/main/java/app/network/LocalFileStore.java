package app.network;

import java.io.File;

import app.resources.AppHolder;

/**
 * Where a message's file lives: the app's files folder, one file per message.
 */
public enum LocalFileStore {
    INSTANCE;

    public String getFilePath(String fileName, String messageId) {
        File folder = new File(AppHolder.getInstance().getContext().getFilesDir(), "chat_files");
        folder.mkdirs();
        return new File(folder, messageId + "_" + fileName).getAbsolutePath();
    }

    public File getFile(String path) {
        return new File(path);
    }
}
