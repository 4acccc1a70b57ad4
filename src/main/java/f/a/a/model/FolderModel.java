/*
 * A mutable holder of a bucket's id, name and video count; getTotalFiles returns the same value as
 * the public field.
 */
package f.a.a.model;

/**
 * One MediaStore bucket with the number of videos it holds.
 */
public class FolderModel {
    public String folderId;
    public String folderName;
    public int totalFiles;

    public FolderModel(String folderId, String folderName, int totalFiles) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.totalFiles = totalFiles;
    }

    public int getTotalFiles() {
        return totalFiles;
    }
}
