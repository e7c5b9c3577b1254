// Stand-in for the host's file attachment: a file name with its data, read from a file until stored.
package common.attachments;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Attachment {

    /** Code of the stored row, once stored. */
    public int code;
    public boolean stored;
    private final String fileName;
    private final File file;
    private byte[] data;

    /** An attachment of a file on disk, not yet stored. */
    public Attachment(File file) {
        this.file = file;
        this.fileName = file.getName();
    }

    /** A stored attachment. */
    public Attachment(int code, String fileName, byte[] data) {
        this.code = code;
        this.stored = true;
        this.fileName = fileName;
        this.data = data;
        this.file = null;
    }

    public String getFileName() {
        return fileName;
    }

    /** The path of the file on disk, or null for a stored attachment. */
    public String getFilePath() {
        return file == null ? null : file.getPath();
    }

    /** Size in bytes. */
    public long getSize() {
        return data != null ? data.length : file.length();
    }

    /** The file's content. */
    public byte[] getData() throws IOException {
        if (data == null) {
            data = Files.readAllBytes(file.toPath());
        }
        return data;
    }
}
