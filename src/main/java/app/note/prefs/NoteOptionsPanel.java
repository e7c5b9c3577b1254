package app.note.prefs;

import common.NoteSettings;

import com.uvc.WaitObject;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface.IconType;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.ui.AppComboBox;
import com.uvc.ui.AppComboBoxModel;
import com.uvc.ui.AppPanel;
import com.uvc.ui.AppTable;
import com.uvc.ui.CellEditorField;
import com.uvc.ui.SectionHeader;
import com.uvc.ui.color.ColorPicker;
import com.uvc.ui.support.IconLoader;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.StringUtils;

import resources.BundleLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Preference panel for the note font size, grid style and colour, background colour, default note
 * colour, and the editable list of note types. Option changes are written into the shared
 * NoteSettings; note type changes are written by a background task.
 */
public class NoteOptionsPanel extends AbstractPreferencePanel implements ActionListener
{
	// table model holding the note types
	NoteTypeTableModel model;

	// local reference to the application
	AbstractApplication app;

	// local reference to the global pool
	GlobalPoolInterface pool;

	// reference to the folder ID
	int folderId;

	// reference to the app refresher
	RefreshScreenInterface refresher;

	// flag if changes have been made
	private boolean changed = false;

	// local reference to UI settings
	private NoteSettings settings;

	// resource bundle used
	ResourceBundle bundle = BundleLoader.load("Resources/Note/LocaleInfo");

	// ************* Components ********************
	private ColorPicker backgroundColorPicker;
	private JButton deleteButton;

	private JButton renameButton;
	private JComboBox fontSizeCombo;
	private ColorPicker gridColorPicker;
	private JComboBox gridStyleCombo;
	private JLabel backgroundColorLabel;
	private JLabel fontSizeLabel;
	private JLabel defaultColorLabel;
	private JLabel gridStyleLabel;
	private JButton newButton;
	private JComboBox defaultColorCombo;
	private JPanel tablePanel;
	private JPanel eastPanel;
	private JPanel buttonPanel;
	private JPanel northPanel;
	private JScrollPane tableScroll;
	JTable noteTypeTable;
	private SectionHeader optionsHeader;

	/**
	 * Creates a new instance of this options panel with the application and
	 * folder information passed in.
	 */
	public NoteOptionsPanel(AbstractApplication app, int folderId, NoteSettings settings,
		RefreshScreenInterface refresher)
	{
		this.app = app;
		this.folderId = folderId;
		this.settings = settings;
		this.refresher = refresher;

		this.pool = app.getGlobalPool();
	}

	/**
	 * Table in the centre, option grid to the north, buttons to the east. Grid rows 0, 1, 3 and 6
	 * are used; GridBagLayout gives rows with no components zero height, so the gaps add no space.
	 */
	private void buildComponents()
	{

		tablePanel = new AppPanel();
		tableScroll = new JScrollPane();
		noteTypeTable = new AppTable();
		northPanel = new AppPanel();
		fontSizeLabel = new JLabel();
		fontSizeCombo = new AppComboBox();
		optionsHeader = new SectionHeader();
		gridStyleLabel = new JLabel();
		gridStyleCombo = new AppComboBox();
		gridColorPicker = new ColorPicker();
		backgroundColorLabel = new JLabel();
		backgroundColorPicker = new ColorPicker();
		defaultColorLabel = new JLabel();
		defaultColorCombo = new AppComboBox();
		eastPanel = new AppPanel();
		buttonPanel = new AppPanel();
		newButton = new JButton();
		deleteButton = new JButton();
		renameButton = new JButton();

		setLayout(new BorderLayout());

		tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
		tablePanel.setLayout(new BorderLayout());

		tableScroll.setPreferredSize(new Dimension(300, 200));

  		tableScroll.setViewportView(noteTypeTable);

		tablePanel.add(tableScroll, BorderLayout.CENTER);
		add(tablePanel, BorderLayout.CENTER);

		northPanel.setLayout(new GridBagLayout());

		fontSizeLabel.setLabelFor(fontSizeCombo);
		fontSizeLabel.setText(bundle.getString("Font_Size"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 20, 0, 0);
		northPanel.add(fontSizeLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// REMAINDER lets the font size combo run to the last column, which the grid style row
		// widens to column 5.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		northPanel.add(fontSizeCombo, gridBagConstraints);

		optionsHeader.setTitle(bundle.getString("Options"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(15, 10, 0, 10);
		northPanel.add(optionsHeader, gridBagConstraints);

		gridStyleLabel.setText(bundle.getString("Grid_Style:"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 20, 0, 0);
		northPanel.add(gridStyleLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		// Spans columns 1 to 4, leaving column 5 for the grid colour picker on the same row.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		northPanel.add(gridStyleCombo, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		northPanel.add(gridColorPicker, gridBagConstraints);

		backgroundColorLabel.setText(bundle.getString("Background_Color:"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 20, 20, 0);
		northPanel.add(backgroundColorLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(10, 10, 20, 0);
		northPanel.add(backgroundColorPicker, gridBagConstraints);

		defaultColorLabel.setLabelFor(defaultColorCombo);
		defaultColorLabel.setText(bundle.getString("Default_Note_Color:"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 15, 20, 0);
		northPanel.add(defaultColorLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 10, 20, 10);
		northPanel.add(defaultColorCombo, gridBagConstraints);

		add(northPanel, BorderLayout.NORTH);

		eastPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
		eastPanel.setLayout(new BorderLayout());

		buttonPanel.setLayout(new GridLayout(3, 1, 0, 5));

		buttonPanel.add(newButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(renameButton);

		eastPanel.add(buttonPanel, BorderLayout.NORTH);

		add(eastPanel, BorderLayout.EAST);

	}

	/**
	 * Does nothing without a selection. Otherwise it opens the name cell and selects its text, so
	 * typing replaces the whole name.
	 */
	private void editSelectedNoteType(ActionEvent evt)
	{
		int selectedRow = noteTypeTable.getSelectedRow();
		if(selectedRow < 0)
			return;

		// edit at this row
		noteTypeTable.editCellAt(selectedRow, 0);
		// request focus and select everything
		Component edit = noteTypeTable.getEditorComponent();
		edit.requestFocus();
		if(edit instanceof JTextField)
		{
			((JTextField) edit).selectAll();
		}
	}

	/**
	 * Any open edit is cancelled, not stopped. The pending text is dropped rather than written
	 * into the row that shifts into the removed row's place.
	 */
	private void deleteSelectedNoteType(ActionEvent evt)
	{
		// attempt to get the table's selected row
		int selectedRow = noteTypeTable.getSelectedRow();
		if(selectedRow < 0)
			return;

		// cancel any current editing action
		if(noteTypeTable.isEditing())
			noteTypeTable.getCellEditor().cancelCellEditing();

		// remove the type
		model.removeNoteType(selectedRow);
	}

	/**
	 * An open edit is committed first, so its text reaches the model before the new row is added
	 * and selected.
	 */
	private void createNoteType(ActionEvent evt)
	{
		// finish any editing
		if(noteTypeTable.isEditing())
			noteTypeTable.getCellEditor().stopCellEditing();

		// introduce a new note type
		model.addNoteType();
	}

	public void actionPerformed(ActionEvent evt)
	{
		String command = evt.getActionCommand();

		// Commands are compared by reference. This matches only the string literals passed to
		// setActionCommand in initializeComponents.
		if(command == "NewAction")
		{
			createNoteType(evt);
		}
		else if(command == "EditAction")
		{
			editSelectedNoteType(evt);
		}
		else if(command == "DeleteAction")
		{
			deleteSelectedNoteType(evt);
		}
	}
	
	/**
	 * Initialize the components in this options panel.  This should only be
	 * called during the initial showing of this panel.
	 */
	protected void initializeComponents()
	{
		// create the note type table model
		model = new NoteTypeTableModel(this);

		// The model must exist before the background load starts, because the task reads
		// panel.model. TableRefreshTask.runSwingUpdate clears this wait cursor once the types are
		// loaded.
		parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// load the note types for this folder
		app.getThreadPool().invokeInBackground(new TableRefreshTask(this));

		// build the components in this dialog
		buildComponents();

		// update the note type table
		noteTypeTable.setModel(model);

		// set the config options for the note type table
		((AppTable) noteTypeTable).setColumns(model.columns);

		CellEditorField cl = new CellEditorField(noteTypeTable);
		DefaultCellEditor editor = new DefaultCellEditor(cl);

		// DefaultCellEditor over a text field starts editing on a double click by default. One
		// click is enough here.
		editor.setClickCountToStart(1);

		noteTypeTable.getColumnModel().getColumn(0).setCellEditor(editor);

		// create the list of grid options
		String[] gridStyles = new String[]
			{
				LocaleUtils.getString("Resources/LocaleInfo", "None"),
				LocaleUtils.getString("Resources/LocaleInfo", "Horizontal_Grids"),
				LocaleUtils.getString("Resources/LocaleInfo", "Vertical_Grids"),
				LocaleUtils.getString("Resources/LocaleInfo", "Both")
		};

		// Each entry's position is what gets stored as defaultColorIndex. Reordering or inserting
		// entries changes the meaning of saved settings.
		String[] defaultColors = new String[]
			{
				LocaleUtils.getString("Resources/Note/LocaleInfo", "Yellow"),
				LocaleUtils.getString("Resources/Note/LocaleInfo", "Green"),
				LocaleUtils.getString("Resources/Note/LocaleInfo", "Blue"),
				LocaleUtils.getString("Resources/Note/LocaleInfo", "Red"),
				LocaleUtils.getString("Resources/Note/LocaleInfo", "White")
		};

		// set the combo values and load any defaults
		fontSizeCombo.setModel(new AppComboBoxModel(BundleLoader.load(
				"FontSizeText"), true));
		// As with the colours, the grid style is stored by position: 0 none, 1 horizontal, 2
		// vertical, 3 both.
		gridStyleCombo.setModel(new AppComboBoxModel(gridStyles, true));
		defaultColorCombo.setModel(
				new AppComboBoxModel(defaultColors, true));
		// The stored indices must lie within each list. JComboBox.setSelectedIndex rejects values
		// below -1 or at or past the item count.
		fontSizeCombo.setSelectedIndex(settings.fontSizeIndex);
		gridStyleCombo.setSelectedIndex(settings.gridStyleIndex);
		defaultColorCombo.setSelectedIndex(
			settings.defaultColorIndex);

		// default colors if not known
		backgroundColorPicker.setColor(Color.white, null);
		// These defaults stay in effect when tableOptions is null, too short or unparsable.
		gridColorPicker.setColor(UIManager.getColor("Table.gridColor"),
			null);

		// parse any options
		if((settings.tableOptions != null) && (settings.tableOptions.length() >= 3))
		{
			// split the options into their respective colors
			String[] options = StringUtils.split(settings.tableOptions.substring(3),
				'\t');

			// tableOptions holds a three-character version prefix, then the two RGB values
			// separated by a tab, e.g. "V1 16777215\t8421504". Any parse error is swallowed. If
			// only the first value parses, the background colour is still applied and the grid
			// colour keeps its default.
			try
			{
				backgroundColorPicker.setRgb(Integer.parseInt(options[0]));
				gridColorPicker.setRgb(Integer.parseInt(options[1]));
			}
			catch(Throwable tr)
			{
				// ignore any errors
			}
		}
		newButton.setText(bundle.getString("New_Note_Type"));
		deleteButton.setText(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Delete"));
		renameButton.setText(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Rename"));

		// connect the buttons with actions
		newButton.setActionCommand("NewAction");
		// All three buttons share this listener and are told apart by their action command.
		newButton.addActionListener(this);
		renameButton.setActionCommand("EditAction");
		renameButton.addActionListener(this);
		deleteButton.setActionCommand("DeleteAction");
		deleteButton.addActionListener(this);

		// set the orienation based on the parent
		applyComponentOrientation(parentDialog.getComponentOrientation());
		// Relayout after the orientation change and the late text and model updates.
		validate();
	}

	/**
	 * Save the changed settings in this options panel.  The note types are
	 * always saved in the background and a wait object is created.
	 * @param doInBackground Not used.
	 * @return always true.
	 */
	public boolean doOk(boolean doInBackground)
	{
		// if there are no components, skip work
		if(!bInitialized)
			return true;

		// get the indexes of the font size, default color, and grid style
		int fontSizeIndex = fontSizeCombo.getSelectedIndex();
		int defaultColorIndex = defaultColorCombo.getSelectedIndex();
		int gridStyleIndex = gridStyleCombo.getSelectedIndex();

		// build the table options
		String tableOptions = "V1 " +
			backgroundColorPicker.getRgb() + '\t';
		// Produces the format parsed in initializeComponents, e.g. "V1 " + 16777215 + '\t' +
		// 8421504.
		tableOptions += gridColorPicker.getRgb();

		// save off the settings if they changed
		if((settings.fontSizeIndex != fontSizeIndex) ||
			(settings.defaultColorIndex != defaultColorIndex) ||
			(settings.gridStyleIndex != gridStyleIndex) ||
			(!(tableOptions.equals(settings.tableOptions))))
		{
			// Only these options set the changed flag. Note type edits never do, so isModified
			// does not reflect them.
			changed = true;
			settings.fontSizeIndex = fontSizeIndex;
			settings.defaultColorIndex = defaultColorIndex;
			settings.gridStyleIndex = gridStyleIndex;
			settings.tableOptions = tableOptions;
		}

		// finish any editing
		if(noteTypeTable.isEditing())
			noteTypeTable.getCellEditor().stopCellEditing();

		// save the note types in the background
		saveSettings();

		// done with the options
		return true;
	}

	/**
	 * The key is used with its backslash exactly as written.
	 */
	public String getTitle()
	{
		// return the options name
		return bundle.getString("Note\\Note_Options");
	}

	/**
	 * Callers must commit any open cell edit first, because the task reads the model's list
	 * directly. A new WaitObject is created before the task starts, so the task always releases
	 * the one for this save.
	 */
	private void saveSettings()
	{
		saveWaitObj = new WaitObject();
		app.getThreadPool().invokeInBackground(new SaveNoteTypesTask(this));
	}

	/**
	 * Only tab index 1 can report a change.
	 */
	public boolean isModified(int tabIndex)
	{
		if(tabIndex == 1)
			return changed;
		else
			return false;
	}

	/**
	 * Only a large icon is provided; every other size gets null.
	 */
	public ImageIcon getIcon(IconType type)
	{
		if(type == IconType.LARGE)
			return IconLoader.load("SpecialViewNoteIcon");
		else
			return null;
	}
}
