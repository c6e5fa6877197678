/*
 * A Swing tabbed panel for editing an RTOS IP's parameters. createTabs builds one property tab per
 * tab name from the ParamManager, then a User Constants tab and an optional About tab. Custom tabs
 * inserted through addTab are kept in addedTabs in call order, so the fixed indices below only
 * hold if tasks/queues, timers/semaphores, mutexes and footprint tabs are added in that order.
 * Edits on the first tab's property sheet flow into a listener that recomputes the heap status,
 * stored in the static FootprintTab.footprintOK. That status drives the footprint tab's icon and,
 * when it flips, the plugin's configuration state. Selecting a tab refreshes the matching custom
 * tab.
 */
package com.st.microxplorer.plugins.ip.freertos;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.MutexesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TasksAndQueuesTab;
import com.st.microxplorer.plugins.ip.freertos.customtabs.TimersAndSemaphoresTab;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.UserConstantsTab;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public final class RtosPanel extends MainPanel implements PropertyChangeListener, ButtonStateConstants {

  static final Logger LOGGER = Logger.getLogger(RtosPanel.class.getName());
  private static final long serialVersionUID = 6731133973672054427L;
  /**
   * Set by the first successful addTab; once true, createTabs no longer rebuilds the tab pane and
   * restoreTheSelectedTab becomes active.
   */
  private boolean extraTabAdded = false;
  private JPanel panelConfigParameters;
  private JPanel panelIncludeParameters;
  private PropertySheetPanel configPropertySheetPanel;
  private PropertySheetPanel includePropertySheetPanel;
  /**
   * Written into the message area of the first two tabs by initTabs, replacing the text createTabs
   * puts there.
   */
  private String areaMessage = "Configure the following parameters:";
  /**
   * Positions in addedTabs, not in the tab pane; they follow the order in which addTab was called.
   */
  private static final int TASKS_QUEUES_ADDED_TAB_INDEX = 0;
  private static final int TIMERS_SEMAPHORES_ADDED_TAB_INDEX = 1;
  private static final int MUTEXES_ADDED_TAB_INDEX = 2;
  private static final int FOOTPRINT_ADDED_TAB_INDEX = 3;
  private static final int MPU_SETTINGS_ADDED_TAB_INDEX = 4;

  public RtosPanel(IPUIPlugin pluginClass, ParamManager paramManager) {
    super(pluginClass, paramManager);
    LOGGER.debug("constructor ");
    // Registered before initTabs, so tab switches refresh custom tabs from the start.
    tabs.addChangeListener(tabChangeListener);
    // initTabs expects tabs 0 and 1 to already hold parameter panels, so the pane must be
    // populated by the time the constructor runs.
    initTabs();
  }

  @Override
  protected void MainPanelActionRestorePerformed() {
    // The base restore runs first; the custom tabs then reload their own content, and the first
    // tab is selected.
    super.MainPanelActionRestorePerformed();
    LOGGER.debug("NOW ON FREERTOS SIDE: RESTORE ALL CUSTOM TABS");
    TasksAndQueuesTab tasksAndQueuesTab = (TasksAndQueuesTab) addedTabs.get(TASKS_QUEUES_ADDED_TAB_INDEX);
    TimersAndSemaphoresTab timersAndSemaphoresTab = (TimersAndSemaphoresTab) addedTabs.get(TIMERS_SEMAPHORES_ADDED_TAB_INDEX);
    MutexesTab mutexesTab = (MutexesTab) addedTabs.get(MUTEXES_ADDED_TAB_INDEX);
    FootprintTab footprintTab = (FootprintTab) addedTabs.get(FOOTPRINT_ADDED_TAB_INDEX);

    tasksAndQueuesTab.restoreTab();
    timersAndSemaphoresTab.restoreTab();
    mutexesTab.restoreTab();
    footprintTab.restoreTab();
    tabs.setSelectedIndex(0);
  }

  /**
   * A tab whose index is at or past the current tab count is ignored, so a tab not yet inserted
   * gets no icon.
   */
  public void updateTabIcon(ParamTabInterface tab, boolean isOk) {
    int index = tab.getTabIndex();

    if (index < tabs.getTabCount()) {
      if (isOk) {
        tabs.setIconAt(index, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16.0)));
        LOGGER.trace("updateTabIcon ==> OK");
      } else {
        tabs.setIconAt(index, IconsList.ConfigIssue.getIcon(STGuiConst.resizeInt(16.0)));
        LOGGER.trace("updateTabIcon ==> Error");
      }
    }
  }

  /**
   * The heap check passes when configTOTAL_HEAP_SIZE covers the footprint tab's total in use. For
   * example, "0x4000" parses to 16384, which passes against 15000 in use. The heap_3 scheme always
   * passes.
   */
  void updateFootprintStatus() {
	    FootprintTab footprintTab = (FootprintTab) addedTabs.get(FOOTPRINT_ADDED_TAB_INDEX);
	    int usedSize = footprintTab.getTotalHeapSizeInUse();
        int configTotalHeapSize = getConfigTotalHeapSize();
        String heapScheme = getHeapScheme();
        boolean oldStatus = FootprintTab.footprintOK;

        if ("heap_3".equalsIgnoreCase(heapScheme)) {
          FootprintTab.footprintOK = true;
        } else {
          FootprintTab.footprintOK = (configTotalHeapSize >= usedSize);
        }
        LOGGER.debug("updateFootprintStatus ==> " + FootprintTab.footprintOK);
        updateTabIcon(footprintTab, FootprintTab.footprintOK);

        // The plugin state and diagram are refreshed only when the status actually flips, not on
        // every recompute.
        if (oldStatus != FootprintTab.footprintOK) {
          pluginClass.setConfigurationState();
          pluginClass.updateDiagram();
        }
  }

  FootprintTab getFootPrintTab() {
    return (FootprintTab) addedTabs.get(FOOTPRINT_ADDED_TAB_INDEX);
  }

  /**
   * Only logs the footprint tab's current icon; nothing is returned.
   */
  void getFootPrintTabStatus() {
    FootprintTab footprintTab = (FootprintTab) addedTabs.get(FOOTPRINT_ADDED_TAB_INDEX);
    Icon icon = tabs.getIconAt(footprintTab.getTabIndex());
    LOGGER.debug("getFootPrintTabStatus: " + icon.toString());
  }

  /**
   * Reads the property sheet at component 1 of the given tab's panel, the layout createTabs
   * builds. It returns the value of the first property with a matching name, or null when none
   * matches.
   */
  Object getPropertyValue(int tabIndex, String propertyName) {
    JPanel panelParameters = (JPanel) tabs.getComponentAt(tabIndex);
    PropertySheetPanel propertySheetPanel =
        (PropertySheetPanel) panelParameters.getComponent(1);
    Property[] propertyArray = propertySheetPanel.getProperties();
    int size = propertyArray.length;

    for (int i = 0; i < size; i++) {
      Property property = propertyArray[i];
      String name = property.getName();
      if (name.equals(propertyName)) {
        return property.getValue();
      }
    }
    return null;
  }

  public int getConfigTotalHeapSize() {
    int size = 0;
    // The live value on tab 0's sheet is preferred, and the ParamManager's stored value is the
    // fallback. A "0x" prefix in either case or none selects hex: "0x3000" gives 12288 and "15360"
    // gives 15360. Text that does not parse leaves the size at 0.
    Object propertyValue = getPropertyValue(0, "configTOTAL_HEAP_SIZE");
    String value;
    if (propertyValue != null) {
      value = (String) propertyValue;
    } else {
      Parameter param = paramManager.getParam("configTOTAL_HEAP_SIZE");
      value = param.getCurrentValue();
    }

    try {
      int radix = 10;
      if (value.toLowerCase().startsWith("0x")) {
        radix = 16;
        value = value.substring(2);
      }
      size = Integer.parseInt(value, radix);
    } catch (NumberFormatException e) {
      LOGGER.debug("Exception in getConfigTotalHeapSize: " + e.getClass() + " " + e.getMessage());
    }

    return size;
  }

  /**
   * Same lookup order as getConfigTotalHeapSize: the sheet value on tab 0 first, then the
   * ParamManager value, returned unparsed.
   */
  public String getHeapScheme() {
	    Object propertyValue = getPropertyValue(0, "HEAP_NUMBER");
	    String value;
	    if (propertyValue != null) {
	      value = (String) propertyValue;
	    } else {
	      Parameter param = paramManager.getParam("HEAP_NUMBER");
	      value = param.getCurrentValue();
	    }
	    return value;
	  }

  JTabbedPane getTabs() {
    return tabs;
  }

  /**
   * The titles of the first two custom tabs come from the FirstAddedTab and SecondAddedTab
   * parameters. If either is missing, the listener returns before refreshing anything, including
   * the footprint icon.
   */
  private ChangeListener tabChangeListener = new ChangeListener() {
    @Override
    public void stateChanged(ChangeEvent e) {
      JTabbedPane tabSource = (JTabbedPane) e.getSource();
      int tabIndex = tabSource.getSelectedIndex();
      String tabName = tabSource.getTitleAt(tabIndex);
      LOGGER.debug("The selected tab is: " + tabName);
      String secondAddedTab;
      String firstAddedTab;

      Parameter p = paramManager.getParam("SecondAddedTab");
      if (p != null) {
        secondAddedTab = p.getCurrentValue();
        p = paramManager.getParam("FirstAddedTab");
        if (p != null) {
          firstAddedTab = p.getCurrentValue();
        } else {
          return;
        }
      } else {
        return;
      }

      TasksAndQueuesTab tasksAndQueuesTab =
          (TasksAndQueuesTab) addedTabs.get(TASKS_QUEUES_ADDED_TAB_INDEX);
      TimersAndSemaphoresTab timersAndSemaphoresTab =
          (TimersAndSemaphoresTab) addedTabs.get(TIMERS_SEMAPHORES_ADDED_TAB_INDEX);
      MutexesTab mutexesTab = (MutexesTab) addedTabs.get(MUTEXES_ADDED_TAB_INDEX);
      FootprintTab footprintTab = (FootprintTab) addedTabs.get(FOOTPRINT_ADDED_TAB_INDEX);

      // Titles are compared case-insensitively; the MPU branch matches the title including its
      // leading space and only logs.
      if (tabName.equalsIgnoreCase(firstAddedTab)) {
        LOGGER.debug("MAKES UPDATE ON THREADS, IF NEEDED");
        tasksAndQueuesTab.checkStackSize();
        tasksAndQueuesTab.adjustMaxPriority();
      } else if (tabName.equalsIgnoreCase(secondAddedTab)) {
        timersAndSemaphoresTab.enableTimerButtons();
        timersAndSemaphoresTab.enableCountingSemaphoresButtons();
      } else if ("Mutexes".equalsIgnoreCase(tabName)) {
        mutexesTab.enableRecursiveMutexButtons();
        mutexesTab.enableMutexButtons();
       } else if (tabName.equalsIgnoreCase("FreeRTOS Heap Usage")) {
         footprintTab.updateGUI();
      } else if (tabName.equalsIgnoreCase(" MPU Settings")) {
        LOGGER.debug("should probably update the ui");
      }
      // Runs after every matched or unmatched selection, so the footprint icon reflects the last
      // computed status whichever tab is shown.
      updateTabIcon(footprintTab, FootprintTab.footprintOK);
      return;
    }
  };

  private PropertyChangeListener listener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only value edits coming from ParameterProperty instances are handled; other sheet events
      // are ignored.
      if ("value".equals(evt.getPropertyName())
          && evt.getSource() instanceof ParameterProperty) {
        Object oldValue = evt.getOldValue();
        Object newValue = evt.getNewValue();
        final ParameterProperty property = (ParameterProperty) evt.getSource();
        String name = property.getName();

        switch (name) {
	      case "HEAP_NUMBER":
		      String oldHeapScheme = (String)oldValue;
		      String newHeapScheme = (String)newValue;
		      LOGGER.debug( "HEAP_NUMBER" + ": " + oldHeapScheme + " ==> " + newHeapScheme);
		      updateFootprintStatus();
		      break;
          case "configMINIMAL_STACK_SIZE":
        	  LOGGER.debug(name + ": " + oldValue + " ==> " + newValue);
        	  TasksAndQueuesTab tab = (TasksAndQueuesTab) addedTabs.get(TASKS_QUEUES_ADDED_TAB_INDEX);
        	  tab.checkStackSize();
        	  updateFootprintStatus();
        	  tab.setSomethingWasChanged(true);
        	  tab.refreshTheThreadsTable();
        	  break;
          case "configTOTAL_HEAP_SIZE":
            // The old and new values are parsed only for logging. A parse failure is logged, and
            // the heap status is still recomputed below.
            try {
              String oldValueString = (String) oldValue;
              String newValueString = (String) newValue;
              int radix1 = (oldValueString.toLowerCase().startsWith("0x")) ? 16 : 10;
              int radix2 = (newValueString.toLowerCase().startsWith("0x")) ? 16 : 10;
              LOGGER.debug("configTOTAL_HEAP_SIZE: " + oldValueString + " ==> " + newValueString);

              if (oldValueString.toLowerCase().startsWith("0x")) {
                oldValueString = oldValueString.substring(2);
              }
              if (newValueString.toLowerCase().startsWith("0x")) {
                newValueString = newValueString.substring(2);
              }
              Integer oldValueInt = Integer.parseInt(oldValueString, radix1);
              Integer newValueInt = Integer.parseInt(newValueString, radix2);
              LOGGER.debug("configTOTAL_HEAP_SIZE: " + oldValueInt + " ==> " + newValueInt);

            } catch (NumberFormatException e) {
              LOGGER.error("propertyChange ==> exception: " + e.getClass() + " " + e.getMessage());
            }
            updateFootprintStatus();

            break;
          // Every option in this group only changes the heap in use, so a recompute of the
          // footprint status is enough.
          case "configTIMER_TASK_STACK_DEPTH":
          case "configUSE_TASK_NOTIFICATIONS":
          case "configUSE_TRACE_FACILITY":
          case "configUSE_TIMERS":
          case "configUSE_MUTEXES":
          case "configUSE_RECURSIVE_MUTEXES":
          case "configUSE_COUNTING_SEMAPHORES":
            LOGGER.debug(name + ": " + oldValue + " ==> " + newValue);
    	    updateFootprintStatus();
    	    break;
          case "MEMORY_ALLOCATION":
        	LOGGER.debug("LISTENER in RTOSPANEL: " + name + ": " + oldValue + " ==> " + newValue);
        	String after = (String)newValue;

            TasksAndQueuesTab tasksAndQueuesTab = (TasksAndQueuesTab) addedTabs.get(TASKS_QUEUES_ADDED_TAB_INDEX);
            TimersAndSemaphoresTab timersAndSemaphoresTab = (TimersAndSemaphoresTab) addedTabs.get(TIMERS_SEMAPHORES_ADDED_TAB_INDEX);
            MutexesTab mutexesTab = (MutexesTab) addedTabs.get(MUTEXES_ADDED_TAB_INDEX);

            // "Dynamic" makes each of the three tabs run updateStaticObjects, and "Static" makes
            // them run updateDynamicObjects. Each tab applies its change before the heap status is
            // recomputed. "Dynamic / Static" recomputes only when coming from "Dynamic"; other
            // values do nothing.
            switch (after) {
                case "Dynamic":
                    tasksAndQueuesTab.updateStaticObjects();
                    tasksAndQueuesTab.apply();
                    timersAndSemaphoresTab.updateStaticObjects();
                    timersAndSemaphoresTab.apply();
                    mutexesTab.updateStaticObjects();
                    mutexesTab.apply();
                    updateFootprintStatus();
                    break;

                case "Static":
                    tasksAndQueuesTab.updateDynamicObjects();
                    tasksAndQueuesTab.apply();
                    timersAndSemaphoresTab.updateDynamicObjects();
                    timersAndSemaphoresTab.apply();
                    mutexesTab.updateDynamicObjects();
                    mutexesTab.apply();
                    updateFootprintStatus();
                    break;
                case "Dynamic / Static":
                	String before  = (String)oldValue;
                	if (before.equals("Dynamic")) {
                	  updateFootprintStatus();
                	}
                	break;
                default:
                    break;
              }
            break;
            default:
              break;
        }

      }
    }
  };

  private void initTabs() {
    Property[] properties = null;
    panelConfigParameters = (JPanel) tabs.getComponentAt(0);
    panelIncludeParameters = (JPanel) tabs.getComponentAt(1);
    JTextArea configMessageArea = (JTextArea) panelConfigParameters.getComponent(0);
    configMessageArea.setText(areaMessage);
    JTextArea includeMessageArea = (JTextArea) panelIncludeParameters.getComponent(0);
    includeMessageArea.setText(areaMessage);
    configPropertySheetPanel = (PropertySheetPanel) panelConfigParameters.getComponent(1);
    includePropertySheetPanel = (PropertySheetPanel) panelIncludeParameters.getComponent(1);
    // The listener is attached only to the first tab's sheet, so edits on the second tab's sheet
    // trigger no recompute.
    configPropertySheetPanel.addPropertySheetChangeListener(listener);
    properties = configPropertySheetPanel.getProperties();
    // The loop only logs selected properties; it changes no state.
    for (int j = 0; j < properties.length; j++) {
      Property prop = properties[j];
      switch (prop.getName()) {
	    case "FREERTOS_version":
	    	String version = prop.getName() + " " + prop.getValue();
	        LOGGER.debug("VERSION in USE: " + version);
	        Boolean v9InUse = prop.getValue().toString().startsWith("9");
	        LOGGER.debug("isV9InUse: " + v9InUse);
    	    break;
        case "configMINIMAL_STACK_SIZE":
        case "configUSE_TIMERS":
        case "configUSE_MUTEXES":
        case "configUSE_RECURSIVE_MUTEXES":
        case "configUSE_COUNTING_SEMAPHORES":
          LOGGER.debug("Property: " + prop.getName() + " " + prop.getValue());
          break;
        case "MEMORY_ALLOCATION":
        	LOGGER.debug("Property V9: " + prop.getName() + " " + prop.getValue());
       break;
        default: break;
      }
    }
  }

  public int getTabCount() {
    return tabs.getTabCount();
  }

  /**
   * Does nothing until a custom tab has been added. The computed preference key is only logged;
   * the fixed literal that replaces it is the key actually read. A missing or non-numeric stored
   * value, or an index out of range, throws inside the try and is logged.
   */
  protected void restoreTheSelectedTab() {
    LOGGER.debug("restoreTheSelectedTab: " + extraTabAdded);
    if (extraTabAdded) {
      ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
      try {
        TasksAndQueuesTab tasksAndQueuesTab = (TasksAndQueuesTab) addedTabs.get(TASKS_QUEUES_ADDED_TAB_INDEX);
        tasksAndQueuesTab.adjustMaxPriority();
        Preferences preferences = Preferences.userRoot().node("/com/st/library/analyticscore");
        LOGGER.debug(preferences.absolutePath());
        String preferenceKey = "stm_microxplorer." + ip.getName() + " TabSelectedIndex";
        LOGGER.debug(preferenceKey);
        preferenceKey = "stm_microxplorer./F/R/E/E/R/T/O/S /Tab/Selected/Index";
        LOGGER.debug(preferenceKey);
        int tabIndex = Integer.parseInt(prefs.readString(preferenceKey, null));
        LOGGER.debug("tabIndex: " + tabIndex);
        LOGGER.debug("tabs: " + tabs.getTabCount());

        // -1 selects the first tab. A stored 0 is replaced by 3 when FreeRTOS.isRefreshNeeded() is
        // true.
        if (tabIndex == -1) {
          tabs.setSelectedIndex(0);
        } else {
          if ((tabIndex == 0) && (FreeRTOS.isRefreshNeeded()) ) {
        	  tabIndex = 3;
        	  	  }
          tabs.setSelectedIndex(tabIndex);
        }
      } catch (Exception e) {
        LOGGER.error("Can not restore the selected Tab for " + ip.getName()
            + "(A reason can be that the tab is no more available.)");
      }
    }
  }

  /**
   * The tab is inserted at its own getTabIndex with an OK icon. If that index is out of range, the
   * tab is neither shown nor recorded in addedTabs, and extraTabAdded is left unchanged.
   */
  public void addTab(ParamTabInterface tab) {
    LOGGER.debug("addTab");

    if (addedTabs == null) {
      LOGGER.debug("addTab - init addedTabs");
      addedTabs = new ArrayList<>();
    }
    try {
      Component tabUI = tab.getUI();
      tabs.insertTab(tab.getTabTitle(), IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16.0)),
          tabUI, null, tab.getTabIndex());
      updateMinimumSize(this, tabUI);
      // Appended in call order, which is what the *_ADDED_TAB_INDEX constants rely on.
      addedTabs.add(tab);
      extraTabAdded = true;
    } catch (IndexOutOfBoundsException e) {
      LOGGER
          .error("Tab " + tab.getTabTitle() + "cannot be added. IndexOutOfBoundsException: " + tab.getTabIndex());
    }
  }

  public void createTabs() {

    LOGGER.debug("createTabs");
    // Rebuilding would replace the tab pane and drop the inserted custom tabs along with their
    // listener wiring.
    if (extraTabAdded) {
      LOGGER.debug("Avoir re-creating tabs and losing custom ones...");
    } else {
      tabs = new JTabbedPane();
      tabs.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
      parameters = new ArrayList<>();
      setMinimumSize(new Dimension(450, 400));
      setLayout(new BorderLayout());
      this.paramTab = new JPanel();
      constantTab = new UserConstantsTab(ownerWindow, paramManager, ip);
      // Get the list of parameters:
      paramManager.updateIpParameters();
      parameters = paramManager.getIpParameters();
      List<String> tabNamesList = paramManager.getTabNames();

      // Each tab name gets a message label plus a parameter view; the "*" constraint gives the
      // view the remaining height in the vertical percent layout.
      for (String tabName : tabNamesList) {
        JPanel paramTab = new JPanel();
        paramTab.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        // Create the label
        JTextArea message = new JTextArea();
        message.setText("Configure the below parameters :");
        LookAndFeelTweaks.makeMultilineLabel(message);

        paramTab.add(message);

        // Create the view
        ipParametersView = new IpParametersView(paramManager, tabName);
        ipParametersView.getTable().setWantsExtraIndent(false);

        paramTab.add(ipParametersView, "*");
        LOGGER.debug("tabName == " + tabName);
        tabs.add(tabName, paramTab);
        ipParametersTabs.add(ipParametersView);
      }

      tabs.add("User Constants", constantTab);

      updateMinimumSize(this, paramTab);
      // Rebuild the parameter view of the selected tab
      try {
        // Rebuilds and clears the search field of the selected view. Selections at or past the
        // ipParametersTabs size, such as User Constants or About, and a selection of -1 are
        // skipped.
        tabs.addChangeListener(new ChangeListener() {
          @Override
          public void stateChanged(ChangeEvent e) {
            int selectedTabIndex = tabs.getSelectedIndex();
            if (selectedTabIndex >= ipParametersTabs.size() || selectedTabIndex < 0) {
              return;
            }
            ipParametersTabs.get(tabs.getSelectedIndex()).rebuild();
            ipParametersTabs.get(tabs.getSelectedIndex()).clearSearchTextField();
          }
        });
      } catch (Exception e) {
        LOGGER.error("An exception has occured when trying to rebuild the tab with index: "
            + tabs.getSelectedIndex());
      }

      // The component order here ends with restoreTheSelectedTab, which needs the full tab set,
      // including About, to be in place.
      add(tabs, BorderLayout.CENTER);
      add(createControlPanel(), BorderLayout.NORTH);

      try {
        updateTabIcons();
      } catch (Exception ex) {
        LOGGER.info("Exception in the updateTabIcons");
      }

      createOptionalAboutTab();

      restoreTheSelectedTab();
    }
  }

  private void createOptionalAboutTab() {

    String htmlDesc = ip.getLongDescription();
    LOGGER.debug("htmlDesc: " + htmlDesc);
    if (htmlDesc == null || htmlDesc.isEmpty()) {
      return;
    }

    try {
      STScrollPane scroll = new STScrollPane();
      if (!htmlDesc.contains(":")) {
        htmlDesc = "file:///" + MicroXplorer.getHelpInstallationPath().replaceAll("\\\\", "/")
            + htmlDesc;
      }

      JEditorPane editor = new JEditorPane(htmlDesc);
      editor.setEditable(false);
      scroll.setViewportView(editor);
      tabs.add("About", scroll);

    } catch (Exception e) {
      return;
    }
  }

  /**
   * With an empty body, none of this class's fields are written to the stream.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Empty: this object is not serialized
  }

  /**
   * With an empty body, fields of a deserialized instance keep their JVM defaults (null or false),
   * since field initializers do not run here.
   */
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // Empty: this object is not de-serialized
  }

}
