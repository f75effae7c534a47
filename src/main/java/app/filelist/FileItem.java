/*
 * One list entry holding a URI string, a display name and optional book details; entries sort by
 * name, ignoring case.
 */
package app.filelist;

import app.model.BookSummary;

public final class FileItem implements Comparable {

    public final String uri;
    public final String name;
    /**
     * Null for folder entries; FileListLoadTask fills it for each book it could read.
     */
    public BookSummary info;


    @Override
    public final int compareTo(Object obj) {
        FileItem fileItem = (FileItem) obj;
        return this.name.compareToIgnoreCase(fileItem.name);
    }


    public FileItem(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }
}
