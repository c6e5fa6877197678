/*
 * Builds and runs a Swing tab for viewing, adding, editing and deleting FreeRTOS mutexes and
 * recursive mutexes, shown in two tables taken from the FreeRTOS object. getUI lays out each table
 * with Add and Delete buttons and attaches the listeners. Those listeners open an EditMutexDialog
 * and write the result into the table. They then set somethingWasChanged, fire a global edit
 * event, refresh the footprint status and call apply. apply pushes the table contents into the
 * Middleware IP as variables and, only when something changed, as parameters; save does the same,
 * then detaches the listeners and copies the local table models back into the FreeRTOS object's
 * tables. Each table is editable or locked according to configUSE_MUTEXES or
 * configUSE_RECURSIVE_MUTEXES, read from the FreeRTOS object.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditMutexDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This class is used to create the Mutexes tab.
 */
public final class MutexesTab extends UserObjectsTab implements ParamTabInterface, ChangeListener {

  /** Logger of this class. */
  private final static Logger LOGGER = Logger.getLogger(MutexesTab.class.getName());

  /** Panel used to display the Mutexes table. */
  private JPanel mutexesPanel;

  /** Panel used to display the Recursive Mutexes table. */
  private JPanel recursiveMutexesPanel;

  /** Add Mutex button. */
  private JButton addMutexButton;
  
  /** Delete Mutex button. */
  private JButton deleteMutexButton;

  /** Add Recursive Mutex button. */
  private JButton addRecursiveMutexButton;
  
  /** Delete Recursive Mutex button. */
  private JButton deleteRecursiveMutexButton;

  /** The last event */
  private static MouseEvent lastMouseEvent = null;

  /** The Mouse listener for the Mutex table. */
  private MouseAdapter mutexMouseListener = new MouseAdapter() {
    // Handles clicks on the mutex table. A single left click clears the selection in the recursive
    // table, so only one row is selected across the tab. A double left click on a selected row
    // opens the edit dialog, but only when configUSE_MUTEXES is non-zero. Any other button is
    // ignored.
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
      LOGGER.debug("mutexMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen());
      // Events are compared only by timestamp against lastMouseEvent, which is static. An event is
      // therefore skipped if any listener of this class, on either table and in any instance,
      // already recorded an event with the same getWhen value.
      if ((lastMouseEvent != null) && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
        // the same event was already processed
        LOGGER.debug("Event already handled. Skipped.");
      } else {
        // The event is recorded before the button check, so right clicks also update the stored
        // timestamp.
        lastMouseEvent = mouseEvent;
        if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
          if (mouseEvent.getClickCount() == 1) {
            LOGGER.debug("mutexMouseListener: ONE CLICK");
            unselectOtherTables(mutexTable);
          } else if (mouseEvent.getClickCount() == 2) {
            LOGGER.debug("mutexMouseListener: DOUBLE CLICK");
            int selectedRow = mutexTable.getSelectedRow();
            // getSelectedRow returns -1 when no row is selected, so a double click on empty space
            // does nothing.
            if (selectedRow >= 0) {
              int mutexValue = freeRTOS.getParameterValue("configUSE_MUTEXES");
              // With the feature switched off (value 0), the double click only drops the selection
              // instead of opening the editor.
              if (mutexValue == 0) {
                mutexTable.clearSelection();
              } else {
                Vector<Object> rowValues = new Vector<Object>();
                TableModel tableModel = mutexTable.getModel();
                int columnCount = tableModel.getColumnCount();
                // Every column of the selected row is copied as a string, in column order, to
                // prefill the dialog. A null cell would throw here before the dialog opens.
                for (int index = 0; index < columnCount; index++) {
                  Object currentObject = tableModel.getValueAt(selectedRow, index);
                  rowValues.add(currentObject.toString());
                }
                // Passing the model and the row index puts the dialog in edit mode for that
                // existing row. The add listener uses the shorter constructor without them.
                EditMutexDialog dialogWindows =
                    new EditMutexDialog(MutexesTab.this, getOwnerWindow(), "Edit Mutex", rowValues, tableModel,
                        selectedRow);
                try {
                  // The add flag decides whether the dialog's name, allocation option and control
                  // block are committed. When it is false, the table is left untouched.
                  if (dialogWindows.isAddFlag()) {
                    String name = dialogWindows.getMutexName();
                    String option = dialogWindows.getAllocationOption();
                    String controlBlock = dialogWindows.getControlBlock();
                    // editItem reports whether the row really changed. Only a real change marks
                    // the tab dirty and pushes data to the IP, so reopening and confirming an
                    // unchanged row has no side effects.
                    boolean changed = mutexTable.editItem(selectedRow, name, option, controlBlock);
                    if (changed) {
                      LOGGER.debug("CHANGED: " + name);
                      mutexTable.revalidate();
                      // Must be set before apply, because updateIPParameters writes parameters
                      // only while this flag is true.
                      somethingWasChanged = true;
  
                      /* Notify the edit of the constants. */
                      MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
  
                      // The footprint is refreshed from the edited table before apply copies
                      // variables and parameters into the IP.
                      freeRTOS.updateFootprintStatus();
                      /* to trigger the update of tables and variables */
                      apply();
                    }
                  }
                } catch (Exception exception) {
                  // Any exception thrown while reading the dialog or updating the table is logged
                  // and swallowed, so the tab stays usable and no apply happens for that edit.
                  LOGGER.error("Exception due to the closing of the window");
                }
              }
            }
          }
        }
      }
    }
  };
  
  /** The action listener for the Add mutex button. */
  private ActionListener listenerForAddMutex = new ActionListener() {

    // Proposes a default name and allocation for a new mutex, lets the user confirm or change them
    // in the dialog, then appends the row and applies it to the IP. Afterwards the button states
    // are refreshed.
    public void actionPerformed(ActionEvent event) {
      LOGGER.debug("listenerForAddMutex: ");
      
      final int rowCount = mutexTable.getModel().getRowCount();
      // Numbering starts one past the current row count. For example, with 2 rows the first
      // candidate is "myMutex03", and getValidMutexName moves higher if that name is taken.
      final int rowNumber = rowCount + 1;
      
      Vector<Object> values = new Vector<Object>();
      String mutexName = getValidMutexName(rowNumber);
      values.add(mutexName);

      // When the memory allocation parameter equals CommonConstants.ONLY_STATIC, the new row
      // defaults to Static with a control block named after the mutex, for example
      // "myMutex03ControlBlock". Any other value gives Dynamic with "NULL".
      String memoryAllocation = getParameter("MEMORY_ALLOCATION");
      if (memoryAllocation.equals(CommonConstants.ONLY_STATIC)) {
        values.add("Static");
        values.add(mutexName + "ControlBlock");
      } else {
        values.add("Dynamic");
        values.add("NULL");
      }

      // This constructor has no model or row index, which puts the dialog in creation mode with
      // the proposed values.
      EditMutexDialog dialogWindows =
          new EditMutexDialog(MutexesTab.this, getOwnerWindow(), "New Mutex", values);
      try {
        if (dialogWindows.isAddFlag()) {
          String name = dialogWindows.getMutexName();
          String option = dialogWindows.getAllocationOption();
          String controlBlock = dialogWindows.getControlBlock();
          // Unlike an edit, an add is always treated as a change once the dialog's add flag is
          // set.
          mutexTable.addItem(name, option, controlBlock);
          mutexTable.revalidate();
          somethingWasChanged = true;

          /* Notify the edit of the constants. */
          MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

          freeRTOS.updateFootprintStatus();
          /* to trigger the update of tables and variables */
          apply();
        }
      } catch (Exception exception) {
        LOGGER.error("Exception due to the closing of the window");
      }

      // Runs whether or not a row was added, so the Delete button becomes enabled as soon as the
      // table holds at least one row.
      enableMutexButtons();
    }
  };


  /** The action listener for the Delete mutex button. */
  private ActionListener listenerForDeleteMutex = new ActionListener() {

    // Removes the selected mutex after the user confirms in a warning dialog. Nothing happens when
    // no row is selected.
    public void actionPerformed(ActionEvent e) {

      String textToDisplay = "The selected mutex will be deleted! ";
      String title = "Delete mutex warning: ";

      int selectedRow = mutexTable.getSelectedRow();
      if (selectedRow != -1) {
        // The owner window is set to NO_EXCLUDE before the warning dialog appears, so that dialog
        // blocks the owner window while it is open.
        setParentModalExclusion(getOwnerWindow());

        int answer =
            GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);

      // The dialog uses OK_CANCEL_OPTION. OK_OPTION and YES_OPTION are both 0 in JOptionPane, so
      // this check matches OK. Cancel and closing the dialog leave the table unchanged.
      if (answer == JOptionPane.YES_OPTION) {
          mutexTable.removeItem(selectedRow);
          mutexTable.revalidate();
          somethingWasChanged = true;

          freeRTOS.updateFootprintStatus();
          MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
          /* to trigger the update of tables and variables */
          apply();
        }
        // The buttons are refreshed even after a cancel. After the last row is deleted, this
        // disables Delete and sets the empty-table tooltip.
        enableMutexButtons();
      }
    }
  };


  /** The Mouse listener for the Recursive Mutex table. */
  private MouseAdapter recursiveMutexMouseListener = new MouseAdapter() {
    // Works like the mutex table's click handler, but on the recursive table. A single click
    // clears the mutex table's selection, and the edit dialog is gated by
    // configUSE_RECURSIVE_MUTEXES.
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
      LOGGER.debug("recursiveMutexMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen());
      if ((lastMouseEvent != null) && mouseEvent.getWhen() == lastMouseEvent.getWhen()) {
        // the same event was already processed
        LOGGER.debug("Event already handled. Skipped.");
      } else {
        lastMouseEvent = mouseEvent;
        if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
          if (mouseEvent.getClickCount() == 1) {
            LOGGER.debug("recursiveMutexMouseListener: ONE CLICK");
            unselectOtherTables(recursiveMutexTable);
          } else if (mouseEvent.getClickCount() == 2) {
            LOGGER.debug("recursiveMutexMouseListener: DOUBLE CLICK");
            int selectedRow = recursiveMutexTable.getSelectedRow();
            if (selectedRow >= 0) {
              // A value of 0 locks editing of this table only. The mutex table is gated separately
              // by configUSE_MUTEXES.
              int mutexValue = freeRTOS.getParameterValue("configUSE_RECURSIVE_MUTEXES");
              if (mutexValue == 0) {
                recursiveMutexTable.clearSelection();
              } else {
                Vector<Object> rowValues = new Vector<Object>();
                TableModel tableModel = recursiveMutexTable.getModel();
                int columnCount = tableModel.getColumnCount();
                for (int index = 0; index < columnCount; index++) {
                  Object currentObject = tableModel.getValueAt(selectedRow, index);
                  rowValues.add(currentObject.toString());
                }
                EditMutexDialog dialogWindows =
                    new EditMutexDialog(MutexesTab.this, getOwnerWindow(), "Edit Recursive Mutex", rowValues,
                        tableModel, selectedRow);
                try {
                  if (dialogWindows.isAddFlag()) {
                    String name = dialogWindows.getMutexName();
                    String option = dialogWindows.getAllocationOption();
                    String controlBlock = dialogWindows.getControlBlock();

                    // As for plain mutexes, the tab is marked dirty and applied only if editItem
                    // reports that the row changed.
                    boolean changed =
                        recursiveMutexTable.editItem(selectedRow, name, option, controlBlock);
                    if (changed) {
                      LOGGER.debug("CHANGED: " + name);
                      recursiveMutexTable.revalidate();
                      somethingWasChanged = true;
  
                      /* Notify the edit of the constants. */
                      MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
  
                      freeRTOS.updateFootprintStatus();
                      /* to trigger the update of tables and variables */
                      apply();
                    }
                  }
                } catch (Exception exception) {
                  LOGGER.error("Exception due to the closing of the window");
                }
              }
            }
          }
        }
      }
    }
  };

  /** The action listener for the Add recursive mutex button. */
  private ActionListener listenerForAddRecursiveMutex = new ActionListener() {

    // Works like the Add mutex listener, but against the recursive table, with "myRecursiveMutex"
    // names and its own button refresh.
    public void actionPerformed(ActionEvent event) {
      final int rowCount = recursiveMutexTable.getModel().getRowCount();
      final int rowNumber = rowCount + 1;
      
      Vector<Object> values = new Vector<Object>();
      String mutexName = getValidRecursiveMutexName(rowNumber);
      values.add(mutexName);
      
      // The same MEMORY_ALLOCATION rule sets the defaults, for example
      // "myRecursiveMutex01ControlBlock" for the first static entry in an empty table.
      String memoryAllocation = getParameter("MEMORY_ALLOCATION");
      if(memoryAllocation.equals(CommonConstants.ONLY_STATIC)) {
        values.add("Static");
        values.add(mutexName + "ControlBlock");
      } else {
        values.add("Dynamic");
        values.add("NULL");
      }
      
      EditMutexDialog dialogWindows =
          new EditMutexDialog(MutexesTab.this, getOwnerWindow(), "New Recursive Mutex", values);
      try {
        if (dialogWindows.isAddFlag()) {
          String name = dialogWindows.getMutexName();
          String option = dialogWindows.getAllocationOption();
          String controlBlock = dialogWindows.getControlBlock();
          recursiveMutexTable.addItem(name, option, controlBlock);
          recursiveMutexTable.revalidate();
          somethingWasChanged = true;

          /* Notify the edit of the constants. */
          MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

          freeRTOS.updateFootprintStatus();
          /* to trigger the update of tables and variables */
          apply();
        }
      } catch (Exception exception) {
        LOGGER.error("Exception due to the closing of the window");
      }

      enableRecursiveMutexButtons();
    }
  };


  /** The action listener for the Delete recursive mutex button. */
  private ActionListener listenerForDeleteRecursiveMutex = new ActionListener() {

    // Works like the Delete mutex listener, with the same confirmation text, applied to the
    // recursive table.
    public void actionPerformed(ActionEvent e) {

      String textToDisplay = "The selected mutex will be deleted! ";
      String title = "Delete mutex warning: ";

      int selectedRow = recursiveMutexTable.getSelectedRow();
      if (selectedRow != -1) {
        setParentModalExclusion(getOwnerWindow());

        int answer =
            GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);

      if (answer == JOptionPane.YES_OPTION) {
          recursiveMutexTable.removeItem(selectedRow);
          recursiveMutexTable.revalidate();
          somethingWasChanged = true;

          freeRTOS.updateFootprintStatus();
          MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
          /* to trigger the update of tables and variables */
          apply();
        }
        enableRecursiveMutexButtons();
      }
    }
  };


  /**
   * Constructor of the <i>MutexesTab</i> object.
   * 
   * @param name
   *        the tab name.
   * @param index
   *        the index of the tab.
   * @param ip
   *        the FreeRTOS IP in the MCU.
   * @param freeRTOS
   *        the FreeRTOS object that contains the IP configuration.
   */
  public MutexesTab(String name, int index, IP ip, FreeRTOS freeRTOS) {
    // Only stores references here. No Swing components exist until getUI runs, so the
    // button-related methods must not be called before then.
    LOGGER.debug("MutexesTab");
    this.panelName = name;
    this.index = index;
    // The cast throws ClassCastException if the given IP is not a Middleware.
    this.mwIp = (Middleware) ip; // The IP is already a Middleware!
    this.freeRTOS = freeRTOS;
    // The tables are the FreeRTOS object's own instances, so edits made here are visible to any
    // other holder of the same objects.
    this.mutexTable = freeRTOS.getMutexTable();
    this.recursiveMutexTable = freeRTOS.getRecursiveMutexTable();
    // localTables lists exactly these two tables, in this order. restoreTab clears whatever it
    // holds.
    localTables = new AbstractTable[] {mutexTable, recursiveMutexTable};
    this.somethingWasChanged = false;
  }


  /**
   * Get the mutex table.
   * 
   * @return the mutex table.
   */
  public BinarySemaphoreTable getMutexTable() {
    return mutexTable;
  }

  /**
   * Get the recursive mutex table.
   * 
   * @return the recursive mutex table.
   */
  public BinarySemaphoreTable getRecursiveMutexTable() {
    return recursiveMutexTable;
  }
  
  /**
   * Lets callers outside the listeners mark the tab dirty or clean, which decides whether the next
   * apply or save writes IP parameters.
   */
  public void setSomethingWasChanged(boolean somethingWasChanged) {
    this.somethingWasChanged = somethingWasChanged;
  }

  @Override
  public int getParameterValue(String parameter) {
    // Reads the value straight from the FreeRTOS object and keeps no local copy, so it always
    // reflects the current configuration.
    return freeRTOS.getParameterValue(parameter);
  }

  /**
   * Refreshes each local table from the model of the table the FreeRTOS object currently returns.
   * The IP itself is not modified.
   */
  public void cancel() {
    LOGGER.debug("cancel");
    
    mutexTable.update(freeRTOS.getMutexTable().getModel());
    recursiveMutexTable.update(freeRTOS.getRecursiveMutexTable().getModel());
  }

  /**
   * Variables are added before parameters are updated. The dirty flag is not reset here, so later
   * applies keep writing parameters until getUI resets it.
   */
  public void apply() {
    LOGGER.debug("apply");

    addVariablesToIP();
    updateIPParameters();
  }

  /**
   * Uses the same two IP steps as apply, then detaches listeners and copies the models back to the
   * FreeRTOS tables.
   */
  public void save() {
    LOGGER.debug("save");

    addVariablesToIP();
    updateIPParameters();
    // After this the Add and Delete buttons and the table clicks stop responding until getUI
    // rebuilds the panels and attaches the listeners again.
    removeListeners();
    updateTables();
  }

  /**
   * Intentionally empty; restoreTab performs the actual reset.
   */
  public void restore() {
    LOGGER.debug("restore");
  }

  /**
   * Update all tables with the same data.
   */
  private void updateTables() {
    // Copies each local model into the matching table returned by the FreeRTOS object. The mutex
    // table is copied first, then the recursive table.
    LOGGER.debug("updateTables");
    TableModel sourceTableModel;

    sourceTableModel = mutexTable.getModel();
    freeRTOS.getMutexTable().update(sourceTableModel);

    sourceTableModel = recursiveMutexTable.getModel();
    freeRTOS.getRecursiveMutexTable().update(sourceTableModel);
  }

  /**
   * Set all configuration tables.
   */
  public void setTables() {
    // Pulls tables from the thread tab and the timer/semaphore tab. Both tabs must already exist
    // on the FreeRTOS object, or these calls fail with a null reference.
    LOGGER.debug("setTables");
    threadTable = freeRTOS.getThreadTab().getThreadTable();
    queueTable = freeRTOS.getThreadTab().getQueueTable();
    timerTable = freeRTOS.getTimerSemaphoreTab().getTimerTable();
    binarySemaphoreTable = freeRTOS.getTimerSemaphoreTab().getBinarySemaphoreTable();
    countingSemaphoreTable = freeRTOS.getTimerSemaphoreTab().getCountingSemaphoreTable();
  }
  
  @Override
  public Component getUI() {
    LOGGER.debug("getUI");

    // Builds a new panel tree on each call. Because the tables are shared, the listener checks in
    // the build methods keep the table mouse listeners from piling up.
    mainPanel = new JPanel();

    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

    // Each section panel is created before its build method runs, because the build method sizes
    // the table viewport from this panel's maximum size.
    mutexesPanel = new JPanel();
    mutexesPanel.setLayout(new BorderLayout());

    buildMutexesPanel();

    recursiveMutexesPanel = new JPanel();
    recursiveMutexesPanel.setLayout(new BorderLayout());
    
    buildRecursiveMutexesPanel();

    mainPanel.add(mutexesPanel);
    mainPanel.add(recursiveMutexesPanel);

    // Building the panels calls setFeatureEnabled and related methods but is not a user edit, so
    // the dirty flag is cleared before the tab is returned.
    somethingWasChanged = false;

    return mainPanel;
  }


  public void restoreTab() {
    // Empties both tables.
    for (AbstractTable table : localTables) {
      table.removeAllItems();
    }
    // Forcing the flag makes apply write parameters for the now empty tables, so the IP parameters
    // reflect the cleared state.
    somethingWasChanged = true;
    apply(); 
  }


  /**
   * Add all the tab variables to the IP.
   */
  private void addVariablesToIP() {
    // For each table, the feature is enabled only when its config parameter is exactly 1, then the
    // table's rows are added to the IP under "Mutexes" or "RecursiveMutexes".
    LOGGER.debug("addVariablesToIP");

    // Add all variables from the MutexesTab to the IP
    int mutexValue = freeRTOS.getParameterValue("configUSE_MUTEXES");

    mutexTable.setFeatureEnabled(mutexValue == 1);
    mutexTable.addVariablesToIp(mwIp, "Mutexes");

    int recursiveMutexValue = freeRTOS.getParameterValue("configUSE_RECURSIVE_MUTEXES");

    recursiveMutexTable.setFeatureEnabled(recursiveMutexValue == 1);
    recursiveMutexTable.addVariablesToIp(mwIp, "RecursiveMutexes");
  }

  private void updateIPParameters() {
    LOGGER.debug("updateIPParameters - " + somethingWasChanged);

    // When nothing changed, the IP parameters are left as they are. Each table starts writing at
    // the first key the FreeRTOS object reports for its group.
    if (somethingWasChanged) {
      String mutexKey = freeRTOS.getFirstKeyForMutexes();
      String recursiveMutexKey = freeRTOS.getFirstKeyForRecursiveMutexes();
      mutexTable.updateParameters(mwIp, mutexKey);
      recursiveMutexTable.updateParameters(mwIp, recursiveMutexKey);
    }
  }

  @Override
  public String getTabTitle() {
    LOGGER.debug("getTabTitle");
    return panelName;
  }

  @Override
  public int getTabIndex() {
    LOGGER.debug("getTabIndex: " + index);
    return index;
  }

  /**
   * Called every time a tab is selected.</br>
   * The tab is changed every time someone clicks on the tab names.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    LOGGER.debug("stateChanged");
  }

  /**
   * Unselect all the cells in the other tables.
   * 
   * @param currentTable
   *        current table
   */
  void unselectOtherTables(AbstractTable currentTable) {
    // Any table other than the mutex table, including null, clears the mutex table's selection
    // instead of the recursive one.
    if (currentTable == mutexTable) {
      recursiveMutexTable.clearSelection();
    } else {
      mutexTable.clearSelection();
    }
  }

  /**
   * Build the Mutexes panel to be displayed.
   */
  private void buildMutexesPanel() {

    // With a null table the panel stays empty, and the buttons are never created.
    if (mutexTable != null) {

      mutexTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
      mutexTable.setPreferredScrollableViewportSize(mutexesPanel.getMaximumSize());
      mutexTable.setOpaque(true);
      mutexTable.addTableHeaderPopupMenu();

      // Disable the first column
      final String firstColumnName = mutexTable.getColumnName(0);
      // The first column's header is disabled, so its header popup actions do not apply to it.
      mutexTable.setTableHeaderEnable(mutexTable.getColumn(firstColumnName), false);

      // Manage mouse listeners: only one listener can be added!
      LOGGER.debug("existingListeners before: " + mutexTable.getMouseListeners().length);
      // Anonymous listeners in this class have names that contain the simple class name (for
      // example MutexesTab$1). A match therefore means a listener from this class, from this or an
      // earlier instance, is already on the table. In that case no new listener is added, and
      // clicks go to the one already present.
      String tabClassName = getClass().getSimpleName();
      boolean listenerNeeded = true;

      for (MouseListener listener : mutexTable.getMouseListeners()) {
        String listenerClass = listener.getClass().getName();
        if (listenerClass.contains(tabClassName)) {
          listenerNeeded = false;
          break;
        }
      }

      if (listenerNeeded) {
        mutexTable.addMouseListener(mutexMouseListener);
        LOGGER.debug("mutexMouseListener added");
      }
      LOGGER.debug("existingListeners after: " + mutexTable.getMouseListeners().length);

      // Single selection is required because the edit and delete handlers act only on
      // getSelectedRow.
      mutexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      STScrollPane sequenceScroll = new STScrollPane(mutexTable);

      final TitledBorder borderTemp =
          BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, "Mutexes", TitledBorder.LEFT,
              TitledBorder.TOP, TabsConstants.TITLE_FONT);
      sequenceScroll.setBorder(borderTemp);

      // New buttons are created on every build. Listeners were attached to the earlier buttons, so
      // the new buttons respond only to the listeners added further down.
      addMutexButton = new javax.swing.JButton("Add");
      deleteMutexButton = new javax.swing.JButton("Delete");

      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
      buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      buttonPane.add(Box.createHorizontalGlue());
      buttonPane.add(addMutexButton);
      buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
      buttonPane.add(deleteMutexButton);

      mutexesPanel.add(sequenceScroll, BorderLayout.CENTER);
      mutexesPanel.add(buttonPane, BorderLayout.PAGE_END);

      addMutexButton.addActionListener(listenerForAddMutex);
      deleteMutexButton.addActionListener(listenerForDeleteMutex);

      // Sets the initial button and table state from configUSE_MUTEXES and the current row count.
      enableMutexButtons();
    }
  }

  /**
   * Enable or disable the buttons of the Mutexes group.
   */
  public void enableMutexButtons() {
    // Needs the buttons created in buildMutexesPanel, so calling it before getUI throws
    // NullPointerException.
    int mutexValue = freeRTOS.getParameterValue("configUSE_MUTEXES");

    LOGGER.debug("VALUE of configUSE_MUTEXES == " + mutexValue);

    // Only 0 locks the group. Any non-zero value unlocks it here, whereas addVariablesToIP enables
    // the feature only for exactly 1.
    if (mutexValue == 0) {
      deleteMutexButton.setEnabled(false);
      deleteMutexButton.setToolTipText("Set configUSE_MUTEXES to Enabled first");

      addMutexButton.setEnabled(false);
      addMutexButton.setToolTipText("Set configUSE_MUTEXES to Enabled first");

      mutexTable.setToolTipText("Set configUSE_MUTEXES to Enabled first");
      mutexTable.setRowSelectionAllowed(false);
      mutexTable.setFeatureEnabled(false);

    } else {

      final int rowCount = mutexTable.getModel().getRowCount();
      // Delete is enabled only when the table has at least one row. For example, 0 rows disables
      // it and sets the "table is empty" tooltip.
      boolean enableDeleteButton = (rowCount > 0);
      deleteMutexButton.setEnabled(enableDeleteButton);

      addMutexButton.setEnabled(true);
      
      addMutexButton.setToolTipText("");
      mutexTable.setToolTipText("");
      if (enableDeleteButton) {
        deleteMutexButton.setToolTipText("");
      } else {
        deleteMutexButton.setToolTipText("The mutexes table is empty!");
      }

      mutexTable.setRowSelectionAllowed(true);
      mutexTable.setFeatureEnabled(true);
    }
  }
  
  
  /**
   * Get a valid mutex name.
   * 
   * @param rowNumber
   *          the row's number in the mutex table.
   * 
   * @return a valid name that can be used to name the new variable. <br>
   *         The mutex name should start with "myMutex" followed by its number.
   */
  protected String getValidMutexName(int rowNumber) {
    // notFound goes false as soon as any row matches the candidate name, ignoring case. goOn stops
    // the outer loop once a full scan finds no match.
    boolean notFound = true;
    boolean goOn = true;

    // We have to check that the name is valid
    final TableModel tableModel = mutexTable.getModel();
    final int rowCount = tableModel.getRowCount();

    String mutexName;
    
    // Numbers below 10 get a leading zero, so 5 gives "myMutex05" and 12 gives "myMutex12".
    // Negative numbers also take this branch.
    if (rowNumber < 10) {
      mutexName = "myMutex0" + rowNumber;
    } else {
      mutexName = "myMutex" + rowNumber;
    }
    
    // Each pass scans every row for the current candidate. The loop ends because each miss
    // advances the number and the table has a finite number of rows. For example, with rows
    // "myMutex03" and "MYMUTEX04" and a start of 3, it returns "myMutex05".
    while (goOn) {
      for (int i = 0; i < rowCount; i++) {
        String name = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
        // The row's name cell is read with TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN and cast to
        // String, so the mutex model must use the same name column index as the binary semaphore
        // layout.
        notFound = notFound && (!name.equalsIgnoreCase(mutexName));
      }
      // Do we have a unique name?
      if (notFound) {
        goOn = false;
      } else {
        // We increase the rowNumber
        rowNumber++;
        if (rowNumber < 10) {
          mutexName = "myMutex0" + rowNumber;
        } else {
          mutexName = "myMutex" + rowNumber;
        }
        // Reset so the next pass tests the new candidate from a clean state.
        notFound = true;
      }
    }

    return mutexName;
  }
  


  /**
   * Build the Recursive Mutexes panel to be displayed.
   */
  private void buildRecursiveMutexesPanel() {

    // Mirrors buildMutexesPanel for the recursive table, with its own listener, buttons,
    // "Recursive Mutexes" title and button refresh.
    if (recursiveMutexTable != null) {

      recursiveMutexTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
      recursiveMutexTable.setPreferredScrollableViewportSize(recursiveMutexesPanel.getMaximumSize());
      recursiveMutexTable.setOpaque(true);
      recursiveMutexTable.addTableHeaderPopupMenu();
      
      // Disable the first column
      final String firstColumnName = recursiveMutexTable.getColumnName(0);
      recursiveMutexTable.setTableHeaderEnable(recursiveMutexTable.getColumn(firstColumnName), false);

      // Manage mouse listeners: only one listener can be added!
      LOGGER.debug("existingListeners before: " + recursiveMutexTable.getMouseListeners().length);
      // The same class-name check as for the mutex table keeps at most one listener from this
      // class on the shared recursive table.
      String tabClassName = getClass().getSimpleName();
      boolean listenerNeeded = true;

      for (MouseListener listener : recursiveMutexTable.getMouseListeners()) {
        String listenerClass = listener.getClass().getName();
        if (listenerClass.contains(tabClassName)) {
          listenerNeeded = false;
          break;
        }
      }

      if (listenerNeeded) {
        recursiveMutexTable.addMouseListener(recursiveMutexMouseListener);
        LOGGER.debug("recursiveMutexMouseListener added");
      }
      LOGGER.debug("existingListeners after: " + recursiveMutexTable.getMouseListeners().length);

      recursiveMutexTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      STScrollPane sequenceScroll = new STScrollPane(recursiveMutexTable);

      final TitledBorder borderTemp =
        BorderFactory.createTitledBorder(TabsConstants.BORDER_LINE, "Recursive Mutexes", TitledBorder.LEFT,
            TitledBorder.TOP, TabsConstants.TITLE_FONT);
      sequenceScroll.setBorder(borderTemp);

      addRecursiveMutexButton = new javax.swing.JButton("Add");
      deleteRecursiveMutexButton = new javax.swing.JButton("Delete");
      
      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
      buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      buttonPane.add(Box.createHorizontalGlue());
      buttonPane.add(addRecursiveMutexButton);
      buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
      buttonPane.add(deleteRecursiveMutexButton);

      recursiveMutexesPanel.add(sequenceScroll, BorderLayout.CENTER);
      recursiveMutexesPanel.add(buttonPane, BorderLayout.PAGE_END);
      
      addRecursiveMutexButton.addActionListener(listenerForAddRecursiveMutex);
      deleteRecursiveMutexButton.addActionListener(listenerForDeleteRecursiveMutex);

      enableRecursiveMutexButtons();
    }
  }


  /**
   * Enable or disable the buttons of the Recursive Mutexes group.
   */
  public void enableRecursiveMutexButtons() {
    
    // Same rule as enableMutexButtons, driven by configUSE_RECURSIVE_MUTEXES. It also needs the
    // recursive buttons created by getUI.
    int mutexValue = freeRTOS.getParameterValue("configUSE_RECURSIVE_MUTEXES");

    LOGGER.debug("VALUE of configUSE_RECURSIVE_MUTEXES == " + mutexValue);

    if (mutexValue == 0) {

      deleteRecursiveMutexButton.setEnabled(false);
      deleteRecursiveMutexButton.setToolTipText("Set configUSE_RECURSIVE_MUTEXES to Enabled first");
      addRecursiveMutexButton.setEnabled(false);
      addRecursiveMutexButton.setToolTipText("Set configUSE_RECURSIVE_MUTEXES to Enabled first");
      recursiveMutexTable.setToolTipText("Set configUSE_RECURSIVE_MUTEXES to Enabled first");
      recursiveMutexTable.setRowSelectionAllowed(false);
      recursiveMutexTable.setFeatureEnabled(false);
    } else {
      final int rowCount = recursiveMutexTable.getModel().getRowCount();
      boolean enableDeleteButton = (rowCount > 0);
      deleteRecursiveMutexButton.setEnabled(enableDeleteButton);

      addRecursiveMutexButton.setEnabled(true);
      
      addRecursiveMutexButton.setToolTipText("");
      recursiveMutexTable.setToolTipText("");
      if (enableDeleteButton) {
        deleteRecursiveMutexButton.setToolTipText("");
      } else {
        deleteRecursiveMutexButton.setToolTipText("The recursive mutexes table is empty!");
      }
      
      recursiveMutexTable.setRowSelectionAllowed(true);
      recursiveMutexTable.setFeatureEnabled(true);
    }
  }
  
  
  /**
   * Get a valid recursive mutex name.
   * 
   * @param rowNumber
   *          the row's number in the mutex table.
   * 
   * @return a valid name that can be used to name the new variable. <br>
   *         The mutex name should start with "myRecursiveMutex" followed by its number.
   */
  protected String getValidRecursiveMutexName(int rowNumber) {
    // Same search as getValidMutexName with the "myRecursiveMutex" prefix. For example, in an
    // empty table, a start of 1 gives "myRecursiveMutex01".
    boolean notFound = true;
    boolean goOn = true;

    // We have to check that the name is valid
    final TableModel tableModel = recursiveMutexTable.getModel();
    final int rowCount = tableModel.getRowCount();

    String mutexName;
    
    if (rowNumber < 10) {
      mutexName = "myRecursiveMutex0" + rowNumber;
    } else {
      mutexName = "myRecursiveMutex" + rowNumber;
    }
    
    while (goOn) {
      for (int i = 0; i < rowCount; i++) {
        String name = (String) tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
        notFound = notFound && (!name.equalsIgnoreCase(mutexName));
      }
      // Do we have a unique name?
      if (notFound) {
        goOn = false;
      } else {
        // We increase the rowNumber
        rowNumber++;
        if (rowNumber < 10) {
          mutexName = "myRecursiveMutex0" + rowNumber;
        } else {
          mutexName = "myRecursiveMutex" + rowNumber;
        }
        notFound = true;
      }
    }

    return mutexName;
  }

  
  /**
   * Remove all listeners belonging to the panel.
   */
  protected void removeListeners() {
    // All four buttons must already exist, so this is valid only after getUI has built both panels
    // with non-null tables.
    LOGGER.debug("removeListeners");

    addMutexButton.removeActionListener(listenerForAddMutex);
    deleteMutexButton.removeActionListener(listenerForDeleteMutex);

    mutexTable.removeMouseListener(mutexMouseListener);

    addRecursiveMutexButton.removeActionListener(listenerForAddRecursiveMutex);
    deleteRecursiveMutexButton.removeActionListener(listenerForDeleteRecursiveMutex);

    recursiveMutexTable.removeMouseListener(recursiveMutexMouseListener);
  }

  /**
   * Display an error message popup to warn the user that he has entered the name of a field that already exists.
   * 
   * @param name
   *        the name of the existing field
   */
  void displayMultipleDefinitionPopUp(String name) {

    // Shows a modal error naming the duplicate field, with a single default button. The result is
    // ignored, and the caller must refuse the name itself.
    String textToDisplay = name + " is the field name of an existing object.\n" + "Please choose another one!";
    String title = "Multiple definition error";

    setParentModalExclusion(getOwnerWindow());
    GuiUtils
        .showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
  }
  
  
  /**
   * NO_EXCLUDE makes the given window subject to blocking by modal dialogs opened afterwards. A
   * null window throws NullPointerException.
   */
  private void setParentModalExclusion(Window parentWindow) {
    parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);    
  }

  
  /**
   * Switch the static mutexes to dynamic allocation.
   */
  public void updateStaticObjects() {
    // The flag is set first, so the next apply or save writes the rewritten rows to the IP
    // parameters. Nothing is applied here.
    somethingWasChanged = true;
    updateStaticMutexes();
  }


  /**
   * Set the mutexes' memory allocation to "Dynamic".
   */
  private void updateStaticMutexes() {
    // The allocation and control block cells are written directly through each model, so these
    // changes skip editItem and the table's revalidate.
    TableModel tableModel = mutexTable.getModel();
    int rowCount = tableModel.getRowCount();

    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
      // Every "Static" row becomes "Dynamic" with control block "NULL". Other values are left
      // alone, and the compare is case-sensitive.
      if (allocation.equals("Static")) {
        tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
        tableModel.setValueAt("NULL", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
      }
    }
    
    tableModel = recursiveMutexTable.getModel();
    rowCount = tableModel.getRowCount();

    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
      if (allocation.equals("Static")) {
        tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
        tableModel.setValueAt("NULL", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
      }
    }
  }


  /**
   * Switch the dynamic mutexes to static allocation.
   */
  public void updateDynamicObjects() {
    // As with updateStaticObjects, this only marks the tab dirty and rewrites the rows. A later
    // apply or save pushes the result to the IP.
    somethingWasChanged = true;
    updateDynamicMutexes();
  }
  

  /**
   * Set the mutexes' memory allocation to "Static".
   */
  private void updateDynamicMutexes() {
    TableModel tableModel = mutexTable.getModel();
    int rowCount = tableModel.getRowCount();

    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      // The name is read on every row but used only for rows being switched.
      String name = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
      String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
      if (allocation.equals("Dynamic")) {
        tableModel.setValueAt("Static", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
        // The control block name is derived from the row name, so "myMutex01" gets
        // "myMutex01ControlBlock". This matches the default the Add listener proposes for static
        // rows.
        tableModel.setValueAt(name + "ControlBlock", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
      }
    }

    tableModel = recursiveMutexTable.getModel();
    rowCount = tableModel.getRowCount();

    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      String name = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
      String allocation = (String) tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
      if (allocation.equals("Dynamic")) {
        // The same rule for the recursive table, for example "myRecursiveMutex02" gets
        // "myRecursiveMutex02ControlBlock".
        tableModel.setValueAt("Static", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
        tableModel.setValueAt(name + "ControlBlock", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
      }
    }
  }

}
