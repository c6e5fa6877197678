/*
 * Modal dialog that creates or edits a mutex, recursive mutex or binary semaphore entry, with a
 * name field and, when the parent tab reports the allocation as compatible with the GUI, an
 * allocation combo box and a control block field. Each constructor stores its context and calls
 * commonInit, which fills the allocation options from the tab's MEMORY_ALLOCATION parameter, picks
 * column labels by window name, swaps in a validating OK listener, builds the panel and shows the
 * dialog. Because the dialog is application-modal, setVisible blocks, so the constructor returns
 * only after the dialog is disposed; callers then read isAddFlag and the getters. Input verifiers
 * revert invalid identifiers to the last accepted value, and OK closes the dialog only after the
 * duplicate and name checks pass.
 */
package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Edit dialog for Mutex and Binary Semaphore
 *
 */
public final class EditMutexDialog extends AbstractEditDialog{

/********************************************************************************************************
***************************************************INSTANCE VARIABLES************************************
********************************************************************************************************/

	private static final Logger LOGGER = Logger.getLogger(EditMutexDialog.class.getName());
	
	private static final long serialVersionUID = 5324460769156556677L;    

	/**
	 * Its text is what getMutexName returns and what every validity check reads.
	 */
	private JTextField mutexName;
	
	/**
	 * Value of mutexName before focus lost event
	 */
	private String previousName = "";
	
	/** Dynamic/Static allocation */
	private JComboBox<String> allocationBox;		
	
	/** Allocation options for mutexes */
	private List<String> allocationOptions = new ArrayList<String>();
	
	/**
	 * Name of the static mutex/semaphore control block
	 */
	private JTextField controlBlock;
	
	/**
	 * Value of controlBlock before focus lost event
	 */
	private String previousControlBlock ;
	
	/**
	 * Column names
	 */
	private String[] columns;
	
	/** ItemListener for the allocation box */
	private ItemListener listenerForAllocationBox = new ItemListener() 
	{
		
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED events are handled, so the deselection event for the previous item is
			// ignored.
			if(e.getStateChange() == ItemEvent.SELECTED){
				String selection = (String) e.getItem();				
				// Dynamic objects need no control block: the field shows NULL and is locked.
				if(selection.equalsIgnoreCase("Dynamic")){
					controlBlock.setText(NULL_STRING);
					controlBlock.setEnabled(false);
				}else{
					controlBlock.setEnabled(true);
					// A static object gets a default name built from the current mutex name, e.g.
					// "myMutex" gives "myMutexControlBlock". previousControlBlock is updated so
					// the verifier falls back to this value rather than an older one.
					controlBlock.setText(mutexName.getText()+"ControlBlock");
					previousControlBlock = controlBlock.getText();
				}
			}
		}
	};

	/**
	 * Always returns true, so focus is never held in the field; invalid text is instead replaced
	 * by previousName. Examples: "2abc" starts with a digit and is reverted; "a-b" strips to "ab",
	 * differs, and is reverted; "my_mutex" is accepted and becomes the new previousName unless it
	 * is a C keyword or a reserved FreeRTOS type.
	 */
	private InputVerifier nameVerifier = new InputVerifier() {		
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent)input;
			String text;
			String validValue;
			
			text = source.getText();
			// allowedCharacters is a negated class, so replaceAll removes every character that is
			// not alphanumeric or '_'. The text is a valid identifier body only if nothing was
			// removed.
			validValue = text.replaceAll(allowedCharacters, "");
			// The isEmpty test must come before charAt(0), which would throw on an empty string.
			// The literal "NULL" is refused here even though the allocation listener writes it
			// programmatically into a disabled field.
			if (text.isEmpty() || text.equals(NULL_STRING) || Character.isDigit(text.charAt(0))){
				source.setText(previousName);
			}else if (text.equals(validValue)){
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text))
					source.setText(previousName);
				else
					previousName = text;
			}else{
				source.setText(previousName);
			}			
			return true;
		}
	};
	
	/**
	 * Restores the previous control block name when the entered one is not a valid C identifier
	 */
	private InputVerifier controlBlockVerifier = new InputVerifier() {		
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent)input;
			String text;
			String validValue;
			
			text = source.getText();
			validValue = text.replaceAll(allowedCharacters, "");
			// Same rules as the name verifier, but the fallback value is previousControlBlock,
			// which the allocation listener also updates.
			if (text.isEmpty() || text.equals(NULL_STRING) || Character.isDigit(text.charAt(0))){
				source.setText(previousControlBlock);
			}else if (text.equals(validValue)){
				if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text))
					source.setText(previousControlBlock);
				else
					previousControlBlock = text;
			}else{
				source.setText(previousControlBlock);
			}			
			return true;
		}
	};

	/********************************************************************************************************
	***************************************************CONSTRUCTORS******************************************
	********************************************************************************************************/
	
	/**
	 * Constructor used to create a new mutex
	 * @param parentTab parent tab
	 * @param window parent window
	 * @param windowName name of the dialog
	 * @param values values 
	 */
	public EditMutexDialog(UserObjectsTab parentTab, Window window,
			String windowName, Vector<Object> values) {
		super(window, windowName, values);
		this.parentTab = parentTab;
		this.windowName = windowName;
		// Blocks until the dialog closes, since commonInit ends with setVisible on a modal dialog.
		commonInit(window, values);
	}

	/** Constructor used when editing an existing mutex
	 * @param parentTab parent tab
	 * @param window parent window
	 * @param windowName name of the dialog
	 * @param values values 
	 * @param tableModel the table model
	 * @param selectedRow the selected row
	 */
	public EditMutexDialog(UserObjectsTab parentTab, Window window,
			String windowName, Vector<Object> values, TableModel tableModel, int selectedRow) {
		super(window, windowName, values);
		this.parentTab = parentTab;
		this.windowName = windowName;
		// tableModel and selectedRow must be set before commonInit, because
		// checkEditedObjectIsValid reads the old name and control block from this row once OK is
		// pressed.
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;
		commonInit(window, values);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		// Every optional field below is created and read only when this returns true, so the
		// result decides whether allocationBox and controlBlock exist at all.
		return parentTab.isAllocationCompatibleWithGUI();
	}
	
	/**
	 * Common initialization for two constructors
	 * @param window window
	 * @param values value for fields of the dialog
	 */
	private void commonInit(Window window, Vector<Object> values){
	
		// populate allocationOptions if needed
		if (isAllocationCompatibleWithGUI()){
			String allocationOption = parentTab
					.getParameter("MEMORY_ALLOCATION");
			// A switch on a null String throws NullPointerException, so the tab must supply this
			// parameter whenever allocation is GUI-compatible.
			switch (allocationOption) {
			case CommonConstants.ONLY_DYNAMIC:
				allocationOptions.add("Dynamic");
				break;
			case CommonConstants.ONLY_STATIC:
				allocationOptions.add("Static");
				break;
			case CommonConstants.BOTH_DYNAMIC_AND_STATIC:
				allocationOptions.add("Dynamic");
				allocationOptions.add("Static");
				break;
			// Any other value leaves allocationOptions empty, and the combo box is then filled
			// with nothing.
			default:
				break;
			}
		}
		
		// The two binary semaphore window names share one set of column labels; every other name,
		// including the mutex and recursive mutex dialogs, uses the mutex labels.
		switch(windowName){
			case "New Binary Semaphore":
			case "Edit Binary Semaphore":columns = TabsConstants.BINARY_SEMAPHORE_COLUMN_NAMES; break;
			default : columns = TabsConstants.MUTEX_COLUMN_NAMES;
		}
		
		// Must run before buildPanel, which attaches listenerForOK to btnOK. Run afterwards, the
		// button would keep the inherited listener, which closes the dialog without validating.
		initListeners();
		buildPanel(values);
		
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    pack();
		setResizable(false);
		setLocationRelativeTo(window);
		setVisible(true);
	}

	/********************************************************************************************************
	***************************************************GETTERS**************************************
	********************************************************************************************************/
	public String getMutexName() {
		return mutexName.getText();
	}

	@Override
	public String getAllocationOption() {
		// "Dynamic" is the default reported when the allocation controls were never built.
		String result = "Dynamic";
		if (isAllocationCompatibleWithGUI()){
			result = (String) allocationBox.getSelectedItem();
		}
		return result;
	}

	@Override
	public String getControlBlock() {
		String result = NULL_STRING;
		if (isAllocationCompatibleWithGUI()){
			result = controlBlock.getText();
		}
		return result;
	}

	private void initListeners() {
		// Only the check methods set addFlag and dispose, so on any failure the dialog stays open
		// with the user's input intact.
		listenerForOK = new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!checkMultipleNames()) {
					String textToDisplay = "Different fields cannot have the same name!";
					String title = "Multiple definition error";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, -1,
							JOptionPane.OK_OPTION, TabsConstants.ICON_IMAGE);
				} else {
					// The window name chooses between new and edit validation. An unexpected name
					// is logged and the dialog stays open.
					switch (windowName) {
					case "New Binary Semaphore":
					case "New Mutex":
					case "New Recursive Mutex":
						checkNewObjectIsValid();
						break;
					case "Edit Binary Semaphore":
					case "Edit Mutex":
					case "Edit Recursive Mutex":
						checkEditedObjectIsValid();
						break;
					default:
						LOGGER.error("Unexpected case in EditMutexDialog.listenerForOK");
						break;
					}
				}
			}
		};		
	}
	
	@Override
	protected boolean checkMultipleNames() {
		boolean result = true;
		// Duplicate names matter only for a static object, since a dynamic one has no real control
		// block name. After sorting, equal names are adjacent: name "m1" and control block "m1"
		// sort to ["m1","m1"], and the comparison at i=0 returns false.
		if (isAllocationCompatibleWithGUI() && (getAllocationOption().equals("Static"))){
			List<String> names = new ArrayList<String>();
			names.add(mutexName.getText());
			names.add(controlBlock.getText());

			Collections.sort(names);
			for (int i = 0; i < names.size() - 1; i++) {
				String current = names.get(i);
				if (current.equals(names.get(i + 1))) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}

	@Override
	protected void checkNewObjectIsValid() {
		String mName = mutexName.getText();
		String controlBlockName = "";
		// The name is tested before the control block, so when both clash the popup reports only
		// the name.
		boolean validName = parentTab.checkNameIsValid(mName);
 		boolean validControlBlockName = true;
		
		if (isAllocationCompatibleWithGUI()){
			controlBlockName = controlBlock.getText();
			validControlBlockName = parentTab.checkNameIsValid(controlBlockName);
		}
		if (!validName) {
			displayMultipleDefinitionPopUp(mName);
		}else if(!validControlBlockName){
			displayMultipleDefinitionPopUp(controlBlockName);
		}else {
			setAddFlag(true);
			dispose();
		}
	}

	@Override
	protected void checkEditedObjectIsValid() {
		String mName = mutexName.getText();
		String nameToDisplay = null;
		String oldName = (String)tableModel.getValueAt(selectedRow, TabsConstants.BINARY_SEMAPHORE_NAME_COLUMN);
		boolean validName = true;

		// An unchanged name is not checked, so the object being edited does not clash with its own
		// table entry. For example, editing "m1" while keeping "m1" skips the check.
		if (!oldName.equals(mName)) {
			validName = parentTab.checkNameIsValid(mName);
			nameToDisplay = mName;
		}
		
		if (validName && isAllocationCompatibleWithGUI()) {
			String controlBlockName = controlBlock.getText();		
			String oldControlBlockName;
			oldControlBlockName = (String)tableModel.getValueAt(selectedRow, TabsConstants.BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN);
			// The control block is checked only when it changed and overwrites nameToDisplay.
			// nameToDisplay can stay null only when no check ran, and then validName is true and
			// the popup is never reached.
			if (validName && !oldControlBlockName.equals(controlBlockName)){
				validName = parentTab.checkNameIsValid(controlBlockName);
				nameToDisplay = controlBlockName;
			}
		}
		if (validName){
			setAddFlag(true);
			dispose();
		}else{
			displayMultipleDefinitionPopUp(nameToDisplay);
		}
	}
	
	/**
	 * Builds the upper part of the dialog
	 */
	@Override
	protected void buildChoicesPanel(Vector<Object> values) {
		choicesPanel = new JPanel();
		// One grid row per field, with a label column and an input column: 1 row, or 3 when
		// allocation controls are shown.
		choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));
		
		// values is read by index in column order: 0 name, 1 allocation option, 2 control block
		// name.
		int mutexNameColumn = 0;
		
		// name label and text field
		JLabel nameLabel = new JLabel("        " + columns[mutexNameColumn]);
		nameLabel.setToolTipText("Expected: a valid C identifier");
		previousName = (String) values.elementAt(mutexNameColumn);
		mutexName = new JTextField(previousName);		
		mutexName.setInputVerifier(nameVerifier);
		mutexName.setToolTipText("Expected: a valid C identifier");

		choicesPanel.add(nameLabel);
		choicesPanel.add(mutexName);
		
		if (isAllocationCompatibleWithGUI()){
			int mutexAllocationColumn = 1;
			int mutexControlBlockColumn = 2;
			// allocation option label and combo box
			JLabel optionLabel = new JLabel("        " + columns[mutexAllocationColumn]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
			allocationBox = new JComboBox<String>();
			fillBox(allocationBox, allocationOptions);
			String optionToSet = (String) values.elementAt(mutexAllocationColumn);
			// The match ignores case and falls back to index 0, so an unknown stored option
			// selects the first available one.
			int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// Added only after the initial selection. At that point controlBlock has not been
			// created yet, and firing the listener would also overwrite the stored control block
			// name with the generated default.
			allocationBox.addItemListener(listenerForAllocationBox);
			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");
			
			// control block label and text field
			JLabel controlBlockLabel = new JLabel("        "
					+ columns[mutexControlBlockColumn]);
			LOGGER.debug(windowName);
			String tooltip;
			switch(windowName){
				case "New Binary Semaphore" : 
				case "Edit Binary Semaphore": tooltip = "Semaphore control block (osStaticSemaphoreDef_t variable in the generated code)";break;
				default : tooltip = "Mutex control block (osStaticMutexDef_t variable in the generated code)";
			}
			controlBlockLabel.setToolTipText(tooltip);
			previousControlBlock = (String) values.elementAt(mutexControlBlockColumn);
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText(tooltip);
			// The field is editable only for static allocation, which matches what the allocation
			// listener does on later changes.
			controlBlock.setEnabled(isAllocationStatic);

			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}
	}
	
	/**
	 * Returns the size of the choicesPanel. Panel size is adjusted on the number
	 * of fields to be filled
	 */
	@Override
	protected int getFieldsNumber(){
		// One row for the name, plus two for allocation and control block when they are shown.
		int result = 1  ;
		if (isAllocationCompatibleWithGUI()){
			result += 2;
		}
		return result;
	}

	/**
	 * Finds the combo box index where the option is stored
	 * @param optionToSet
	 * @return the index of the option, 0 if not found
	 */
	private int findAllocationOptionIndex(String optionToSet) {
		// With options ["Dynamic","Static"], "static" returns 1 and "foo" returns 0.
		int index = 0;
		for (int i=0; i<allocationOptions.size(); i++){			
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))){
				index = i;
				break;
			}
		}		
		return index;
	}
	
    // serialization hooks intentionally left empty
  	private void writeObject(ObjectOutputStream out) throws IOException {
  	}

  	private void readObject(ObjectInputStream in) throws IOException,
  			ClassNotFoundException {
  	}

}
