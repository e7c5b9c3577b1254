/*
 * Builds a preference tab for sharing one note folder. initializeComponents adds an empty padded
 * strip at the top, then puts either an editable SharingPanel for the folder (when the user passes
 * the "GOLD1" check) or a gold-users-only label in the center. doOk passes saving to that
 * SharingPanel and keeps the wait object it returns in saveWaitObj, so a user without the panel
 * has nothing saved. isModified reports the modified flag for tab index 1 and false for any other
 * tab.
 */
package app.note.prefs;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData.RecordType;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface.IconType;
import com.uvc.ui.AppPanel;
import com.uvc.ui.support.IconLoader;

import common.SharingPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.BundleLoader;

public class NoteSharingPanel extends AbstractPreferencePanel
{
	// initializer information
	private int folderId;
	private RefreshScreenInterface refresher;
	private AbstractApplication app;
	
	// local info
	private boolean modified = false;
	private SharingPanel sharingPanel;
    private ResourceBundle bundle = BundleLoader.load("Resources/Note/LocaleInfo");
	
	// components
	private JPanel topPanel;

	public NoteSharingPanel(int folderId, RefreshScreenInterface refresher,
		AbstractApplication app)
	{
		super();
		this.folderId = folderId;
		this.refresher = refresher;
		this.app = app;
	}

	private void buildTopPanel()
	{
		topPanel = new AppPanel();
		setLayout(new BorderLayout());

		topPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
		topPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		add(topPanel, BorderLayout.NORTH);
	}
	
	protected void initializeComponents()
	{
		buildTopPanel();

		// is this Gold user
		if(app.getUserPreferenceData().isGoldUser("GOLD1", false, null, null))
		{
			// The cast requires the parent dialog to be a JDialog; any other window type throws
			// ClassCastException here.
			sharingPanel = new SharingPanel((JDialog) parentDialog, folderId, RecordType.NOTE, app);
			add(sharingPanel, BorderLayout.CENTER);
			sharingPanel.load(0, true, new ArrayList(), new ArrayList(), true);
			sharingPanel.setEditable(true);
		}
		else
		{
			add(new JLabel("    " + bundle.getString("---For_Gold_Users_Only---")), BorderLayout.CENTER);
		}
		
		// This runs after every child is added, so the whole subtree, including the sharing panel,
		// takes the dialog's left-to-right or right-to-left orientation.
		applyComponentOrientation(parentDialog.getComponentOrientation());

		validate();
	}
	
	public boolean doOk(boolean doInBackground)
	{
		// Before the first showing no components exist, so there is nothing to save; returning
		// true still lets the dialog close.
		if(!bInitialized)
			return true;

		// save the sharing information
		if(sharingPanel != null)
			saveWaitObj = sharingPanel.save(refresher);

		return true;
	}
	
	public String getTitle()
	{
		return bundle.getString("Note\\Note_Sharing");
	}

	public boolean isModified(int tabIndex)
	{
		if(tabIndex == 1)
			return modified;
		else
			return false;
	}
	
	/**
	 * Return an icon that identifies the type of options
	 * @param type Type of icon requested, large or small.
	 * @return The identifying icon.
	 */
	public ImageIcon getIcon(IconType type)
	{
		if(type == IconType.LARGE)
			return IconLoader.load("SpecialViewNoteIcon");
		else
			return null;
	}
}
