// Stand-in for the UVC framework's MessageBaseData: an inbox message a note can be made from.
package com.uvc.data;

import common.attachments.Attachment;

public class MessageBaseData {
    private final String subject;
    private final String text;
    private final String mime;
    private final Attachment[] files;
    private final String categories;

    public MessageBaseData(String subject, String text, String mime, Attachment[] files, String categories) {
        this.subject = subject;
        this.text = text;
        this.mime = mime;
        this.files = files;
        this.categories = categories;
    }

    public String getSubject() {
        return subject;
    }

    /** the message body (the stand-in keeps one form of it) */
    public String getMessageString(int format) {
        return text;
    }

    /** the message's attachment links, or null */
    public String getMimeString() {
        return mime;
    }

    public Attachment[] getFileAttachments() {
        return files;
    }

    public String getCategoryLinks() {
        return categories;
    }
}
