package app.note;

import app.notes.NoteDb;
import app.note.prefs.NoteOptionsPanel;
import app.note.prefs.NoteSharingPanel;
import notes.print.NoteTextPrintPanel;

import client.pool.GlobalPoolImpl;
import client.ui.BackgroundScrollPane;
import client.ui.ShareButton;

import common.CategoryButton;
import common.CategoryPicker;
import common.NoteSettings;
import common.NoteTableHeader;
import common.UserAccess;

import resources.BundleLoader;
import modulepanels.SharedModulePanel;
import theme.ThemeUtils;

import com.uvc.LoadLatch;
import com.uvc.ModuleContext;
import com.uvc.borders.BorderUtils;
import com.uvc.borders.SideBorder;
import com.uvc.core.ApplicationInterface.ModuleType;
import com.uvc.core.ApplicationInterface.PluggablePanelType;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.CategoryData;
import com.uvc.data.CategoryData.ViewType;
import com.uvc.data.ContactInfoData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserInfoData;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetInterface;
import com.uvc.module.ModuleActionComponentsInterface;
import com.uvc.module.ModuleActionComponentsInterface.LoadingPhase;
import com.uvc.module.ModuleActionComponentsInterface.ParentType;
import com.uvc.module.ModuleItemInterface;
import com.uvc.module.ModuleUILinkInterface;
import com.uvc.module.ModuleUILinkInterface.ItemType;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggableModuleInterface.LayoutType;
import com.uvc.module.PluggableModuleInterface.PreferencePanelType;
import com.uvc.module.PluggableModulePanelInterface;
import com.uvc.module.PluggableModulePanelInterface.IconType;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.MessengerModuleInterface.MessageStatus;
import com.uvc.services.MessengerModuleInterface.MessageType;
import com.uvc.services.MessengerModuleInterface.UserInfoType;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.services.WindowInterface;
import com.uvc.ui.ActionFactory;
import com.uvc.ui.BasePanel;
import com.uvc.ui.DateField;
import com.uvc.ui.LimitedDocument;
import com.uvc.ui.LocaleCheckBox;
import com.uvc.ui.LocaleLabel;
import com.uvc.ui.LocaleMenu;
import com.uvc.ui.LocaleMenuItem;
import com.uvc.ui.LocaleToggleButton;
import com.uvc.ui.LocaleToolbarButton;
import com.uvc.ui.MenuSeparator;
import com.uvc.ui.QuickLinkHeader;
import com.uvc.ui.QuickSearchBar;
import com.uvc.ui.RadioMenuItem;
import com.uvc.ui.RichTextPane;
import com.uvc.ui.SwingTask;
import com.uvc.ui.TextListComboModel;
import com.uvc.ui.ToggleMenuItem;
import com.uvc.ui.ToolbarButton;
import com.uvc.ui.ToolbarSeparator;
import com.uvc.ui.ToolbarToggleButton;
import com.uvc.ui.UiUtils;
import com.uvc.ui.UvcComboBox;
import com.uvc.ui.UvcOptionPane;
import com.uvc.ui.UvcPopupMenu;
import com.uvc.ui.UvcSplitPane;
import com.uvc.ui.UvcTextField;
import com.uvc.ui.support.IconLoader;
import com.uvc.ui.support.ImageUtils;
import com.uvc.ui.support.WindowRegistry;
import com.uvc.ui.tree.GroupNode;
import com.uvc.ui.widgets.FindButton;
import com.uvc.ui.widgets.LinkButton;
import com.uvc.ui.widgets.LinkStyle;
import com.uvc.ui.widgets.ToolPanel;
import com.uvc.utils.ArrayMap;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.LookUtils;
import com.uvc.utils.NetworkUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;
import com.uvc.utils.UVCLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *  UVC Note module definition
 *
 */
public final class NoteModulePanel extends BasePanel implements
				    ModuleActionComponentsInterface,
				    ModuleItemInterface,
				    ModuleUILinkInterface,
				    PluggableModuleInterface,
				    PluggableModulePanelInterface,
				    ActionListener,
				    KeyListener,
				    TreeSelectionListener
{

    //------------------------------------------------------------------------
    //    UI components
    //------------------------------------------------------------------------
    /** The note detail panel */
    private NotePanel noteDetailPane;
    /** The header of the note table */
    NoteTableHeader tableHeader;
    /** The note tree table */
    NoteTable  noteTable;
    /** The note tree model */
    NoteTreeModel   noteTreeModel;
    /** The quick search bar */
    QuickSearchBar quickSearchBar;
    /** The note type filter combo box */
    UvcComboBox folderCombo;
    /** The status filter combo box */
    private UvcComboBox statusCombo;

    /** The note selection panel */
    private NoteSelectorPanel mainPanel;
    /** The left panel in the detail pane */
    private JPanel leftPane;
    /** The right panel in the detail pane */
    private JPanel rightPane;
    /** The main split pane */
    private JSplitPane splitPane;
    /** The note scroll pane */
    private JScrollPane noteScrollPane;

    /** To label on the expiry panel */
    private JLabel dateToLabel;
    /** Text label on the find panel */
    private JLabel textLabel;
    /** The find button */
    private JButton findButton;
    /** The expiry checkbox on find panel */
    private JCheckBox expiryCheckBox;
    /** The find text field */
    private JTextField findField;
    /** The note type combo box */
    private JComboBox noteTypeCombo;
    /** The from date field */
    private DateField fromDateField;
    /** The to date field */
    private DateField toDateField;
    /** The search panel in this module */
    private JPanel searchPanel;
    /** The main panel to hold the detail split panel and the search panel */
    private JPanel mainContentPanel;


    /** The note icon to show in the linked items */
    ImageIcon noteIcon;

    //------------------------------------------------------------------------
    //    Menu items
    //------------------------------------------------------------------------

    /// context menu items //////////////////////////////////////////
    /** Popup Menu and Menu items */
    private UvcPopupMenu popupMenu;
    /** yellow color */
    private RadioMenuItem yellowItem; 
    /** green color */
    private RadioMenuItem greenItem;
    /** blue color */
    private RadioMenuItem blueItem;
    /* red color */
    private RadioMenuItem redItem;
    /* white color */
    private RadioMenuItem whiteItem;

    /** The new note menu item */
    private LocaleMenuItem newNoteAction;
    /** The open note menu item */
    private LocaleMenuItem openNoteAction;
    /** The delete note menu item */
    private LocaleMenuItem deleteNoteAction;
    /** Note categories menu item */
    private LocaleMenuItem categoriesAction;
    /** The forward note  menu item */
    private LocaleMenuItem forwardAction;
    /** The print note  menu item */
    private LocaleMenuItem printAction;
    /** The note color menu */
    private LocaleMenu   colorMenu;
    /** The note group by menu */
    private LocaleMenu   groupByMenu;

    /// menu items  //////////////////////////////////////////
    /** The note menu definition */
    private LocaleMenu   noteMenu;
    /** The headers menu definition */
    private LocaleMenu   headersMenu;
    /** The sort by menu definition */
    private LocaleMenu   sortByMenu;
    /** The note group by menu definition */
    private LocaleMenu   viewGroupByMenu;

    /////////// view menu items /////////////////////
    /** The search toggle menu item */
    private ToggleMenuItem searchToggle;

    /////////// toolbar items ///////////////////////
    /** New note button */
    private ToolbarButton newToolbarButton;
    /** Open note button */
    private ToolbarButton openToolbarButton;
    /** Delete note button */
    private ToolbarButton deleteToolbarButton;
    /** Note categories button */
    private CategoryButton categoryToolbarButton;
    /** The forward note button */
    private ToolbarButton forwardToolbarButton;
    /** The print note button */
    private ToolbarButton printToolbarButton;
    /** The search toggle */
    private ToolbarToggleButton findToggle;

    /////////// right side panel /////////////////////
    /* The share button */
    private JButton shareButton;

    //------------------------------------------------------------------------
    //    Properties/Preferences
    //------------------------------------------------------------------------
    /** My user preferences */
    NoteSettings userPreferences;
    /** The local properties */
    private PreferenceProperties localProperties;
    /** The remote user preferences */
    private PreferenceProperties remoteProperties;

    //------------------------------------------------------------------------
    //    Service objects
    //------------------------------------------------------------------------
    /** The global pool */
    GlobalPoolInterface globalPool;
    /** The user list */
    private List userList;
    /** The lock to synchronize access */
    private final Object userListLock  = new Object();
    /** The active users */
    private UserInfoData activeUsers[] = new UserInfoData[0];
    /** The lock to synchronize access */
    private final Object activeUsersLock = new Object();
    /** The user and module context data */
    ModuleContext moduleContext;
    /** The parent frame (and the host frame) */
    private Frame ownerFrame;
    /** Signals when the note type list has been loaded */
    final LoadLatch             noteTypesLoaded = new LoadLatch();

    //------------------------------------------------------------------------
    //    Window related objects
    //------------------------------------------------------------------------
    /** The window registry to detached windows */
    private WindowRegistry              windowRegistry = new WindowRegistry("NoteFramePos");

    //------------------------------------------------------------------------
    //    Cache objects
    //------------------------------------------------------------------------
    /** List of contacts who have given access through Sharing facility */
    private UserAccess contactAccessList[];
    /** The current view mode for my notes */
    private int viewFilter = 1;
    /** The current folder type */
    int folderFilter = 0;
    /** The note type combo list */
    ArrayList noteTypes = new ArrayList(5);
    /** Snapshot of active user key */
    private String lastUserKey = "";
    /** The logged in user */
    private UserInfoData myNotesUser = null;
    /*  The categories array */
    private CategoryData categories[];
    /** Current selected user */
    UserInfoData currentUser;
    /** The last note selected */
    NoteRecord selectedNote;
    /** The module link components, by foreign key */
    private ArrayMap moduleLinkItems = new ArrayMap();


    //------------------------------------------------------------------------
    //    Flags
    //------------------------------------------------------------------------
    /** A refresh was requested while the panel was hidden */
    private boolean needsRefresh;
    /** A folder reload was requested while the panel was hidden */
    private boolean pendingFolderRefresh;
    /** The current search text */
    String searchText = "";
    /** Signals to supress events */
    boolean suppressEvents = false;
    /** The collapsed nodes have been restored */
    private boolean nodesExpanded = false;
    /** The current theme being used */
    private Properties themeProperties;
    /** Notes display is in dark theme */
    private boolean darkTheme;

    //------------------------------------------------------------------------
    //    View/Sort rules
    //------------------------------------------------------------------------
    /** The group by type to use */
    int                        groupByType   = -1;
    /** The order of sorting */
    private int                sortOrder     = 0;
    /** what expanded state must follow */
    private int                expandLevel   = 0;

    //------------------------------------------------------------------------
    //    Constants
    //------------------------------------------------------------------------
    /** The new note action command */
    private static final String NEWNOTEACTION = "NewNoteAction";
    /** The open selected note action */
    private static final String EDITNOTEACTION = "EditNoteAction";
    /** The delete selected note action */
    private static final String DELETENOTEACTION  = "DeleteNoteAction";
    /** The view status changed action command */
    private static final  String VIEWTYPEACTION   = "ViewTypeAction";
    /** The share notes action command */
    private static final String SHAREACTION = "ShareAction";
    /** The folder type changed action command */
    private static final  String FOLDERCOMBOACTION   = "FolderComboAction";
    /** The search expiry date checkbox  action command */
    private static final String SEARCHEXPIRYDATECHECKBOXACTION = "SearchExpiryDateCheckBoxAction";

    /**
     *  Construct and load the UI components
     *
     * @param  owner            Parent frame
     * @param  gPool            My global pool
     * @param  moduleContext    The user and module context data
     */
    public NoteModulePanel(Frame owner, GlobalPoolInterface gPool, ModuleContext moduleContext)
    {
	// userPreferences is only set in initialize(), so nothing in this constructor may read
	// preferences.
	super( true );
	this.globalPool = gPool;
	ownerFrame = owner;
	this.moduleContext = moduleContext;

	//  initialize constants/flags
	needsRefresh        = false;
	pendingFolderRefresh  = false;

	//  Now build components
	buildComponents();

	// This must be a BackgroundScrollPane, because applyTableStyle casts it to set the background
	// image and colour.
	noteScrollPane = new BackgroundScrollPane();
	// A 40-pixel minimum width lets the divider squeeze the table almost closed.
	noteScrollPane.setMinimumSize(new Dimension(40,0));
	noteScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

	//  Load icons for the UI components
	noteIcon = IconLoader.getIcon("Note16");

	//  initialize multi-lingual strings
	((LocaleLabel)textLabel).setLocaleText("Resources/Note/LocaleInfo","Text");
	((LocaleLabel)dateToLabel).setLocaleText("Resources/Note/LocaleInfo","To");
	expiryCheckBox.setAction(ActionFactory.createAction("Resources/Note/LocaleInfo",
			  "Expiry_Date_From",
			  "SearchExpiryDateCheckBoxAction",
			  this));

	// The host shows mainPanel (see getPanel) rather than this object, and mainPanel also receives
	// the component events.
	mainPanel   = new NoteSelectorPanel( ownerFrame, globalPool, this, this.moduleContext );

	//create the note detail panel
	noteDetailPane   = new NotePanel( this, this.moduleContext);

	//Create the note tree model
	noteTreeModel  = new NoteTreeModel( this, this.moduleContext );

	//create the note tree table
	noteTable   = new NoteTable( noteTreeModel, this );
	// The model and table refer to each other, so the table is handed back to the model once it
	// exists.
	noteTreeModel.setTable( noteTable );
	noteTable.setSelectionMode( TreeSelectionModel.CONTIGUOUS_TREE_SELECTION );

	// create a table header
	tableHeader = new NoteTableHeader(noteTreeModel.columns, this.moduleContext, 3);
	// The header is built from the model's columns, so the model must be created first.
	noteTable.setTableHeader(tableHeader);

	//  Add components to respective panels
	noteScrollPane.setViewportView(noteTable);
	tableHeader.setScrollPane(noteScrollPane);
	//create the note type combo box model
	noteTypeCombo.setModel(new TextListComboModel(BundleLoader.getStringArray("NoteTypeText"), false));
	// "All" is inserted at index 0, which shifts every bundle text down by one.
	noteTypeCombo.insertItemAt(LocaleUtils.getString("Resources/LocaleInfo","All"),0);

	// The date fields stay optional and disabled until the expiry checkbox enables them in
	// onExpiryToggled.
	fromDateField.setRequired(false);
	toDateField.setRequired(false);

	fromDateField.setEnabled(false);
	toDateField.setEnabled(false);

	//  from the first of the current month up to today
	Calendar calendar = Calendar.getInstance();
	// The default search range runs from the first of the current month to today. For example, on
	// the 17th it covers the 1st to the 17th.
	fromDateField.setDate(new GregorianCalendar(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),1));
	toDateField.setDate(calendar);

	/// add listeners
	findField.setActionCommand("FindAction");
	findField.addActionListener( this);

	// The key listener provides Delete and Enter. The selection listener keeps selectedNote and
	// the detail pane current.
	noteTable.addKeyListener(this);
	noteTable.getTree().addTreeSelectionListener(this);

	//hide this combo box
	noteTypeCombo.setVisible(false);

	//add the note detail pane components
	leftPane.add(noteScrollPane);
	// This is the left-to-right arrangement. screenLayoutChanged rebuilds it to match the
	// orientation.
	rightPane.add(noteDetailPane);
    }

    /**
     *  Update preferences after edits
     */
    public void updatePreferences()
    {
	// Scale is applied before the table style, the same order initialize uses.
	applyUiScale(userPreferences.fontSizeIndex);
	applyTableStyle();
	// Only the root node's note takes the new default colour. Notes that already exist keep their
	// own colour.
	if ( noteTreeModel != null ) {
            NoteNode nRoot = noteTreeModel.getPathToNode( null, noteTreeModel.getRootNode() );
            if ( nRoot != null ) {
		nRoot.note.noteColor = userPreferences.defaultColorIndex;
            }
	}
    }

    /**
     *  Apply a changed UI scale index to all visuals that depend on it.
     *  @param scaleIndex  new UI scale index
     */
    private void applyUiScale(int scaleIndex)
    {
	UiUtils.setScaleIndex(scaleIndex);
	// The second argument is 14 under the compact look and 16 otherwise.
	noteTable.setScale(userPreferences.fontSizeIndex,
					LookUtils.isCompactLook() ? 14 : 16);
	noteDetailPane.onIndexChanged(scaleIndex);
    }

    /** Apply the theme-table style (grid lines, grid color, background image) */
    private void applyTableStyle()
    {
	// grid lines
	noteTable.setShowVerticalLines(userPreferences.gridStyleIndex == 2 ||
								 userPreferences.gridStyleIndex == 3);
	// gridStyleIndex 0 shows no lines, 1 horizontal only, 2 vertical only, 3 both.
	noteTable.setShowHorizontalLines(userPreferences.gridStyleIndex == 1 ||
								   userPreferences.gridStyleIndex == 3);

	// grid color
	Color grid = NoteSettings.getColor(userPreferences.tableOptions, 1);
	if (grid == null) {
	    // The colour is fetched without the white fallback, so when nothing is configured the grid
	    // uses the look-and-feel colour instead of a scaled white.
	    Color base = backgroundColor(false);      // existing theme colour, no white fallback
	    // A configured background is scaled by 0.85 to give the grid colour. Otherwise the
	    // look-and-feel's Table.gridColor is used.
	    grid = base != null ? UiUtils.scaleColor(base, 0.85f) : UIManager.getColor("Table.gridColor");
	}
	noteTable.setGridColor(grid);

	// background image
	String ref = themeProperties.getProperty("NoteBackground");
	// themeProperties must already be set by setupTheme. Both the background image and its
	// position come from the theme.
	int pos = ThemeUtils.parsePosition(
			  themeProperties.getProperty("NoteBackgroundPos"));
	((BackgroundScrollPane)noteScrollPane).setBackgroundImage(NetworkUtils.loadThemeImage(darkTheme, ref, getClass()), pos, noteTable);
	((BackgroundScrollPane)noteScrollPane).setBackgroundColor(backgroundColor(true));    // viewport shows the same colour
    }

    /**
     * Resolve the notes background colour: per-user override, then theme, then optional white.
     *
     * @param useWhiteDefault  return white when nothing is configured (used for the viewport)
     * @return the resolved background colour, or {@code null}
     */
    private Color backgroundColor(boolean useWhiteDefault)
    {
	// Lookup order: slot 0 of the user's table options, then the theme's NoteBackgroundColor, then
	// white only when asked for.
	Color color = NoteSettings.getColor(userPreferences.tableOptions, 0);
	if (color == null)
	    color = ThemeUtils.parseColor(themeProperties.getProperty("NoteBackgroundColor"));
	if (color == null && useWhiteDefault)
	    color = Color.white;
	return color;
    }

    // ---    PluggableModulePanelInterface     -----------------------------

    /**
     * Returns the title of this panel
     */
    public String getTitle()
    {
	return LocaleUtils.getString("Resources/Note/LocaleInfo", "NoteModuleTitle");
    }


    /**
     *  Accept the current theme information including optional background
     *  field and label colors, images, etc.
     *
     * @param themeProps  The current theme properties
     * @param isDark      The current theme type
     * @param refreshUI   True if UI must be refreshed
     */
    public void setupTheme(Properties themeProps, boolean isDark, boolean refreshUI)
    {
	// The theme values are stored first. With refreshUI false they take effect on the next
	// applyTableStyle, from initialize or updatePreferences.
	this.themeProperties = themeProps;
	this.darkTheme       = isDark;
	if (refreshUI) applyTableStyle();
    }

    /**
     * The main layout type has changed - this method handles
     * switching this module between dual panel mode and
     * single panel mode.
     * 
     * @param type      The main layout type
     * @param saveLocs  True if a subcomponent managed locations, and one should be updated
     */
    public void screenLayoutChanged( LayoutType type,
				     boolean saveLocs )
    {
	// remove the existing components
	leftPane.removeAll();
	// Both panes are emptied and refilled so orientation changes can swap their contents.
	rightPane.removeAll();

	// add back with the correct behaviour
	if ( LocaleUtils.getOrientation().isLeftToRight()) {
	    leftPane.add(noteScrollPane);
	    rightPane.add(noteDetailPane);
	}

	else {
	    // In right-to-left layouts the detail pane takes the left side and the table the right.
	    // The non-flat borders below mirror this.
	    leftPane.add(noteDetailPane);
	    rightPane.add(noteScrollPane);
	}

        leftPane.revalidate();
        rightPane.revalidate();

	noteScrollPane.setViewportBorder(new SideBorder(false, false, true, false, Color.white));

	if ( UiUtils.isFlatStyle() )
	{
	    BorderUtils.applyScrollBorder(noteScrollPane, false, false, false, false, null, 480);
	    UiUtils.setSideBorders(leftPane, true, true, false, true, true);
	    UiUtils.setSideBorders(rightPane, true, true, true, true, true);

	    // Add a little padding above the main content panel
	    mainContentPanel.setBorder( BorderFactory.createEmptyBorder(4, 0, 0, 0) );
	}

	else
	{
	    if ( LocaleUtils.getOrientation().isLeftToRight() ) {
		UiUtils.setSideBorders(noteScrollPane, false, true, false, true, true);
		leftPane.setBorder( null);
		rightPane.setBorder( new SideBorder( true, true, true, true, null) );
	    }
	    else {
		UiUtils.setSideBorders( noteScrollPane, false, true, true, true, false );
		rightPane.setBorder( null);
		leftPane.setBorder( new SideBorder( true, true, true, true, null) );
	    }

	    // Adjust the padding around the main content panel for the layout type
	    if ( type == LayoutType.DUALVIEW)
	    {
		mainContentPanel.setBorder( BorderFactory.createEmptyBorder(4, 0, 3, 0) );
	    }
	    else
	    {
		mainContentPanel.setBorder( BorderFactory.createEmptyBorder(4, 0, 4, 0) );
	    }
	}

	// update the divider pos
	int splitLoc = userPreferences.getUserProperties(StoreType.LOCALSTORE).getInt(null, 
														"NoteSplitPane2", 400);

	// fall back when the stored location is unusable
	if ( splitLoc == 0 || splitLoc >= getWidth() )
	    splitLoc = getWidth() - 100;

	// The stored divider defaults to 400. A stored 0, or one at or beyond the panel width, falls
	// back to 100 pixels short of the width. For example, width 900 with a stored 1000 gives 800.
	splitPane.setDividerLocation( splitLoc );
    }


    /**
     * This method should initialize the panel with the user
     * portion of the preference data
     */
    public void initialize()
    {
	// userPreferences must be set before getMyUserInfo, which reads the name and email from it,
	// and before anything else in this method.
	userPreferences  = (NoteSettings) moduleContext.getUserPreferenceData();     
	currentUser = getMyUserInfo();

	mainPanel.onActivate();
	noteDetailPane.attachSession( userPreferences);

	// pass this objects to the preferences pane
	userPreferences.addPreferenceListener( mainPanel);

	tableHeader.setUsers(new UserInfoData[]{userPreferences.getMyUserInfoData()});

	// register to listen for Module UI Link events and handle them
	moduleContext.registerModuleUILinkListener(this, ModuleType.CONTACT);
	moduleContext.registerModuleUILinkListener(new NoteLinkProvider( this),
						   ModuleType.INBOX);

	//register for module script item events
	moduleContext.addModuleItemHandler(this, 3);

	// Retrieve the user properties that this module has stored... the local store and the remote store
	localProperties  = userPreferences.getUserProperties(StoreType.LOCALSTORE);
	// Both stores must be fetched before windowRegistry.setProperties and before the NoteViewType
	// lookup below.
	remoteProperties = userPreferences.getUserProperties(StoreType.REMOTESTORE);

	// register the window registry with the preferences
	windowRegistry.setProperties( localProperties);

	// This needs setupTheme to have run already, because applyTableStyle reads themeProperties
	// without a null check.
	applyUiScale(userPreferences.fontSizeIndex);
	applyTableStyle();

	// The stored format is "x,groupBy,sortOrder", and the first field is ignored. For example,
	// "0,2,1" groups by category and sorts descending. Values with fewer than three parts keep the
	// current grouping.
	String groupByType = remoteProperties.getString(null, 
							  "NoteViewType", 
							  "0,0,0");
        
	String groupByParams[] = StringUtils.split( groupByType, ',' );
	if ( groupByParams.length > 2 ) {
            int viewType        = NumberUtils.parseInt( groupByParams[1], 0);
            int viewSortType    = NumberUtils.parseInt( groupByParams[2], 0);
            setGroupBy( viewType, viewSortType );
	}

	// set the column widths for tree table
	tableHeader.loadColumns(remoteProperties, "NoteColumns");
    }

    /**
     * This method cleans up after the panel
     */
    public void cleanup()
    {
	// handler no longer in use
	userPreferences.removePreferenceListener( mainPanel);

	// These values reset the filters to the same defaults as the field initialisers: collapsed,
	// all folders, all active.
	noteDetailPane.reset();
	expandLevel = 0;     // collapsed
	folderFilter = 0;    // all folders
	viewFilter = 1;      // all active

	// close any detail windows that are opened for
	// this panel
	Object windows[] = windowRegistry.getWindows().toArray();
	// This iterates over a copied array, so the registry's list can change while windows close.
	for ( int i = 0; i < windows.length; ++i )
	{
            WindowInterface window = (WindowInterface) windows[ i ];
            window.doClose( false );
	}
    }


    /**
     * This method sets the user whose data is currently being
     * displayed
     *
     * @param   userInfoData  The user info data for the requested user
     */
    public void setCurrentUser( UserInfoData userInfoData )
    {
	currentUser = userInfoData;

	// The active set becomes exactly this one user, which may send the new key to the server.
	ArrayList al = new ArrayList();
	al.add( currentUser );
	updateActiveUsers(al, new ArrayList(), true);

	// only the owner may use the share button
	shareButton.setEnabled( currentUser.getUserCode() == globalPool.getUserIDCode() );

	// load the folders list for the requested user
	folderFilter = 0;  // clear the current filter
	// folderFilter is cleared before the folder list for the new user is loaded, so a stale type
	// code cannot hide all notes.
	refreshScreen( RefreshType.UPDATEPREFFOLDERS,
		       currentUser.getUserCode() );

	// Depends on shareButton, which is created in addSearchControls, so that must run before this
	// method.
	refreshNotes();
    }

    /**
     *  Get the user whose data is currently being displayed
     *
     *  @return    The user info data
     */
    UserInfoData getCurrentUser()
    {
	return currentUser;
    }

    /**
     * Hook for processing after a user change has occurred
     */
    void onCurrentUserChanged()
    {
    }

    /**
     *  Is this user in read only mode
     *
     * @return  The readonly state of the current user
     */
    boolean isReadOnly()
    {
	// The low four bits of the access type hold the right, and only 2 allows writing. The
	// logged-in user is never read-only.
	return ( currentUser.getUserCode() != globalPool.getUserIDCode() &&
                 ( currentUser.getAccessType() & 0xf ) != 2 );
    }

    /**
     *  Can this user invite others to see notes
     *
     * @return  The share state of the current user
     */
    boolean canShare()
    {
	// Bit 0x80 of the access type grants sharing. The owner can always share.
	return ( currentUser.getUserCode() == globalPool.getUserIDCode() ||
                 ( currentUser.getAccessType() & 0x80 ) > 0 );
    }

    /**
     * This method should save the user portion of the preference
     * data to a properties store object
     */
    public void saveUserProperties( StoreType storeType )
    {
	if ( storeType == StoreType.LOCALSTORE )
	{      
	    // store the splitter size
	    localProperties.setInt( null,
			       "NoteSplitPane2", 
			       splitPane.getDividerLocation() );

	    // Collapsed nodes are saved only once they have been restored (see saveCollapsedNodes).
	    saveCollapsedNodes();
	}

	else
	{
	    // save the view type
	    String viewType = "0," +
		Integer.toString( getGroupByType() ) + ',' +
		Integer.toString( getSortOrder() );

	    // Written in the same "0,groupBy,sortOrder" format that initialize parses. For example,
	    // grouping 2 with descending sort gives "0,2,1".
	    remoteProperties.setString( null, "NoteViewType", viewType );

	    // save the column widths for the note tree 
	    tableHeader.saveColumns();
	}

	// save the layout of the note window
	noteDetailPane.saveLayout( storeType );
    }


    //---------------------------------------------------------------------
    //     FILTERING METHODS
    //---------------------------------------------------------------------
    /**
     * Retrieve the preferred size of the component
     *
     * @see  javax.swing.JComponent
     */
    @Override
    public Dimension getPreferredSize()
    {
	// A zero preferred size leaves this panel's size entirely to the container's layout.
	return new Dimension( 0, 0 );
    }

    /**
     * Evaluates whether or not the given object matches the filter
     *
     * @param   filterType   The type of filter to evaluate
     * @param   obj          The object to evaluate
     * @return  True of False
     */
    public boolean matchesFilter( int filterType, Object obj )
    {
	if ( obj instanceof NoteRecord )
	{
	    NoteRecord note = (NoteRecord) obj;
            
	    // The viewFilter value is the status combo index. 0 shows everything, 1 shows only notes
	    // with status 0 to 2, and any higher index n shows only status n-2. For example, index 4
	    // keeps only notes whose status is 2.
	    if ( viewFilter == 0 )   // all
		/* do nothing */ ;

	    else if ( viewFilter == 1 )  // all active
	    {
		if ( note.status > 2 )
		    return false;
	    }
	    else if ( viewFilter - 2 != note.status )
		return false;

	    // A folderFilter of 0 means every note type passes. Otherwise the note's type code must
	    // match exactly.
	    if ( folderFilter != 0 &&
		 folderFilter != note.noteTypeCode )
		return false;

	    return true;
	}
        
	// Objects that are not NoteRecord never match.
	return false;
    }

    //------------------------------------------------------------------------
    //    EXTENSION FEATURES
    //------------------------------------------------------------------------
    /**
     * The cache for this module has been updated, and we must refresh
     * UI information contained within this component
     *
     * @param cacheType   The type of cache to refresh
     * @param userCode Specific user to refresh, this value will be 0 if all users refreshed
     * @param infoArr additional arguments
     */
    public void refreshCache( int cacheType, 
			      int userCode, String infoArr[] )
    {     	 
	// For 100 the old access is read before refreshUserAccess replaces the cached value. The
	// module cache is then refreshed only when the access bits actually changed.
	if ( cacheType == 100 )
	{
	    // tell the database to refresh it's trees 
	    NoteDb.markTablesDirty( globalPool, userCode );

	    // see if the current user access has changed 
	    UserAccess oldPrivs =
		getUserAccess( 3, userCode );

	    UserAccess newPrivs =
		userPreferences.refreshUserAccess( 3, userCode, true );

	    if ( oldPrivs.access != newPrivs.access )
	    {
		moduleContext.refreshModuleCache( 3,
						cacheType,
						userCode,
						mainPanel,
						RefreshType.REFRESHUSERCACHE, 
						null );
	    }
	}

	else if ( cacheType == 37 )
	{
	    // see if the current user has any access
	    if ( getUserAccess( 3, userCode )
		.access > 0 ||
		userPreferences.refreshUserAccess( 3, userCode, true )
		.access > 0 )
	    {
		// tell the database to refresh it's trees
		NoteDb.markTablesDirty( globalPool, userCode );

		// This runs when the user had access before or has it now, so losing access also triggers
		// a refresh.
		moduleContext.refreshModuleCache( 3,
						cacheType,
						userCode,
						mainPanel,
						RefreshType.REFRESHUSERCACHE, 
						null );
	    }
	}

	// if a user's view settings have changed
	else if ( cacheType == 9 &&
		  userCode == currentUser.getUserCode() )
	{
	    // tell the database to refresh it's trees
	    NoteDb.markTablesDirty( globalPool, userCode );

	    // Only the displayed user's changes matter here. The target is this panel with
	    // REFRESHCACHE, which refreshScreen turns into a note refresh, or defers while hidden.
	    moduleContext.refreshModuleCache( 3,
					     cacheType,
					     userCode,
					     this,
					     RefreshType.REFRESHCACHE, 
					     null );
	}
    }

    /**
     * This method requests that a screen of a specific type
     * refresh itself, to reflect any new changes that impact it.
     *
     * @param refreshType  The type of refresh to perform
     * @param data         The required data to perform the refresh
     */
    public void refreshScreen( RefreshType refreshType, Object data )
    {
	// This first chain only sends change notices, and only a null data value broadcasts a folder
	// change. setCurrentUser passes a user code, so it reloads folders without broadcasting. The
	// visibility check further down runs for every refresh type, including REFRESHCACHE.
	if ( refreshType == RefreshType.UPDATEPREFFOLDERS &&
	     data == null )  // refresh for user
	{
	    // send the realtime server update
	    notifyRealtimeServer( 37, 0, globalPool.getUserIDCode() );
	}

	// for updatecolumns from preferences panel
	else if ( refreshType == RefreshType.UPDATEPREFCUSTOMFIELDS )
	{
	    notifyRealtimeServer( 37, 0, globalPool.getUserIDCode() );
	}
	else if ( refreshType == RefreshType.REFRESHCACHE )
	{
	    // do nothing
	}

	// view update settings  from any account changes
	else if ( refreshType == RefreshType.ACCOUNTMAINTENANCE )
	{
	    // tell the database to refresh it's trees
	    NoteDb.markTablesDirty( globalPool, globalPool.getUserIDCode() );

	    // and tell the realtime server that we're updating a view setting
	    notifyRealtimeServer( 9, 0,
				  globalPool.getUserIDCode() );
	}

	// if not visisble, just hold off
	if ( !isShowing() )
	{
	    // While hidden, the work is only recorded. A folder reload and a note refresh use separate
	    // flags, and onPanelShown handles both, folder reload first.
	    if (refreshType == RefreshType.UPDATEPREFFOLDERS)
		pendingFolderRefresh = true;
	    else
		needsRefresh         = true;
	}

	else
	{
	    // A folder refresh only reloads the note types in the background. It does not rebuild the
	    // note tree.
	    if ( refreshType == RefreshType.UPDATEPREFFOLDERS )
		reloadNoteTypes(true);    //Load the note types

	    else
	    {
		// The collapsed state is read from the table, so it is saved only on the event thread.
		// Refreshes from other threads skip it.
		if ( SwingUtilities.isEventDispatchThread() )
		    saveCollapsedNodes();

		refreshNotes();
	    }
	}
    }

    /**
     * This method will be called when the global pool is reconnected.
     * The reconnect notification is broadcast to all listeners
     * within all the modules.
     */
    public void reconnectNotify()
    {
	mainPanel.refreshScreen( RefreshType.RECONNECTNOTIFY, null );
    }

    /**
     * This method will be used to determine what panels will be
     * incorporated into the preference pane for UVC.
     *
     * @param prefPaneType The type of preference panel to return
     * @return  An array of preference panels
     */
    public PluggablePanelInterface[] getPreferencePanels( PreferencePanelType prefPaneType )
    {
	// module specific preferences
	if ( prefPaneType != PreferencePanelType.NORMAL )
	    return null;

	// For users who are not gold, slots 1 and 2 stay null, so callers receive an array with null
	// entries.
	PluggablePanelInterface panels[] = new PluggablePanelInterface[ 3 ];

	// add a general options panel
	panels[ 0 ] = new NoteOptionsPanel( moduleContext, 
						 globalPool.getUserIDCode(), 
						 userPreferences,
						 this );

	// gold users also get the shared module panel and the sharing panel
        if(userPreferences.isGoldUser("GOLD1", false, null, null)){
		    // The 3 passed here is the same module code used in refreshModuleCache, ShareButton
		    // and addModuleItemHandler.
		    panels[ 1 ] = new SharedModulePanel(3, moduleContext, this);
		    
		    panels[ 2 ] = new NoteSharingPanel(globalPool.getUserIDCode(),
				    this, moduleContext);
	        
        }


	return panels;
    }

    /**
     * This method will be used to determine what panels will be
     * incorporated into the printing preference pane for UVC.
     *
     * @return  An array of preference panels
     */
    public PluggablePanelInterface[] getPrintingPreferencePanels()
    {
	PluggablePanelInterface panels[] = new PluggablePanelInterface[ 1 ];
	NoteRecord note = getSelectedNote();
	// With no note selected there is nothing to print, and printNotes passes this null on to
	// showPrintDialog.
	if ( note == null )
	    return null;

	// is this the current module and desktop?
	boolean isCurrent = moduleContext
	    .getDesktopExtensions().getActiveFrame() ==
	    UvcOptionPane.getFrameForComponent( this )
	    && isShowing();

	// The print text comes from the detail pane's current content, which valueChanged keeps loaded
	// with the selected note.
	panels[ 0 ] = new NoteTextPrintPanel( moduleContext,
						  localProperties,
						  ((RichTextPane)noteDetailPane.textPane)
						  .exportText( null, ((RichTextPane)noteDetailPane.textPane)
								       .getContent( false ), 
							  true ),
                                                  note.description,
						  isCurrent );

	return panels;
    }

    //------------------------------------------------------------------------
    //    INTERNAL METHODS
    //------------------------------------------------------------------------
    /** New quick note text  */
    String getQuickNoteText()
    {
	return LocaleUtils.getString("Resources/Note/LocaleInfo", "QuickNoteText");
    }

    /** Access to the window registry  */
    WindowRegistry getWindowRegistry()
    {
	return windowRegistry;
    }


    /**
     *  Find open window associated with the given note
     *
     * @param note  Note for which to find an open window
     * @return      Window running the note dialog
     */
    WindowInterface findOpenWindow( NoteRecord note )
    {
	// don't map new notes
	if ( note.code == 0 )
	    return null;

	//  Get list of windows
	List windows = windowRegistry.getWindows();

	//  Iterate through windows
	Iterator it = windows.iterator();
	// Unsaved notes (code 0) returned above. Matching here is by note code only.
	WindowInterface window;

	while ( it.hasNext() )
	{
	    window = (WindowInterface) it.next();

	    // Every registered window is assumed to hold a DetailEditor.
	    DetailEditor panel = (DetailEditor) window.getDetailPanel();
	    if ( panel.getNote().code == note.code )
		return window;
	}

	//  No existing window open
	return null;
    }

    /**
     * Get the label for a given note type code
     *
     * @param  noteTypeCode  Code for which to get label
     * @return  The label
     */
    String getNoteTypeName( int noteTypeCode )
    {
	// wait until the note type list is loaded
	noteTypesLoaded.waitFor( 30000 );

	// Reached after waiting up to 30000 ms for the type list. If the wait ends early, whatever has
	// been loaded is searched.
	Iterator it = noteTypes.iterator();
	while ( it.hasNext() )
	{
            CodeLabel label = (CodeLabel) it.next();
            if ( label.code == noteTypeCode )
		return label.toString();
	}

	// An unknown code gives an empty label.
	return "";
    }
    
    /**
     * Reload the note type list, in the background or right now.
     */
    private void reloadNoteTypes(boolean inBackground)
    {
	// mark the note type list as not loaded
	noteTypesLoaded.setLoaded( false );

	// The latch was reset first, so getNoteTypeName callers wait until this load finishes.
	SwingTask loader = 
	    new NoteTypeLoader( this );

	//  Check thread
	if ( inBackground )
	    // execute the request in the thread pool
	    moduleContext.getThreadPool().invokeInBackground( loader );
	else
	{
	    // The synchronous path does both the load and its Swing update on the calling thread.
	    loader.run();
	    loader.runSwingUpdate();
	}
    }

    /**
     * Called when a node is selected,
     * to update the state of the Note detail pane.
     *
     * @param  note     The selected note, or null if no note
     */
    void onNoteSelected( NoteRecord note )
    {
	noteDetailPane.loadNote( note, isReadOnly() );
    }

    /** Explicitly update UI components in this panel */
    @Override
    public void updateUI()
    {
	// Any of these fields can still be null when a look-and-feel update arrives, so each is
	// checked.
	super.updateUI();

	// update the popup menu on lookandfeel change
	if ( popupMenu != null )
	    SwingUtilities.updateComponentTreeUI( popupMenu );

	// update the windows in the window registry on lookandfeel change
	if ( windowRegistry != null )
	    windowRegistry.updateWindowsUI();

        if ( noteTreeModel != null ) {
            NoteNode nRoot = noteTreeModel.getPathToNode( null, noteTreeModel.getRootNode() );
            if ( nRoot != null ) {
                nRoot.updateDisplay( noteIcon );
            }
        }

	// on a lookandfeel change, reapply scale
	if (userPreferences != null)
	    applyUiScale(userPreferences.fontSizeIndex);

	// recreate returns a new bar that replaces the field, so references to the old bar held
	// elsewhere are not updated.
	if ( quickSearchBar != null ) {
	    quickSearchBar = quickSearchBar.recreate( this );
	}
    }

    /**
     * Change component orientation for this component
     *
     * @param orientation  The new component orientation
     */
    @Override
    public void applyComponentOrientation( ComponentOrientation orientation )
    {
	super.applyComponentOrientation( orientation );

	if ( popupMenu != null )
	    popupMenu.applyComponentOrientation( orientation );

	// also apply the orientation to all the windows
	windowRegistry.applyOrientation( orientation );
    }

    /**
     * Issue a message to the realtime server that indicates an action has occurred
     * which should be propogated to other clients. This method will build the
     * string that always starts with "V2".
     */
    void notifyRealtimeServer( int changeType, int noteCode, int userCode )
    {
	// The message is CR-separated with a trailing CR. For example, change 9, note 42, user 7 gives
	// "V2\r9\r42\r7\r". A note code of 0 means no particular note.
	String message = "V2" + '\r' +
            Integer.toString( changeType ) + '\r' +
            Integer.toString( noteCode ) + '\r' +
            userCode + '\r';

	MessengerModuleInterface messenger = moduleContext.getMessengerModule();
	    
	messenger.sendMessageCmd( 309370,
				  150,
				  MessageType.REALTIMESERVER,
				  MessageStatus.DEFAULT, "", message, null, 0, true );
    }

    //------------------------------------------------------------------------
    //    USER INTERFACE
    //------------------------------------------------------------------------
    /**
     * This method builds the interface for the module
     */
    private void buildComponents()
    {
	/// create the inner panels and components
	mainContentPanel     = new JPanel();
	splitPane            = new UvcSplitPane( true, false);
	leftPane             = new BasePanel();
	rightPane            = new BasePanel();
	searchPanel          = new ToolPanel( false, true );
	noteTypeCombo        = new UvcComboBox();
	textLabel            = new LocaleLabel();
	findField            = new UvcTextField();
	fromDateField        = new DateField();
	findButton           = new FindButton( this );
	expiryCheckBox       = new LocaleCheckBox();
	toDateField          = new DateField();
	dateToLabel          = new LocaleLabel();

	//  Set layouts fro panels
	setLayout( new BorderLayout() );
	mainContentPanel.setLayout( new BorderLayout() );

	// 350 is only the initial divider. screenLayoutChanged sets the stored location.
	splitPane.setDividerLocation( 350 );
	splitPane.setContinuousLayout( true );

	leftPane.setLayout( new BorderLayout() );
	splitPane.setLeftComponent( leftPane );
	rightPane.setLayout( new BorderLayout() );
	splitPane.setRightComponent( rightPane );

	mainContentPanel.add( splitPane, BorderLayout.CENTER );

	/// search panel ///////////////////////////////
	searchPanel.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	// Grid rows: 2 holds label, text field and find button, 3 holds the expiry checkbox and
	// from-date, 4 holds the "To" label and to-date, and 6 holds the hidden note type combo.
	c.gridx = 1;                                                
	c.gridy = 6;
	c.fill              = GridBagConstraints.HORIZONTAL;          
	c.insets            = new Insets(10, 20, 0, 20);
	searchPanel.add(noteTypeCombo, c);

	textLabel.setLabelFor(findField);	 

	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 2;
	c.anchor            = GridBagConstraints.LINE_START;            
	c.insets            = new Insets(10, 20, 0, 0);
	searchPanel.add(textLabel, c);
	findField.setColumns(15);
	// Search text is limited to 200 characters.
	findField.setDocument(new LimitedDocument(200, false));
	c = new GridBagConstraints();
	c.gridx = 1;                                                
	c.gridy = 2;
	c.gridwidth         = 4;
	c.fill              = GridBagConstraints.HORIZONTAL;          
	c.insets            = new Insets(10, 20, 0, 0);
	searchPanel.add(findField, c);
	c = new GridBagConstraints();
	c.gridx = 2;                                                
	c.gridy = 3;
	c.gridwidth         = 3;
	c.fill              = GridBagConstraints.HORIZONTAL;          
	c.anchor            = GridBagConstraints.LINE_START;            
	c.insets            = new Insets(10, 10, 0, 0);
	searchPanel.add(fromDateField, c);
	c = new GridBagConstraints(); 
	c.gridx = 5;                                                
	c.gridy = 2;
	c.gridwidth         = GridBagConstraints.REMAINDER;            
	c.anchor            = GridBagConstraints.LINE_START;            
	c.weightx           = 1.0;  
	c.insets            = new Insets(10, 10, 0, 20);
	searchPanel.add(findButton, c);
	c = new GridBagConstraints();                        
	c.gridx = 1;                                                
	c.gridy = 3;
	c.anchor            = GridBagConstraints.LINE_END;    
	c.insets            = new Insets(10, 20, 0, 0);
	searchPanel.add(expiryCheckBox, c);	
	c = new GridBagConstraints();
	c.gridx = 2;                                                
	c.gridy = 4;
	c.gridwidth         = 3;
	c.fill              = GridBagConstraints.HORIZONTAL;          
	c.anchor            = GridBagConstraints.LINE_START;            
	c.insets            = new Insets(10, 10, 10, 0);
	searchPanel.add(toDateField,c);   
	dateToLabel.setLabelFor(toDateField);

	c = new GridBagConstraints();
	c.gridx = 1;                                                
	c.gridy = 4;
	c.anchor            = GridBagConstraints.LINE_END;
	c.insets            = new Insets(10, 10, 10, 0);
	searchPanel.add(dateToLabel,c);
	mainContentPanel.add(searchPanel,BorderLayout.NORTH);
	add( mainContentPanel, BorderLayout.CENTER );	
    }

    /**
     * Get the note that is current selected in the table, taken
     * from the first selected path.
     *
     * @return The note selected
     */
    NoteRecord getSelectedNote()
    {
	// get the first selected item
	TreePath selectedPath = noteTable.getTree().getSelectionPath();

	// Only the first selected path counts. A group row gives null.
	if ( selectedPath != null &&
	     selectedPath.getLastPathComponent()
	     instanceof NoteNode )
	{
	    return ((NoteNode) selectedPath.getLastPathComponent()).note;
	}
	return null;
    }


    /**
     * Returns the currently selected notes
     *
     * @return an array containing the selected notes
     */
    NoteRecord[] getSelectedNotes()
    {

	NoteRecord notes[] = null;
	// get the array representation of selected rows 
	TreePath[] selectedPaths = noteTable.getTree().getSelectionPaths(); 

	// This never returns null. An empty selection gives an empty array.
	if ( selectedPaths == null || selectedPaths.length == 0 )
	    return new NoteRecord[0];

	// The array matches the selection length, and entries for group rows stay null, so callers
	// must skip nulls.
	notes = new NoteRecord[ selectedPaths.length ]; 
	for ( int i = 0; i < selectedPaths.length; ++i )
	{
	    if ( selectedPaths[ i ].getLastPathComponent() instanceof NoteNode )
		notes[ i ] = ((NoteNode) selectedPaths[ i ].getLastPathComponent()).note;
	}

	return notes;
    }

    /**
     * Handle mouse events for the table
     *
     * @param  evt The mouse event
     */
    void handlePopup(MouseEvent evt)
    {
	if ( evt.isPopupTrigger() )
	{
            NoteRecord note = null;
            Point point = evt.getPoint();

            if ( evt.getComponent() == noteTable )
            {
		int row = noteTable.rowAtPoint( point );
		// Right-clicking an unselected row selects it, unless several rows are already selected,
		// so a multi-selection survives the popup.
		if ( row != -1 &&
                     row != noteTable.getSelectedRow() &&
                     noteTable.getSelectedRowCount() <= 1 ) {

		    // set default selection
		    noteTable.getTree().setSelectionPath( noteTable.getTree().getPathForRow( row ) );
		}

		if ( row != -1 )
		{
                    TreePath treePath = noteTable.getTree().getPathForRow( row );
                    if ( treePath != null &&
			 treePath.getLastPathComponent() instanceof NoteNode )
                        note = ((NoteNode) treePath.getLastPathComponent()).note;
		}
            }

            else
            {
		// otherwise use the current selection
		note = getSelectedNote();
            }

            // An unsaved note (code 0) counts as no note for enabling the menu items.
            if ( note != null && note.code == 0 )
		note = null;

            boolean sandboxRestricted  = moduleContext.isSandboxRestricted();

            // use the options to disable menu items
            newNoteAction.setEnabled( !isReadOnly() );
            // Deleting and recolouring need a saved note and write access.
            deleteNoteAction.setEnabled( note != null && !isReadOnly() );
            openNoteAction.setEnabled( note != null );
            colorMenu.setVisible( note != null && !isReadOnly() );
            // The colour item at position noteColor is marked, relying on codes 0 to 4 matching
            // the submenu order.
            if ( note != null )
		((JRadioButtonMenuItem) colorMenu.getMenuComponent( note.noteColor ))
		    .setSelected( true );

            categoriesAction.setEnabled( note != null && !isReadOnly() );
            // Forwarding and printing are unavailable under sandbox restriction.
            forwardAction.setEnabled( note != null && !sandboxRestricted );
            printAction.setEnabled( !sandboxRestricted );

            // show the popup menu
            UiUtils.showPopup( popupMenu, evt.getComponent(), point );
	}
    }

    /**
     * A single note has been saved
     *
     * @param  note     The saved note
     * @param  refreshAccess  True if the cached access of the note owner should be refreshed
     * @param  notifyOthers True if other clients should be notified and the screen refreshed
     */
    void onNoteSaved( NoteRecord note, boolean refreshAccess, boolean notifyOthers )
    {
	// The owner's access is refreshed before the broadcast and the screen refresh.
	if ( refreshAccess )
	    userPreferences.refreshUserAccess(9, 
						     note.userCode, false );
	if ( notifyOthers )
	{
            notifyRealtimeServer( 9, note.code, note.userCode );

            refreshScreen( RefreshType.NORMAL, null );
	}
    }

    /** Refresh the cached access of the note owner  */
    void refreshOwnerAccess( NoteRecord note )
    {
	userPreferences.refreshUserAccess(9, note.userCode, true );
    }

    NoteRecord createNewNote()
    {
	// Code 0 marks the note as unsaved. The current user's code is used for both owner fields, and
	// the logged-in user's ID is passed separately along with the default colour.
	return new NoteRecord( 0, 0,
				 getCurrentUser().getUserCode(),
				 getCurrentUser().getUserCode(), getQuickNoteText(), 0, "",
				 0, null, moduleContext.
				 getGlobalPool().getUserIDCode(), 0, "", "", false, false,
				 userPreferences.defaultColorIndex, null, null,
				 null, null, 0  ); 
    }

    DetailEditor openNote( boolean forceNewNote, int noteTypeCode, ContactInfoData linkedContacts[], String categoryLinks )
    {
	// use the current note or open a new from the pull down menu
	NoteRecord note = null;

	// An existing note is copied so the window edits its own instance. Forced or unsaved notes get
	// a fresh record, and read-only users are refused new notes, in which case null is returned.
	if ( forceNewNote || selectedNote == null || selectedNote.code == 0 )
	    note = createNewNote();

	// use a dupe of the current selected note,
	// so we can change it locally
	else
	    note = new NoteRecord( selectedNote );

	// see if there's an existing window already opened for this note
	if ( !forceNewNote && note.code != 0 )
	{
	    // An existing saved note reuses its open window instead of opening a second one.
	    WindowInterface w = findOpenWindow( note );
	    if ( w != null )
	    {
		w.activate();
		return (DetailEditor) w.getDetailPanel();
	    }
	}

	// has a read access only, and this note does not
	// exist ?
	if ( note.code == 0 && isReadOnly() )
	    return null;

	// open a new note in a separate window
	return openNoteWindow( note, noteTypeCode, linkedContacts, categoryLinks );
    }

    /**
     * Open a new window to edit the given note record
     * 
     * @param note   The current note to edit
     */
    DetailEditor openNoteWindow( NoteRecord note,
				       int noteTypeCode, ContactInfoData linkedContacts[], String categoryLinks )
    {
	// make sure folder list is up to date before it's shown in a new window
	if (pendingFolderRefresh) {
		// A deferred folder reload runs synchronously here, so the new window receives a current
		// noteTypes list.
		pendingFolderRefresh = false;
		reloadNoteTypes(false);
	    }
	
	DetailEditor detailDialog = new DetailEditor( note,  // actual note
						    currentUser.getUserCode(),
						    isReadOnly(),             // readonly override
						    LocaleUtils.getString( "Resources/Note/LocaleInfo", "N/A" ),
						    noteTypes,
						    userPreferences,
						    this, 
						    noteTypeCode,
						    linkedContacts,
						    categoryLinks, 
						    userPreferences.getModuleCustomFieldsTemplate(
								  3,
								  currentUser.getUserCode()),
						    moduleContext );   

	moduleContext.showWindowDetailPanel( UvcOptionPane.getFrameForComponent( this ),
						     detailDialog, getWindowRegistry() );

	return detailDialog;
    }

    /**
     * Expiration checkbox has been toggled - enable/disable
     * the secondary panel components that depend on its
     * value
     *
     * @param evt     The action event
     */
    private void onExpiryToggled(ActionEvent evt)
    {
	fromDateField.setEnabled(expiryCheckBox.isSelected());
	toDateField.setEnabled(expiryCheckBox.isSelected());
    }

    /**
     * Save the collapsed nodes of the note tree for the current
     * group by in the user preferences
     */
    final void saveCollapsedNodes()
    {
	// we haven't restored the nodes yet, so don't save them
	if ( !nodesExpanded )
	    return;

	// append -<group by> to save per group by
	String name = "NoteCollapsedNodesLevel1" + '-' + groupByType;

	// The key is per grouping. For example, groupByType 2 uses "NoteCollapsedNodesLevel1-2".
	String collapsedNodes =  noteTable.getCollapsedNodes();

	userPreferences.getUserProperties(StoreType.LOCALSTORE)
	    .setString( null, name, collapsedNodes );
    }

    /**
     * Restore the collapsed nodes of the note tree for the current
     * group by from the user preferences
     */
    final void restoreCollapsedNodes()
    {
	// Set first so later saves are allowed. Until a restore has happened, saving would overwrite
	// the stored state with the default tree.
	nodesExpanded = true;

	// append -<group by> to save per group by
	String name = "NoteCollapsedNodesLevel1" + '-' + groupByType;

	String collapsedNodes = 
	    userPreferences.getUserProperties(StoreType.LOCALSTORE)
	    .getString( null, name, null );

	noteTable.setCollapsedNodes( noteTreeModel.getRootNode(),
						       collapsedNodes );
    }

    //------------------------------------------------------------------------
    //    TOOLBAR SETUP
    //------------------------------------------------------------------------
    /**
     * Information for group by
     */
    int getGroupByType()
    {
	return groupByType;
    }

    /**
     * Information for group by
     */
    int getSortOrder()
    {
	return sortOrder;
    }

    /**
     * When initializing, its possible to
     * prefill these values.
     *
     * @param groupBy   The type of grouping to set
     * @param sortOrder The order of sorting to set
     */
    void setGroupBy( int groupBy, int sortOrder )
    {
	// fall back for out of range values
	if ( groupBy < 0 || groupBy > 4 )
	    groupBy = 0;

	// Only groupBy is clamped to 0 to 4. sortOrder is stored as given.
	this.groupByType = groupBy;
	this.sortOrder   = sortOrder;

	// update the menu settings
	updateGroupByMenu( groupByMenu );
    }


    /**
     * Perform some housekeeping: Update the group by and
     * sort menu with the correct settings.
     *
     * @param menu   The menu to update
     */
    private void updateGroupByMenu( LocaleMenu menu )
    {       
	// groupByType is used directly as a menu position, so it must be 0 to 4. At -1, before any
	// group-by has been set, this cast would fail, which is why updateUIMainMenu checks for -1
	// first.
	JRadioButtonMenuItem groupBy = 
	    (JRadioButtonMenuItem) menu.getMenuComponent( groupByType );

	// mark the menu item as the one selected
	if ( !groupBy.isSelected() )
	    groupBy.setSelected( true );

	// The group-by menu holds five group items at positions 0 to 4, a separator at 5, Ascending at
	// 6 and Descending at 7, so the count minus 2 is the Ascending item. When grouped, sortOrder
	// is added: for example, groupByType 3 with sortOrder 1 selects position 7. With no grouping
	// (0), Ascending is marked and both sort items are disabled below.
	int sortItem = menu.getMenuComponentCount() - 2;
	if ( groupByType > 0 )
	    sortItem += sortOrder;

	JRadioButtonMenuItem sort =
	    (JRadioButtonMenuItem) menu.getMenuComponent( sortItem );

	if ( !sort.isSelected() )
	    sort.setSelected( true );

	JRadioButtonMenuItem ascend = (JRadioButtonMenuItem) menu.getMenuComponent( menu.getMenuComponentCount() - 2 );
	ascend.setEnabled( groupByType > 0 );
	JRadioButtonMenuItem descend = (JRadioButtonMenuItem) menu.getMenuComponent( menu.getMenuComponentCount() - 1 );
	descend.setEnabled( groupByType > 0 );
    }

    /**
     * Checks to see which search field is active and stores its content for searches
     */
    private void syncSearchText() {
	// Text is read from whichever field is visible: the find panel when the toggle is on,
	// otherwise the quick bar.
	String temp = (! findToggle.isSelected() ? 
		       quickSearchBar.getText() : findField.getText() );
        
	if ( ! temp.equals(searchText))
	    searchText = temp;
    }
    
    /**
     * Checks the search text against the stored global variable and conducts search.
     * 
     * @param quickSearch   Do the search associated with the quick search bar
     */
    private void runSearch(boolean quickSearch) {
	String temp = (quickSearch ? quickSearchBar.getText() : findField.getText());

	// Changed text always searches. Unchanged text searches again, except for an empty quick
	// search.
	if (! temp.equals(searchText))
	    searchText = temp;
	else
	    if (quickSearch && temp.length() == 0)
		return;                 //Do nothing

	refreshNotes();
    }

    /**
     * Refresh the note tree in the background, using the current
     * search settings.
     */
    private void refreshNotes()
    {
	// the pending refresh is done now
	needsRefresh = false;

	// let the detail pane handle any unsaved changes
	noteDetailPane.confirmDiscardChanges();
	
	// The detail pane has had its chance to keep unsaved edits before the tree is rebuilt.
	syncSearchText();

	Calendar toDate   = null;
	Calendar fromDate = null;

	//  Determine detailed (2) or quick (1) search
	int searchType = ( ( findToggle.isSelected() ||
                             searchText.length() > 0 ) ? 2 : 1 );

	// Search type 2 applies whenever the find panel is open or any text is set. The dates are used
	// only when the expiry box is ticked.
	if ( searchType == 2 )
	{
            // Only apply the date filter if it constrains the look up
            if ( expiryCheckBox.isSelected() )
            {
		fromDate = fromDateField.getDate();
		toDate   = toDateField.getDate();

		// An invalid date aborts the whole refresh, and needsRefresh has already been cleared.
		if ( !fromDateField
		     .validateDate( false, true, true,
			 LocaleUtils.getString("Resources/Note/LocaleInfo", "Expiry_From_Date") ) ||
		     !toDateField.validateDate( false, true, true,
				     LocaleUtils.getString("Resources/Note/LocaleInfo", "Expiry_To_Date") ) )
                    return;
            }
	}

	// Dates are passed as null when they do not constrain the search.
	Date from = fromDate == null ? null : fromDate.getTime();
	Date to   = toDate == null ? null : toDate.getTime();

	// set the wait cursor
	noteTable.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

	// finish any pending edits for the tree
	if ( noteTable.isEditing() )
	    noteTable.getCellEditor().stopCellEditing();

	// this may take some time to search...
	// do the update now in the thread pool
	moduleContext.getThreadPool().invokeInBackground(
	    new TreeRefreshTask( this, searchType, from, to, getSelectedNotes() ) );
    }

    /** 
     * Delete all the currently selected notes from the database
     */
    private void deleteSelectedNotes()
    {
	// ignore this if this note is now readonly
	if ( isReadOnly() )
	    return;

	// cancel any pending edits for the tree
	if ( noteTable.isEditing() )
	    noteTable.getCellEditor().cancelCellEditing();

	// get the selected items
	TreePath[] selectedPaths = noteTable.getTree().getSelectionPaths(); 

	// Nothing selected means nothing to delete.
	if ( selectedPaths == null || selectedPaths.length == 0 )
	    return;

	NoteRecord notes[] = new NoteRecord[ selectedPaths.length ]; 
	for ( int i = 0; i < selectedPaths.length; ++i )
	{
	    if ( selectedPaths[ i ].getLastPathComponent() instanceof NoteNode )
	    {
		notes[ i ] = ((NoteNode) selectedPaths[ i ].getLastPathComponent()).note;
		// Unsaved notes and group rows are left as null entries in the array handed to
		// confirmDelete.
		if ( notes[ i ].code == 0 )
		    notes[ i ] = null;
	    }
	}

	confirmDelete( notes );
    }

    /**
     * Confirm and delete all selected notes
     */
    void confirmDelete( NoteRecord notes[] )
    {
	Frame frame = UvcOptionPane.getFrameForComponent( this );
        
	UvcOptionPane.confirm( frame,
				     LocaleUtils
				     .getString( "Resources/Note"
					 + "/LocaleInfo",
					 "Are_you_sure_you_want_to_delete_selected_note(s)?" ),
				     LocaleUtils.getString("Resources/MainPackage"
							       + "/LocaleInfo", "Info"),
				     JOptionPane.YES_NO_OPTION,
				     JOptionPane.QUESTION_MESSAGE, 
				     DeleteEdit.ACTION_DO,
				     new DeleteEdit( this, notes ),
				     true );
    }

    //------------------------------------------------------------------------
    //   EVENT HANDLING
    //------------------------------------------------------------------------
    /**
     * The handler for the delete actions
     */
    private void onDeleteAction(ActionEvent e)
    {

	// A saved selected note is required, but the deletion then covers every selected row.
	if ( selectedNote == null ||
	     selectedNote.code == 0 )
	    return;

	deleteSelectedNotes();
    }

    /**
     * The panel has been shown
     *
     * @param   e  The event information
     * @param   nowShowing  Whether being displayed again
     */
    public void onPanelShown( ComponentEvent e, boolean nowShowing )
    {
	// ignore when not showing
	if ( !isShowing() )
	    return;

	// notify the detail pane
	noteDetailPane.showPanel();

	// reset the menu item set
	moduleContext.modulePanelShown( this );

	// the pool is disconnected: hand over to its connection handling
	if ( globalPool.isDisconnected() && !globalPool.isWorkingOffline() )
	{
            // While disconnected and not working offline, the panel only offers reconnection.
            // Pending refresh flags stay set for the next showing.
            GlobalPoolImpl gp = (GlobalPoolImpl) globalPool;
	    gp.getConnectionMonitor().showReconnect( true );
            
            return;
	}

	// update folder before refresh
	if (pendingFolderRefresh) {
		// Folders are reloaded before the note refresh that follows.
		pendingFolderRefresh = false;
		reloadNoteTypes(true);
	    }
	
	if ( needsRefresh )
	    refreshNotes();

	updateActionStates();

	// make table take focus now
	noteTable.requestFocusInWindow();
    }

    public void componentResized(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}

    /**
     * Create the popup menu and the main menu items of this module
     *
     * @param loadingPhase The phase that the menus are being setup
     * @return A List of the menu components, or <code>null</code>
     */
    public List setupMainMenuItems( LoadingPhase loadingPhase )
    {
	// only create our core menu items in this phase
	if ( loadingPhase != LoadingPhase.PHASE1 )
	    return null;

	// populate the popup menu
	popupMenu       = new UvcPopupMenu();
	newNoteAction   = new LocaleMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
						      "New_Note",
						      "New_Note...",
						      "NewAction",
						      this, true, false, false), true);
	openNoteAction = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
						     "Open",
						     "Open...",
						     EDITNOTEACTION, this),true);
	deleteNoteAction = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
                                                                "Delete",
                                                                "Delete...",
                                                                DELETENOTEACTION, this), true);
	colorMenu = new LocaleMenu("Resources/Note/LocaleInfo",
					"Note_Color", null, false);
	groupByMenu = new LocaleMenu("Resources/MainPackage/LocaleInfo",
					  "Group_By", null, false );
	categoriesAction = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
						      "Categories",
						      "Categories...",
						      "CategoryAction",
						      this,
						      true, false, false), true);
	forwardAction = new LocaleMenuItem( ActionFactory.createAction( "Resources/MainPackage/LocaleInfo", "Forward_via_e-mail",
                                           "Forward_via_e-mail...",
                                           "ForwardAction",
                                           this ), true);
	printAction = new LocaleMenuItem( ActionFactory.createAction( "Resources/MainPackage/LocaleInfo",
                                         "Print", "Print...", "PrintAction", this ), true);

	// color menu items
	yellowItem    = new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
							     "Yellow",
							     "YellowNoteAction", this));
	greenItem     = new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
							     "Green",
							     "GreenNoteAction", this));
	blueItem      = new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
							     "Blue",
							     "BlueNoteAction", this));
	redItem       = new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
							     "Red",
							     "RedNoteAction", this));
	whiteItem     = new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
							     "White",
							     "WhiteNoteAction", this));

	// group the colors together so only one can be selected at a time
	ButtonGroup colorGrp = new ButtonGroup();
	// The colorMenu.add calls below must keep this order, because handlePopup selects
	// colorMenu.getMenuComponent(note.noteColor) and actionPerformed applies codes 0 to 4 in the
	// same sequence.
	colorGrp.add( yellowItem );
	colorGrp.add( greenItem );
	colorGrp.add( blueItem );
	colorGrp.add( redItem );
	colorGrp.add( whiteItem );

	// Group by menu items
	ButtonGroup grp = new ButtonGroup();
	// The order here fixes each item's position, and "GroupByActionN" maps to groupByType N-1.
	// Keep both in step with updateGroupByMenu and onGroupByAction, and with the View menu copy
	// built further down.
	JRadioButtonMenuItem groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/Note/LocaleInfo", "None", "GroupByAction1", this ) );
	grp.add( groupByItem );
	groupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/Note/LocaleInfo", "Note_Type", "GroupByAction2", this ) );
	grp.add( groupByItem );
	groupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Categories", "GroupByAction3", this ) );
	grp.add( groupByItem );
	groupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Linked_Contacts", "GroupByAction4", this ) );
	grp.add( groupByItem );
	groupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Status", "GroupByAction5", this ) );
	grp.add( groupByItem );
	groupByMenu.add( groupByItem );
	groupByMenu.add( new MenuSeparator() );

	ButtonGroup sortGrp = new ButtonGroup();
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "GroupBySortAscending", "GroupBySortAscendingAction", this ) );
	sortGrp.add( groupByItem );
	groupByMenu.add( groupByItem );

	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "GroupBySortDescending", "GroupBySortDescendingAction", this ) );
	sortGrp.add( groupByItem );
	groupByMenu.add( groupByItem );

	// add the items to the popup menu
	popupMenu.add( newNoteAction );
	popupMenu.add( openNoteAction );
	popupMenu.add( deleteNoteAction );
	popupMenu.add( new MenuSeparator() );
	popupMenu.add( colorMenu );
	popupMenu.add( categoriesAction );
	popupMenu.add( new MenuSeparator() );
	popupMenu.add( groupByMenu );
	popupMenu.add( new MenuSeparator() );
	popupMenu.add( forwardAction );
	popupMenu.add( printAction );

	// add the items into their respective menus
	colorMenu.add( yellowItem );
	// Green sits at index 1, matching colour code 1.
	colorMenu.add( greenItem );
	colorMenu.add( blueItem );
	colorMenu.add( redItem );
	colorMenu.add( whiteItem );

	ArrayList al = new ArrayList();

	// create a swing menu definition
	noteMenu =
	    new LocaleMenu("Resources/Note/LocaleInfo",
					"Note", "NoteMenuAction", true);
	al.add( new ModuleActionComponentData( ParentType.MENUBAR, -1, noteMenu ) );
	noteMenu.setMenuHandler( this );

	headersMenu = new LocaleMenu( "Resources/LocaleInfo",
					       "Headers", "HeadersAction", false );
	al.add( new ModuleActionComponentData( ParentType.VIEW,
					       -1,
					       headersMenu ) );
	headersMenu.setMenuHandler( this );

	sortByMenu = new LocaleMenu( "Resources/LocaleInfo",
					      "Sort_by", "SortByMenuAction", false );
	al.add( new ModuleActionComponentData( ParentType.VIEW,
					       -1,
					       sortByMenu ) );
	sortByMenu.setMenuHandler( this );

	// Group by menu items. Save the buttons for updating later
	ButtonGroup viewGrp = new ButtonGroup();
	viewGroupByMenu = new LocaleMenu( "Resources/MainPackage/LocaleInfo",
					       "Group_By", null, false );

	al.add( new ModuleActionComponentData( ParentType.VIEW,
					       -1,
					       viewGroupByMenu ) );

	// This copy of the group-by menu must keep exactly the same layout as the popup one, because
	// updateGroupByMenu indexes both the same way.
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/Note/LocaleInfo", "None", "GroupByAction1", this ) );
	viewGrp.add( groupByItem );
	viewGroupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/Note/LocaleInfo", "Note_Type", "GroupByAction2", this ) );
	viewGrp.add( groupByItem );
	viewGroupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Categories", "GroupByAction3", this ) );
	viewGrp.add( groupByItem );
	viewGroupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Linked_Contacts", "GroupByAction4", this ) );
	viewGrp.add( groupByItem );
	viewGroupByMenu.add( groupByItem );
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Status", "GroupByAction5", this ) );
	viewGrp.add( groupByItem );
	viewGroupByMenu.add( groupByItem );
	viewGroupByMenu.add( new MenuSeparator() );

	ButtonGroup viewSortGroup = new ButtonGroup();
	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "GroupBySortAscending", "GroupBySortAscendingAction", this ) );
	viewSortGroup.add( groupByItem );
	viewGroupByMenu.add( groupByItem );

	groupByItem = new RadioMenuItem( ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "GroupBySortDescending", "GroupBySortDescendingAction", this ) );
	viewSortGroup.add( groupByItem );
	viewGroupByMenu.add( groupByItem );

	// separator in the view menu
	al.add( new ModuleActionComponentData( ParentType.VIEW, -1, new MenuSeparator() ) );

	searchToggle = new ToggleMenuItem(
							     ActionFactory.createAction("Resources/LocaleInfo",
								  "Search_Bar",
								  "Search_Bar", "FindToggleButtonAction", this, true, false, false));
	al.add( new ModuleActionComponentData( ParentType.VIEW, -1, searchToggle ) );

	// add the new item menu
	LocaleMenuItem action = new LocaleMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
					     "New_Note", "New_Note...", "NewAction",
					     this, true, false, false), true);
	// updateUIMainMenu reaches these items by position: 0 New, 1 Open, 2 Delete, 3 separator, 4
	// colour submenu, 5 Categories, 6 separator, 7 Forward. Inserting or reordering items here
	// changes what gets enabled there.
	noteMenu.add( action );

	// add the open action 
	action = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Open", "Open...",
						      EDITNOTEACTION, this),true);
	noteMenu.add( action );

	// add the delete  action
	action = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo", "Delete", "Delete...", DELETENOTEACTION,
			 this),true);
	noteMenu.add( action );
	noteMenu.add( new MenuSeparator() );

	// add the note color sub menu
	LocaleMenu noteColorMenu =
	    new LocaleMenu("Resources/Note/LocaleInfo",
					"Note_Color", null, false);
	noteMenu.add( noteColorMenu);

	// color items to select from
	ButtonGroup grp2 = new ButtonGroup();
	JRadioButtonMenuItem colorItem =
	    new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
						    "Yellow",
						    "YellowNoteAction", this));
	noteColorMenu.add( colorItem );
	grp2.add( colorItem );

	colorItem =
	    new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
						    "Green",
						    "GreenNoteAction", this));
	noteColorMenu.add( colorItem );
	grp2.add( colorItem );

	colorItem =
	    new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
						    "Blue",
						    "BlueNoteAction", this));
	noteColorMenu.add( colorItem );
	grp2.add( colorItem );

	colorItem =
	    new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
						    "Red",
						    "RedNoteAction", this));
	noteColorMenu.add( colorItem );
	grp2.add( colorItem );

	colorItem =
	    new RadioMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
						    "White",
						    "WhiteNoteAction", this));
	noteColorMenu.add( colorItem );
	grp2.add( colorItem );

	// add the categories menu item
	action = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
					     "Categories", "Categories...", "CategoryAction", this,
					     true, false, false), true);
	noteMenu.add( action );

	// add separator and forward item
	noteMenu.add( new MenuSeparator() );

	action = new LocaleMenuItem(ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
					     "Forward_via_e-mail",
					     "Forward_via_e-mail...",
					     "ForwardAction", this), true);
	noteMenu.add( action );

	return al;
    }

    /**
     * This method will be called when the menu items need to
     * have their non-component parts updated (i.e. text or state),
     * before a parent menu item is displayed.
     * This method allows for the dynamic updating of menu items
     * for modules.
     *
     * @param menuItem    The parent menu item,
     * @param parentType The type of parent menu that should be updated
     */
    public void updateUIMainMenu( JMenu menuItem,
				  ParentType parentType )
    {
	// For the View menu, the search toggle mirrors the toolbar toggle, and the grouping items are
	// synced only once a grouping exists.
	if ( parentType == ParentType.VIEW )
	{
            searchToggle.setSelected( findToggle.isSelected() );

	    if ( groupByType != -1 )
		updateGroupByMenu( viewGroupByMenu );

	}

	else if ( parentType == ParentType.DEFAULT )
	{
            if ( menuItem == headersMenu )
                tableHeader.updateHeadersMenu(headersMenu);
            else if ( menuItem == sortByMenu )
                tableHeader.updateSortMenu(sortByMenu);

            else
            {
		// Otherwise this is the Note menu. Unsaved notes count as none when enabling its items.
		NoteRecord note = getSelectedNote();
		if ( note != null && note.code == 0 )
                    note = null;

                ((JMenuItem) menuItem.getMenuComponent( 0 ))
                    .setEnabled( !isReadOnly() );

                ((JMenuItem) menuItem.getMenuComponent( 1 ))
                    .setEnabled( note != null );

                ((JMenuItem) menuItem.getMenuComponent( 2 ))
                    .setEnabled( note != null && !isReadOnly() );

		// Position 4 of the Note menu is the colour submenu. Its item at index noteColor is
		// selected, so colour codes 0 to 4 must match the submenu order Yellow, Green, Blue, Red,
		// White.
		JMenu colorMenu = (JMenu) menuItem.getMenuComponent( 4 );
                colorMenu
                    .setVisible( note != null && !isReadOnly() );

                if ( note != null )
                    ((JRadioButtonMenuItem) colorMenu.getMenuComponent( note.noteColor ))
			.setSelected( true );

                JMenuItem menuItem2 = (JMenuItem) menuItem.getMenuComponent( 5 );
                menuItem2.setEnabled( note != null && !isReadOnly() );

                // Position 7 is Forward.
                menuItem2 = (JMenuItem) menuItem.getMenuComponent( 7 );
                menuItem2.setEnabled( note != null );
            }
	}
    }

    /**
     * Allow this module to setup the quicklink sub panel for
     * the main application frame, if available.
     *
     * @param linkPanel   The panel to setup with page links
     * @param orientation The orientation that the panel will
     *                    be displayed as
     */
    public void setupQuickLinks( JPanel linkPanel, int orientation )
    {
	linkPanel.add( new QuickLinkHeader() );

	BasePanel panel = new BasePanel();
	panel.setBorder( BorderFactory.createEmptyBorder( 4, 10, 4, 10 ) );
	panel.setLayout( new GridLayout( 0, 1 ) );

	// add a text link
	LinkButton quickLink = new LinkButton( LinkStyle.PLAIN,
                                                                              32 );
	quickLink.setAction( ActionFactory
				   .createPlainAction(
					   "Resources/Note/LocaleInfo",
					   "Create_new_Note",
					   "NewAction", this ) ); 
	quickLink.setIcon(noteIcon);

	quickLink.setHorizontalAlignment( SwingConstants.LEADING );
	panel.add( quickLink );

	linkPanel.add( panel );
    }

    /**
     * This method will be called two times, where <code>lodingPhase</code>,
     * of phase 1 indicates that components should be created  and put into the list
     * (but don't perform binding to individual components as they may not have
     * been created yet), and <code>loadingPhase</code>, of phase 2 indicates that
     * components should be pulled from the action map and put into the container
     *
     * @param loadingPhase The phase that the menus are being setup
     * @return A List of the toolbar components, or <code>null</code>
     */
    public List setupToolbarItems( LoadingPhase loadingPhase )
    {
	// only create our core toolbar items in this phase
	if ( loadingPhase != LoadingPhase.PHASE1 )
	    return null;

	// Everything is created in phase 1 only, and later phases return null.
	ArrayList al = new ArrayList();

	// add the action as the first item
	newToolbarButton = new LocaleToolbarButton();
	newToolbarButton.setAction(
								   ActionFactory.createAction("Resources/Note/LocaleInfo",
									"New_Note", "New_Note...", "NewAction",
									this));
	newToolbarButton.setIconName( "Note/New" );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, newToolbarButton ) );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator() ) );

	// add the edit  buttons
	openToolbarButton = new LocaleToolbarButton();
	openToolbarButton.setAction(
								   ActionFactory.createAction("Resources/Note/LocaleInfo",
									"Open", "Open...", EDITNOTEACTION, this));
	openToolbarButton.setIconName( "Note/Open" );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, openToolbarButton ) );		  

	deleteToolbarButton = new LocaleToolbarButton();
	deleteToolbarButton.setAction(
                             ActionFactory.createAction("Resources/Note/LocaleInfo",
                                  "Delete", "Delete...", DELETENOTEACTION, this));
	deleteToolbarButton.setIconName( "Note/Delete" );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, deleteToolbarButton ) );

	// add menu separator
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator() ) );

	forwardToolbarButton = new LocaleToolbarButton();
	forwardToolbarButton.setAction( ActionFactory.createAction( "Resources/Note/LocaleInfo",
						       "Forward_via_e-mail",
						       "Forward_via_e-mail...",
						       "ForwardAction", this));
	forwardToolbarButton.setIconName( "Note/Forward" );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, forwardToolbarButton ) );

	printToolbarButton  = new LocaleToolbarButton();
	printToolbarButton.setAction( ActionFactory.createAction( "Resources/Note/LocaleInfo",
                                                         "Print", "Print...", "PrintAction", this));
	printToolbarButton.setIconName( "Note/Print" );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, printToolbarButton ) );

	// add menu separator
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator() ) );

	// add the category button
	categoryToolbarButton = new CategoryButton(
						ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
						     "Categories", "Categories...", "CategoryAction", this,
						     true, false, false), 
						"CategoryTypeAction", 
						this,
						moduleContext,
						ViewType.NOTE );
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, categoryToolbarButton ) );

	// add menu separator
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator() ) );

	// Find toggle button
	findToggle = new LocaleToggleButton();
	// The toggle's action has no command. Its state changes reach onFindToggled through the item
	// listener.
	findToggle.setAction( ActionFactory.createAction("Resources/MainPackage/LocaleInfo",
						    "Find", null, null));
	findToggle.setIconName( "Note/Find" );
	findToggle.addItemListener(new ItemChangeListener(this));
	findToggle.setLocaleToolTip("Resources/MainPackage/LocaleInfo",
                                          "Find");
	al.add( new ModuleActionComponentData( ParentType.MAIN_TOOLBAR, -1, findToggle ) );

	return al;
    }

    /**
     * Enable/disable the toolbar items to reflect whether
     * a note is selected
     */
    void updateActionStates()
    {
	// This uses the cached selectedNote, not the live selection, and treats unsaved notes as none.
	NoteRecord note =  selectedNote;

	if ( note != null && note.code == 0 )
	    note = null;

	boolean sandboxRestricted  = moduleContext.isSandboxRestricted();
	openToolbarButton.setEnabled( note != null );
	deleteToolbarButton.setEnabled( note != null );
	categoryToolbarButton.setEnabled( note != null );
	printToolbarButton.setEnabled( note != null && !sandboxRestricted );
	forwardToolbarButton.setEnabled( note != null && !sandboxRestricted );
    }

    /**
     * Add the quick search and filter controls to the given bar
     */
    void addSearchControls( JPanel findBar )
    {
	// the quick filter bar
	quickSearchBar = QuickSearchBar.create( this, null );
	findBar.add( quickSearchBar );

	// add some space, and create the filters
	findBar.add( Box.createHorizontalStrut( 10 ) );
	statusCombo  = new UvcComboBox();
	// folderCombo must hold CodeLabel items, because actionPerformed casts the selection to read
	// its code.
	folderCombo  = new UvcComboBox();

	LocaleLabel fLabel = new LocaleLabel();
	fLabel.setLocaleText( "Resources/Note/LocaleInfo","Note_Type:" );
	fLabel.setLabelFor( folderCombo );
	findBar.add(fLabel);
	findBar.add(Box.createHorizontalStrut( 4 ) );
	folderCombo.setRequestFocusEnabled( false );
	folderCombo.setFixedWidth( 180 );
	folderCombo.setPopupWidth( 300 );
	folderCombo.setMaximumRowCount( 30 );
	folderCombo.setActionCommand( FOLDERCOMBOACTION );
	folderCombo.addActionListener( this );
	findBar.add( folderCombo );
	findBar.add( Box.createHorizontalStrut( 10 ) );

	// add a view filter
	fLabel = new LocaleLabel();
	fLabel.setLocaleText( "Resources/LocaleInfo", "View:" );
	fLabel.setLabelFor( statusCombo );
	findBar.add(fLabel);
	findBar.add( Box.createHorizontalStrut( 4 ) );
	statusCombo.setRequestFocusEnabled( false );
	statusCombo.setModel(new TextListComboModel(BundleLoader.getStringArray("NoteStatusText"), false ) );
	// Each insert goes to position 0, so the final order is All (0), All_Active (1), then the
	// bundle's status texts from 2 onward. This is the index layout that matchesFilter expects.
	statusCombo.insertItemAt(LocaleUtils.getString("Resources/LocaleInfo", "All_Active"), 0);
	statusCombo.insertItemAt(LocaleUtils.getString("Resources/LocaleInfo", "All"), 0);
	// Selecting index 1 matches the field default viewFilter = 1. It happens before the listener
	// is added, so no refresh fires.
	statusCombo.setSelectedIndex( 1 );                               // All active
	statusCombo.setActionCommand( VIEWTYPEACTION );
	statusCombo.addActionListener( this );
	findBar.add( statusCombo );

	// add a share button
	findBar.add( Box.createHorizontalStrut( 10 ) );
	shareButton = new ShareButton( 3, 
						   this );
	findBar.add( shareButton );

	statusCombo.setOpaque(false);
	folderCombo.setOpaque(false);

	statusCombo.putClientProperty("JComponent.sizeVariant", "small");
	folderCombo.putClientProperty("JComponent.sizeVariant", "small");
    }

    /**
     * Action has occurred for the group by  menu items
     *
     * @param evt    The event
     */
    private void onGroupByAction( ActionEvent evt )
    {
	String action  = evt.getActionCommand();
	action         = action.substring("GroupByAction".length());
	// The digit after the prefix, minus 1, is the group index. For example, "GroupByAction3" gives
	// 2. Unparsable text gives 0.
	groupByType    = NumberUtils.parseInt( action, 1 ) - 1;

	updateGroupByMenu( groupByMenu );
	refreshScreen( RefreshType.NORMAL, null );
    }

    /**
     * Action has occurred for the group by sorting menu items
     *
     * @param evt    The event
     */
    private void onSortAction( ActionEvent evt )
    {
	String action  = evt.getActionCommand();
	sortOrder      = action == "GroupBySortAscendingAction" ?
            0 : 1 ;

	updateGroupByMenu( groupByMenu );
	refreshScreen( RefreshType.NORMAL, null );
    }

    /**
     * The toggle button state has changed
     *
     * @param evt      The event info
     */
    void onFindToggled(ItemEvent evt)
    {
	showFindMode(findToggle.isSelected());
    }

    private void showFindMode( boolean isExtended )
    {
    	// Only one search field is visible at a time.
    	searchPanel.setVisible( isExtended );
    	if ( findToggle.isSelected() ) findField.requestFocus();
    	quickSearchBar.setVisible( !isExtended );
     	mainPanel.validate();
    	// This is captured before the fields are cleared below, so leaving find mode still
    	// refreshes when a search was active.
    	boolean performSearch = ( searchText.length() > 0 );
    	// We need to update the search text now, as the field contents will change
    	if ( isExtended ) 
    	    findField.setText( searchText );
    	else 
    	{
    	    quickSearchBar.clear();
    	    searchText = "";
    	}
    	// Without earlier search text the visible results do not change, so no refresh is needed.
    	if ( ! performSearch ) return;
    	refreshScreen( RefreshType.NORMAL, null );
    }


    /**
     * The share button, or menu item has been selected
     */
    private void showShareDialog()
    {
	// Without the gold edition no dialog opens.
	if ( !userPreferences.isGoldUser("GOLD1", true, 
					 LocaleUtils.getString("Resources/LocaleInfo", "This_feature_is_only_available_in_the_UVC_Gold_Edition."), 
					 UvcOptionPane.getFrameForComponent(this)))
	    return;
	PluggablePanelInterface panel = new NoteSharingPanel(globalPool.getUserIDCode(), 
							       this, moduleContext);

	// show the sharing preferences
	moduleContext.showPreferenceDialog( UvcOptionPane
					    .getFrameForComponent( this ),
                                            new PluggablePanelInterface[]{panel}, null);
    }

    //----------------------------------------------------------------------
    //    Listeners
    //----------------------------------------------------------------------
    /**
     * Perform actions resulting from UI events
     *
     * @param  evt   The event
     */
    public void actionPerformed( ActionEvent evt )
    {
	// VIEWTYPEACTION and FOLDERCOMBOACTION return early while suppressEvents is set, so filling
	// the combos in code does not trigger refreshes.
	String action = evt.getActionCommand();

	// internal actions
	if ( action == "FindToggleButtonAction" )
            findToggle.doClick();

	else if ( action == "NewAction" ||
		  action == NEWNOTEACTION )
	    openNewNoteForGroup( evt );

	else if ( action == EDITNOTEACTION )
	    openSelectedNote( evt );

	else if ( action == DELETENOTEACTION )
	    onDeleteAction( evt );

	// was the view status changed ?
	else if ( action == VIEWTYPEACTION )
	{
            // if manually added, then we don't need to bother with this
            if ( suppressEvents )
		return;

            // set the filter for display purposes (view all, etc)
            viewFilter = statusCombo.getSelectedIndex();

            // The view filter takes the combo index unchanged, matching the layout matchesFilter
            // expects.
            refreshScreen( RefreshType.NORMAL, null );
	}

	// was the share button or menu clicked
	else if ( action == SHAREACTION )
	    showShareDialog();

	// was the note type changed ?
	else if ( action == FOLDERCOMBOACTION )
	{
            // if manually added, then we don't need to bother with this
            if ( suppressEvents )
		return;

            // set the current filter
            folderFilter = 
		((CodeLabel)folderCombo.getSelectedItem()).code;
        
	    refreshScreen( RefreshType.NORMAL, null );
        }

	// group by event from the view menu
	else if ( action.startsWith( "GroupByAction" ) )
	    onGroupByAction( evt );

	else if ( action == "GroupBySortAscendingAction" 
                  || action == "GroupBySortDescendingAction" )
	    onSortAction( evt );

	// color actions
	else if ( action == "YellowNoteAction" )
	    applyNoteColor( 0 );

	else if ( action == "GreenNoteAction" )
	    applyNoteColor( 1 );

	else if ( action == "BlueNoteAction" )
	    applyNoteColor( 2 );

	else if ( action == "RedNoteAction" )
	    applyNoteColor( 3 );

	else if ( action == "WhiteNoteAction" )
	    applyNoteColor( 4 );

	// changing categories for the selected notes
	else if ( action == "CategoryAction" )
	    showCategoryDialog( evt );

	// category action 
	else if ( action.startsWith( "CategoryTypeAction" ) )
	{
            // The rest of the command is the category name. For example, "CategoryTypeActionWork"
            // adds "Work". Null entries are skipped in assignCategory.
            NoteRecord selNote[] = getSelectedNotes();
            assignCategory( selNote, action.substring( "CategoryTypeAction".length() ),
			    true );
	}

	// forward via email
	else if ( action == "ForwardAction" )
	    forwardNote( evt );

	// print note
	else if ( action == "PrintAction" )
	    printNotes( evt );

	// The search box has requested a search
	else if ( action == "FindAction" )
	    runSearch( false );

	else if ( action == "QuickFindAction" )
	    runSearch( true );

	// The expiry checkbox is toggled for search panel
	else if ( action == SEARCHEXPIRYDATECHECKBOXACTION )
	    onExpiryToggled( evt );
    }

    /**
     * Forward the selected note to the default mail application
     *
     * @param   evt    The event
     */
    void forwardNote( ActionEvent evt )
    {
	if ( selectedNote == null ||
	     selectedNote.code == 0 )
	    return;

	try
	{
	    // The mail body is the detail pane's text, and the subject is the prefix plus the note
	    // description.
	    String desc = noteDetailPane.getNoteText();

	    moduleContext.getBrowserInterface()
		.sendMail( new ArrayList(),
			   LocaleUtils.getString("Resources/Note/LocaleInfo", "UVC_Note:") +
			   ' ' + selectedNote.description, desc, null, true, false );
	}
	catch ( Throwable e )
	{
	    // Any failure to hand off to the mail application is logged and not rethrown.
	    UVCLogger.log( e, null, true );
	}
    }

    /**
     * Print the selected note using the print subsystem
     *
     * @param evt      The event information
     */
    void printNotes( ActionEvent evt )
    {
	moduleContext.showPrintDialog( UvcOptionPane.getFrameForComponent( this ),
					       getPrintingPreferencePanels(), false, null);
    }

    /**
     * Action has occurred for the category button
     *
     * @param evt    The event
     */
    void showCategoryDialog( ActionEvent evt )
    {
	NoteRecord selNote[] = getSelectedNotes();
	if ( selNote.length == 0 )
	    return;
	// labels runs parallel to selNote. Group rows and unsaved notes leave null labels.
	String labels[] = new String[ selNote.length ];
        
	// labels
	for ( int i = 0; i < selNote.length; ++i )
	{
            if ( selNote[ i ] != null &&
		 selNote[ i ].code != 0 )
		labels[ i ] = selNote[ i ].categoryLinks;
	}

	CategoryPicker picker  =
	    new CategoryPicker( UvcOptionPane.getFrameForComponent( this ),
					     false, ViewType.NOTE,
					     labels, moduleContext);

	ChangeCheckTask dialogResponse = new ChangeCheckTask( this, picker, labels, selNote );
	picker.showPicker( moduleContext.getDesktopExtensions().getGlassPaneParent( this ),
						   dialogResponse, false );
    }

    /**
     * Assign a category to the given set of notes. If add is true, then the category should be added
     * otherwise the category should be removed.
     */
    void assignCategory( NoteRecord[] notes, String category, boolean add )
    {
	// remove labels, or add label
	for ( int i = 0; i < notes.length; ++i )
	{
            // skip selected rows that are not notes
            if ( notes[ i ] == null )
		continue;

            // Each note is sent separately because its merged label string differs from the
            // others.
            String labels = notes[ i ].categoryLinks;

	    String newLabels = "";
	    if ( !add )
		newLabels =  CategoryPicker.removeCategory( labels, category );
	    else
		newLabels =  CategoryPicker.addCategory( labels, category );

            sendNoteCommand( new NoteRecord[]{ notes[ i ] }, newLabels, 23,
			     this );
	}   
    }

    /**
     * Action has occurred for the note colour menu items
     *
     * @param color  The index color to apply to the selected notes
     */
    private void applyNoteColor( int color )
    {
	NoteRecord notes[] = getSelectedNotes();
	if ( notes.length == 0 )
	    return;

	// Every selected note receives the same colour code as a string.
	sendNoteCommand( notes, Integer.toString( color ),
			 25, this );
    }

    /**
     * Open the selected note in the default mode
     * 
     * @param evt     The event information
     */
    private void openSelectedNote( ActionEvent evt )
    {
    	openNote( false, 0, null, null );
    }

    /**
     * Get the currently selected tree group (not an actual item)
     */
    GroupNode getSelectedTreeNode()
    {
	TreePath path = noteTable.getTree().getSelectionPath();
	if ( path == null )
	    return null;

	// A note row resolves to its parent group. Any other selected node is expected to be a
	// GroupNode.
	if ( path.getLastPathComponent() instanceof NoteNode )
            return ((NoteNode) path.getLastPathComponent()).getParentGroup();

	else
            return (GroupNode) path.getLastPathComponent();
    }

    /**
     * Create a new note for the selected group
     * 
     * @param evt     The event information
     */
    private void openNewNoteForGroup( ActionEvent evt )
    {
	// make sure the last clicked item on the toolbar 
	// doesn't stay clicked
	MenuSelectionManager.defaultManager().clearSelectedPath();

	// A type or category is prefilled only when grouped by note type (1) or category (2) and a
	// group other than the root is selected.
	int    noteTypeCode = 0;
	String categoryName = null;
	// grouped by note type: find the matching note type
	if ( groupByType == 1 )
	{
            GroupNode node = getSelectedTreeNode();
            if ( node != null &&
		 node != noteTreeModel
		 .getRoot() )
            {
		// get the code for this group
		String selName = node.toString();
		Iterator it = noteTypes.iterator();
		while ( it.hasNext() )
		{
                    CodeLabel label = (CodeLabel) it.next();
                    if ( label.toString() == selName )
                    {
			noteTypeCode = label.code;
			break;
                    }
		}
            }
	}

	// grouped by category: pass the name of the category
	else if ( groupByType == 2 )
	{
            GroupNode node = getSelectedTreeNode();
            if ( node != null &&
		 node != noteTreeModel
		 .getRoot() )
		categoryName = node.toString();
	}

	openNote( true, noteTypeCode, null, categoryName );
    }

    //-----------------------------------------------------------------------
    //      KEY LISTENER
    //-----------------------------------------------------------------------
    /**
     *  Receive key pressed event in the note table
     *
     * @param   evt  The event
     */
    public void keyPressed(KeyEvent evt)
    {
	// Delete works only outside inline editing, so the key still edits text in a cell.
	int keyCode = evt.getKeyCode();

	// allow delete...
	if ( !noteTable.isInlineEditing() &&
	     UiUtils.isDeleteKey( keyCode ) )
	{
            deleteSelectedNotes();
            evt.consume();
	}

	// allow ENTER to go into edit 
	else if ( keyCode == KeyEvent.VK_ENTER )
	{
            openNote(  false, 0, null, null );
            evt.consume();
	}
    }

    /**
     * Required by KeyListener interface
     */
    public void keyReleased(KeyEvent evt) {}
    public void keyTyped(KeyEvent evt) {}

    /**
     * Append a new piece of text to the selected note. This method will create a new
     * note, if necessary.
     */
    void appendNote( String text )
    {
	DateFormat dateFormat  =
	    LocaleUtils.getDateFormat();

	// get the current note
	NoteRecord note = selectedNote == null ? 
	    createNewNote() : selectedNote;

	// fill in a new note
	if ( note.code == 0 )
	{
            // A new note is titled with the prefix and the current date. The appended text becomes
            // its body.
            note.description = LocaleUtils.getString("Resources/Note/LocaleInfo", "UVC_Note:") + ' ' +
		dateFormat.format(Calendar.getInstance().getTime());
            note.notes       = text;
	}

	// save this note
	sendNoteCommand( new NoteRecord[] { note },
			 text, 24, this );
    }


    //------------------------------------------------------------------------
    //    CLIENT-SERVER
    //------------------------------------------------------------------------
    /**
     * Affect an operation in the database, and send an event
     * to the realtime server
     *
     * @param notes     The notes to operate on
     * @param value     The value to be applied to each note
     * @param fieldCode The code of the field that is updated
     * @param comp      The component that should be updated after the event()
     */
    void sendNoteCommand( NoteRecord notes[], 
			  String value, int fieldCode, JPanel comp )
    {
	// The single value is copied into a parallel array, one entry per note.
	String values[] = new String[ notes.length ];
	for ( int i = 0;i < notes.length; ++i )
	    values[i] = value;

	sendNoteCommands( notes, values, fieldCode, comp );
    }

    /**
     * Affect an operation in the database, and send an event
     * to the realtime server
     *
     * @param notes     The notes to operate on
     * @param values    The value to be applied to each note
     * @param fieldCode The code of the field that is updated
     * @param comp      The component that should be updated after the event(), or null
     */
    void sendNoteCommands( NoteRecord notes[], String values[], int fieldCode, JPanel comp )
    {
	// nothing to do
	if ( notes.length == 0 )
	    return;

	// The update runs on the thread pool, so it returns before the database changes.
	moduleContext.getThreadPool().invokeInBackground( new UpdateEdit( this,
									     notes,
									     values,
									     fieldCode,
									     true ) );
    }

    /**
     * Look up a user by user code
     */
    private UserInfoData findUser( int userCode )
    {
	// Code 0 is never a user. The logged-in user is answered from the cached own entry without
	// loading the list.
	if ( userCode == 0 )
	    return null;

	else if ( globalPool.getUserIDCode() == userCode )
            return getMyUserInfo();

	// This may trigger the first load of the user list.
	List userList = getUserList();
	Iterator it = userList.iterator();
	while ( it.hasNext() )
	{
            UserInfoData userInfo = (UserInfoData) it.next();
            if ( userInfo.getUserCode() == userCode )
		return userInfo;
	}

	return null;
    }

    //------------------------------------------------------------------------
    //    MODULE ITEM INTERFACE
    //------------------------------------------------------------------------
    /**
     * Allow this module to open an item from another module
     */
    public boolean openItem( ModuleItemData moduleItemData, Runnable onClose )
    {
	UserInfoData user =  findUser( moduleItemData.getOwnerUserCode() );
	if ( user == null )
	    return false;

	ResultSetInterface rs = new NoteDb( NoteDb.TYPE_SINGLE_NOTE, 
										moduleItemData.getOwnerUserCode(),
										moduleItemData.getTableRefCode(), moduleContext).cacheTables();
	// true is returned whenever the owner is known, even when no record was found.
	if ( rs != null )
	{
            if ( rs.moveNext() )
		openNoteWindow( NoteRecord.fromResultSet( rs,
							      user.getUserCode(), globalPool),
				0, null, null ).setCloseCallback( onClose );

            rs.close();
	}

	return true;
    }

    /*
     * Allow this module to delete an item from another module
     *
     * @return true if handled
     */
    public boolean deleteItems( ModuleItemData moduleItemData[], Runnable onClose )
    {
	// Deletion from other modules is not handled here.
	return false;
    }

    //------------------------------------------------------------------------
    //    MODULE LINK INTRFERFACE
    //------------------------------------------------------------------------
    /**
     * This method is called immediately prior to a module requesting the menu
     * or quicklink items which will be associated with the module.
     *
     * @param itemType   The type of component being requested:  <code>MENU</code>, or
     *                   <code>POPUPMENU</code>, or <code>TOOLBAR</code>
     * @param foreignKey The key under which the components are kept
     *
     * @return A static set of component data objects <code>ModuleActionComponentData</code>
     *         objects
     */
    public ModuleActionComponentData[] getModuleUILinkItems( ItemType itemType,
							     Object foreignKey )
    {
	// Only one component is produced. For an item type other than the three listed, slot 0 stays
	// null but is still stored under the key for updateModuleUILinkItems.
	ModuleActionComponentData items[] = new ModuleActionComponentData[ 1 ];

	// A note for a contact from a menu
	if ( itemType == ItemType.MENU ||
	     itemType == ItemType.POPUPMENU )
	{
            LocaleMenuItem newAction =
		new LocaleMenuItem(ActionFactory.createAction("Resources/Note/LocaleInfo",
							"New_Note_for_Contact",
							"NewContactLinkNoteAction",
							null));

	    items[ 0 ] =
		new ModuleActionComponentData( ParentType.DEFAULT, -1, newAction );
	}

	else if ( itemType == ItemType.TOOLBAR )
	{
	    LocaleToolbarButton linkButton = new LocaleToolbarButton();

	    linkButton.setAction(
								ActionFactory.createPlainAction("Resources/Note/LocaleInfo",
								     "New_Note", "New_Note...", "NewContactLinkNoteAction",
								     null));      
	    linkButton.setIconName( "Note/New" );

	    items[ 0 ] =
		new ModuleActionComponentData( ParentType.TOOLBARS, -1, linkButton);
	}

	// add a reference to the item
	moduleLinkItems.put( foreignKey, items );

	return items;
    }

    /**
     * This method is called when a module requests a list of components
     * from the module provider, and the components are no longer needed.
     *
     * @param itemType   The type of component being requested:  <code>MENU</code>, or
     *                   <code>POPUPMENU</code>, or <code>TOOLBAR</code>
     * @param foreignKey The key under which the components are kept
     */
    public void releaseModuleUILinkItems( ItemType itemType,
					  Object foreignKey )
    {
	// remove the reference
	moduleLinkItems.remove( foreignKey );
    }

    /**
     * Called when an action has been performed on one of the menu/quicklink items
     * of this module.
     *
     * @param action      The ActionEvent fired on the quick/menulink
     * @param userCode    The user code this item is linked to
     * @param modContextData    The linked contacts
     * @param onClose     Called when the opened note window closes
     */
    public void moduleUILinkActionPerformed( ActionEvent action,
					     int userCode,                        
					     Object modContextData[],
					     Runnable onClose )
    {
	// which type of action did we perform ?
	if ( action.getActionCommand().equals( "NewContactLinkNoteAction" ) )
	{ 
            // find the selected user
            UserInfoData userInfo =  findUser( userCode );
            // A new linked note is allowed only when the user's low access bits equal 2.
            // modContextData must actually be a ContactInfoData array for the cast.
            if ( userInfo != null &&
		 ( userInfo.getAccessType() &
                   0xf ) == 2 )
	    {
		// no new note while the user shown has read access only
		DetailEditor notePanel = openNote( true, 0, (ContactInfoData[]) modContextData, null );
		// openNote returns null when no window was opened.
		if ( notePanel != null )
		    notePanel.setCloseCallback( onClose );
	    }
	}
    }

    /**
     * Update the menu/quicklink items of this module before they
     * are displayed.
     *
     * @param itemType  The type of component being requested:  <code>MENU</code>, or
     *                  <code>POPUPMENU</code>, or <code>TOOLBAR</code>
     * @param foreignKey  The key under which the components are kept
     * @param userCode    The user code this item is linked to
     * @param modContextData    The linked contacts
     */
    public void updateModuleUILinkItems( ItemType itemType,
					 Object foreignKey,
					 int userCode,
					 Object modContextData[] )
    {
	// retrieve the user object
	UserInfoData userInfo = 
	    findUser( userCode );

	// look up the menu item from the map
	ModuleActionComponentData items[] = (ModuleActionComponentData[]) moduleLinkItems.get( foreignKey );

	// enabled when contacts are given and the user may write notes
	if ( items != null )
            items[ 0 ].getComponent()
		.setEnabled( modContextData.length > 0 &&
			     ( userInfo != null &&
			       ( userInfo.getAccessType() &
				 0xf ) == 2 ) );
    }

    //------------------------------------------------------------------------
    //    CLEANUP
    //------------------------------------------------------------------------
    /**
     * This method should cleanly uninstall all components associated with
     * this module.
     */
    public void uninstallModule()
    {
    }

    /**
     * Exit point before the application exits.
     */
    public boolean canCloseAndExit()
    {
	return true;
    }

    /**
     * Accept the offline/online notification.
     */
    public void prepareForOfflineOnline( boolean resume )
    {

    }

    /**
     * Notification that the user is working offline or online.
     */
    public void onWorkingOfflineOnline( boolean offline )
    {

    }

    /**
     * This method gets the array of dashboard panels to display
     * for this pluggable module. Returning <code>null</code>
     * will indicate that no dashboard items will be displayed for this module
     *
     * @param fromAppToolBar True if the app is being accessed from
     *                       the toolbar
     * @return An array of <code>JPanel</code> objects
     */
    public JPanel[] getDashboardPanels( boolean fromAppToolBar) 
    { 
	return null; 
    }

    /**
     * This method will be used to determine what panels will be
     * incorporated into the printing preference pane for the given items.
     *
     * @param modItemData The item data 
     * @return  An array of preference panels
     */
    public PluggablePanelInterface[] getItemPrintingPreferencePanels( ModuleItemData modItemData[] )
    {
	return null;
    }

    /**
     * This method should return pluggable panels of the given type.
     *
     * @param pluggablePanelType The type of panel to return
     * @return  An array of panels
     */    
    public PluggablePanelInterface[] getPluggablePanels( PluggablePanelType pluggablePanelType )
    { 
	return null;
    }

    //------------------------------------------------------------------------
    //    CACHE MANAGEMENT
    //------------------------------------------------------------------------
    /**
     * Get the registered user list
     *
     * @return A list of registered users
     */
    List<UserInfoData> getUserList()
    {
	// load the list once
	if ( userList == null )
	{
	    // The check is repeated inside the lock so only one thread builds the list.
	    synchronized ( userListLock )
	    {
		if ( userList == null )
		    return loadUserList();
	    }
	}
	// Once loaded, the same list is returned until loadUserList runs again.
	return userList;
    }

    /**
     * The entry for the logged in user's own notes
     *
     */
    UserInfoData getMyUserInfo()
    {
	// cache this
	if ( myNotesUser == null )
            myNotesUser =
		new UserInfoData( 0, globalPool.getUserIDCode(),
				       LocaleUtils.getString("Resources/LocaleInfo", "My_Notes"),
				       userPreferences.firstName + ' ' + userPreferences.lastName,
				       userPreferences.email,
				       null, 0, "", 2, 0);
	return myNotesUser;     
    }

    /**
     * Retrieve the access of a user
     *
     * @param  modType  The module type (right type)
     * @param  userCode The user code to check
     * @return  The privileges
     */
    UserAccess getUserAccess( int modType, int userCode )
    {
	// use the registry cache if we're not using the contactAccessList defined by the
	// sharing mechanism
	if ( contactAccessList == null )
            return userPreferences.refreshUserAccess( modType, userCode, true );

	// only match the correct user
	for ( int i = 0; i < contactAccessList.length; ++i )
	{
            // When a sharing list is present, unknown users get access 0, with no fallback to the
            // registry.
            if ( contactAccessList[ i ].userCode == userCode )
		return contactAccessList[ i ];
	}

	// This is a fresh zero-access entry, not cached.
	return new UserAccess( userCode, 0, null );
    }
    
    /**
     * Returns the list of user categories
     */
    CategoryData[] getCategoriesArray()
    {
	return categories;
    }

    /**
     * Force the list of users to be  retrieved
     *
     * @return A list of registered users
     */
    ArrayList loadUserList()
    {
	// Loading also refreshes the cached categories as a side effect.
	ArrayList userList;
	// ensure atomic access to the list variable
	synchronized ( userListLock )
	{
            // cache the category list
            categories =  moduleContext.getUserPreferenceData()
		.getCategoryData( ViewType.NOTE );	   

            // build the default list of shared users
            userList = new ArrayList();

            // only load this if you are a GOLD user...
            if ( userPreferences.isGoldUser("GOLD1", 
						    false, null, null ) )
            {
		// retrieve the list of contacts
		UserInfoData userInfoData[] = moduleContext.getMessengerModule().getUserInfoData(
									UserInfoType.UVCLIST );

		// For gold users the sharing list from here on replaces registry lookups in getUserAccess.
		contactAccessList = userPreferences.getUserAccessList( 3 );

		for ( int i = 0; i < contactAccessList.length; ++i ) {
                    for ( int j = 0; j < userInfoData.length; ++j ) {
											    
			if ( userInfoData[ j ].getUserCode() 
                             == contactAccessList[ i ].userCode ) 
			    {
				// set the access type
				userInfoData[ j ].setAccessType( contactAccessList[ i ].access );

				// if the access type is read-only for this type of user
				if ( ( contactAccessList[ i ].access &
                                       0xf ) != 2 ) {
				    // Users whose low access bits are not 2 get a read-only suffix on their shown
				    // name.
				    userInfoData[ j ]
					.setName( userInfoData[ j ].toString() + ' ' +
						  LocaleUtils.getString("Resources"
								   + "/Contact/LocaleInfo",
								   "(Read_Only)" ) );
				}

				userList.add( userInfoData[ j ] );
			    }
                    }
		}
            }

	    // Sorted first, then the own entry is inserted at index 0 so it always stays at the top.
	    Collections.sort( userList );

	    // add the current user as the first item
	    userList.add( 0, getMyUserInfo() );

	    this.userList = userList;
	}
	return userList;
    }

    /**
     * Store the set of users whose notes are shown, and tell the
     * server when that set has changed
     *
     * @param users     The list of active users
     * @param usersArrayList  Unused
     * @param isReadyTree     Unused
     */
    private void updateActiveUsers( List users, ArrayList usersArrayList, boolean isReadyTree )
    {
	// The key is the user codes joined by commas, for example "7,12". Only a change in the key
	// reaches the server.
	StringBuilder builder = new StringBuilder();
	synchronized ( activeUsersLock )
	{
            activeUsers =
		(UserInfoData[]) users.toArray(
				new UserInfoData[ users.size() ] );

            // build the key of user codes
            for ( int i = 0; i < activeUsers.length; ++i )
            {
		if ( i > 0 ) builder.append(',');
		builder.append( activeUsers[i].getUserCode() );
            }
	}           
	// tell the server about the users when the key has changed
	if ( !lastUserKey.equals( builder.toString() ) )
	{
	    // set the last key
	    lastUserKey = builder.toString();
	    // The key is updated even when offline, so a change made offline is not sent later.
	    if ( !globalPool.isWorkingOffline())
	    {
		RemoteProcedureInterface rpc = 
                    globalPool.getRemoteProcedure( "GV_UpdateActiveModuleUsers_470",
						       2, null);

		// The first parameter is the same module code 3, sent as a short.
		rpc.setParamValue( 0, (short) 3 );
		rpc.setParamValue( 1, lastUserKey );

		rpc.executeSqlNoWait( 2 );
		rpc.close();
            }
	}
    }

    //------------------------------------------------------------------------
    //    ApplicationInterface            
    //------------------------------------------------------------------------   
    /**
     * Time to wakeup and display yourself
     */
    public void onWakeupFromSystray()
    {
	// A shown event is replayed on mainPanel, and only when the panel is visible.
	if ( isShowing() )
	    mainPanel.componentShown( new ComponentEvent( mainPanel,
						     ComponentEvent.COMPONENT_SHOWN ) );
    }

    //------------------------------------------------------------------------
    //    Listeners
    //------------------------------------------------------------------------
    /**
     * The tree selection has changed
     */
    public void valueChanged(TreeSelectionEvent evt)
    {
	// The detail pane loads the new note while selectedNote still holds the previous one. The
	// field is updated afterwards.
	NoteRecord note = getSelectedNote();

	// show the newly selected note
	onNoteSelected( note );
	selectedNote = note;

	updateActionStates();
    }

    //------------------------------------------------------------------------
    //    ACCESSORS
    //------------------------------------------------------------------------
    /**
     * Get the ModuleActionComponents implementation for the module.
     *
     *  @return The set of module components
     */
    public ModuleActionComponentsInterface getModuleActionComponentsInterface()
    {
	return this;
    }

    /**
     * Get the module icon
     *
     * @param iconType   The type of icon to retrieve
     * @return           The icon
     */
    public ImageIcon getModuleIcon( IconType iconType )
    {
	if ( iconType == IconType.TABVIEW || 
             iconType == IconType.MEDIUM )
            return IconLoader.getIcon("TabViewNoteIcon");

	else if ( iconType == IconType.SPCIALVIEW ) 
            return IconLoader.getIcon( "SpecialViewNoteIcon" );

	else if ( iconType == IconType.DUALVIEW ||
		  iconType == IconType.MINIVIEW ||
		  iconType == IconType.LARGE )
            return
		ImageUtils.scaleIcon(IconLoader.getIcon(
							"SpecialViewNoteIcon"), 32, 32, true);

	return IconLoader.getIcon( "SmallNoteIcon" );
    }

    /**
     * Get the module panel
     *
     * @return The module panel
     */
    public PluggableModulePanelInterface getModulePanel()
    {
	return this;
    }

    /**
     * Get the module panel
     *
     * @return The module panel
     */
    public JPanel getPanel()
    {
	// The host embeds mainPanel, which also serves as the component listener below.
	return mainPanel;
    }

    /**
     * Get the module panel listener
     *
     * @return The module panel
     */
    public ComponentListener getPanelListener()
    {
	return mainPanel;
    }
}
