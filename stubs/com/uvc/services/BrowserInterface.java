// Stand-in for the UVC framework's browser/mail service.
package com.uvc.services;

import java.util.List;

public interface BrowserInterface {
    /** hands a mail to the mail application */
    void sendMail(List<?> recipients, String subject, String body, Object attachments, boolean html, boolean send);
}
