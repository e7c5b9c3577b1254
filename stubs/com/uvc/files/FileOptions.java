// Stand-in for the UVC framework's FileOptions: the options of the host's file dialogs. The stand-in
// attachments panel needs none of them.
package com.uvc.files;

public class FileOptions {
    public FileOptions(boolean a, boolean b, boolean c, boolean d, Object filter) {
    }
}
