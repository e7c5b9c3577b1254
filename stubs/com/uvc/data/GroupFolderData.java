// Stand-in for the UVC framework's GroupFolderData: the kinds of records a shared folder holds.
package com.uvc.data;

public class GroupFolderData {
    public enum RecordType { NOTE }
}
