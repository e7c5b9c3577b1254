// Stand-in for the host's AttachmentListener: told when the attachment list of a panel changes.
package common.attachments;

import javax.swing.event.TableModelEvent;

public interface AttachmentListener {

    /** The attachment list changed (loaded, set, added to or removed from). */
    void onAttachmentsChanged(TableModelEvent event, boolean mandatory);
}
