package network;

import java.io.File;

/**
 * The file part of a MultipartRequest: form field name, file name sent, and the file.
 */
public class UploadParams {
    public String fieldName;
    public String fileName;
    /**
     * When null, MultipartRequest sends no file part.
     */
    public File file;
}
