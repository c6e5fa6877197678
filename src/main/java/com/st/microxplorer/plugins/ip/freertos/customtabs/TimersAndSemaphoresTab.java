package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditMutexDialog;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditSemaphoreDialog;
import com.st.microxplorer.plugins.ip.freertos.editdialog.EditTimerDialog;
import com.st.microxplorer.plugins.ip.freertos.tables.AbstractTable;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CustomTableCellRenderer;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;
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
 * This tab edits the timers, binary semaphores and counting semaphores tables. The tables are
 * taken from the FreeRTOS instance, and each change is pushed to the IP through apply().
 */
public final class TimersAndSemaphoresTab  extends UserObjectsTab implements ParamTabInterface, ChangeListener {
	private static final Logger LOGGER = Logger.getLogger(TimersAndSemaphoresTab.class.getName());

	// The panel displaying the timers table.
	private JPanel timersPanel;
	// The panel displaying the binary semaphores table.
	private JPanel binarySemaphoresPanel;
	// The panel displaying the counting semaphores table.
	private JPanel countingSemaphoresPanel;

    private  JButton addTimerButton;
    private  JButton deleteTimerButton;

    private  JButton addBinarySemaphoreButton;
    private  JButton deleteBinarySemaphoreButton;

    private  JButton addCountingSemaphoreButton;
    private  JButton deleteCountingSemaphoreButton;

	/**
	 * Static, so it is shared by all three listeners and by every instance of this tab. A click
	 * already handled by one listener is recognised by its timestamp and skipped by the others.
	 */
	private static MouseEvent lastMouseEvent = null;
    
    // There are 3 MouseListeners in this Tab, one per table. Each one is registered only once on its table.

	/*
	 * Listener on the Timers table: a single click unselects the other tables,
	 * a double click opens the "Edit Timer" dialog for the selected row.
	 */
    private MouseAdapter timerMouseListener= new MouseAdapter() {
		/**
		 * The pressed mouse button has been released on the same component where it
		 * was pressed.
		 */
		public void mouseClicked(MouseEvent mouseEvent){
			LOGGER.debug("timerMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen() );
			// Events are matched only by getWhen(). A second delivery of the same click is
			// dropped, and so is any other event with the same timestamp. If several listeners of
			// this tab sit on one table, only the first to run acts.
			if(lastMouseEvent!=null && mouseEvent.getWhen() == lastMouseEvent.getWhen()){	
				LOGGER.debug("Event already handled. Skipped.");
			}else {
				lastMouseEvent=mouseEvent;
				if(mouseEvent.getButton() == MouseEvent.BUTTON1){
					// react on Button 1 , left one
					if(mouseEvent.getClickCount() == 1){
						LOGGER.debug("timerMouseListener: ONE CLICK");
						// unselect other tables
						unselectOtherTables(timerTable);
					}else if(mouseEvent.getClickCount() == 2){
						LOGGER.debug("timerMouseListener: DOUBLE CLICK");
						int selectedRow = timerTable.getSelectedRow();
						if(selectedRow>=0){
							//if configUSE_TIMERS is 0, the table should not be editable
							int useTimerValue= freeRTOS.getParameterValue("configUSE_TIMERS");
							// With configUSE_TIMERS at 0, a double click only clears the selection
							// and no dialog opens.
							if(useTimerValue==0){
								timerTable.clearSelection();
							}else{
								Vector<Object> rowValues=new Vector<Object>();
								TableModel tableModel=timerTable.getModel();
								int columnCount=tableModel.getColumnCount();
								// Every cell of the row must be non-null, because this copy runs
								// outside the try block and calls toString on each value.
								for(int index=0; index<columnCount; index++){
									Object currentObject=tableModel.getValueAt(selectedRow, index);
									rowValues.add(currentObject.toString());
								}
								EditTimerDialog dialogWindows=new EditTimerDialog(TimersAndSemaphoresTab.this, getOwnerWindow(),"Edit Timer", rowValues, tableModel, selectedRow);
								try{
									if (dialogWindows.isAddFlag()){
										String name=dialogWindows.getTimerName();
										String callback=dialogWindows.getTimerCallback();
										String type=dialogWindows.getTimerType();
										String option=dialogWindows.getCodegenOption();
										String parameters=dialogWindows.getParameters();
										String allocationOption=dialogWindows.getAllocationOption();
										String controlBlock=dialogWindows.getControlBlock();

                    // editItem reports whether anything differs from the row. When it returns
                    // false, nothing is marked as modified or pushed to the IP.
                    boolean changed= timerTable.editItem(selectedRow, name, callback, type, option, parameters, allocationOption, controlBlock);
                    if (changed){
                      LOGGER.debug("CHANGED: "+name+" "+callback+" "+type);
                      timerTable.revalidate();

                      // The flag must be set before apply(), because updateIPParameters pushes the
                      // table parameters to the IP only while somethingWasChanged is true.
                      somethingWasChanged=true;
                      MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

                      // update the sizes of RAM and FLASH
                      freeRTOS.updateFootprintStatus();
                      // send parameters to IP
                      apply();
                    }
                  }
                }catch (Exception exception){
                  LOGGER.error("Exception due to the closing of the window");
                }
              }
            }
          }
        }
      }
      }
    };

	/*
	 * Listener on the timers "Add" button: opens the "New Timer" dialog and adds the new timer to the table.
	 */
    private ActionListener listenerForAddTimer=new ActionListener(){

		public void actionPerformed(ActionEvent event){
			LOGGER.debug("listenerForAddTimer: ");
			// add a timer to the table
			TableModel tableModel=timerTable.getModel();
			int rowCount= tableModel.getRowCount();
			int rowNumber=rowCount+1;
			Vector<Object> values=new Vector<Object>();

			// default values: a unique timer name starting with myTimer, and a callback name starting with Callback followed by the row number

			//Find a new name for the timer.
			String timerName=getValidTimerName();
			values.add(timerName);
			// The zero is always prefixed, unlike in the timer name. Row 3 gives Callback03 and
			// row 12 gives Callback012.
			values.add("Callback0"+rowNumber);
			values.add("osTimerPeriodic");
			values.add("Default");
			values.add("NULL");

			// static allocation needs a control block
			if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)){
				values.add("Static");
				values.add(timerName+"ControlBlock");
			}else{
				values.add("Dynamic");
				values.add("NULL");
			}
			EditTimerDialog dialogWindows=new EditTimerDialog(TimersAndSemaphoresTab.this, getOwnerWindow(), "New Timer", values);
			try{
				if (dialogWindows.isAddFlag()){
	        //the following check is needed because the name is provided by the user
					String name=dialogWindows.getTimerName();
					String fctName=dialogWindows.getTimerCallback();

					boolean validName=checkNameIsValid(name);
					boolean validCallbackName=checkCallbackNameIsValid(fctName);
					//Display a warning message if the user tries to start a timer with the same name and callback name
					if(name.equals(fctName)){
						String textToDisplay="Timer and callback cannot have the same name!";
						String title="Multiple definition error";
						setParentModalExclusion(getOwnerWindow());
						GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
					}else{
						//Display a warning message if the user
						// - doesn't choose a unique a timer name
						// - doesn't choose a unique a fct name
						if(validName&& validCallbackName){
							String callback=dialogWindows.getTimerCallback();
							String type=dialogWindows.getTimerType();
							String option=dialogWindows.getCodegenOption();
							String parameters=dialogWindows.getParameters();
							String allocationOption=dialogWindows.getAllocationOption();
							String controlBlock=dialogWindows.getControlBlock();

							timerTable.addItem(name, callback, type, option, parameters, allocationOption, controlBlock);
							timerTable.revalidate();

							// Set before apply() so that updateIPParameters sends the new timer to
							// the IP and does not skip it.
							somethingWasChanged=true;
							MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

							// update the sizes of RAM and FLASH
							freeRTOS.updateFootprintStatus();

							apply();
						}else {
							// When both names are taken, only the timer name is reported.
							if(!validName)
								displayMultipleDefinitionPopUp(name);
							else
								displayMultipleDefinitionPopUp(fctName);
						}
					}
				}
			}catch (Exception exception){
				LOGGER.error("Exception due to the closing of the window");
			}
			// enable buttons again
			enableTimerButtons();
		}
	};

	/*
	 * Listener on the timers "Delete" button: asks for confirmation and removes the selected timer.
	 */
	private ActionListener listenerForDeleteTimer=new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			// remove timer from table
			String textToDisplay="The selected timer will be deleted!"+" ";
			String title="Delete timer warning: ";
			// check if a table line is really selected
			int selectedRow=timerTable.getSelectedRow();
			// The row index is read before the confirmation dialog, and that same index is removed
			// on OK. Without a selection nothing happens and the buttons are not refreshed.
			if(selectedRow != -1){
				// remove line from table
				setParentModalExclusion(getOwnerWindow());
				//Display a warning message that the selected timer will be deleted
				int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
							TabsConstants.ICON_IMAGE);
				if(answer==JOptionPane.OK_OPTION){
					timerTable.removeItem(selectedRow);
					timerTable.revalidate();

					// Set before apply() so that the removal reaches the IP parameters.
					somethingWasChanged=true;
					// update the sizes of RAM and FLASH
					freeRTOS.updateFootprintStatus();

					// Set project as modified
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					
					// send parameters to IP
					apply();
				}
				// enable/disable buttons
				enableTimerButtons();
			}
		}
	};

	private MouseAdapter binarySemaphoreMouseListener= new MouseAdapter() {
		/**
		 * The pressed mouse button has been released on the same component where it
		 * was pressed.
		 */
		public void mouseClicked(MouseEvent mouseEvent){
			LOGGER.debug("binarySemaphoreMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen() );
			if(lastMouseEvent!=null && mouseEvent.getWhen() == lastMouseEvent.getWhen()){	
				LOGGER.debug("Event already handled. Skipped.");
			}else {
				lastMouseEvent=mouseEvent;
				if(mouseEvent.getButton() == MouseEvent.BUTTON1){
					// react on Button 1 , left one
					if(mouseEvent.getClickCount() == 1){
						LOGGER.debug("binarySemaphoreMouseListener: ONE CLICK");
						// unselect other tables
						unselectOtherTables(binarySemaphoreTable);
					}else if(mouseEvent.getClickCount() == 2){
						LOGGER.debug("binarySemaphoreMouseListener: DOUBLE CLICK");
						int selectedRow=binarySemaphoreTable.getSelectedRow();
						if(selectedRow>=0){
							Vector<Object> rowValues=new Vector<Object>();
							TableModel tableModel=binarySemaphoreTable.getModel();
							int columnCount=tableModel.getColumnCount();
							for(int index=0; index<columnCount; index++){
								Object currentObject=tableModel.getValueAt(selectedRow, index);
								rowValues.add(currentObject.toString());
							}
							EditMutexDialog dialogWindows=new EditMutexDialog(TimersAndSemaphoresTab.this, getOwnerWindow(), "Edit Binary Semaphore", rowValues, tableModel, selectedRow);
							try{
								if(dialogWindows.isAddFlag()){
									String name=dialogWindows.getMutexName();
									String option=dialogWindows.getAllocationOption();
									String controlBlock=dialogWindows.getControlBlock();

									boolean changed= binarySemaphoreTable.editItem(selectedRow, name,  option, controlBlock);
									if(changed){
										LOGGER.debug("CHANGED: "+name);
										// show changes in table
										binarySemaphoreTable.revalidate();
										
										somethingWasChanged=true;
										MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
										
										// update the sizes of RAM and FLASH
										freeRTOS.updateFootprintStatus();

										apply();
									}
								}
							}catch (Exception exception){
								LOGGER.error("Exception due to the closing of the window");
							}
						}
					}
				}
			}
		}
	};

	private ActionListener listenerForAddBinarySemaphore = new ActionListener(){
		public void actionPerformed(ActionEvent event) {
			LOGGER.debug("listenerForAddBinarySemaphore: ");
			// add a binary semaphore to the table
			int rowCount= binarySemaphoreTable.getModel().getRowCount();
			int rowNumber=rowCount+1;
			Vector<Object> values=new Vector<Object>();

			String semaphoreName=getValidBinarySemaphoreName(rowNumber);
			values.add(semaphoreName);

			// static allocation needs a control block
			if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)){
				values.add("Static");
				values.add(semaphoreName+"ControlBlock");
			}else{
				values.add("Dynamic");
				values.add("NULL");
			}
			EditMutexDialog dialogWindows=new EditMutexDialog(TimersAndSemaphoresTab.this, getOwnerWindow(), "New Binary Semaphore", values);
			try{
				if(dialogWindows.isAddFlag()){
					String name= dialogWindows.getMutexName();
					String option= dialogWindows.getAllocationOption();
					String controlBlock= dialogWindows.getControlBlock();

					binarySemaphoreTable.addItem(name, option, controlBlock);
					binarySemaphoreTable.revalidate();

					somethingWasChanged=true;
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					
					// update the sizes of RAM and FLASH
					freeRTOS.updateFootprintStatus();

					apply();
				}
			}catch (Exception exception){
				LOGGER.error("Exception due to the closing of the window");
			}
			// This runs after every add attempt, including a cancelled one, so that Delete matches
			// the row count.
			enableBinarySemaphoresButtons();
		}
	};

	private ActionListener listenerForDeleteBinarySemaphore=new ActionListener(){

		public void actionPerformed(ActionEvent e) {
			String textToDisplay="The selected semaphore will be deleted!"+" ";
			String title="Delete semaphore warning: ";
			// check if a table line is really selected
			int selectedRow=binarySemaphoreTable.getSelectedRow();
			if(selectedRow != -1){
				// remove line from table
				setParentModalExclusion(getOwnerWindow());
				int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
						TabsConstants.ICON_IMAGE);
				if(answer==JOptionPane.OK_OPTION){
					binarySemaphoreTable.removeItem(selectedRow);
					binarySemaphoreTable.revalidate();

					somethingWasChanged=true;
					// update the sizes of RAM and FLASH
					freeRTOS.updateFootprintStatus();
					
					// Set project as modified
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					
					// send parameters to IP
					apply();
				}
				// enable/disable buttons
				enableBinarySemaphoresButtons();
			}
		}
	};

	private MouseAdapter semaphoreMouseListener= new MouseAdapter() {
		/**
		 * The pressed mouse button has been released on the same component where it
		 * was pressed.
		 */
		public void mouseClicked(MouseEvent mouseEvent){
			LOGGER.debug("semaphoreMouseListener: mouseEvent = " + mouseEvent.paramString() + " " + mouseEvent.getWhen() );

			if(lastMouseEvent!=null && mouseEvent.getWhen() == lastMouseEvent.getWhen()){	
				LOGGER.debug("Event already handled. Skipped.");
			}else {
				lastMouseEvent=mouseEvent;
				if(mouseEvent.getButton() == MouseEvent.BUTTON1){
					// react on Button 1 , left one
					if(mouseEvent.getClickCount() == 1){
						LOGGER.debug("semaphoreMouseListener: ONE CLICK");
						// unselect other tables
						unselectOtherTables(countingSemaphoreTable);
					}else if(mouseEvent.getClickCount() == 2){
						LOGGER.debug("semaphoreMouseListener: DOUBLE CLICK");
						int selectedRow = countingSemaphoreTable.getSelectedRow();
						if(selectedRow>=0){
							//if configUSE_COUNTING_SEMAPHORES is 0, the table should not be editable
							int semaphoreValue= freeRTOS.getParameterValue("configUSE_COUNTING_SEMAPHORES");
							// With configUSE_COUNTING_SEMAPHORES at 0, a double click only clears
							// the selection and no dialog opens.
							if(semaphoreValue==0){
								countingSemaphoreTable.clearSelection();
							}else{
								Vector<Object> rowValues=new Vector<Object>();
								TableModel tableModel=countingSemaphoreTable.getModel();
								int columnCount=tableModel.getColumnCount();
								for(int index=0; index<columnCount; index++){
									Object currentObject=tableModel.getValueAt(selectedRow, index);
									rowValues.add(currentObject.toString());
								}
								EditSemaphoreDialog dialogWindows=new EditSemaphoreDialog(TimersAndSemaphoresTab.this, getOwnerWindow(), "Edit Counting Semaphore", rowValues, tableModel, selectedRow);
								try{
									if (dialogWindows.isAddFlag()){
										String name=dialogWindows.getSemaphoreName();
										String count=dialogWindows.getSemaphoreCount();
										String option=dialogWindows.getAllocationOption();
										String controlBlock=dialogWindows.getControlBlock();

										boolean changed= countingSemaphoreTable.editItem(selectedRow, name, count, option, controlBlock);
										if (changed){
											LOGGER.debug("CHANGED: "+name+" "+count);
											countingSemaphoreTable.revalidate();

											somethingWasChanged=true;
											MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
											
											// update the sizes of RAM and FLASH
											freeRTOS.updateFootprintStatus();

											apply();
										}
									}
								}catch (Exception exception){
									LOGGER.error("Exception due to the closing of the window");
								}
							}
						}
					}
				}
			}
		}
	};

	private ActionListener listenerForAddCountingSemaphore = new ActionListener(){

		public void actionPerformed(ActionEvent event) {
			LOGGER.debug("listenerForAddCountingSemaphore: ");
			// add a semaphore to the table
			int rowCount= countingSemaphoreTable.getModel().getRowCount();
			int rowNumber=rowCount+1;
			Vector<Object> values=new Vector<Object>();

			String semaphoreName=getValidCountingSemaphoreName(rowNumber);
			values.add(semaphoreName);
			// A new counting semaphore is offered a count of 2 by default.
			values.add("2");

			// static allocation needs a control block
			if(getParameter("MEMORY_ALLOCATION").equals(CommonConstants.ONLY_STATIC)){
				values.add("Static");
				values.add(semaphoreName+"ControlBlock");
			}else{
				values.add("Dynamic");
				values.add("NULL");
			}
			EditSemaphoreDialog dialogWindows=new EditSemaphoreDialog(TimersAndSemaphoresTab.this, getOwnerWindow(), "New Counting Semaphore", values);
			try{
				if (dialogWindows.isAddFlag()){
					String name=dialogWindows.getSemaphoreName();
					String count=dialogWindows.getSemaphoreCount();
					String option=dialogWindows.getAllocationOption();
					String controlBlock=dialogWindows.getControlBlock();

					countingSemaphoreTable.addItem(name, count, option, controlBlock);
					countingSemaphoreTable.revalidate();

					somethingWasChanged=true;
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");
					
					// update the sizes of RAM and FLASH
					freeRTOS.updateFootprintStatus();

					apply();
				}
			}catch (Exception exception){
				LOGGER.error("Exception due to the closing of the window");
			}
			// enable/disable Delete/Add buttons
			enableCountingSemaphoresButtons();
		}
	};

	private ActionListener listenerForDeleteCountingSemaphore= new ActionListener(){		
		public void actionPerformed(ActionEvent e) {

			String textToDisplay="The selected semaphore will be deleted!"+" ";
			String title="Delete semaphore warning: ";
			int selectedRow=countingSemaphoreTable.getSelectedRow();
			if(selectedRow != -1){
				// remove line from table
				setParentModalExclusion(getOwnerWindow());
				int answer = GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
						TabsConstants.ICON_IMAGE);
				if(answer==JOptionPane.OK_OPTION){
					countingSemaphoreTable.removeItem(selectedRow);
					countingSemaphoreTable.revalidate();

					somethingWasChanged=true;
					// update the sizes of RAM and FLASH
					freeRTOS.updateFootprintStatus();
					
					// Set project as modified
					MxSystem.MxFirePropertyChange("EventGuiEditConstant", "old value", "new value");

					// send parameters to IP
					apply();
				}
				// enable/disable buttons
				enableCountingSemaphoresButtons();
			}
		}
	};

	public TimersAndSemaphoresTab(String name, int index, IP ip, FreeRTOS freeRTOS){
		LOGGER.debug("TimersAndSemaphoresTab");
		panelName=name;
		this.index=index;
		this.mwIp=(Middleware) ip;
		this.freeRTOS = freeRTOS;

    // get the tables held by the FreeRTOS instance
    this.timerTable = freeRTOS.getTimerTable();
    this.binarySemaphoreTable = freeRTOS.getBinarySemaphoreTable();
    this.countingSemaphoreTable = freeRTOS.getCountingSemaphoreTable();

    // restoreTab clears every table in this array, so a table that is missing from it would keep
    // its items.
    localTables = new AbstractTable[3];
    localTables[0] = this.timerTable;
    localTables[1] = this.binarySemaphoreTable;
    localTables[2] = this.countingSemaphoreTable;

		// at creation nothing was changed
		somethingWasChanged=false;
	}

  public TimerTable getTimerTable() {
    return timerTable;
  }

  public BinarySemaphoreTable getBinarySemaphoreTable() {
    return binarySemaphoreTable;
  }

  public CountingSemaphoreTable getCountingSemaphoreTable() {
    return countingSemaphoreTable;
  }

  public void setSomethingWasChanged(boolean somethingWasChanged){this.somethingWasChanged=somethingWasChanged;}





	/**
	 * This passes through to FreeRTOS, for use by the edit dialogs that receive this tab.
	 */
	public int getParameterValue(String parameter){return freeRTOS.getParameterValue(parameter);}
	
	/**
	 * Each tab table reloads the model of the matching table held by FreeRTOS.
	 */
	public void cancel(){
		LOGGER.debug("cancel");
		timerTable.update(freeRTOS.getTimerTable().getModel());
		binarySemaphoreTable.update(freeRTOS.getBinarySemaphoreTable().getModel());
		countingSemaphoreTable.update(freeRTOS.getCountingSemaphoreTable().getModel());
	}

	/**
	 * Variables are sent first and then the parameters, and the parameters are sent only when
	 * somethingWasChanged is set.
	 */
	public void apply(){
		LOGGER.debug("apply");
		// add timers / semaphores to the IP
		addVariablesToIP();
		// update IP paramaters
		updateIPParameters();		
	}

	/**
	 * This must follow getUI(), because removeListeners dereferences the buttons that getUI
	 * creates. After save, the buttons and tables of this tab do not react until getUI rebuilds
	 * them.
	 */
	public void save(){
		LOGGER.debug("save");
		// add timers / semaphores to the IP
		addVariablesToIP();
		// update IP paramaters
		updateIPParameters();
		// remove the listeners on the buttons and tables
		removeListeners();
		// copy the tab tables back to the FreeRTOS tables
		updateTables();
	}

	/**
	 * Nothing is restored here beyond the log entry.
	 */
	public void restore() {
		LOGGER.debug("restore");
	}

	/**
	 * This copies the models of the tab tables into the tables held by FreeRTOS.
	 */
	private void updateTables(){
		LOGGER.debug("updateTables");
		freeRTOS.getTimerTable().update(timerTable.getModel());
		freeRTOS.getBinarySemaphoreTable().update(binarySemaphoreTable.getModel());
		freeRTOS.getCountingSemaphoreTable().update(countingSemaphoreTable.getModel());
	}


	public void setTables(){
		LOGGER.debug("setTables");
		threadTable=freeRTOS.getThreadTab().getThreadTable();
		queueTable=freeRTOS.getThreadTab().getQueueTable();
		mutexTable=freeRTOS.getMutexesTab().getMutexTable();
		recursiveMutexTable=freeRTOS.getMutexesTab().getRecursiveMutexTable();
	}
	
	public Component getUI() {
		LOGGER.debug("getUI");
		// Each call builds new panels and buttons. The listeners of earlier buttons remain only on
		// those earlier buttons.
		mainPanel=new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// timers panel
		timersPanel = new JPanel();
		timersPanel.setLayout(new BorderLayout());
		buildTimersPanel();
		// binary semaphores panel
		binarySemaphoresPanel = new JPanel();
		binarySemaphoresPanel.setLayout(new BorderLayout());
		buildBinarySemaphoresPanel();
		// counting semaphores panel
		countingSemaphoresPanel = new JPanel();
		countingSemaphoresPanel.setLayout(new BorderLayout());
		buildCountingSemaphoresPanel();
		// add the panels to the main panel
		mainPanel.add(timersPanel);
		mainPanel.add(binarySemaphoresPanel);
		mainPanel.add(countingSemaphoresPanel);

		// nothing was changed at the initialisation of the GUI 
		somethingWasChanged=false;

		return mainPanel;
	}
	

	/**
	 * remove all the timers and semaphores and send the parameters to the IP
	 */
	public void restoreTab() {		
		// remove tables
		for (AbstractTable table : localTables)
			table.removeAllItems();
		// Set so that apply() pushes the now empty tables to the IP instead of skipping the
		// parameter update.
		somethingWasChanged=true;
		// send parameters to IP
		apply();
	}

	private void addVariablesToIP(){
		LOGGER.debug("addVariablesToIP");
		binarySemaphoreTable.addVariablesToIp(mwIp, "BinarySemaphores");
			
		// set the enable/disable flag for counting semaphores
		int semaphoreValue = freeRTOS.getParameterValue("configUSE_COUNTING_SEMAPHORES");
		// Only the value 1 enables the counting semaphore feature here.
		// enableCountingSemaphoresButtons treats any non-zero value as enabled.
		countingSemaphoreTable.setFeatureEnabled(semaphoreValue==1);
		countingSemaphoreTable.addVariablesToIp(mwIp, "Semaphores");
		
		// set the enable/disable flag for timers table
    timerTable.setFeatureEnabled(freeRTOS.useTimers());
		timerTable.addVariablesToIp(mwIp, "Timers");
	}

	private void updateIPParameters(){	
		LOGGER.debug("updateIPParameters - " + somethingWasChanged);
		// When nothing changed, only the variables are sent to the IP and the parameters keep
		// their previous values.
		if(somethingWasChanged){
			// get the keys for the 3 tables
			String timerKey = freeRTOS.getFirstKeyForTimers();
			String binarySemaphoreKey = freeRTOS.getFirstKeyForBinarySemaphores();
			String countingSemaphoreKey = freeRTOS.getFirstKeyForCountingSemaphores();

			timerTable.updateParameters(mwIp,timerKey);
			binarySemaphoreTable.updateParameters(mwIp,binarySemaphoreKey);
			countingSemaphoreTable.updateParameters(mwIp,countingSemaphoreKey);
		}
	}

	public String getTabTitle(){
		LOGGER.debug("getTabTitle");
		return panelName;
	}

	public int getTabIndex(){
		LOGGER.debug("getTabIndex: "+index);
		return index;
	}

	

	/**
	 * Change events are only logged.
	 */
	public void stateChanged(ChangeEvent e){
		LOGGER.debug("stateChanged");
	}



	/**
	 * clear the items selected in the other tables, except currentTable
	 * @param currentTable the newly selected table
	 */
	void unselectOtherTables(AbstractTable currentTable){
		// if the currentTable is the timers table
		if(currentTable instanceof TimerTable){
			mutexTable.clearSelection();
			recursiveMutexTable.clearSelection();
			binarySemaphoreTable.clearSelection();
			countingSemaphoreTable.clearSelection();
		}else if(currentTable instanceof BinarySemaphoreTable){
			timerTable.clearSelection();
			countingSemaphoreTable.clearSelection();
			if(currentTable==binarySemaphoreTable){
				mutexTable.clearSelection();
				recursiveMutexTable.clearSelection();
			}
			// if currentTable is the mutexes table
			else if(currentTable==mutexTable){
				binarySemaphoreTable.clearSelection();
				recursiveMutexTable.clearSelection();
			}else{
				mutexTable.clearSelection();
				binarySemaphoreTable.clearSelection();
			}
    }else if(currentTable instanceof CountingSemaphoreTable){
			timerTable.clearSelection();
			mutexTable.clearSelection();
			recursiveMutexTable.clearSelection();
			binarySemaphoreTable.clearSelection();
		}
	}

	/**
	 * build the timers panel
	 */
	private void buildTimersPanel(){
		if(timerTable!=null){
			timerTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			// The panel's maximum size is used as the preferred viewport, so the table expands to
			// the space available.
			timerTable.setPreferredScrollableViewportSize(timersPanel.getMaximumSize());
			timerTable.setOpaque(true);
			timerTable.addTableHeaderPopupMenu();
			
			// disable the first table column from moving. The first column is fixed.
			String firstColumnName=timerTable.getColumnName(0);
			// The first column stays fixed while the other columns can be moved.
			timerTable.setTableHeaderEnable(timerTable.getColumn(firstColumnName), false);

			// add the mouse listener only if a listener of this tab is not already
			// registered, so that it is not registered twice when getUI is called again
			LOGGER.debug("existingListeners before: "+timerTable.getMouseListeners().length);
			String tabClassName = this.getClass().getSimpleName();
			boolean listenerNeeded = true;
			for (MouseListener listener : timerTable.getMouseListeners()){
				String listenerClass =listener.getClass().getName();
				// Anonymous listeners of this class have names such as TimersAndSemaphoresTab$1.
				// Any of them, from any instance of this tab, counts as already registered, so
				// timerMouseListener is added only when no such listener is present.
				if( listenerClass.contains(tabClassName)){
					listenerNeeded = false;
					break;
				}
			}
			if(listenerNeeded){
				timerTable.addMouseListener(timerMouseListener);
				LOGGER.debug("timerMouseListener added");
			}
			
			LOGGER.debug("existingListeners after: "+timerTable.getMouseListeners().length);

			timerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			STScrollPane sequenceScroll=new STScrollPane(timerTable);
			TitledBorder borderTemp = BorderFactory.createTitledBorder(
					TabsConstants.BORDER_LINE, "Timers", TitledBorder.LEFT,
					TitledBorder.TOP, TabsConstants.TITLE_FONT);
			sequenceScroll.setBorder(borderTemp);

			// create buttons
			addTimerButton=new JButton("Add");
			// The add and delete listeners are attached to the new buttons on every build, and
			// removeListeners detaches them in save().
			addTimerButton.addActionListener(listenerForAddTimer);			
			deleteTimerButton=new JButton("Delete");
			deleteTimerButton.addActionListener(listenerForDeleteTimer);
			// create button Pane below the table
			JPanel buttonPane=new JPanel();
			buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(0,10, 10, 10));		
			buttonPane.add(Box.createHorizontalGlue());
			buttonPane.add(addTimerButton);
			buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
			buttonPane.add(deleteTimerButton);
			// enable/disable buttons
			enableTimerButtons();
			// add components to the panels
			timersPanel.add(sequenceScroll, BorderLayout.CENTER);
			timersPanel.add(buttonPane, BorderLayout.PAGE_END);
		}
	}

  /**
   * This requires getUI() to have created the buttons. When timers are disabled, row selection is
   * turned off and the tooltips point the user to configUSE_TIMERS, but the table itself stays
   * enabled.
   */
  public void enableTimerButtons(){
    if (freeRTOS.useTimers()){
      // enable timer buttons in case of USE_TIMER enabled
      boolean enableDeleteButton = timerTable.getModel().getRowCount()>0;
      deleteTimerButton.setEnabled(enableDeleteButton);
      addTimerButton.setEnabled(true);
      addTimerButton.setToolTipText("");
      timerTable.setToolTipText("");
      if(enableDeleteButton)
        deleteTimerButton.setToolTipText("");
      else
        deleteTimerButton.setToolTipText("The timers table is empty!");
      timerTable.setRowSelectionAllowed(true);
      timerTable.setFeatureEnabled(true);
    }else{
      // disable timer buttons in case of USE_TIMER disabled
      deleteTimerButton.setEnabled(false);
      deleteTimerButton.setToolTipText("Set configUSE_TIMERS to Enabled first");
      addTimerButton.setEnabled(false);
      addTimerButton.setToolTipText("Set configUSE_TIMERS to Enabled first");
      timerTable.setToolTipText("Set configUSE_TIMERS to Enabled first");
      timerTable.setRowSelectionAllowed(false);
      timerTable.setFeatureEnabled(false);
    }
  }

	/**
	 * finds a new timer name which is unique
	 * @return a new timer name which is unique
	 */
	protected String getValidTimerName() {
		boolean notFound=true;
		boolean goOn=true;

		TableModel tableModel = timerTable.getModel();
		int rowCount = tableModel.getRowCount();
		int rowNumber = rowCount + 1;

		String timerName;
		if(rowNumber<10)
			timerName="myTimer0"+rowNumber;
		else
			timerName="myTimer"+rowNumber;
		while (goOn) {
			for (int i = 0; i < rowCount; i++) {
				String name = (String)tableModel.getValueAt(i, TabsConstants.TIMER_NAME_COLUMN);
				// the new timer name is valid only if it is not found around
				notFound = notFound && !name.equalsIgnoreCase(timerName);
			}
			if (notFound)
				goOn = false;
			else {
				if(++rowNumber<10)
					timerName="myTimer0"+rowNumber;
				else
					timerName="myTimer"+rowNumber;
				// Reset before the next candidate is scanned. Otherwise the failed result of the
				// previous scan would carry over and the loop would never end.
				notFound = true;
			}
		}
		return timerName;
	}

	/**
	 * build the binary semaphores panel
	 */
	private void buildBinarySemaphoresPanel(){
		if(binarySemaphoreTable!=null){
			binarySemaphoreTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			binarySemaphoreTable.setPreferredScrollableViewportSize(binarySemaphoresPanel.getMaximumSize());
			binarySemaphoreTable.setOpaque(true);
			binarySemaphoreTable.addTableHeaderPopupMenu();

			// disable the first table column from moving. The first column is fixed.
			String firstColumnName=binarySemaphoreTable.getColumnName(0);
			binarySemaphoreTable.setTableHeaderEnable(binarySemaphoreTable.getColumn(firstColumnName), false);

			// add the mouse listener only if a listener of this tab is not already
			// registered, so that it is not registered twice when getUI is called again
			LOGGER.debug("existingListeners before: "+binarySemaphoreTable.getMouseListeners().length);
			String tabClassName = this.getClass().getSimpleName();
			boolean listenerNeeded = true;
			for (MouseListener listener : binarySemaphoreTable.getMouseListeners()){
				String listenerClass =listener.getClass().getName();
				// Same class-name test as for the timers table. A listener from any instance of
				// this tab prevents adding binarySemaphoreMouseListener.
				if( listenerClass.contains(tabClassName)){
					listenerNeeded = false;
					break;
				}
			}
			if(listenerNeeded){
				binarySemaphoreTable.addMouseListener(binarySemaphoreMouseListener);
				LOGGER.debug("binarySemaphoreMouseListener added");
			}
			LOGGER.debug("existingListeners after: "+binarySemaphoreTable.getMouseListeners().length);

			binarySemaphoreTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			STScrollPane sequenceScroll=new STScrollPane(binarySemaphoreTable);
			TitledBorder borderTemp = BorderFactory.createTitledBorder(
					TabsConstants.BORDER_LINE, "Binary Semaphores", TitledBorder.LEFT,
					TitledBorder.TOP, TabsConstants.TITLE_FONT);
			sequenceScroll.setBorder(borderTemp);

			addBinarySemaphoreButton=new JButton("Add");
			deleteBinarySemaphoreButton=new JButton("Delete");

			JPanel buttonPane=new JPanel();
			buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(0,10, 10, 10));		
			buttonPane.add(Box.createHorizontalGlue());
			buttonPane.add(addBinarySemaphoreButton);
			buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
			buttonPane.add(deleteBinarySemaphoreButton);

			binarySemaphoresPanel.add(sequenceScroll, BorderLayout.CENTER);
			binarySemaphoresPanel.add(buttonPane, BorderLayout.PAGE_END);
			// add listeners
			addBinarySemaphoreButton.addActionListener(listenerForAddBinarySemaphore);
			deleteBinarySemaphoreButton.addActionListener(listenerForDeleteBinarySemaphore);
			// enable/disable buttons
			enableBinarySemaphoresButtons();
		}
	}

	/**
	 * enables Delete/Add buttons of the binary semaphores table.
	 * Add is always enabled; Delete is enabled only if the table is not empty.
	 */
	private void enableBinarySemaphoresButtons(){
		int rowCount= binarySemaphoreTable.getModel().getRowCount();
		boolean enableDeleteButton = rowCount>0;
		deleteBinarySemaphoreButton.setEnabled(enableDeleteButton);

		addBinarySemaphoreButton.setEnabled(true);
		if(enableDeleteButton)
			deleteBinarySemaphoreButton.setToolTipText("");
		else
			deleteBinarySemaphoreButton.setToolTipText("The binary semaphores table is empty!");
	}

	/**
	 * finds a new semaphore name which is unique
	 * @param rowNumber the current number of the new semaphore added to the table
	 * @return a new semaphore name which is unique
	 */
	protected String getValidBinarySemaphoreName(int rowNumber){
		boolean notFound=true;
		boolean goOn=true;

		TableModel tableModel = binarySemaphoreTable.getModel();
		int rowCount=tableModel.getRowCount();

		String semaphoreName;
		if(rowNumber<10)
			semaphoreName="myBinarySem0"+rowNumber;
		else
			semaphoreName="myBinarySem"+rowNumber;
		while (goOn) {
			for (int i = 0; i < rowCount; i++) {
				String name = (String)tableModel.getValueAt(i, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
				// the new name is valid only if it is not found around
				notFound = notFound && !name.equalsIgnoreCase(semaphoreName);
			}
			if (notFound)
				goOn = false;
			else {
				if(++rowNumber<10)
					semaphoreName="myBinarySem0"+rowNumber;
				else
					semaphoreName="myBinarySem"+rowNumber;
				notFound = true;
			}
		}
		return semaphoreName;
	}

	/**
	 * build the counting semaphores panel
	 */
	private void buildCountingSemaphoresPanel(){
		if(countingSemaphoreTable!=null){
			countingSemaphoreTable.setDefaultRenderer(Object.class, new CustomTableCellRenderer());
			countingSemaphoreTable.setPreferredScrollableViewportSize(countingSemaphoresPanel.getMaximumSize());
			countingSemaphoreTable.setOpaque(true);
			countingSemaphoreTable.addTableHeaderPopupMenu();

			// disable the first table column from moving. The first column is fixed.
			String firstColumnName=countingSemaphoreTable.getColumnName(0);
			countingSemaphoreTable.setTableHeaderEnable(countingSemaphoreTable.getColumn(firstColumnName), false);

			// add the mouse listener only if a listener of this tab is not already
			// registered, so that it is not registered twice when getUI is called again
			LOGGER.debug("existingListeners before: "+countingSemaphoreTable.getMouseListeners().length);
			String tabClassName = this.getClass().getSimpleName();
			boolean listenerNeeded = true;
			for (MouseListener listener : countingSemaphoreTable.getMouseListeners()){
				String listenerClass =listener.getClass().getName();
				// Same class-name test as for the timers table. A listener from any instance of
				// this tab prevents adding semaphoreMouseListener.
				if( listenerClass.contains(tabClassName)){
					listenerNeeded = false;
					break;
				}
			}
			if(listenerNeeded){
				countingSemaphoreTable.addMouseListener(semaphoreMouseListener);
				LOGGER.debug("semaphoreMouseListener added");
			}
			LOGGER.debug("existingListeners after: "+countingSemaphoreTable.getMouseListeners().length);

			countingSemaphoreTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			STScrollPane sequenceScroll=new STScrollPane(countingSemaphoreTable);
			TitledBorder borderTemp = BorderFactory.createTitledBorder(
					TabsConstants.BORDER_LINE, "Counting Semaphores", TitledBorder.LEFT,
					TitledBorder.TOP, TabsConstants.TITLE_FONT);
			sequenceScroll.setBorder(borderTemp);

			addCountingSemaphoreButton=new JButton("Add");
			deleteCountingSemaphoreButton=new JButton("Delete");

			JPanel buttonPane=new JPanel();
			buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
			buttonPane.setBorder(BorderFactory.createEmptyBorder(0,10, 10, 10));		
			buttonPane.add(Box.createHorizontalGlue());
			buttonPane.add(addCountingSemaphoreButton);
			buttonPane.add(Box.createRigidArea(new Dimension(10,0)));
			buttonPane.add(deleteCountingSemaphoreButton);

			countingSemaphoresPanel.add(sequenceScroll, BorderLayout.CENTER);
			countingSemaphoresPanel.add(buttonPane, BorderLayout.PAGE_END);
			// add listeners
			addCountingSemaphoreButton.addActionListener(listenerForAddCountingSemaphore);
			deleteCountingSemaphoreButton.addActionListener(listenerForDeleteCountingSemaphore);
			// enable/disable buttons
			enableCountingSemaphoresButtons();
		}
	}

	/**
	 * enables Delete/Add buttons of the counting semaphores table,
	 * or disables them with a tooltip when configUSE_COUNTING_SEMAPHORES is 0.
	 */
	public void enableCountingSemaphoresButtons() {
		// check if counting semaphores are enabled in the FreeRTOS IP
		int semaphoreValue = freeRTOS.getParameterValue("configUSE_COUNTING_SEMAPHORES");
		LOGGER.debug("VALUE of configUSE_COUNTING_SEMAPHORES == "+semaphoreValue);

		if(semaphoreValue==0){
			deleteCountingSemaphoreButton.setEnabled(false);
			deleteCountingSemaphoreButton.setToolTipText("Set configUSE_COUNTING_SEMAPHORES to Enabled first");
			addCountingSemaphoreButton.setEnabled(false);
			addCountingSemaphoreButton.setToolTipText("Set configUSE_COUNTING_SEMAPHORES to Enabled first");

			countingSemaphoreTable.setToolTipText("Set configUSE_COUNTING_SEMAPHORES to Enabled first");
			// Disabling the table also blocks editing in addition to selection. The counterpart
			// branch below re-enables both.
			countingSemaphoreTable.setEnabled(false);
			countingSemaphoreTable.setRowSelectionAllowed(false);
			countingSemaphoreTable.setFeatureEnabled(false);
		}else{

			int rowCount= countingSemaphoreTable.getModel().getRowCount();
			boolean enableDeleteButton = rowCount>0;
			deleteCountingSemaphoreButton.setEnabled(enableDeleteButton);

			addCountingSemaphoreButton.setEnabled(true);
			addCountingSemaphoreButton.setToolTipText("");
			countingSemaphoreTable.setToolTipText("");
			if(enableDeleteButton)
				deleteCountingSemaphoreButton.setToolTipText("");
			else
				deleteCountingSemaphoreButton.setToolTipText("The counting semaphores table is empty!");
			countingSemaphoreTable.setEnabled(true);
			countingSemaphoreTable.setRowSelectionAllowed(true);
			countingSemaphoreTable.setFeatureEnabled(true);
		}

	}



	/**
	 * finds a new semaphore name which is unique
	 * @param rowNumber the current number of the new semaphore added to the table
	 * @return a new semaphore name which is unique
	 */
	protected String getValidCountingSemaphoreName(int rowNumber){
		boolean notFound=true;
		boolean goOn=true;

		TableModel tableModel = countingSemaphoreTable.getModel();
		int rowCount=tableModel.getRowCount();

		String semaphoreName;
		if(rowNumber<10)
			semaphoreName="myCountingSem0"+rowNumber;
		else
			semaphoreName="myCountingSem"+rowNumber;
		while (goOn) {
			for (int i = 0; i < rowCount; i++) {
				String name = (String)tableModel.getValueAt(i, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
				// the new name is valid only if it is not found around
				notFound = notFound && !name.equalsIgnoreCase(semaphoreName);
			}
			if (notFound)
				goOn = false;
			else {
				if(++rowNumber<10)
					semaphoreName="myCountingSem0"+rowNumber;
				else
					semaphoreName="myCountingSem"+rowNumber;
				notFound = true;
			}
		}
		return semaphoreName;
	}

	/**
	 * remove the listeners that are added only with this tab
	 */
	protected void removeListeners(){
		// Each button field must be non-null here. Removing a listener that is not registered has
		// no effect under Swing.
		LOGGER.debug("removeListeners");
		addTimerButton.removeActionListener(listenerForAddTimer);
		deleteTimerButton.removeActionListener(listenerForDeleteTimer);
		timerTable.removeMouseListener(timerMouseListener);

		addBinarySemaphoreButton.removeActionListener(listenerForAddBinarySemaphore);
		deleteBinarySemaphoreButton.removeActionListener(listenerForDeleteBinarySemaphore);
		binarySemaphoreTable.removeMouseListener(binarySemaphoreMouseListener);

		addCountingSemaphoreButton.removeActionListener(listenerForAddCountingSemaphore);
		deleteCountingSemaphoreButton.removeActionListener(listenerForDeleteCountingSemaphore);
		countingSemaphoreTable.removeMouseListener(semaphoreMouseListener);
	}

	/**
	 * Tells the user that the given name is already used by an existing object
	 * @param name the field name 
	 */
	void displayMultipleDefinitionPopUp(String name){
		String textToDisplay=name+" is the field name of an existing object.\nPlease choose another one!" ;
		String title="Multiple definition error";
		setParentModalExclusion(getOwnerWindow());
		GuiUtils.showOptionDialog(getOwnerWindow(), textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);	
	}

	/**
	 * With NO_EXCLUDE, the owner window takes part in modality, so the option dialog shown next
	 * blocks it. This must run before the dialog is shown.
	 */
	private void setParentModalExclusion(Window parentWindow){
		parentWindow.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
	}

	/**
	 * Every row with Static allocation becomes Dynamic with a NULL control block, in the timers
	 * table and, through updateStaticMutexes, in both semaphore tables. The flag ensures that the
	 * next apply() pushes the result.
	 */
	public void updateStaticObjects() {
		somethingWasChanged=true;
		updateStaticTimers();
		updateStaticMutexes();
	}

	private void updateStaticTimers() {
		TableModel tableModel = timerTable.getModel();
		int rowCount = tableModel.getRowCount();
		for(int rowIndex = 0; rowIndex<rowCount ; rowIndex++) {
			// if the column Allocation has a value of 'Static'
			String allocation=(String)tableModel.getValueAt(rowIndex, TabsConstants.TIMER_ALLOCATION_COLUMN);
			// This comparison is case-sensitive, so only the exact value Static is converted.
			if(allocation.equals("Static")) {
				tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.TIMER_ALLOCATION_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
			}
		}
	}

	/**
	 * This covers the binary and the counting semaphore tables. The allocation cells must hold
	 * Strings, or the cast fails.
	 */
	private void updateStaticMutexes() {
		// first the binary semaphores
		TableModel tableModel = binarySemaphoreTable.getModel();
		int rowCount = tableModel.getRowCount();
		for(int rowIndex = 0; rowIndex<rowCount ; rowIndex++) {
			// if the column Allocation has a value of 'Static'
			String allocation=(String)tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
			if(allocation.equals("Static")) {
				tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			}
		}

		// next the counting semaphores
		tableModel = countingSemaphoreTable.getModel();
		rowCount = tableModel.getRowCount();
		for(int rowIndex = 0; rowIndex<rowCount ; rowIndex++) {
			// if the column Allocation has a value of 'Static'
			String allocation=(String)tableModel.getValueAt(rowIndex, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
			if(allocation.equals("Static")) {
				tableModel.setValueAt("Dynamic", rowIndex, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
				tableModel.setValueAt("NULL", rowIndex, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			}
		}
	}

	/**
	 * This is the reverse of updateStaticObjects. Each Dynamic row becomes Static, and its control
	 * block is named after the row, so myBinarySem01 becomes myBinarySem01ControlBlock.
	 */
	public void updateDynamicObjects() {
		somethingWasChanged=true;
		updateDynamicTimers();
		updateDynamicMutexes();
	}

	private void updateDynamicTimers() {
		TableModel tableModel = timerTable.getModel();
		int rowCount = tableModel.getRowCount();
		for(int rowIndex = 0; rowIndex<rowCount ; rowIndex++) {
			String rowName= (String)tableModel.getValueAt(rowIndex, TabsConstants.TIMER_NAME_COLUMN);
			// if the column Allocation has a value of 'Dynamic'
			String allocation=(String)tableModel.getValueAt(rowIndex, TabsConstants.TIMER_ALLOCATION_COLUMN);
			if(allocation.equals("Dynamic")) {
				tableModel.setValueAt("Static", rowIndex, TabsConstants.TIMER_ALLOCATION_COLUMN);
				// The control block name uses the name in the table at this moment, so renaming a
				// row later does not update it.
				tableModel.setValueAt(rowName+"ControlBlock", rowIndex, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
			}
		}
	}

	private void updateDynamicMutexes() {
		// first the binary semaphores
		TableModel tableModel = binarySemaphoreTable.getModel();
		int rowCount = tableModel.getRowCount();
		for(int rowIndex = 0; rowIndex<rowCount ; rowIndex++) {
			String rowName= (String)tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
			// if the column Allocation has a value of 'Dynamic'
			String allocation=(String)tableModel.getValueAt(rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
			if(allocation.equals("Dynamic")) {
				tableModel.setValueAt("Static", rowIndex, TabsConstants.BINARY_SEMAPHORE_ALLOCATION_COLUMN);
				tableModel.setValueAt(rowName+"ControlBlock", rowIndex, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			}
		}

		// next the counting semaphores
		tableModel = countingSemaphoreTable.getModel();
		rowCount = tableModel.getRowCount();
		for(int rowIndex = 0; rowIndex<rowCount ; rowIndex++) {
			String rowName= (String)tableModel.getValueAt(rowIndex, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
			// if the column Allocation has a value of 'Dynamic'
			String allocation=(String)tableModel.getValueAt(rowIndex, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
			if(allocation.equals("Dynamic")) {
				tableModel.setValueAt("Static", rowIndex, TabsConstants.COUNTING_SEMAPHORE_ALLOCATION_COLUMN);
				tableModel.setValueAt(rowName+"ControlBlock", rowIndex, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			}
		}
	}

}
