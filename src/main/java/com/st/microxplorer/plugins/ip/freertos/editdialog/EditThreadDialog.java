/*
 * Shows a Swing dialog for creating or editing one FreeRTOS task: its name, priority, stack size
 * and entry function, plus code-generation, parameter and memory-allocation rows when those
 * features are enabled. Construction reads limits from the parent tab's configuration, builds the
 * priority list for the API in FreeRTOS.apiInUse, then lays out a two-column grid seeded from the
 * row values. Input verifiers and overridden commitEdit methods check each field as it is edited
 * and restore the last accepted value on bad input. Pressing OK reports any stack-size revert,
 * rejects duplicate names, then checks names against the parent tab before setting the add flag
 * and disposing; the getters expose the field contents.
 */
package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
import com.st.microxplorer.plugins.ip.freertos.util.CommonConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Create the Dialog to edit a thread
 */
@SuppressWarnings("serial")
public final class EditThreadDialog extends AbstractEditDialog {
	
	private static final Logger LOGGER = Logger.getLogger(EditThreadDialog.class.getName());
	
	private static final long serialVersionUID = -6349975615562478068L;
	
	private static final String VALID_VALUES_RANGE = "Range of valid values: ";
	
	/**
	 * Text fields and combo boxes are created in buildChoicesPanel; the allocation,
	 * code-generation and parameter widgets stay null when their rows are not shown, which is why
	 * their getters test the same conditions first.
	 */
	private JTextField taskName;
	private JFormattedTextField threadStackSize;
	private JTextField threadFunction;
	
	private JComboBox<String> priorityBox;
	private JFormattedTextField priorityField;
	
	/**
	 * Priority names for the CMSIS APIs, filled once by initPriorities before the combo box is
	 * built; it stays empty for the native API.
	 */
	private List<String> priorities = new ArrayList<>();
	
	private JComboBox<String> optionBox;
	/**
	 * Code-generation choices filled by the constructors; findOptionIndex maps a stored option
	 * onto this list, so its contents decide which stored values can be selected.
	 */
	private List<String> codegenOptions = new ArrayList<>();

	/**
	 * Last accepted name and function text; the verifiers restore these when an edit is rejected.
	 */
	private String nameSaved = "";
	private String functionSaved = "";
	/**
	 * Last accepted stack size in words; commitEdit rolls back to it on bad input.
	 */
	private int stackSizeSaved = 0;
	/**
	 * The rejected stack value, kept only so the OK warning can show it next to the restored one.
	 */
	private int stackSizeBeforeRevert;
	/**
	 * Set by FormattedStackSize.commitEdit when a value was out of range, and cleared by the OK
	 * listener after it shows the warning, so a second OK press goes on to validation.
	 */
	private boolean stackSizeReverted = false;

	/**
	 * configMAX_TASK_NAME_LEN; names are cut to one less than this.
	 */
	private int taskNameLength;
	
	private int maxPriorities;
	
	/**
	 * Stack limits in words: minimalStackSize is the lower bound for both allocation modes, and
	 * availableHeapSize is the upper bound for dynamic allocation.
	 */
	private int totalHeapSize;
	private int minimalStackSize;
	private int availableHeapSize;
	
	/**
	 * Allocation choices allowed by the MEMORY_ALLOCATION parameter; may hold one, two or no
	 * entries.
	 */
	private List<String> allocationOptions = new ArrayList<>();
	private JComboBox<String> allocationBox;
	private JTextField controlBlock;
	
	/**
	 * Last accepted control block and buffer names, used by the verifiers to undo rejected edits
	 * and replaced when static allocation is chosen.
	 */
	private String previousControlBlock;
	private JTextField buffer;
	 
	private String previousBuffer;
	/**
	 * Task parameter field and its last non-blank text.
	 */
	private JTextField parameterField;
	private String previousParameter;  
	/**
	 * A label to further display tooltips
	 */
	private JLabel stackSizeLabel;

	/**
	 * The available RAM size for static allocation
	 */
	private int mcuRamSize;

	/**
	 * Tells whether the memory allocation fields are handled by the GUI.
	 */
	@Override
	protected boolean isAllocationCompatibleWithGUI() {
		// Delegates to the parent tab; the allocation widgets exist only when this is true, so
		// every read of buffer, controlBlock or allocationBox is guarded by it.
		return parentTab.isAllocationCompatibleWithGUI();
	}

	/**
	 * Native-API priority state kept by FormattedPriority: last accepted number, the revert flag
	 * and the rejected value.
	 */
	private int prioritySaved = 0;
	private boolean priorityReverted = false;
	private int priorityBeforeRevert;

	/**
	 * Constructor for a new task: no table model and row -1, so the OK path must be the "New Task"
	 * one, which does not read the table; all three code-generation options are offered.
	 */
	public EditThreadDialog(UserObjectsTab parentTab, Window window, String windowName, Vector<Object> values, ParamManager manager) {
		
		super(window, windowName, values);
		
		this.parentTab = parentTab;
		this.windowName = windowName;
		tableModel = null;
		selectedRow = -1;
		
		this.codegenOptions.add("Default");
		this.codegenOptions.add("As external");
		this.codegenOptions.add("As weak");
		
		// Everything after the fields is shared with the edit constructor; the dialog is shown at
		// the end of commonInit, so construction returns only after setVisible.
		commonInit(window, values, manager);

		LOGGER.debug(FreeRTOS.apiInUse);
	
	}
	
	/**
	 * Constructor for editing the row at selectedRow of tableModel; checkEditedObjectIsValid later
	 * reads that row to compare old and new names.
	 */
	public EditThreadDialog(UserObjectsTab parentTab, Window window, String windowName, Vector<Object> values, ParamManager manager,
			TableModel tableModel, int selectedRow) {
		
		super(window, windowName, values);
		
		this.parentTab = parentTab;
		this.windowName = windowName;
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;

		this.codegenOptions.add("Default");
		// "As external" is added only when selectedRow is greater than 0; for row 0 a stored "As
		// external" finds no match in findOptionIndex and the box selects "Default".
		if (selectedRow > 0)
		this.codegenOptions.add("As external");
		this.codegenOptions.add("As weak");

		commonInit(window, values, manager);

	}

	/**
	 * Order matters here: config limits are read before the heap and RAM limits are derived, the
	 * priority list is filled before the combo box is built from it, and listenerForOK is created
	 * before buildPanel attaches it to the OK button.
	 */
	private void commonInit(Window window, Vector<Object> values, ParamManager manager) {
		// let's fill in the allocation options...
		if (isAllocationCompatibleWithGUI()) {
			final String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");

			// Maps the MEMORY_ALLOCATION setting to the combo entries; any other value leaves the
			// list empty.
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
			default:
				break;
			}
		}
		
		// Values from the FreeRTOS configuration, used as bounds by the name verifier, the
		// priority field and the stack-size field.
		taskNameLength = parentTab.getParameterValue("configMAX_TASK_NAME_LEN");
		maxPriorities = parentTab.getParameterValue("configMAX_PRIORITIES");
		totalHeapSize = parentTab.getParameterValue("configTOTAL_HEAP_SIZE");
		minimalStackSize = parentTab.getParameterValue("configMINIMAL_STACK_SIZE");
		setAvailableHeapSize();
		setMcuRamSize();
		
		initPriorities();
		initListeners();
		buildPanel(values);
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(window);
		setVisible(true);
	}

	public String getThreadName() {
		return taskName.getText();
	}
	
	/**
	 * Native API keeps a numeric priority in a text field; both CMSIS APIs use the combo box of
	 * names.
	 */
	public String getThreadPriority() {
		
		String result;
		
		if (FreeRTOS.apiInUse.equals("NATIVE")) {
			result = priorityField.getText();
		} else {
			result = (String) priorityBox.getSelectedItem();
		}
		return result;
	}
	
	public String getThreadStackSize() {
		return threadStackSize.getText();
	}
	
	public String getThreadFunction() {
		return threadFunction.getText();
	}

	/**
	 * When the code-generation row is not shown, the result is "Default" rather than reading the
	 * null combo box.
	 */
	public String getCodegenOption() {
		String result = "Default";

		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			result = (String) optionBox.getSelectedItem();
		}
		return result;
	}
	
	/**
	 * Falls back to "NULL" when the parameter row is not shown.
	 */
	public String getParameters() {
		String result = "NULL";

		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			result = parameterField.getText();
		}
		return result;
	}

	@Override
	public String getAllocationOption() {
		// Falls back to "Dynamic" when the allocation rows are not shown; commitEdit uses this to
		// pick which stack-size cap applies.
		String result = "Dynamic";

		if (isAllocationCompatibleWithGUI()) {
			result = (String) allocationBox.getSelectedItem();
		}
		return result;
	}

	public String getBuffer() {
		String result = "NULL";

		if (isAllocationCompatibleWithGUI()) {
			result = buffer.getText();
		}
		return result;
	}

	@Override
	public String getControlBlock() {
		String result = "NULL";

		if (isAllocationCompatibleWithGUI()) {
			result = controlBlock.getText();
		}
		return result;
	}

	/**
	 * The OK listener runs three checks in order and stops at the first failure: a pending
	 * stack-size revert warning, a duplicate name within this dialog, then validation against
	 * other objects, chosen by the window title.
	 */
	private void initListeners() {

		listenerForOK = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (stackSizeReverted) {
					final String textToDisplay = "Out of range value detected for stack size : " + stackSizeBeforeRevert + "\nBack to previous value : " + stackSizeSaved;
					final String title = "Stack size value reverted";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, -1, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
					stackSizeReverted = false;
				} else if (!(checkMultipleNames())) {
					final String textToDisplay = "Different fields cannot have the same name!";
					final String title = "Multiple definition error";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, -1, JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
				} else {
					switch (windowName) {
					case "New Task":
						checkNewObjectIsValid();
						break;
					case "Edit Task":
						checkEditedObjectIsValid();
						break;
					default:
						LOGGER.error("Unexpected case in EditThreadDialog.listenerForOK");
						break;
					}
				}
			}
		};
	}
	
	/**
	 * Returns false if any two of the dialog's own names are equal, ignoring repeated "NULL".
	 * Buffer and control block names join the list only under static allocation. Sorting puts
	 * equal strings next to each other, so one pass over neighbours finds duplicates; e.g. task
	 * "Blink" and function "Blink" sort to ["Blink", "Blink"] and the result is false.
	 */
	@Override
	protected boolean checkMultipleNames() {
		
		boolean result = true;
		
		List<String> names = new ArrayList<>();
		names.add(taskName.getText());
		names.add(threadFunction.getText());

		if (isAllocationCompatibleWithGUI()) {
			if (getAllocationOption().equals("Static")) {
				names.add(buffer.getText());
				names.add(controlBlock.getText());
			}
		}
		Collections.sort(names);
		
		for (int i = 0; i < names.size() - 1; i++) {
			final String current = names.get(i);
			if ((current.equals(names.get(i + 1))) && (!(current.equals("NULL")))) { 
				result = false;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Checks each name against objects already defined in the parent tab, in the order task name,
	 * function, buffer, control block, and shows the first one that clashes; only when all pass is
	 * the add flag set and the dialog closed.
	 */
	@Override
	protected void checkNewObjectIsValid() {

		final String threadName = taskName.getText();
		final String functionName = threadFunction.getText();
		boolean validName, validFunctionName, validBufferName, validControlBlockName;
		String bufferName = "";
		String controlBlockName = "";
		
		validName = parentTab.checkNameIsValid(threadName);
		validFunctionName = parentTab.checkFunctionNameIsValid(functionName);
		validBufferName = true;
		validControlBlockName = true;
		// Buffer and control block names are checked only when the allocation rows exist;
		// otherwise they stay valid.
		if (isAllocationCompatibleWithGUI()) {
			bufferName = buffer.getText();
			controlBlockName = controlBlock.getText();
			validBufferName = parentTab.checkNameIsValid(bufferName);
			validControlBlockName = parentTab.checkNameIsValid(controlBlockName);
		}

		if (!validName) {
			displayMultipleDefinitionPopUp(threadName);
		} else if (!validFunctionName) {
			displayMultipleDefinitionPopUp(functionName);
		} else if (!validBufferName) {
			displayMultipleDefinitionPopUp(bufferName);
		} else if (!validControlBlockName) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else {
			setAddFlag(true);
			dispose();
		}
	}

	/**
	 * Rechecks only names that differ from the ones stored in the edited row, so an unchanged name
	 * does not clash with the task's own entry. Checks stop at the first failure and nameToDisplay
	 * holds the name that failed; e.g. unchanged task name and a new function "Worker" that
	 * clashes shows "Worker".
	 */
	@Override
	protected void checkEditedObjectIsValid() {
		final String threadName = taskName.getText();
		final String functionName = threadFunction.getText();
		String nameToDisplay = null;

		final String oldName =(String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_NAME_COLUMN);
		final String oldFctName =(String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_START_FUNCTION_COLUMN);

		boolean validName = true;
		
		if (!(oldName.equals(threadName))) {
			validName = parentTab.checkNameIsValid(threadName);
			nameToDisplay = threadName;
		}
		if ((validName) && (!(oldFctName.equals(functionName)))) {
			validName = parentTab.checkFunctionNameIsValid(functionName);
			nameToDisplay = functionName;
		}
		if ((validName) && (isAllocationCompatibleWithGUI())) {
			final String bufferName = buffer.getText();
			final String controlBlockName = controlBlock.getText();
			

			final String oldBufferName =(String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_BUFFER_COLUMN);
			final String oldControlBlockName =(String) tableModel.getValueAt(selectedRow, TabsConstants.TASK_CONTROL_BLOCK_COLUMN);

			if (!(oldBufferName.equals(bufferName))) {
				validName = parentTab.checkNameIsValid(bufferName);
				nameToDisplay = bufferName;
			}
			if ((validName) && (!(oldControlBlockName.equals(controlBlockName)))) {
				validName = parentTab.checkNameIsValid(controlBlockName);
				nameToDisplay = controlBlockName;
			}
		}

		if (!validName) {
			displayMultipleDefinitionPopUp(nameToDisplay);
		} else {
		    setAddFlag(true);
		    dispose();
		}

	}

	/**
	 * Converts the heap size from bytes to 32-bit words, the unit of the stack field; e.g.
	 * configTOTAL_HEAP_SIZE 15360 gives a cap of 3840 words.
	 */
	private void setAvailableHeapSize() {
		availableHeapSize = totalHeapSize / 4;
	}
	
	/**
	 * Converts the MCU RAM from kilobytes to 32-bit words (1024 / 4 = 256 per KB); e.g. 128 KB
	 * gives 32768 words, the cap for statically allocated stacks.
	 */
	private void setMcuRamSize() {
		final int ramInKB = MxSystem.getMxMcu().getRam();
		mcuRamSize = ramInKB * 256;
	}

	/**
	 * The choices grid goes in the centre and the OK and Cancel buttons below it;
	 * listenerForCancel comes from the parent class.
	 */
	@Override
    protected void buildPanel(Vector<Object> values) {
		
		setLayout(new BorderLayout());
		
		buildChoicesPanel(values);
		add(choicesPanel, BorderLayout.CENTER);
		
		JPanel panelButtons = new JPanel();
		btnOK = new JButton("OK");
		btnOK.addActionListener(listenerForOK);
		
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(listenerForCancel);
		
		panelButtons.add(btnOK);
		panelButtons.add(btnCancel);
		
		add(panelButtons, BorderLayout.SOUTH);
	}

	/**
	 * Only the CMSIS APIs use named priorities; the native API leaves the list empty and uses a
	 * numeric field instead.
	 */
	private void initPriorities() {
		
		switch(FreeRTOS.apiInUse) {
		
		case "CMSIS_RTOS_V1":
			
			initPrioritiesV1();
			break;
			
		case "CMSIS_RTOS_V2":
			
			initPrioritiesV2();
			break;
		
		default:
			
			LOGGER.debug("No need to fill in the priorities for: " + FreeRTOS.apiInUse);
			break;
		}
	}
	
	/**
	 * Adds one name per available level, at least Idle and at most seven; e.g. maxPriorities 4
	 * gives Idle, Low, BelowNormal and Normal.
	 */
	private void initPrioritiesV1() {
		
		priorities.add("osPriorityIdle"); 
		
		if (maxPriorities > 1) {
			priorities.add("osPriorityLow");	
		}
		
		if (maxPriorities > 2) {
			priorities.add("osPriorityBelowNormal");
		}
		
		if (maxPriorities > 3) {
			priorities.add("osPriorityNormal");
		}
		
		if (maxPriorities > 4) {
			priorities.add("osPriorityAboveNormal");
		}
		
		if (maxPriorities > 5) {
			priorities.add("osPriorityHigh");
		}

		if (maxPriorities > 6) {
			priorities.add("osPriorityRealtime");
		}
	}

	/**
	 * Always 48 names in ascending order, whatever maxPriorities is.
	 */
	private void initPrioritiesV2() {
		
		priorities.add("osPriorityLow");
		priorities.add("osPriorityLow1");
		priorities.add("osPriorityLow2");
		priorities.add("osPriorityLow3");
		priorities.add("osPriorityLow4");
		priorities.add("osPriorityLow5");
		priorities.add("osPriorityLow6");
		priorities.add("osPriorityLow7");
		priorities.add("osPriorityBelowNormal");
		priorities.add("osPriorityBelowNormal1");
		priorities.add("osPriorityBelowNormal2");
		priorities.add("osPriorityBelowNormal3");
		priorities.add("osPriorityBelowNormal4");
		priorities.add("osPriorityBelowNormal5");
		priorities.add("osPriorityBelowNormal6");
		priorities.add("osPriorityBelowNormal7");
		priorities.add("osPriorityNormal");
		priorities.add("osPriorityNormal1");
		priorities.add("osPriorityNormal2");
		priorities.add("osPriorityNormal3");
		priorities.add("osPriorityNormal4");
		priorities.add("osPriorityNormal5");
		priorities.add("osPriorityNormal6");
		priorities.add("osPriorityNormal7");
		priorities.add("osPriorityAboveNormal");
		priorities.add("osPriorityAboveNormal1");
		priorities.add("osPriorityAboveNormal2");
		priorities.add("osPriorityAboveNormal3");
		priorities.add("osPriorityAboveNormal4");
		priorities.add("osPriorityAboveNormal5");
		priorities.add("osPriorityAboveNormal6");
		priorities.add("osPriorityAboveNormal7");
		priorities.add("osPriorityHigh");
		priorities.add("osPriorityHigh1");
		priorities.add("osPriorityHigh2");
		priorities.add("osPriorityHigh3");
		priorities.add("osPriorityHigh4");
		priorities.add("osPriorityHigh5");
		priorities.add("osPriorityHigh6");
		priorities.add("osPriorityHigh7");
		priorities.add("osPriorityRealtime");
		priorities.add("osPriorityRealtime1");
		priorities.add("osPriorityRealtime2");
		priorities.add("osPriorityRealtime3");
		priorities.add("osPriorityRealtime4");
		priorities.add("osPriorityRealtime5");
		priorities.add("osPriorityRealtime6");
		priorities.add("osPriorityRealtime7");
	}
	
	/**
	 * Builds the label and widget pairs row by row into a two-column grid whose row count comes
	 * from getFieldsNumber, so rows added here must match that count. Each widget is seeded from
	 * the values vector at its column index.
	 */
	@Override
	protected void buildChoicesPanel(Vector<Object> values) {
		
		choicesPanel = new JPanel();
		choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));
		
		JLabel taskLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_NAME_COLUMN]);
		taskLabel.setToolTipText("<html>A descriptive name for the task.<BR>This is mainly used to facilitate debugging.<BR>Max length defined by configMAX_TASK_NAME_LEN</html>");
		nameSaved = (String) values.elementAt(TabsConstants.TASK_NAME_COLUMN);
		taskName = new JTextField(nameSaved);
		taskName.setInputVerifier(nameVerifier);
		// The tooltip shows the usable length, one less than configMAX_TASK_NAME_LEN, matching the
		// truncation in nameVerifier.
		taskName.setToolTipText("Task name length limited to: " + (taskNameLength - 1));
		
		JLabel priorityLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_PRIORITY_COLUMN]);
		
		switch(FreeRTOS.apiInUse) {
		
		case "CMSIS_RTOS_V1":
			
			priorityLabel.setToolTipText("<html><b>CMSIS-RTOS V1</b> priorities (7 possible): osPriorityIdle, osPriorityLow, osPriorityBelowNormal, <br>osPriorityNormal, osPriorityAboveNormal, osPriorityHigh, osPriorityRealtime</html>");
			break;
			
		case "CMSIS_RTOS_V2":
			
			priorityLabel.setToolTipText("<html><b>CMSIS-RTOS V2</b> priorities (48 possible): osPriorityLow, ..., osPriorityRealtime7</html>");
			break;
			
		case "NATIVE":
			
			priorityLabel.setToolTipText("In the range of 0.." + (maxPriorities - 1));
			break;
			
		default:
			
			LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
			break;
		}
		
		final String priorityToSet = (String)values.elementAt(TabsConstants.TASK_PRIORITY_COLUMN);
		
		switch(FreeRTOS.apiInUse) {
		
		case "CMSIS_RTOS_V1":
		case "CMSIS_RTOS_V2":
			
			priorityBox = new JComboBox<>();
			priorityBox.addItemListener(listenerForPriorityBox);
			fillBox(priorityBox, priorities);
			// A stored priority that matches no list entry selects index 3, which is
			// osPriorityNormal in the V1 list.
			int index = findPriorityIndex(priorityToSet);
			priorityBox.setSelectedIndex(index);
			break;
			
		case "NATIVE":
			
			// US number format with grouping switched off, so values are shown without thousands
			// separators.
			final DecimalFormat ff = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
			ff.setGroupingSize(0);
			try {
				// A stored priority that is not a number starts the field at 0.
				prioritySaved = Integer.parseInt(priorityToSet);
			} catch (final NumberFormatException e) {
				prioritySaved = 0;
			}
			priorityField = new FormattedPriority(ff);
			priorityField.setText(Integer.toString(prioritySaved));
			
			break;
			
		default:
			
			LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
			break;
		}

		stackSizeLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_STACK_SIZE_COLUMN]);
		stackSizeLabel.setToolTipText("<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= configTOTAL_HEAP_SIZE/4<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
		final DecimalFormat f = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
		f.setGroupingSize(0);
		threadStackSize = new FormattedStackSize(f);
		final String defaultValue = (String) values.elementAt(TabsConstants.TASK_STACK_SIZE_COLUMN);
		try {
			// A stored stack size that is not a number starts the field at
			// configMINIMAL_STACK_SIZE.
			stackSizeSaved = Integer.parseInt(defaultValue);
		} catch (final NumberFormatException e) {
			stackSizeSaved = minimalStackSize;
		}
		threadStackSize.setText(Integer.toString(stackSizeSaved));
		// The tooltip shows the dynamic-allocation range; it is switched to the RAM cap below if
		// the stored allocation is static.
		threadStackSize.setToolTipText(VALID_VALUES_RANGE + minimalStackSize + " .. " + availableHeapSize);

		JLabel functionLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[TabsConstants.TASK_START_FUNCTION_COLUMN]);
		functionLabel.setToolTipText("Expected: a valid C identifier");
		functionSaved = (String)values.elementAt(TabsConstants.TASK_START_FUNCTION_COLUMN);
		threadFunction = new JTextField(functionSaved);
		threadFunction.setInputVerifier(functionVerifier);
		threadFunction.setToolTipText("Expected: a valid C identifier");

		choicesPanel.add(taskLabel);
		choicesPanel.add(taskName);
		
		choicesPanel.add(priorityLabel);
		
		switch(FreeRTOS.apiInUse) {
		
		case "CMSIS_RTOS_V1":
		case "CMSIS_RTOS_V2":
			choicesPanel.add(priorityBox);
			break;
			
		case "NATIVE":
			choicesPanel.add(priorityField);
			break;
		
		default:
			LOGGER.error("unexpected case here: " + FreeRTOS.apiInUse);
			break;
		}

		choicesPanel.add(stackSizeLabel);
		choicesPanel.add(threadStackSize);
		
		choicesPanel.add(functionLabel);
		choicesPanel.add(threadFunction);
	    
		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
			// we add a codegen option...
			final int taskCodeGenOption = 4;
			JLabel optionLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[taskCodeGenOption]);
			optionLabel.setToolTipText("<html>Default: generates an empty function in main.c/freertos.c) as global<br>As external: function code to be provided by the user.<br>As weak: generates an empty function in main.c/freertos.c as weak</html>");

			optionBox = new JComboBox<>();
			fillBox(optionBox, codegenOptions);
			final String optionToSet = (String) values.elementAt(taskCodeGenOption);
			int idx = findOptionIndex(optionToSet);
			optionBox.setSelectedIndex(idx);
			choicesPanel.add(optionLabel);
			choicesPanel.add(optionBox);
		}

		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
			// we add parameter for the task...
			final int taskParametersColumn = 5;
			JLabel parametersLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[taskParametersColumn]);
			parametersLabel.setToolTipText("<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type.<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>");

			previousParameter = (String)values.elementAt(taskParametersColumn);
			parameterField = new JTextField(previousParameter);
			parameterField.setInputVerifier(parameterVerifier);
			parameterField.setToolTipText("<html>Optional parameter: can be NULL, otherwise should be something casted to (void *) type.<BR><b>Note:</b> (void *) added at code generation time, if missing in the UI Dialog field.</html>");
			choicesPanel.add(parametersLabel);
			choicesPanel.add(parameterField);
		}

		
		if (isAllocationCompatibleWithGUI()) {
			// Values columns 6 to 8 hold the allocation mode, buffer name and control block name.
			final int tasksAllocationColumn = 6;	
			final int taskBufferColumn = 7;
			final int taskControlBlockColumn = 8;
			JLabel optionLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[tasksAllocationColumn]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");

			allocationBox = new JComboBox<>();
			fillBox(allocationBox, allocationOptions);
			final String optionToSet = (String) values.elementAt(tasksAllocationColumn);
			if (optionToSet.equals("Static")) {
				stackSizeLabel.setToolTipText("<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= mcu ramSize<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
				threadStackSize.setToolTipText(VALID_VALUES_RANGE + minimalStackSize + " .. " + mcuRamSize);
			}
			// An unmatched option selects index 0, the first allowed allocation mode.
			int idx = this.findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// The listener is added after the initial selection, so opening the dialog does not
			// fire it and overwrite the stored buffer and control block names.
			allocationBox.addItemListener(listenerForAllocationBox);

			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			JLabel bufferLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[taskBufferColumn]);
			final String bufferTooltip = "Thread buffer (will be in the generated code, an array : uint32_t buffer[ stackSize ])";
			bufferLabel.setToolTipText(bufferTooltip);
			previousBuffer =(String)values.elementAt(taskBufferColumn);
			buffer = new JTextField(previousBuffer);
			buffer.setInputVerifier(bufferVerifier);
			buffer.setToolTipText(bufferTooltip);
			// Buffer and control block can be edited only under static allocation.
			buffer.setEnabled(isAllocationStatic);

			JLabel controlBlockLabel = new JLabel("        " + TabsConstants.TASK_COLUMN_NAMES[taskControlBlockColumn]);
			final String tcbTooltip = "Thread control block (osStaticThreadDef_t variable in the generated code)";
			controlBlockLabel.setToolTipText(tcbTooltip);
			previousControlBlock =(String)values.elementAt(taskControlBlockColumn);
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText(tcbTooltip);			
			controlBlock.setEnabled(isAllocationStatic);

			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(bufferLabel);
			choicesPanel.add(buffer);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}

	}

	/**
	 * Grid row count: four fixed rows (name, priority, stack size, function), plus one each for
	 * the code-generation and parameter rows and three for the allocation rows; with every option
	 * on this gives 9.
	 */
	@Override
	protected int getFieldsNumber() {

		int result = 4;

		if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI())
		{
			result++;
		}
		if (BackwardCompatibilityServices.isParameterCompatibleWithGUI())
		{
			result++;
		}
		if (isAllocationCompatibleWithGUI()) {
			result += 3;
		}

		return result;
	}

	/**
	 * Case-insensitive match against the priority list; without a match the index stays 3.
	 */
	private int findPriorityIndex(final String priorityToSet) {
		
		int index = 3;
		
		for (int i = 0; i < priorities.size(); i++) {
			if (priorityToSet.equalsIgnoreCase(priorities.get(i))) {
				index = i;
			}
		}
		
		return index;
	}	
	
	/**
	 * Case-insensitive search that stops at the first match and otherwise returns 0, the "Default"
	 * entry.
	 */
	private int findOptionIndex(String optionToSet) {
		int index = 0;

		for (int i = 0; i < codegenOptions.size(); i++) {
			if (optionToSet.equalsIgnoreCase(codegenOptions.get(i))) {
				index = i;
				break;
			}
		}		
		return index;
	}	

	/**
	 * Same search over the allowed allocation modes, defaulting to the first one.
	 */
	private int findAllocationOptionIndex(final String optionToSet) {
		
		int index = 0;

		for (int i = 0; i < allocationOptions.size(); i++) {
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
				index = i;
				break;
			}
		}		
		return index;
	}	

	/**
	 * Listening for custom formatter
	 */
	private class FormattedStackSize extends JFormattedTextField {
		
		private static final long serialVersionUID = 1L;

		public FormattedStackSize(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {
			final String newValue = getText();
			int oldVal = stackSizeSaved;
			// The flag is cleared on each commit so only the latest edit can trigger the OK
			// warning.
			stackSizeReverted = false;
			
			try {
				stackSizeSaved = Integer.parseInt(newValue);
				if (stackSizeSaved < minimalStackSize) {
					stackSizeBeforeRevert = stackSizeSaved;
						stackSizeSaved = oldVal;
					stackSizeReverted = true;
				} else {
					// manage dynamic and static allocation
					if (getAllocationOption().equals("Dynamic")) {
						if (stackSizeSaved > availableHeapSize) {
							stackSizeBeforeRevert = stackSizeSaved;
							stackSizeSaved = oldVal; 
							stackSizeReverted = true;
						}
					} else {
						if(stackSizeSaved > mcuRamSize){
							stackSizeBeforeRevert = stackSizeSaved;
							stackSizeSaved = oldVal; 
							stackSizeReverted = true;
						}
					}
				}
			} catch (final NumberFormatException e) {
				stackSizeSaved = oldVal;				
			}
			setValue(stackSizeSaved);
		}	
	}

	/**
	 * Listening for custom formatter
	 */
	private class FormattedPriority extends JFormattedTextField {
		
		private static final long serialVersionUID = 1L;

		public FormattedPriority(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {
			final String newValue = getText();
			int oldVal = prioritySaved;
			priorityReverted = false;
		
			try {
				prioritySaved = Integer.parseInt(newValue);
				if ((prioritySaved < 0) ||
					(prioritySaved >= maxPriorities)) {
					priorityBeforeRevert = prioritySaved;
						prioritySaved = oldVal;
					priorityReverted = true;
				}
			} catch (final NumberFormatException e) {
				prioritySaved = oldVal;				
			}
			setValue(prioritySaved);
		}
	}

	/**
	 * Listener that triggers the jpanel view change 
	 */
	private ItemListener listenerForAllocationBox = new ItemListener() {
		
		@Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
            	final String selection = (String)e.getItem();
            	if (selection.equalsIgnoreCase("Dynamic")) {
    				// Dynamic allocation has no buffer or control block, so both go back to "NULL"
    				// and are locked; the stack text is reset to the minimum, which is committed
    				// through FormattedStackSize like any other edit.
    				buffer.setText("NULL");
    				buffer.setEnabled(false);
    				controlBlock.setText("NULL");
    				controlBlock.setEnabled(false);
            		stackSizeLabel.setToolTipText("<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= configTOTAL_HEAP_SIZE/4<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
    				threadStackSize.setText(Integer.toString(minimalStackSize));
    				threadStackSize.setToolTipText(VALID_VALUES_RANGE + minimalStackSize + " .. " + availableHeapSize);
            	} else {
    				buffer.setEnabled(true);
    				// Static allocation derives names from the task name, e.g. "blink" gives
    				// "blinkBuffer" and "blinkControlBlock", and records them as the accepted
    				// values the verifiers fall back to.
    				buffer.setText(taskName.getText() + "Buffer");
    				previousBuffer = buffer.getText();
    				controlBlock.setEnabled(true);
    				controlBlock.setText(taskName.getText() + "ControlBlock");
    				previousControlBlock = controlBlock.getText();
    				
    				stackSizeLabel.setToolTipText("<html>Value must be >= configMINIMAL_STACK_SIZE and &lt;= mcu ramSize<br><br><b>Reminder:</b> the unit is Words <b>(of 32 bits)</b>!</html>");
    				threadStackSize.setToolTipText(VALID_VALUES_RANGE + minimalStackSize + " .. " + mcuRamSize);
            	}
            }
        }
	};

	/**
	 * Listener for the priority box
	 */
	private ItemListener listenerForPriorityBox = new ItemListener() {
		@Override
        public void itemStateChanged(ItemEvent event) {
			// nothing to do...
			if (event.getStateChange() == ItemEvent.SELECTED) {
			}
		}
	};
	
	/**
	 * Listening for name textfields
	 */
	private InputVerifier nameVerifier = new InputVerifier() {
		@Override
		public boolean verify(final JComponent input) {
			final JTextComponent source = (JTextComponent)input;
			final String text = source.getText();
			
			final String validValue = text.replaceAll(allowedCharacters, "");
			
			/*
			 * NULL is not allowed...
			 */
			if ((text.isEmpty()) ||
				(text.equals("NULL")) || 
				(Character.isDigit(text.charAt(0)))) {
				source.setText(nameSaved);				
			} else if (!(text.equals(validValue))) {
				source.setText(nameSaved);
			} else if ((SharedServices.isCKeyword(text) || (SharedServices.isFreeRTOSReservedType(text)))) {
				source.setText(nameSaved);	
			} else if (text.length() > (taskNameLength-1)) {
				// manual truncation size for the name
				nameSaved = text.substring(0, taskNameLength-1);
				source.setText(nameSaved);
			} else {
				nameSaved = text;
			}
			
			return true;
		}
	};
	
	/**
	 * Listening for function textfields
	 */
	private InputVerifier functionVerifier = new InputVerifier() {
		@Override
		public boolean verify(final JComponent input) {
			final JTextComponent source = (JTextComponent)input;
			final String text = source.getText();
			
			final String validValue = text.replaceAll(allowedCharacters, "");
			
			/*
			 * NULL is not allowed...
			 */
			if ((text.isEmpty()) ||
				(text.equals("NULL")) ||
				(Character.isDigit(text.charAt(0)))) {
				source.setText(functionSaved);				
			} else if (!(text.equals(validValue))) {
				source.setText(functionSaved);
			} else if ((SharedServices.isCKeyword(text) || (SharedServices.isFreeRTOSReservedType(text)))) {
				source.setText(functionSaved);	
			} else {
				functionSaved = text;
			}
			
			return true;
		}
	};
	
	/**
	 * Listening for buffer textfields
	 */
	private InputVerifier bufferVerifier = new InputVerifier() {
		@Override
		public boolean verify(final JComponent input) {
			final JTextComponent source = (JTextComponent)input;
			final String text = source.getText();

			final String validValue = text.replaceAll(allowedCharacters, "");

			/*
			 * NULL is not allowed...
			 */
			if ((text.isEmpty()) ||
				(text.equals("NULL")) || 
				(Character.isDigit(text.charAt(0)))) {
				source.setText(previousBuffer);				
			} else if (!(text.equals(validValue))) {
				source.setText(previousBuffer);
			} else if ((SharedServices.isCKeyword(text) || (SharedServices.isFreeRTOSReservedType(text)))) {
				source.setText(previousBuffer);	
			} else {
				previousBuffer = text;
			}
			
			return true;
		}
	};
	
	/**
	 * Listening for control block textfields
	 */
	private InputVerifier controlBlockVerifier = new InputVerifier() {
		@Override
		public boolean verify(final JComponent input) {
			final JTextComponent source = (JTextComponent)input;
			final String text = source.getText();
			
			final String validValue = text.replaceAll(allowedCharacters, "");
			
			/*
			 * NULL is not allowed...
			 */
			if ((text.isEmpty()) ||
				(text.equals("NULL")) || 
				(Character.isDigit(text.charAt(0)))) {
				source.setText(previousControlBlock);				
			} else if (!(text.equals(validValue))) {
				source.setText(previousControlBlock);
			} else if ((SharedServices.isCKeyword(text) || (SharedServices.isFreeRTOSReservedType(text)))) {
				source.setText(previousControlBlock);	
			} else {
				previousControlBlock = text;
			}
			
			return true;
		}
	};
	
	/**
	 * Listening for parameters textfields
	 */
	private InputVerifier parameterVerifier = new InputVerifier() {
		@Override
		public boolean verify(final JComponent input) {
			final JTextComponent source = (JTextComponent)input;
			final String text = source.getText();
			
			final String validValue = text.replaceAll(" ", "");
			LOGGER.debug(validValue);		
			/*
			 * Blank values are not allowed...
			 */
			if (validValue.isEmpty()) {
				source.setText(previousParameter);				
			} else {
				previousParameter = text;
			}
			
			return true;
		}
	};
	
	
	/**
	 * Custom serialization hooks that write and read nothing, so none of this class's own fields
	 * go into a serialized stream.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		/* nothing */
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		/* nothing */
	}
 

}
