package app.note;

import com.uvc.data.MessageBaseData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.UserInfoData;
import com.uvc.module.ModuleActionComponentsInterface;
import com.uvc.module.ModuleUILinkInterface;
import com.uvc.ui.ActionFactory;
import com.uvc.ui.ActionMenuItem;
import com.uvc.utils.ArrayMap;

import java.awt.event.ActionEvent;

/**
 * Provides the new note item for module UI links.
 */

class NoteLinkProvider implements ModuleUILinkInterface {

    final NoteModulePanel owner;

    /**
     * Maps each foreign key to the one-element component array handed out for it.
     * updateModuleUILinkItems uses it to enable or disable that item later.
     */
    private ArrayMap itemsByObject;

    NoteLinkProvider(NoteModulePanel owner) {

        this.owner = owner;

        //Map to store the action components on
        itemsByObject = new ArrayMap();
    }

    /**
     * Each call builds a new component and replaces any earlier entry stored for the same key.
     */
    public ModuleActionComponentData[] getModuleUILinkItems(ModuleUILinkInterface.ItemType type, Object foreignKey) {

        //Create the component
        ModuleActionComponentData items[] = new ModuleActionComponentData[1];
        ActionMenuItem component = new ActionMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo", "New_Note_for_Message...", "NewContactLinkNoteAction", null));
        items[0] = new ModuleActionComponentData(ModuleActionComponentsInterface.ParentType.DEFAULT, -1, component);

        //Maintain a map to refresh the state when needed
        itemsByObject.put(foreignKey, items);

        return items;
    }

    public void releaseModuleUILinkItems(ModuleUILinkInterface.ItemType type, Object foreignKey) {

        //Clear the map entry for the object
        itemsByObject.remove(foreignKey);
    }

    public void moduleUILinkActionPerformed(ActionEvent ae, int userCode, Object[] modContextData, Runnable endTask) {
        // Only the NewContactLinkNoteAction command is handled; other commands are ignored.
        if(ae.getActionCommand().equals("NewContactLinkNoteAction")) {

            //Find the user with the given code
            UserInfoData user = null;
            // With no matching user, user stays null and nothing happens. The access check
            // compares the low four bits to 2, so 0x12 passes and 0x13 does not.
            for(UserInfoData data : owner.getUserList()) {
                if(data.getUserCode() == userCode) {
                    user = data;
                    break;
                }
            }

            //Only do something if the user exists and has the required access type
            if(user != null && (user.getAccessType() & 0xf) == 2) {

                //Create the new note and open its window
                NoteRecord newNote = owner.createNewNote();
                // endTask reaches the note panel only when the user check passes. Otherwise it is
                // neither run nor handed on.
                DetailEditor notePanel = owner.openNoteWindow(newNote, 0, null, null);

                //Add note details to the panel if we have a message to base it on
                if(modContextData.length > 0) {
                    // The first context entry must be a MessageBaseData or the cast fails. With
                    // empty context data the note opens blank.
                    MessageBaseData messageData = (MessageBaseData)modContextData[0];
                    notePanel.setNoteData(messageData.getSubject(), messageData.getMessageString(2), messageData.getMimeString());
                    notePanel.setAttachments(messageData.getFileAttachments());
                    notePanel.applyFieldValue(23, messageData.getCategoryLinks());
                }

                //Hand the end task to the panel
                notePanel.setCloseCallback(endTask);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void updateModuleUILinkItems(ModuleUILinkInterface.ItemType type, Object foreignKey, int userCode, Object[] modContextData) {

        //Find the user with the given code
        UserInfoData user = null;
        for (UserInfoData data : owner.getUserList()) {
            if (data.getUserCode() == userCode) {
                user = data;
                break;
            }
        }

        //Obtain actionCompontents for the object
        ModuleActionComponentData[] items = (ModuleActionComponentData[])itemsByObject.get(foreignKey);
        if (items != null) {
            // Enabled only when context data is present and the same user and access rule as the
            // action handler holds. Keys with no stored entry are ignored.
            items[0].getComponent().setEnabled(modContextData.length > 0 && user != null && (user.getAccessType() & 0xf) == 2);
        }
    }
}
