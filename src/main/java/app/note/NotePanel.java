/*
 * Shows one note inside the module: a header with the summary and dates, a rich text editor with a
 * formatting toolbar, and an attachments pane below it in a NoteSplitPane. loadNote switches the
 * displayed note. It first offers to save unsaved edits, then fills the text with the document
 * listener detached so the load itself does not enable Save. Later edits enable Save unless the
 * panel is read-only or content is still loading. Saving passes the size-limited text to the
 * owning module panel. NoteSplitPane listens for attachment loads and may call loadNote once more
 * so deferred images can resolve.
 */
package app.note;

import common.NoteSettings;
import common.attachments.Attachment;
import common.attachments.AttachmentsPanel;

import com.uvc.core.AbstractApplication;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.ui.ActionFactory;
import com.uvc.ui.FlatButton;
import com.uvc.ui.FlatPanel;
import com.uvc.ui.FlatScrollPane;
import com.uvc.ui.LocalizedLabel;
import com.uvc.ui.LocalizedToolBar;
import com.uvc.ui.RichTextPane;
import com.uvc.ui.panels.StyledPanel;
import com.uvc.utils.LocaleUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class NotePanel extends JPanel implements ActionListener, DocumentListener {
	private AbstractApplication application;
	private NoteModulePanel owner;
	NoteSettings session;
	/**
	 * Shared with NoteSplitPane, which reads its imagesDeferred and attachments fields to decide
	 * whether to reload the note.
	 */
	com.uvc.ui.html.RichEditorKit richEditorKit = new com.uvc.ui.html.RichEditorKit();
	AttachmentsPanel attachmentPanel;

	// note whose attachments were last applied to the editor
	NoteRecord previousNote;
	// key of the next picture inserted into the text
	private int nextImageKey;
	
	private LocalizedToolBar attachmentHeader;
	/**
	 * Set by loadNote and may be null. NoteSplitPane stores freshly loaded attachments on it.
	 */
	NoteRecord currentNote;
	/**
	 * Starts true so edits cannot enable Save until loadNote supplies an editable note.
	 */
	boolean readOnly=true;

	private Style iconStyle;
	/**
	 * Makes sure showPanel builds the toolbar only once.
	 */
	private boolean toolbarBuilt = false;

	public NotePanel(NoteModulePanel owner, AbstractApplication application) {
		// The components must exist before the code below configures them.
		initComponents();
		scrollPane.setBackground(Color.white);
		this.owner=owner;
		this.application=application;

		((LocalizedLabel)summaryLabel).setLocalizedText("Resources/Note/LocaleInfo","Summary:");
		((LocalizedLabel)createdDateLabel).setLocalizedText("Resources/Note/LocaleInfo","Created_Date:");
		((LocalizedLabel)modifiedDateLabel).setLocalizedText("Resources/Note/LocaleInfo","Last_Modified_Date:");
		saveButton.setAction(ActionFactory.createAction("Resources/Note/LocaleInfo", "Save_Changes", "ApdateAction", this));
		((LocalizedToolBar) toolBar).setLocalizedName("Resources/Note/LocaleInfo","Text_Toolbar");
		saveButton.setMnemonic(LocaleUtils.getMnemonic("ApdateAction", ".MNEMONIC"));
		saveButton.setEnabled(false);

		textPane.setBackground(Color.white);
		((RichTextPane)textPane).setApplication(application);
		// Stays hidden until loadNote finds a stored note with bit 0x1000 set.
		attachmentContainer.setVisible(false);

		attachmentPanel = new AttachmentsPanel(3,false,application);
		attachmentContainer.add(attachmentPanel, BorderLayout.CENTER);
		attachmentPanel.applyChanges(true);
		attachmentPanel.setEditable(true);
		attachmentPanel.setFileOptions(new com.uvc.files.FileOptions(true, false, false, false, null));
		// The split pane receives attachment changes, which lets it cache the attachments on
		// currentNote and reload the note.
		attachmentPanel.setAttachmentListener((NoteSplitPane)splitPane);

		attachmentHeader = attachmentPanel.createToolBar(false,true);
		attachmentHeader.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		attachmentContainer.add(attachmentHeader, BorderLayout.NORTH);

		iconStyle = StyleContext.getDefaultStyleContext().addStyle("NotePanelIconStyle", null);

	}

	/**
	 * Must run before the first save, because saveNote reads the session's size limit.
	 * setEditorKit replaces the pane's document, so loadNote should come after this call for its
	 * listener to be on the live document.
	 */
	void attachSession(NoteSettings session) {
		this.session=session;
		richEditorKit.install(null, this, application.getThreadPool(),false, application.isSandboxRestricted());
		textPane.setEditorKit(richEditorKit);
		((RichTextPane)textPane).setSpellChecker(application.getSpellCheck());
	}

	void reset() {
		attachmentPanel.clear();
		((RichTextPane)textPane).resetText();
	}

	void onIndexChanged(int pos) {
	}


	/**
	 * Adds the format controls, a 10-pixel gap, then the paragraph controls.
	 */
	void buildToolBar() {
		for (JComponent item: ((RichTextPane)textPane).getFormatControls(true,true)) {
			toolBar.add(item);
		}
		toolBar.add(Box.createHorizontalStrut(10));
		for (JComponent item: ((RichTextPane)textPane).getParagraphControls(true,true)) {
			toolBar.add(item);
		}


	}

	
	/**
	 * Only the local store keeps the divider position; any other store type is ignored.
	 */
	public void saveLayout(StoreType layoutFile) {
		if (layoutFile == StoreType.LOCALSTORE) {
			((NoteSplitPane)splitPane).saveDividerPosition();
		}
	}
        
	/**
	 * The toolbar is built lazily on the first show. The split pane layout is refreshed on every
	 * show.
	 */
	public void showPanel() {
		if  (! toolbarBuilt) {
			toolbarBuilt = true;
			buildToolBar();
		}


		//show splitter position
		((NoteSplitPane)splitPane).refreshLayout();

	}

	/**
	 * An enabled Save button is the only marker of unsaved edits. After either answer the button
	 * is disabled, so the same prompt is not shown again.
	 */
	void confirmDiscardChanges() {
		if (saveButton.isEnabled()) {
			
			if (JOptionPane.showConfirmDialog(owner, LocaleUtils.getString(
					"Resources/Note/LocaleInfo","NoteFormModifiedWarning"), 
					LocaleUtils.getString("Resources/MainPackage/LocaleInfo","Info"), 
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				saveNote();
				
			}
			saveButton.setEnabled(false);
		}
	}

	/**
	 * Passing null clears the text, header and attachments pane. Unsaved edits to the previous
	 * note are offered for saving first.
	 */
	void loadNote(NoteRecord note, boolean readOnly) {
		confirmDiscardChanges();
		currentNote = note;
		this.readOnly=readOnly;
		richEditorKit.reset();
		if (note!=null) 
			richEditorKit.attachments=note.attachments;

		// Detached while the old text is removed and new content is set, so loading does not count
		// as an edit.
		textPane.getDocument().removeDocumentListener(this);

		// Failures are logged, and the listener is still attached again afterwards.
		try {
			textPane.getDocument().remove(0,textPane.getDocument().getLength());
			textPane.setEditable(!readOnly);
			((RichTextPane)textPane).setContent((note!=null) ? note.notes: null, null, richEditorKit);

		} catch (Throwable e) {
			com.uvc.utils.UVCLogger.log(e, null, true);
		}
		textPane.getDocument().addDocumentListener(this);
		// The caret returns to the top and the pane's history is cleared, so the history does not
		// reach back into the previous note.
		textPane.setCaretPosition(0);
		((RichTextPane)textPane).clearHistory();

		// A note with code 0 shows an empty summary even if it has a description.
		summaryValue.setText((note!=null && note.code !=0) ? note.description: "");
		createdDateValue.setText((note!=null && note.localCreatedDate !=null ) ? 
				LocaleUtils.getDateFormat().format(note.localCreatedDate) : "");
		modifiedDateValue.setText((note!=null && note.localModifiedDate !=null ) ? 
				LocaleUtils.getDateFormat().format(note.localModifiedDate): "");
		saveButton.setEnabled(false);

		// Example: flags 0x1001 & 0x1000 gives 0x1000, which is above 0, so a stored note with
		// that value shows the attachments pane.
		if (note != null && note.code != 0 && (note.flags & 0x1000) > 0) {
			((NoteSplitPane)splitPane).setAttachmentsVisible(true);
			if (textPane.getEditorKit() == richEditorKit) {
				// Deferral only applies while this panel's own kit is installed.
				richEditorKit.deferImages();
			}
			// Attachments cached on the note are reused; otherwise they are loaded by code, which
			// later reaches NoteSplitPane.onAttachmentsChanged.
			if (note.attachments != null) {
				attachmentPanel.setAttachments(note.code, note.userCode, note.attachments);
			} else {
				attachmentPanel.loadAttachments(note.code, note.userCode, 0);
			}
		} else {
			((NoteSplitPane)splitPane).setAttachmentsVisible(false);
		}
	}

	/**
	 * Returns the plain document text, from offset 0 to the current length.
	 */
	String getNoteText() throws BadLocationException {
		return textPane.getDocument().getText(0, textPane.getDocument().getLength());
	}

	/**
	 * Save is disabled before the text is handed to the owner, so a second click cannot submit the
	 * same text again.
	 */
	private void saveNote() {
		saveButton.setEnabled(false);

		// The text is cut to the session's size limit for type 3 before it goes to the module
		// panel.
		String text = ((RichTextPane)textPane).getLimitedText(session.getNoteSizeLimit(3));
		owner.appendNote(text);

	}


	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand()=="ApdateAction")
			saveNote();
	}


	
	public void changedUpdate(DocumentEvent arg0) {
		updateSaveButton();
	}


	public void insertUpdate(DocumentEvent arg0) {
		updateSaveButton();
	}


	public void removeUpdate(DocumentEvent arg0) {
		updateSaveButton();
	}
	
	/**
	 * This method only ever enables Save; disabling happens in loadNote, saveNote and
	 * confirmDiscardChanges.
	 */
	private void updateSaveButton() {
		if (!((RichTextPane)textPane).getLoader().isLoading() && !readOnly)
			saveButton.setEnabled(true);
	}
	
	
	
    /**
     * Lays out the header grid with label/value pairs in rows 0 to 2 and the Save button
     * right-aligned in row 3. Below it sits the vertical split of text and attachments, with the
     * toolbar across the top.
     */
    private void initComponents() {
        contentPanel = new FlatPanel(true);
        headerPanel = new StyledPanel(1);
        summaryLabel = new LocalizedLabel(4);
        summaryValue = new LocalizedLabel(3);
        createdDateLabel = new LocalizedLabel(4);
        createdDateValue = new LocalizedLabel(3);
        modifiedDateLabel = new LocalizedLabel(4);
        modifiedDateValue = new LocalizedLabel(3);
        saveButton = new FlatButton();
        splitPane = new NoteSplitPane(this);
        scrollPane = new FlatScrollPane();
        textPane = new RichTextPane();
        attachmentContainer = new FlatPanel(true);
        toolBar = new LocalizedToolBar(1);

        setMinimumSize(new Dimension(50, 50));
        setLayout(new BorderLayout());

        contentPanel.setBackground(Color.white);
        contentPanel.setLayout(new BorderLayout());

        headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.white, 5), BorderFactory.createLineBorder(new Color(0, 0, 0))));
        headerPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(4, 5, 0, 0);
        headerPanel.add(summaryLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(4, 8, 0, 0);
        headerPanel.add(summaryValue, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 0);
        headerPanel.add(createdDateLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(2, 8, 0, 0);
        headerPanel.add(createdDateValue, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(2, 5, 0, 0);
        headerPanel.add(modifiedDateLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(2, 8, 0, 0);
        headerPanel.add(modifiedDateValue, gridBagConstraints1);

        saveButton.setEnabled(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(0, 0, 4, 4);
        headerPanel.add(saveButton, gridBagConstraints1);

        contentPanel.add(headerPanel, BorderLayout.NORTH);

        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1.0 gives all extra height to the text area, so the attachments pane
        // keeps its size.
        splitPane.setResizeWeight(1.0);
        splitPane.setContinuousLayout(true);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 1, 5, 5));
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        scrollPane.setPreferredSize(new Dimension(200, 100));
        textPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        scrollPane.setViewportView(textPane);

        splitPane.setTopComponent(scrollPane);

        // Keeps the attachments pane at least 90 pixels tall whenever it is visible.
        attachmentContainer.setMinimumSize(new Dimension(0, 90));
        attachmentContainer.setLayout(new BorderLayout());

        splitPane.setBottomComponent(attachmentContainer);

        contentPanel.add(splitPane, BorderLayout.CENTER);

        add(contentPanel, BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        add(toolBar, BorderLayout.NORTH);

    }
	/**
	 * Appends each readable image attachment to the end of the text as a newline followed by an
	 * IMG element. The element's source is "uvcimage:" plus a key registered with the kit.
	 * Example: with nextImageKey at 0, the first image gets source "uvcimage:0" and the next one
	 * "1". Keys keep counting up and loadNote does not reset them.
	 */
	void insertImages(Attachment[] attachments) {
		for (int i=0; i<attachments.length; i++) {
			// Attachments without a file path are skipped.
			if (attachments[i].getFilePath() != null) {
				File imageFile = new File(attachments[i].getFilePath());
				try {
					Document document = textPane.getDocument();
					Dimension imageDimension = com.uvc.ui.support.ImageUtils.getImageSize(imageFile.toURI().toURL());
					// A null size means the image dimensions could not be read, so that attachment
					// is skipped without inserting anything.
					if (textPane.getEditorKit() == richEditorKit && imageDimension != null) {
						HTMLDocument htmlDocument = (HTMLDocument)document;
						htmlDocument.insertString(document.getLength(), "\n", null);
						String key = Integer.toString(nextImageKey++);
						richEditorKit.registerImage(key, new com.uvc.ui.html.FileImageSource(imageFile,scrollPane));
						SimpleAttributeSet attributes = new SimpleAttributeSet();
						attributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
						attributes.addAttribute(HTML.Attribute.SRC, "uvcimage:" + key);
						htmlDocument.insertString(document.getLength(), " ", attributes);
					}
				} catch (Throwable t) {
					com.uvc.utils.UVCLogger.log(t, null, true);
				}
			}
		}
	}

	private JLabel createdDateValue;
    private JLabel summaryLabel;
    private JLabel createdDateLabel;
    private JLabel modifiedDateLabel;
    private JLabel modifiedDateValue;
    private JSplitPane splitPane;
    private JToolBar toolBar;
    JTextPane textPane;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JLabel summaryValue;
    private JScrollPane scrollPane;
    /**
     * NoteSplitPane treats this container's visibility as the current shown or hidden state of the
     * attachments.
     */
    JPanel attachmentContainer;
    private JButton saveButton;
	
}
