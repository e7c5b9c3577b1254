/*
 * Edits a single NoteRecord in a Swing panel. The panel holds the description, status, type code,
 * expiry date, private flag, categories, linked contacts, attachments and a rich-text body, and it
 * registers its own menu bar and toolbar with the hosting parentInterface. The constructor only
 * stores its inputs. initialize builds the widgets once, then fills them through NoteInitTask: in
 * the background for stored notes, directly for new ones. On save or close, isModified runs
 * applyFieldChanges, which writes widget values back into the shared note and marks dirty fields.
 * The save itself goes through validateAndSave and ProgressListener. Every menu and toolbar
 * command arrives in actionPerformed.
 */
package app.note;

import records.AlertRecord;
import common.AttachmentList;
import common.CategoryButton;
import common.CategoryPicker;
import common.ContactList;
import common.ContactPicker;
import customfields.CustomFieldsManager;
import common.NoteSettings;
import common.attachments.Attachment;
import common.attachments.AttachmentsPanel;

import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface.PluggablePanelType;
import com.uvc.data.CategoryData;
import com.uvc.data.CategoryData.ViewType;
import com.uvc.data.ContactInfoData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.gui.ActionMenu;
import com.uvc.gui.DatePicker;
import com.uvc.gui.IconMenuItem;
import com.uvc.ui.LimitedDocument;
import com.uvc.gui.ListComboModel;
import com.uvc.gui.LocalizedAction;
import com.uvc.ui.LocalizedLabel;
import com.uvc.ui.MenuSeparator;
import com.uvc.gui.OptionPane;
import com.uvc.gui.RichTextEditor;
import com.uvc.gui.ThemedCheckBox;
import com.uvc.gui.ThemedComboBox;
import com.uvc.gui.ThemedPanel;
import com.uvc.gui.ThemedTextField;
import com.uvc.ui.ToolbarButton;
import com.uvc.ui.ToolbarSeparator;
import com.uvc.ui.widgets.LinkButton;
import com.uvc.ui.html.RichEditorKit;
import com.uvc.module.AbstractDetailPanel;
import com.uvc.module.ModuleActionComponentsInterface.ParentType;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.module.PluggablePanelInterface.IconType;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.WindowMenuInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;

import frames.WindowMenuProvider;

import notes.print.NoteTextPrintPanel;

import resources.BundleLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One ActionListener serves all menu, toolbar and link-button commands, told apart by action
 * command string. The DocumentListener side only reacts to the title field's document.
 */
public class DetailEditor extends AbstractDetailPanel implements ActionListener, DocumentListener {
   GlobalPoolInterface globalPool;
   NoteRecord note;
   /**
    * Sticky change flag. setNoteData sets it, and so does isModified once it finds any change.
    * Nothing in this class sets it back to false, so one detected change keeps every later
    * isModified call true.
    */
   private boolean modified = false;
   private ArrayList noteTypes;
   AlertRecord changeTracker;
   /**
    * When true, applyFieldChanges always marks the note type code dirty but does not count it. It
    * also does not count an empty description or empty category string as a change.
    */
   boolean newNote = false;
   boolean closing = false;
   Runnable closeCallback;
   NoteModulePanel modulePanel;
   AbstractApplication application;
   NoteSettings settings;
   boolean readOnly;
   /**
    * Current contact selection, read by applyFieldChanges and used to seed the contact picker. The
    * constructor does not set it; its contacts argument goes to linkedContacts instead.
    */
   ContactInfoData[] contacts;
   private String customFieldText;
   private CustomFieldsManager customFieldsManager;
   PluggablePanelInterface[] pluggablePanels;
   ContactInfoData[] linkedContacts;
   int defaultNoteTypeCode;
   String defaultCategories;
   private RichEditorKit editorKit;
   AttachmentsPanel attachmentsPanel;
   RichTextEditor noteEditor;
   /**
    * Attachment XML that is passed along with the rich text whenever the editor content is loaded.
    * It stays null until setNoteData supplies it.
    */
   private String noteLinks;
   ContactList contactList;
   /**
    * Guards initialize so the widgets, menus and background load are built only on the first call.
    */
   private boolean initialized;
   private ResourceBundle noteBundle;
   ResourceBundle mainBundle;
   IconMenuItem menuSaveClose;
   IconMenuItem menuSave;
   IconMenuItem menuDelete;
   private IconMenuItem menuPrint;
   private IconMenuItem menuPrintPreview;
   private IconMenuItem menuClose;
   ToolbarButton toolbarSaveClose;
   private ToolbarButton toolbarPrint;
   ToolbarButton toolbarDelete;
   private ToolbarButton toolbarAttach;
   private ToolbarButton toolbarContacts;
   private ToolbarButton toolbarCategories;
   private JButton categoryButton;
   private JLabel categoryIconLabel;
   private JPanel categoryPanel;
   private JPanel spacerPanel;
   private JButton contactsButton;
   private JScrollPane contactScrollPane;
   JPanel contactsPanel;
   private JPanel sizePanel;
   private JTextField titleField;
   DatePicker expiryDatePicker;
   private JLabel descriptionLabel;
   private JLabel noteTypeLabel;
   private JLabel expiryLabel;
   private JLabel statusLabel;
   JPanel attachmentsView;
   private JComboBox noteTypeCombo;
   private JComboBox noteTypeCodeCombo;
   private JPanel privatePanel;
   private JPanel generalPanel;
   private JPanel mainPanel;
   private JPanel headerPanel;
   private JLabel infoLabel;
   private JPanel infoPanel;
   private JCheckBox privateCheckBox;
   private JComboBox statusCombo;
   JTabbedPane tabs;

   /**
    * Only stores references and loads the two resource bundles; no widgets exist until initialize
    * runs. For an unsaved note, meaning code 0, the caller's userCode is written into both
    * userCode and tableRefCode. For example, userCode 42 on a new note sets both fields to 42.
    */
   public DetailEditor(NoteRecord note, int userCode, boolean readOnly, String path, ArrayList noteTypes, NoteSettings settings, NoteModulePanel modulePanel, int defaultNoteTypeCode, ContactInfoData[] contacts, String defaultCategories, String customFieldText, AbstractApplication application) {
      this.initialized = false;
      this.noteBundle = BundleLoader.getBundle("Resources/Note/LocaleInfo");
      this.mainBundle = BundleLoader.getBundle("Resources/MainPackage/LocaleInfo");
      this.editorKit = new RichEditorKit();
      this.noteLinks = null;
      this.note = note;
      this.noteTypes = noteTypes;
      this.settings = settings;
      this.modulePanel = modulePanel;
      this.readOnly = readOnly;
      this.customFieldText = customFieldText;
      this.application = application;
      this.linkedContacts = contacts;
      this.defaultCategories = defaultCategories;
      this.defaultNoteTypeCode = defaultNoteTypeCode;
      this.globalPool = this.application.getGlobalPool();
      this.changeTracker = new AlertRecord();
      if(this.note.code == 0) {
         this.note.userCode = userCode;
         this.note.tableRefCode = userCode;
      }

   }

   @Override
   public void initialize(Window parent, Object parentFrame) {
      super.initialize(parent, parentFrame);
      // The superclass initialize still runs on every call; only the note-specific setup below is
      // one-shot.
      if(!this.initialized) {
         this.initialized = true;
         this.pluggablePanels = this.application.getPluggablePanels(PluggablePanelType.NOTEFRAME);
         this.attachmentsPanel = new AttachmentsPanel(3, this.application);
         this.attachmentsPanel.setReadOnly(this.readOnly);
         NoteInitTask initTask = new NoteInitTask(this);
         if(this.note.code != 0) {
            this.application.getThreadPool().invokeInBackground(initTask);
         }

         // Must come before any field access below. It creates contactScrollPane as a ContactList,
         // so the cast on the next line holds.
         this.initComponents();
         this.attachmentsPanel.setContentBorder(BorderFactory.createEmptyBorder());
         this.contactList = (ContactList)this.contactScrollPane;
         this.noteEditor = new RichTextEditor();
         // The kit is configured before it is set on the editor, so the editor receives a kit
         // already bound to this panel and the thread pool.
         this.editorKit.configure(null, this, this.application.getThreadPool(), false, this.application.isSandboxRestricted());
         this.noteEditor.setEditorKit(this.editorKit);
         this.noteEditor.setSpellCheck(this.application.getSpellCheck());
         this.noteEditor.setApplication(this.application);
         this.noteEditor.setParents(this.parentFrame, this.application.getDesktopExtensions().getGlassPaneParent(this));
         // Both this panel and the note editor are registered with the attachments panel. The
         // editor is registered with true, this panel with false.
         this.attachmentsPanel.registerComponent(this, false);
         this.attachmentsPanel.registerComponent(this.noteEditor, true);
         this.contactsButton.setAction(LocalizedAction.createLink("Resources/MainPackage/LocaleInfo", "Linked_Contacts:", "ContactAction", this));
         this.categoryPanel.setVisible(false);
         this.infoPanel.setVisible(false);
         this.contactsPanel.setVisible(false);
         this.titleField.getDocument().addDocumentListener(this);
         // Needs noteEditor and attachmentsPanel to exist already, because it asks them for their
         // edit, format, attachment menus and toolbar components.
         this.initActions();
         this.expiryDatePicker.setClearable(true);
         // Today is only a starting value. loadFieldsFromNote overwrites it with the record's
         // expiry date, which may be null.
         this.expiryDatePicker.setValue(Calendar.getInstance());
         ((LocalizedLabel)this.categoryIconLabel).setLocalizedText("Resources/MainPackage/LocaleInfo", "Linked_Categories:");
         this.categoryButton.setActionCommand("CategoryAction");
         this.categoryButton.addActionListener(this);
         // The type-code combo must hold CodeLabel items, because loadFieldsFromNote and
         // applyFieldChanges cast its entries to CodeLabel to read their code.
         ListComboModel model = new ListComboModel(this.noteTypes.toArray(), true);
         this.noteTypeCodeCombo.setModel(model);
         model = new ListComboModel(BundleLoader.getStringArray("NoteStatusText"), true);
         this.statusCombo.setModel(model);
         model = new ListComboModel(BundleLoader.getStringArray("NoteTypeText"), true);
         this.noteTypeCombo.setModel(model);
         // Custom fields are loaded only when there is field text, the note's tableRef is not 1,
         // and the user-preference check passes. Otherwise customFieldsManager stays null and
         // applyFieldChanges skips it.
         if(this.customFieldText != null && this.note.tableRef != 1 && this.application.getUserPreferenceData().isGoldUser("GOLD1", false, null, null)) {
            this.customFieldsManager = new CustomFieldsManager(this.tabs);
            this.customFieldsManager.load(this.customFieldText, this.note.customFieldValues);
         }

         // Hidden from view, but its selected index is still copied into note.tableRef on every
         // applyFieldChanges.
         this.noteTypeCombo.setVisible(false);
         if(this.note.code == 0) {
            initTask.runSwingUpdate();
         }

      }
   }

   boolean isNewNote() {
      return this.newNote;
   }

   NoteRecord getNote() {
      return this.note;
   }

   /**
    * Sets one widget from a numeric field code. 20 sets the title, 21 sets the status index parsed
    * from the string, 23 sets the category link button, and 24 sets the rich-text body. Any other
    * code does nothing. Errors are logged instead of thrown. For example, code 21 with "x" fails
    * in Integer.parseInt, and the failure is only logged.
    */
   void applyFieldValue(int fieldCode, String val) {
      try {
         if(fieldCode == 20) {
            this.titleField.setText(val);
         } else if(fieldCode == 21) {
            this.statusCombo.setSelectedIndex(Integer.parseInt(val));
         } else if(fieldCode == 23) {
            // Panel visibility doubles as the "has categories" flag: applyFieldChanges and the
            // pickers treat a hidden panel as an empty category string. A null or "" value hides
            // it.
            this.categoryPanel.setVisible(val != null && val.length() > 0);
            this.categoryButton.setText(val);
            this.categoryButton.setIcon(CategoryData.getIcon(CategoryData.getCagoriesFromString(this.application.getUserPreferenceData().getCategoryData(ViewType.NOTE), val, false), 60, 16));
         } else if(fieldCode == 24) {
            this.noteEditor.setContent(val, null, this.editorKit);
         }
      } catch (Throwable error) {
         UVCLogger.log(error, null, true);
      }

   }

   void setAttachments(Attachment[] files) {
      // Attachments are keyed by the note's code and owner userCode, so these must be set before
      // this call.
      this.attachmentsPanel.setAttachments(this.note.code, this.note.userCode, files);
   }

   /**
    * The record fields and the modified flag are updated even before the widgets exist. The
    * widgets are only refreshed once initComponents has created titleField. Setting modified here
    * makes the next isModified report true even if no widget differs.
    */
   void setNoteData(String text, String richText, String attachmentsXml) {
      this.modified = true;
      this.note.notes = richText;
      this.noteLinks = attachmentsXml;
      this.note.description = text;
      if(this.titleField != null) {
         this.titleField.setText(text);
         this.noteEditor.setContent(richText, attachmentsXml, this.editorKit);
      }

   }

   void setCloseCallback(Runnable runnable) {
      this.closeCallback = runnable;
   }

   /**
    * Copies the record into the widgets. For a new note (code 0), the title and hidden type combo
    * keep their current values.
    */
   final void loadFieldsFromNote() {
      if(this.note.code != 0) {
         this.noteTypeCombo.setSelectedIndex(this.note.tableRef);
         this.titleField.setText(this.note.description);
      }

      this.expiryDatePicker.setValue(this.note.expiryDate);
      this.statusCombo.setSelectedIndex(this.note.status);
      // Selects the combo item whose CodeLabel code equals the record's noteTypeCode. If no item
      // matches, the selection is left unchanged. A zero code clears the selection, so
      // applyFieldChanges skips the type code.
      if(this.note.noteTypeCode != 0) {
         for(int i = 0; i < this.noteTypeCodeCombo.getItemCount(); ++i) {
            if(((CodeLabel)this.noteTypeCodeCombo.getItemAt(i)).code == this.note.noteTypeCode) {
               this.noteTypeCodeCombo.setSelectedIndex(i);
               break;
            }
         }
      } else {
         this.noteTypeCodeCombo.setSelectedIndex(-1);
      }

      // Bit 1 of accessType drives the private checkbox; other bits are not shown in the form.
      this.privateCheckBox.setSelected((this.note.accessType & 1) > 0);
      // Set on the kit before setContent, so the kit already holds the panel's attachment source
      // when the note body is loaded.
      this.editorKit.attachmentSource = this.attachmentsPanel.getAttachmentSource();
      this.noteEditor.setContent(this.note.notes, this.noteLinks, this.editorKit);
      // Without this, the freshly loaded body would report as modified, and applyFieldChanges
      // would count and rewrite Notes on every save check.
      this.noteEditor.markUnmodified();
      ContactPicker.fillList(this.contactList, this.note.contactLinks, this.application.getAddressBookModule());
      // Both header rows appear only when the record has non-empty link strings. The category
      // button text set next then becomes the source for category changes.
      this.contactsPanel.setVisible(this.note.contactLinks != null && this.note.contactLinks.length() > 0);
      this.categoryPanel.setVisible(this.note.categoryLinks != null && this.note.categoryLinks.length() > 0);
      this.categoryButton.setText(this.note.categoryLinks);
      this.categoryButton.setIcon(CategoryData.getIcon(CategoryData.getCagoriesFromString(this.application.getUserPreferenceData().getCategoryData(ViewType.NOTE), this.note.categoryLinks, false), 60, 16));
   }

   // Copies the edited values into the note and returns the number of changed fields.
   private int applyFieldChanges() {
      // Each differing field is written into note, marked dirty by name, and usually counted. For
      // example, on a new note with title "Shop" and nothing else set, only the description
      // counts, so the result is 1. If the title is left empty, the field is still marked dirty,
      // but the result is 0.
      int ret = 0;
      int newVal = this.noteTypeCombo.getSelectedIndex();
      if(this.note.tableRef != newVal) {
         this.note.tableRef = newVal;
         this.note.setFieldDirty("TableRef", true);
         ++ret;
      }

      newVal = this.statusCombo.getSelectedIndex();
      if(this.note.status != newVal) {
         this.note.status = newVal;
         this.note.setFieldDirty("Status", true);
         ++ret;
      }

      // With no selection (index -1), the type code is neither compared nor written.
      if(this.noteTypeCodeCombo.getSelectedItem() != null) {
         newVal = ((CodeLabel)this.noteTypeCodeCombo.getSelectedItem()).code;
         if(this.newNote || this.note.noteTypeCode != newVal) {
            this.note.noteTypeCode = newVal;
            this.note.setFieldDirty("NoteTypeCode", true);
            if(!this.newNote) {
               ++ret;
            }
         }
      }

      // Only bit 1 is compared and replaced; the other bits are kept. For example, accessType 6
      // with the box ticked becomes 6 & ~1 = 6, then 6 | 1 = 7, and the change is counted.
      int accessType = 0;
      if(this.privateCheckBox.isSelected()) {
         accessType |= 1;
      }

      if((this.note.accessType & 1) != accessType) {
         this.note.accessType &= ~1;
         this.note.accessType |= accessType;
         this.note.setFieldDirty("AccessType", true);
         ++ret;
      }

      String description = this.titleField.getText();
      if(!description.equals(this.note.description)) {
         this.note.description = description;
         this.note.setFieldDirty("Description", true);
         if(!this.newNote || description.length() > 0) {
            ++ret;
         }
      }

      // Only a body edited since markUnmodified is re-read. It is read with the size limit from
      // settings, then passed through the attachments panel before being stored.
      if(this.noteEditor.isContentModified()) {
         this.note.notes = this.noteEditor.getContent(this.settings.getNoteSizeLimit(3));
         this.note.notes = this.attachmentsPanel.updateNotes(this.note.notes);
         this.note.setFieldDirty("Notes", true);
         ++ret;
      }

      // A hidden category panel means no categories, so an existing category string on the note is
      // cleared to "".
      String categoryLinks = "";
      if(this.categoryPanel.isVisible()) {
         categoryLinks = this.categoryButton.getText();
      }

      if(!categoryLinks.equals(this.note.categoryLinks)) {
         this.note.categoryLinks = categoryLinks;
         this.note.setFieldDirty("CategoryLinks", true);
         if(!this.newNote || categoryLinks.length() > 0) {
            ++ret;
         }
      }

      Date expiryDate = null;
      Calendar c = this.expiryDatePicker.getValue();
      if(c != null) {
         expiryDate = c.getTime();
      }

      // Covers every null case. Clearing a set date counts, as does setting or changing a date.
      // Two nulls, or equal dates, count as no change.
      if(expiryDate == null && this.note.expiryDate != null || expiryDate != null && !expiryDate.equals(this.note.expiryDate)) {
         this.note.expiryDate = expiryDate;
         this.note.setFieldDirty("ExpiryDate", true);
         ++ret;
      }

      // The values are always read, but they are stored and counted only when the manager reports
      // a modification.
      if(this.customFieldsManager != null) {
         String newValue = this.customFieldsManager.getValues();
         if(this.customFieldsManager.isModified()) {
            this.note.setFieldDirty("CustomFieldValues", true);
            this.note.customFieldValues = newValue;
            ++ret;
         }
      }

      // contactLinkCodes is overwritten on every call. The link string is compared only when the
      // picker helper returns non-null codes.
      this.note.contactLinkCodes = ContactPicker.getLinkCodes(this.contacts, this.newNote);
      if(this.note.contactLinkCodes != null) {
         String str = ContactPicker.toLinkString(this.contacts);
         if(!str.equals(this.note.contactLinks)) {
            this.note.contactLinks = str;
            this.note.setFieldDirty("ContactLinks", true);
            ++ret;
         }
      }

      return ret;
   }

   /**
    * Builds the File menu: Save & Close, Save, Delete, Print Preview, Print and Close, with
    * separators between groups. It also builds the toolbar, and hands both lists to
    * parentInterface. The Save & Close, Delete and Print actions are the same objects on the menu
    * and toolbar. So, per standard Swing Action sharing, the paired controls share enabled state
    * and text.
    */
   private void initActions() {
      ActionMenu menu = new ActionMenu();
      this.menuSaveClose = new IconMenuItem();
      this.menuSave = new IconMenuItem();
      this.menuDelete = new IconMenuItem();
      this.menuPrintPreview = new IconMenuItem();
      this.menuPrint = new IconMenuItem();
      this.menuClose = new IconMenuItem();
      menu.add(this.menuSaveClose);
      menu.add(this.menuSave);
      menu.add(new MenuSeparator());
      menu.add(this.menuDelete);
      menu.add(new MenuSeparator());
      menu.add(this.menuPrintPreview);
      menu.add(this.menuPrint);
      menu.add(new MenuSeparator());
      menu.add(this.menuClose);
      ArrayList actions = new ArrayList();
      ModuleActionComponentData action = new ModuleActionComponentData(ParentType.MENUBAR, -1, menu);
      actions.add(action);
      menu.setMnemonic(LocaleUtils.getMnemonic("FileMenuAction", ".MNEMONIC"));
      menu.setText(this.mainBundle.getString("File"));
      LocalizedAction saveCloseAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "SaveCloseAction", "SaveCloseAction", "SaveCloseAction", this, true, false, false);
      LocalizedAction deleteAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Delete...", "Delete...", "DeleteAction", this, true, false, false);
      LocalizedAction printPreviewAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Print_Preview...", "PrintPreviewAction", this);
      LocalizedAction printAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Print...", "Print...", "PrintAction", this, true, false, false);
      this.menuSave.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Save", "SaveAction", this));
      this.menuSaveClose.setAction(saveCloseAction);
      this.menuDelete.setAction(deleteAction);
      this.menuPrintPreview.setAction(printPreviewAction);
      this.menuPrint.setAction(printAction);
      this.menuClose.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Close", "CloseAction", this));
      this.menuSaveClose.setIconName("SaveClose");
      this.menuSave.setIconName("empty16");
      this.menuDelete.setIconName("Delete");
      this.menuPrint.setIconName("Print");
      this.menuPrintPreview.setIconName("empty16");
      this.menuClose.setIconName("empty16");
      // Menu bar order equals the order of adds: File, Edit, Format, attachments menu (when
      // present), Window (when available), Help.
      actions.add(new ModuleActionComponentData(ParentType.MENUBAR, -1, this.noteEditor.getEditMenu()));
      actions.add(new ModuleActionComponentData(ParentType.MENUBAR, -1, this.noteEditor.getFormatMenu(false, true, !SystemUtils.isMacOS(), true)));
      if(this.attachmentsPanel != null) {
         actions.add(new ModuleActionComponentData(ParentType.MENUBAR, -1, this.attachmentsPanel.getMenu()));
      }

      // The Window menu is added only when the hosting parent can provide one and returns a
      // non-null menu.
      if(this.parentInterface instanceof WindowMenuProvider) {
         WindowMenuInterface windowMenu = ((WindowMenuProvider)this.parentInterface).createWindowMenu(this.application.getMenuBuilder(), false, false);
         if(windowMenu != null) {
            actions.add(new ModuleActionComponentData(ParentType.MENUBAR, -1, windowMenu.getWindowMenu()));
         }
      }

      actions.add(new ModuleActionComponentData(ParentType.MENUBAR, -1, this.application.getMenuBuilder().getHelpMenu()));
      this.parentInterface.setMenuItems((ModuleActionComponentData[])actions.toArray(new ModuleActionComponentData[actions.size()]));
      ArrayList toolbarActions = new ArrayList();
      this.toolbarSaveClose = new ToolbarButton();
      this.toolbarPrint = new ToolbarButton();
      this.toolbarDelete = new ToolbarButton();
      this.toolbarSaveClose.setAction(saveCloseAction);
      this.toolbarSaveClose.setIconName("SaveClose");
      this.toolbarDelete.putClientProperty("hideActionText", Boolean.TRUE);
      this.toolbarDelete.setAction(deleteAction);
      this.toolbarDelete.setIconName("Delete");
      this.toolbarPrint.putClientProperty("hideActionText", Boolean.TRUE);
      this.toolbarPrint.setAction(printAction);
      this.toolbarPrint.setIconName("Print");
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, this.toolbarSaveClose));
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, this.toolbarPrint));
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, this.toolbarDelete));
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
      // The editor's own formatting controls are inserted between the Delete button and the Attach
      // button, fenced by separators.
      Iterator it = this.noteEditor.getToolbarComponents(true, false).iterator();

      while(it.hasNext()) {
         JComponent button = (JComponent)it.next();
         toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, button));
      }

      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
      this.toolbarAttach = new ToolbarButton();
      this.toolbarAttach.putClientProperty("hideActionText", Boolean.TRUE);
      // The Attach command goes straight to attachmentsPanel as its listener, so actionPerformed
      // here never sees it.
      this.toolbarAttach.setAction(LocalizedAction.create("Resources/LocaleInfo", "Attach", "Attach", "AttachAction", this.attachmentsPanel));
      this.toolbarAttach.setIconName("Messenger/Attach");
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, this.toolbarAttach));
      // Read-only editors cannot add attachments. The remaining toolbar buttons stay enabled.
      if(this.readOnly) {
         this.toolbarAttach.setEnabled(false);
      }

      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
      // Besides its CategoryAction command, this button emits commands that start with
      // "CategoryTypeAction". actionPerformed handles those by prefix and toggles a single
      // category.
      this.toolbarCategories = new CategoryButton(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Categories", "Categories...", "CategoryAction", this), "CategoryTypeAction", this, this.application, ViewType.NOTE);
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, this.toolbarCategories));
      this.toolbarContacts = new ToolbarButton();
      this.toolbarContacts.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Contacts", "Contacts", "ContactAction", this));
      this.toolbarContacts.setIconName("Messenger/Recipient");
      toolbarActions.add(new ModuleActionComponentData(ParentType.MAIN_TOOLBAR, -1, this.toolbarContacts));
      this.parentInterface.setToolbarItems((ModuleActionComponentData[])toolbarActions.toArray(new ModuleActionComponentData[toolbarActions.size()]));
   }

   /**
    * Lays out the header with the category row, the info banner and the contact row above a tab
    * set. The General tab uses a GridBag grid: row 1 holds the description, row 3 the expiry date
    * and note type, row 5 the status, rows 9–10 the attachment list, and row 11 the private
    * checkbox. The hidden type combo sits in column 4 of row 5.
    */
   private void initComponents() {
      this.mainPanel = new JPanel();
      this.headerPanel = new JPanel();
      this.categoryPanel = new ThemedPanel();
      this.categoryIconLabel = new LocalizedLabel();
      this.categoryButton = new LinkButton();
      this.infoPanel = new ThemedPanel(true);
      this.infoLabel = new LocalizedLabel();
      this.contactsPanel = new ThemedPanel();
      this.contactsButton = new LinkButton();
      // Created as a ContactList so initialize can cast it to contactList.
      this.contactScrollPane = new ContactList(true, false);
      this.tabs = new JTabbedPane();
      this.generalPanel = new ThemedPanel();
      this.noteTypeCombo = new ThemedComboBox();
      this.descriptionLabel = new JLabel();
      this.titleField = new ThemedTextField();
      this.noteTypeLabel = new JLabel();
      this.noteTypeCodeCombo = new ThemedComboBox();
      this.expiryLabel = new JLabel();
      this.expiryDatePicker = new DatePicker();
      this.statusLabel = new JLabel();
      this.statusCombo = new ThemedComboBox();
      this.privatePanel = new ThemedPanel();
      this.privateCheckBox = new ThemedCheckBox();
      this.attachmentsView = new AttachmentList();
      this.spacerPanel = new ThemedPanel();
      this.sizePanel = new ThemedPanel();
      this.setLayout(new BorderLayout());
      this.mainPanel.setLayout(new BorderLayout());
      this.headerPanel.setLayout(new BoxLayout(this.headerPanel, BoxLayout.Y_AXIS));
      this.categoryPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 3, 0));
      this.categoryPanel.setLayout(new BorderLayout(10, 0));
      this.categoryIconLabel.setForeground(Color.GRAY);
      this.categoryPanel.add(this.categoryIconLabel, BorderLayout.WEST);
      this.categoryButton.setForeground(Color.BLUE);
      this.categoryButton.setHorizontalAlignment(SwingConstants.LEADING);
      this.categoryPanel.add(this.categoryButton, BorderLayout.CENTER);
      this.headerPanel.add(this.categoryPanel);
      this.infoPanel.setBackground(new Color(255, 255, 204));
      this.infoPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
      this.infoPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
      this.infoPanel.add(this.infoLabel);
      this.headerPanel.add(this.infoPanel);
      this.contactsPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
      this.contactsPanel.setLayout(new BorderLayout(10, 0));
      this.contactsButton.setForeground(Color.GRAY);
      this.contactsPanel.add(this.contactsButton, BorderLayout.LINE_START);
      // The very wide maximum leaves the width to the layout while capping the contact list at 50
      // pixels high.
      this.contactScrollPane.setMaximumSize(new Dimension(10000, 50));
      this.contactsPanel.add(this.contactScrollPane, BorderLayout.CENTER);
      this.headerPanel.add(this.contactsPanel);
      this.mainPanel.add(this.headerPanel, BorderLayout.NORTH);
      this.tabs.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
      this.tabs.addChangeListener(new TabChangeListener(this));
      this.generalPanel.setPreferredSize(new Dimension(660, 440));
      this.generalPanel.setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 4;
      gridBagConstraints1.gridy = 5;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints1.weightx = 0.5D;
      gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
      this.generalPanel.add(this.noteTypeCombo, gridBagConstraints1);
      this.descriptionLabel.setText(this.mainBundle.getString("Description:"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new Insets(20, 10, 0, 0);
      this.generalPanel.add(this.descriptionLabel, gridBagConstraints1);
      this.titleField.setColumns(30);
      // The document is replaced here, before initialize attaches the title DocumentListener to
      // getDocument(). Replacing it after that point would leave the listener on the old document,
      // and the window title would stop updating.
      this.titleField.setDocument(new LimitedDocument(200, false));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 1.0D;
      gridBagConstraints1.insets = new Insets(20, 15, 0, 10);
      this.generalPanel.add(this.titleField, gridBagConstraints1);
      this.noteTypeLabel.setText(this.noteBundle.getString("Note_Type:"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 3;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
      gridBagConstraints1.insets = new Insets(10, 15, 0, 0);
      this.generalPanel.add(this.noteTypeLabel, gridBagConstraints1);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 4;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 0.5D;
      gridBagConstraints1.insets = new Insets(10, 15, 0, 10);
      this.generalPanel.add(this.noteTypeCodeCombo, gridBagConstraints1);
      this.expiryLabel.setText(this.noteBundle.getString("Expiry_Date:"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
      this.generalPanel.add(this.expiryLabel, gridBagConstraints1);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 0.5D;
      gridBagConstraints1.insets = new Insets(10, 15, 0, 0);
      this.generalPanel.add(this.expiryDatePicker, gridBagConstraints1);
      this.statusLabel.setText(this.mainBundle.getString("Status:"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 5;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new Insets(12, 10, 0, 0);
      this.generalPanel.add(this.statusLabel, gridBagConstraints1);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 5;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new Insets(10, 15, 0, 0);
      this.generalPanel.add(this.statusCombo, gridBagConstraints1);
      this.privatePanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 4));
      this.privateCheckBox.setText(this.mainBundle.getString("Private"));
      this.privatePanel.add(this.privateCheckBox);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 11;
      gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
      this.generalPanel.add(this.privatePanel, gridBagConstraints1);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 9;
      gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints1.gridheight = 2;
      gridBagConstraints1.fill = GridBagConstraints.BOTH;
      gridBagConstraints1.weightx = 1.0D;
      gridBagConstraints1.weighty = 1.0D;
      gridBagConstraints1.insets = new Insets(15, 0, 0, 0);
      this.generalPanel.add(this.attachmentsView, gridBagConstraints1);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 2;
      gridBagConstraints1.gridy = 5;
      // A weight-1 spacer in column 2 absorbs extra width between the left field column and the
      // note-type column.
      gridBagConstraints1.weightx = 1.0D;
      this.generalPanel.add(this.spacerPanel, gridBagConstraints1);
      // An empty 200-pixel-wide strut in column 1 keeps that column at least 200 pixels wide, even
      // with narrow content.
      this.sizePanel.setMinimumSize(new Dimension(200, 0));
      this.sizePanel.setPreferredSize(new Dimension(200, 0));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 2;
      this.generalPanel.add(this.sizePanel, gridBagConstraints1);
      this.tabs.addTab("General", this.generalPanel);
      this.mainPanel.add(this.tabs, BorderLayout.CENTER);
      this.add(this.mainPanel, BorderLayout.CENTER);
   }

   /**
    * Only tab 0 (General) shows the rich-text editor, so its menus and toolbar are switched off on
    * any other tab. The null check is needed because adding the first tab can fire a change before
    * noteEditor is created in initialize.
    */
   void onTabChanged(ChangeEvent evt) {
      if(this.noteEditor != null) {
         int selectedIndex = this.tabs.getSelectedIndex();
         this.noteEditor.setMenusActive(selectedIndex == 0);
         this.noteEditor.setToolbarActive(selectedIndex == 0);
      }
   }

   /**
    * Not a pure query: every call runs applyFieldChanges, which writes widget values into the note
    * and marks fields dirty. It returns true on a pending flag, any counted field change, or an
    * attachment change, and then latches modified to true.
    */
   public boolean isModified(int action) {
      int changes = this.applyFieldChanges();
      if(!this.modified && changes <= 0 && !this.attachmentsPanel.isModified()) {
         return false;
      } else {
         this.modified = true;
         return true;
      }
   }

   /**
    * Returning false vetoes the close. This happens only when confirmation is requested, the
    * editor is editable and there are changes. The user's answer to the prompt is then handled by
    * ProgressListener. Read-only or unchanged editors release the attachments panel, the
    * attachment list and the editor, then allow the close.
    */
   public boolean componentClosing(boolean confirm) {
      if(confirm && !this.readOnly && this.isModified(0)) {
         OptionPane.showConfirm(this, this.mainBundle.getString("You_have_made_some_changes._Do_you_want_to_save_your_modifications?"), this.mainBundle.getString("Info"), 20, OptionPane.QUESTION_MESSAGE, ProgressListener.CLOSE_PROMPT, new ProgressListener(this), true);
         return false;
      } else {
         this.attachmentsPanel.release();
         ((AttachmentList)this.attachmentsView).release();
         this.noteEditor.release();
         return true;
      }
   }

   public void componentShown() {
      // Enter in the glass pane parent triggers Save & Close, and the caret starts in the title
      // field.
      this.application.getDesktopExtensions().getGlassPaneParent(this).setDefaultButton(this.toolbarSaveClose);
      this.titleField.requestFocusInWindow();
   }

   /**
    * Always returns true; any close happens inside finishEditing, and only when it decides to
    * close.
    */
   public boolean doOk(boolean userCmd) {
      this.finishEditing(ProgressListener.SAVE_AND_CLOSE);
      return true;
   }

   /**
    * Read-only editors close without saving. When nothing changed, SAVE does nothing and
    * SAVE_AND_CLOSE just closes. Otherwise the save goes through validateAndSave with the same
    * operation code.
    */
   public void finishEditing(int operationCode) {
      if(this.readOnly) {
         this.parentInterface.doClose(false);
      } else {
         if(!this.isModified(0)) {
            if(operationCode == ProgressListener.SAVE_AND_CLOSE) {
               this.parentInterface.doClose(false);
            }

         } else {
            this.validateAndSave(operationCode, false);
         }
      }
   }

   /**
    * Stops at the first failure: first the expiry date check, then each non-null pluggable panel's
    * doOk in array order. Only when all pass is ProgressListener told the operation is done.
    * pluggablePanels is fetched in initialize, so that must have run first.
    */
   void validateAndSave(int operationCode, boolean background) {
      if(this.expiryDatePicker.validateValue(true, true, true, this.noteBundle.getString("Expiry_Date"), this.tabs, this.generalPanel)) {
         for(int i = 0; i < this.pluggablePanels.length; ++i) {
            if(this.pluggablePanels[i] != null && !this.pluggablePanels[i].doOk(false)) {
               return;
            }
         }

         ProgressListener listener = new ProgressListener(this);
         listener.onProgress(operationCode, ProgressListener.PROGRESS_DONE);
      }
   }

   /**
    * Each command string is one of the action commands given to the LocalizedActions and buttons
    * built in initialize and initActions. For the prefixed category command, the rest of the
    * string is the category name. For example, "CategoryTypeActionWork" toggles "Work".
    */
   public void actionPerformed(ActionEvent event) {
      String cmd = event.getActionCommand();
      if(cmd == "SaveAction") {
         this.onSave(event);
      } else if(cmd == "SaveCloseAction") {
         this.onSaveAndClose(event);
      } else if(cmd == "DeleteAction") {
         this.onDelete(event);
      } else if(cmd == "PrintAction") {
         this.printNote(false);
      } else if(cmd == "PrintPreviewAction") {
         this.printNote(true);
      } else if(cmd == "CloseAction") {
         this.parentInterface.doClose(true);
      } else if(cmd == "CategoryAction") {
         this.openCategoryPicker(event);
      } else if(cmd.startsWith("CategoryTypeAction")) {
         this.changeCategory(cmd.substring("CategoryTypeAction".length()));
      } else if(cmd == "ContactAction") {
         this.openContactPicker(event);
      }

   }

   /**
    * The picker is seeded with the note's owner, its code and the current contacts selection.
    * ContactLoadTask receives the picker's result.
    */
   private void openContactPicker(ActionEvent event) {
      ContactPicker picker = new ContactPicker(this.parentFrame, false, this.globalPool, this.note.userCode, this.application);
      picker.setSelection(3, this.note.code, this.contacts);
      ContactLoadTask cb = new ContactLoadTask(this, picker);
      picker.show(this.application.getDesktopExtensions().getGlassPaneParent(this), cb, false);
   }

   /**
    * The current category string is passed to the picker, or "" when the category row is hidden.
    * CategoryUpdateTask receives the result.
    */
   private void openCategoryPicker(ActionEvent event) {
      String oldCategories = "";
      if(this.categoryPanel.isVisible()) {
         oldCategories = this.categoryButton.getText();
      }

      CategoryPicker picker = new CategoryPicker(this.parentFrame, false, ViewType.NOTE, new String[]{oldCategories}, this.application);
      CategoryUpdateTask cb = new CategoryUpdateTask(this, picker);
      picker.show(this.application.getDesktopExtensions().getGlassPaneParent(this), cb, false);
   }

   /**
    * Adds or removes one category from the current string, then routes the result through field
    * code 23. That path updates the button text and icon and hides the row if the result is empty.
    */
   private void changeCategory(String categoryName) {
      String oldCategories = "";
      if(this.categoryPanel.isVisible()) {
         oldCategories = this.categoryButton.getText();
      }

      String categories = CategoryPicker.toggleCategory(oldCategories, categoryName);
      this.applyFieldValue(23, categories);
   }

   private void printNote(boolean preview) {
      // The wait cursor covers only building the print view. It is cleared before the print dialog
      // opens, so it does not stay up while the dialog is shown.
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      PluggablePanelInterface[] panels = new PluggablePanelInterface[1];
      Properties prop = new Properties();
      panels[0] = new NoteTextPrintPanel(this.application, prop, this.noteEditor.createPrintView(null, this.noteEditor.exportContent(false), true), this.note.description, false);
      this.setCursor(null);
      this.application.showPrintDialog(OptionPane.getFrameForComponent(this), panels, preview, null);
   }

   private void onSave(ActionEvent evt) {
      this.finishEditing(ProgressListener.SAVE);
   }

   private void onSaveAndClose(ActionEvent evt) {
      this.finishEditing(ProgressListener.SAVE_AND_CLOSE);
   }

   /**
    * The editor closes right after confirmDelete returns, without its own save prompt, since
    * doClose is called with false.
    */
   private void onDelete(ActionEvent evt) {
      NoteRecord[] records = new NoteRecord[]{this.note};
      this.modulePanel.confirmDelete(records);
      this.parentInterface.doClose(false);
   }

   /**
    * All three document callbacks only update the window title while the title text changes.
    */
   public void removeUpdate(DocumentEvent e) {
      if(e.getDocument() == this.titleField.getDocument()) {
         this.refreshTitle();
      }

   }

   public void insertUpdate(DocumentEvent e) {
      if(e.getDocument() == this.titleField.getDocument()) {
         this.refreshTitle();
      }

   }

   public void changedUpdate(DocumentEvent e) {
      if(e.getDocument() == this.titleField.getDocument()) {
         this.refreshTitle();
      }

   }

   /**
    * An empty title falls back to the localized "Untitled". For example, "Groceries" becomes
    * "Groceries - " followed by the localized word for note.
    */
   public String getTitle() {
      String title = this.titleField.getText();
      if(title.length() == 0) {
         title = this.mainBundle.getString("Untitled");
      }

      return title + " - " + this.noteBundle.getString("Note");
   }

   private void refreshTitle() {
      this.parentInterface.setTitle(this.getTitle());
   }

   /**
    * IconType.SMALL loads the 16-pixel note icon; every other type gets the 24-pixel one.
    */
   public ImageIcon getIcon(IconType type) {
      return type == IconType.SMALL?new ImageIcon(this.getClass().getResource("/Icons/Note16.png")):new ImageIcon(this.getClass().getResource("/Icons/Note24.png"));
   }
}
