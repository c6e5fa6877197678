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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.InputVerifier;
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

public final class EditQueueDialog extends AbstractEditDialog {

	/**
	 * Two ways to open the dialog: without a table row for "New Queue", or with the edited row for
	 * "Edit Queue". The queue size field rejects zero, negative or non-numeric input by restoring
	 * the last accepted value, and the OK button reports that restore before any name check runs.
	 */
	private static final Logger LOGGER = Logger.getLogger(EditQueueDialog.class.getName());

	private static final long serialVersionUID = 5324460769156556677L;
	private JTextField queueName;// : name of the queue (valid C identifier)
	private JTextField queueSize; //: integer value (strictly positive)
	private JTextField queueType; // : queue item type: valid C data type (ie 'char', 'float', ...) OR integer value (strictly positive) to specify the size of the queue item

	private String previousName = ""; /// value of the queue name before last change
	private String typeSaved = ""; // queue type before the last change
	private int newVal = 0; // queue size
	private String queueSizeBeforeRevert; //: string used for the message shown when the queue size is reverted

	private boolean queueSizeReverted = false; // tells if the size is reverted
	private String allowedCharacters = "[^_ a-zA-Z0-9*]"; // allowed characters: underscore character, space, any alphanumeric character (lower or upper case) and stars (which can be used for a queue type such as 'uint32_t*')


	private List<String> allocationOptions = new ArrayList<>();
	private JComboBox<String> allocationBox; // 'Choose' to select the memory allocation option: dynamic vs static
	private JTextField controlBlock; ///: queue control block: default = queue name + 'ControlBlock' (osStaticMessageQDef_t variable in the generated code)
	private String previousControlBlock; ///: value of the queue control block object name before last change
	private JTextField buffer; // : queue buffer (array: uint8_t buffer[ queueSize * sizeof(itemSize)] ) default = queue name + 'Buffer'
	private String previousBuffer; ///: value of the queue buffer before last change
	private JLabel bufferSize = new JLabel("n/a"); ///: equals size * sizeof(type), computed only for a static allocation

	public EditQueueDialog(UserObjectsTab parentTab, Window window, String windowName, Vector<Object> values) {

		super(window, windowName, values);
		this.parentTab = parentTab;
		this.windowName = windowName;
		commonInit(window, values);
	}


	public EditQueueDialog(UserObjectsTab parentTab,
			Window window, String windowName, Vector<Object> values,
			TableModel tableModel, int selectedRow) {

		super(window, windowName, values);
		this.parentTab = parentTab;
		this.windowName = windowName;
		this.tableModel = tableModel;
		this.selectedRow = selectedRow;
		commonInit(window, values);
	}


	@Override
	protected boolean isAllocationCompatibleWithGUI() {

		return parentTab.isAllocationCompatibleWithGUI();
	}


	private void commonInit(Window window, Vector<Object> values) {

		// The options must be listed before buildPanel, which fills the combo box from them. A
		// value matching none of the three constants leaves the list empty.
		if (isAllocationCompatibleWithGUI()) {
			//determine the content of the choice box
			String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
			// 0: only dynamic
			// 1: only static
			// 2: static & dynamic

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
			} // switch


		}

		initListeners();
		buildPanel(values);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		pack();
		setResizable(false);
		setLocationRelativeTo(window);

		setVisible(true);
	}

	///////////////

	public String getQueueName() {
		return queueName.getText();
	}

	public String getQueueSize() {
		return queueSize.getText();
	}

	public String getQueueType() {
		return queueType.getText();
	}

	@Override
	public String getAllocationOption() {
		// Without the allocation fields, the queue is treated as dynamic and the buffer and
		// control block getters return "NULL".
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


	private void initListeners() {

		listenerForOK = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A restored queue size blocks OK once: the warning is shown and the flag is
				// cleared, so the user must press OK again to create or update the queue.
				if (queueSizeReverted) {

					String textToDisplay = "Invalid value detected for queue size : "
							+ queueSizeBeforeRevert + "\nBack to previous value : " + newVal;
					String title = "Queue size value reverted";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
					queueSizeReverted = false;
				} else if (!checkMultipleNames()) {

					//Error management: at least two fields have the same name: the name must be unique
					String textToDisplay = "Different fields cannot have the same name!";
					String title = "Multiple definition error";
					GuiUtils.showOptionDialog(getParent(), textToDisplay, title, JOptionPane.DEFAULT_OPTION, JOptionPane.OK_OPTION, TabsConstants.ICON_IMAGE);

				} else {

					switch (windowName) {
						case "New Queue":
							checkNewObjectIsValid();
							break;
						case "Edit Queue":
							checkEditedObjectIsValid();
							break;
						default:
							LOGGER.error("Unexpected case in EditQueueDialog.listenerForOK");
							break;
					} // switch
				}
			} // actionPerformed
		}; // listenerForOK


	} // initListeners

	@Override
	protected boolean checkMultipleNames() {
		
		boolean result = true;

		// Only checked for static allocation: in dynamic mode the buffer and the control block
		// both hold "NULL" and would always count as duplicates of each other.
		if (isAllocationCompatibleWithGUI() && getAllocationOption().equals("Static")) {
			//different fields with the same name are not allowed 
			List<String> names = new ArrayList<>();
			names.add(queueName.getText());
			names.add(buffer.getText());
			names.add(controlBlock.getText());

			// Sorting puts equal names next to each other, so comparing neighbours finds any
			// duplicate among the three names.
			Collections.sort(names);

			for (int i = 0; i < names.size() - 1; i++) {
				String current = names.get(i);
				if (current.equals(names.get(i + 1))) {
					result = false;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Check names before creating the new queue
	 */
	@Override
	protected void checkNewObjectIsValid() {
	
		String qName = queueName.getText();

		String bufferName = "";
		String controlBlockName = "";

		boolean validName = parentTab.checkNameIsValid(qName);
		boolean validBufferName = true;
		boolean validControlBlockName = true;

		if (isAllocationCompatibleWithGUI()) {
			bufferName = buffer.getText();
			controlBlockName = controlBlock.getText();

			validBufferName = parentTab.checkNameIsValid(bufferName);
			validControlBlockName = parentTab.checkNameIsValid(controlBlockName);
		}

		// The first invalid name is reported, in this order: queue name, buffer, control block.
		if (!validName) {
			displayMultipleDefinitionPopUp(qName);
		} else if (!validBufferName) {
			displayMultipleDefinitionPopUp(bufferName);
		} else if (!validControlBlockName) {
			displayMultipleDefinitionPopUp(controlBlockName);
		} else {
			//All the names are valid: the queue is created 
			setAddFlag(true);
			dispose();
		}
	}

	/**
	 * Check names before editing the queue
	 */
	@Override
	protected void checkEditedObjectIsValid() {
		
		String qName = queueName.getText();
	
		String nameToDisplay = null;
		
		boolean validName = true;
		
		// Only a name that differs from the value stored in the edited row is passed to
		// checkNameIsValid. Checks stop at the first failing name, and nameToDisplay holds that
		// name for the pop-up.
		String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.QUEUE_NAME_COLUMN);

		if (!oldName.equals(qName)) {
			validName = parentTab.checkNameIsValid(qName);
			nameToDisplay = qName;
		} 

		if (validName && isAllocationCompatibleWithGUI()) {
			String bufferName = buffer.getText();
			String controlBlockName = controlBlock.getText();

			String oldBufferName = (String) tableModel.getValueAt(selectedRow, TabsConstants.QUEUE_BUFFER_COLUMN);
			String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.QUEUE_CONTROL_BLOCK_COLUMN);

			if (!oldBufferName.equals(bufferName)) {
				validName = parentTab.checkNameIsValid(bufferName);
				nameToDisplay = bufferName;
			}


			if (validName && !oldControlBlockName.equals(controlBlockName)) {
				validName = parentTab.checkNameIsValid(controlBlockName);
				nameToDisplay = controlBlockName;
			}
		}


		if (validName) {
			//All the names are valid: the queue is updated
			setAddFlag(true);
			dispose();
		} else {
			displayMultipleDefinitionPopUp(nameToDisplay);
		}
	}

	@Override
	protected void buildChoicesPanel(Vector<Object> values) {

		int nbFields = getFieldsNumber();
		choicesPanel = new JPanel();
		// Each row holds a label and a field. The row count from getFieldsNumber must match the
		// pairs added below: 3, or 7 with the allocation fields.
		choicesPanel.setLayout(new GridLayout(nbFields, 2));

		//column 0: queue name
		int queueNameColumn = 0;
		JLabel nameLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueNameColumn]);	
		nameLabel.setToolTipText("Expected: a valid C identifier");
		
		previousName = (String) values.elementAt(queueNameColumn); //used by the inputVerifier
		queueName = new JTextField(previousName);	
		queueName.setInputVerifier(nameVerifier);
		queueName.setToolTipText("Expected: a valid C identifier");

		//column 1: queue size
		int queueSizeColumn = 1;		
		JLabel sizeLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueSizeColumn]);	
		sizeLabel.setToolTipText("Expected: an integer value (strictly positive)");
		
		// Locale.US gives a '.' decimal separator. A grouping size of 0 shows 1000 as "1000"
		// rather than "1,000", so the text stays readable by Integer.parseInt.
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		f.setGroupingSize(0);

		queueSize = new FormattedIntegerField(f);
		String defaultValue = (String) values.elementAt(queueSizeColumn);
		queueSize.setText(defaultValue);
		queueSize.setToolTipText("Expected: an integer value (strictly positive)");

		// The stored size must be an integer string, or parseInt throws here. newVal is the value
		// a rejected edit falls back to.
		newVal = Integer.parseInt(defaultValue); //used by the inputVerifier

		//column 2: queue type
		int queueItemType = 2;
		JLabel typeLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueItemType]);
		typeLabel.setToolTipText("Expected: a valid data type or an integer value (strictly positive)");
		
		typeSaved = (String) values.elementAt(queueItemType);
		queueType = new JTextField(typeSaved);	
		queueType.setInputVerifier(typeVerifier);
		queueType.setToolTipText("Expected: a valid data type or an integer value (strictly positive)");



		choicesPanel.add(nameLabel);
		choicesPanel.add(queueName);
		choicesPanel.add(sizeLabel);
		choicesPanel.add(queueSize);
		choicesPanel.add(typeLabel);
		choicesPanel.add(queueType);

		if (isAllocationCompatibleWithGUI()) {

			int queueAllocationColumn = 3;
			int queueBufferColumn = 4;
			int queueControlBlockColumn = 5;

			JLabel optionLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueAllocationColumn]);
			optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");


			allocationBox = new JComboBox<>();
			// allocationOptions must already be filled by commonInit before the box is built and
			// an index is looked up.
			fillBox(allocationBox, allocationOptions);


			String optionToSet = (String) values.elementAt(queueAllocationColumn); // Dynamic or Static
			
			int idx = findAllocationOptionIndex(optionToSet);
			allocationBox.setSelectedIndex(idx);
			// The listener is added after the initial selection, so loading the stored option does
			// not reset the buffer and control block names.
			allocationBox.addItemListener(listenerForAllocationBox);

			boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

			/// column 4: queue buffer (will be in the generated code, an array : uint8_t buffer[ queueSize * sizeof(itemSize)] )

			JLabel bufferLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueBufferColumn]);
			String qcbBuffer = "Queue buffer (will be in the generated code, an array : uint8_t buffer[ queueSize * sizeof(itemSize)] )";
			bufferLabel.setToolTipText(qcbBuffer);

			previousBuffer = (String) values.elementAt(queueBufferColumn); //used by the inputVerifier
			buffer = new JTextField(previousBuffer);
			buffer.setInputVerifier(bufferVerifier);
			buffer.setToolTipText(qcbBuffer);
			buffer.setEnabled(isAllocationStatic);

			/// column 5: queue control block (osStaticMessageQDef_t variable in the generated code)

			JLabel controlBlockLabel = new JLabel("        " + TabsConstants.QUEUE_COLUMN_NAMES[queueControlBlockColumn]);
			String qcbTooltip = "Queue control block (osStaticMessageQDef_t variable in the generated code)";
			controlBlockLabel.setToolTipText(qcbTooltip);

			previousControlBlock = (String) values.elementAt(queueControlBlockColumn); //used by the inputVerifier
			controlBlock = new JTextField(previousControlBlock);
			controlBlock.setInputVerifier(controlBlockVerifier);
			controlBlock.setToolTipText(qcbTooltip);
			controlBlock.setEnabled(isAllocationStatic);


			updateBufferSizeLabel(isAllocationStatic);

			/// add all stuff to the panel

			choicesPanel.add(optionLabel);
			choicesPanel.add(allocationBox);
			choicesPanel.add(bufferLabel);
			choicesPanel.add(buffer);
			choicesPanel.add(new JLabel("        Buffer size"));
			choicesPanel.add(bufferSize);
			choicesPanel.add(controlBlockLabel);
			choicesPanel.add(controlBlock);
		}


	}

	private void updateBufferSizeLabel(boolean isAllocationStatic) {
		bufferSize.setEnabled(false);

		if (isAllocationStatic) {
			String size = getBufferSize(getQueueSize(), getQueueType());
			bufferSize.setText(size);
			bufferSize.setToolTipText(getQueueSize() + " * sizeof(" + getQueueType() + ")");
		} else {
			bufferSize.setToolTipText("Useless for a dynamic allocation");
			bufferSize.setText("n/a");
		}
	}

	@Override
	protected int getFieldsNumber() {

		int result = 3;
		if (isAllocationCompatibleWithGUI()) {
			result += 4; // column 3: allocation mode, column 4: buffer, column 5: control block, bufferSize
		}

		return result;
	}

	/**
	 * BufferSize computation from queue size and type
	 * 
	 * @param nbElements number of queue elements
	 * @param elementType type of a queue element
	 * @return the buffer size, or the size expression when the type size is unknown
	 */
	private String getBufferSize(String nbElements, String elementType) {

		LOGGER.debug(nbElements + " " + elementType);

		int nb = Integer.parseInt(nbElements);

		int size = SharedServices.computesTypeSize(elementType);

		// -1 means the type size could not be computed, so the label shows the expression instead,
		// e.g. "10 * sizeof(MyType)". Otherwise 10 items with a type size of 4 give "40".
		if (size == -1) {  // size == ERROR
			return nb + " * sizeof(" + elementType + ")";
		} else {
			return Integer.toString(nb * size);
		}


	}

	///////// input verifiers
	private InputVerifier nameVerifier = new InputVerifier() { // for queue names modification

		@Override
		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;

			String text = source.getText();

			// Stripping the disallowed characters changes the text only if it contained one, so
			// equality below means every character is allowed.
			String validValue = text.replaceAll(EditQueueDialog.super.allowedCharacters, "");

			if (!text.isEmpty() && !text.equals("NULL") && !Character.isDigit(text.charAt(0))) {
				//not empty and not a digit or a string that starts with a digit
				if (text.equals(validValue)) {
					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousName);
					} else {
						previousName = text;
					}
				} else {
					source.setText(previousName);
				}
			} else {
				source.setText(previousName);
			}

			return true;
		}
	};

	// for modifying queue item type
	private InputVerifier typeVerifier = new InputVerifier()
	{

		@Override
		public boolean verify(JComponent input) {

			JTextComponent source = (JTextComponent) input;

			String originalText = source.getText();
			String text = originalText.trim();

			String validValue = text.replaceAll(allowedCharacters, "");

			// The trimmed type is written back, so surrounding spaces are never kept.
			source.setText(text);

			int index = validValue.lastIndexOf('*');
			// Text after the last '*' is cut from validValue, so the equality check below rejects
			// it. For example "uint32_t* x" becomes "uint32_t*" and the typed text is reverted.
			if (index > 0) { // drops whatever follows the last '*'
				LOGGER.debug("VALID VALUE BEFORE: " + validValue);
				validValue = validValue.substring(0, index + 1);
				LOGGER.debug("VALID VALUE AFTER: " + validValue);
			}

			// a type starting with '*' is rejected
			if (validValue.indexOf('*') == 0) {
				text = "";
			}

			if (!text.isEmpty() && !text.equals("NULL")) {
				//not empty and could be a digit or a string with only allowed characters
				if (Character.isDigit(text.charAt(0))) {  // e.g. "8"
					try {
						if (Integer.parseInt(text) > 0) {
							typeSaved = text;
						} else {
							restorePreviousName(source); // the item size is strictly positive
						}
					} catch (NumberFormatException ex) {
						//new type contains only digits: example "21 1" (digit space digit)
						restorePreviousName(source);
					}
				} else {
					//string that does not start with a digit

					if (text.equals(validValue) && validType(text)) { ///pass verifier for valid digit/string
						typeSaved = text;
					} else { // don't pass verifier for invalid string ("* *88* charac" etc)
						restorePreviousName(source);
					}
				}
			} else {
				restorePreviousName(source);
			}
		
			// The buffer size depends on the type, so the label is recomputed after every check,
			// even a rejected one.
			boolean isAllocationStatic = "Static".equals(getAllocationOption());
			updateBufferSizeLabel(isAllocationStatic);

			return true;
		}

		private void restorePreviousName(JTextComponent source) {
			source.setText(typeSaved); // example: input typed "* * 8*"
			return;
		}

		/**
		 * Validate a queue type
		 * 
		 * @param queueElementType
		 * @return true iff a queue type is valid
		 */
		private boolean validType(String queueElementType) {

			boolean result = true;

			String[] strings = queueElementType.trim().split(" ");

			LOGGER.debug("AFTER SPLIT: ");
			for (String s : strings) {
				LOGGER.debug("SPLIT: ===" + s + "===");
			}

			return result;
		}
	};

	// for modifying queue buffer name
	private InputVerifier bufferVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;

			String text = source.getText();

			String validValue = text.replaceAll(EditQueueDialog.super.allowedCharacters, "");

			if (!text.isEmpty() && !text.equals("NULL") && !Character.isDigit(text.charAt(0))) {
				//not empty and not a digit
				if (text.equals(validValue)) {
					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousBuffer);
					} else {
						previousBuffer = text;
					}
				} else {
					source.setText(previousBuffer);
				}
			} else {
				source.setText(previousBuffer);
			}

			return true;
		}
	};

	// for modifying queue control block name
	private InputVerifier controlBlockVerifier = new InputVerifier() {
		@Override
		public boolean verify(JComponent input) {
			JTextComponent source = (JTextComponent) input;

			String text = source.getText();

			String validValue = text.replaceAll(EditQueueDialog.super.allowedCharacters, "");

			if (!text.isEmpty() && !text.equals("NULL") && !Character.isDigit(text.charAt(0))) {
				//not empty and not a digit
				if (text.equals(validValue)) {

					if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
						source.setText(previousControlBlock);
					} else {
						previousControlBlock = text;
					}
				} else {
					source.setText(previousControlBlock);
				}
			} else {
				source.setText(previousControlBlock);
			}

			return true;
		}
	};

	///////// ItemListeners

	private ItemListener listenerForAllocationBox = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {

			// A JComboBox change fires DESELECTED for the old item and SELECTED for the new one.
			// Only the new selection is handled.
			if ((e.getStateChange() == ItemEvent.SELECTED)) {

				String selection = (String) e.getItem();
			
				boolean isAllocationStatic = selection.equalsIgnoreCase("Static");

				if (selection.equalsIgnoreCase("Dynamic")) {
					
					// "NULL" would fail the name verifiers, but the fields are disabled in dynamic
					// mode, so they are not edited.
					buffer.setText("NULL");
					buffer.setEnabled(false);
				
					controlBlock.setText("NULL");
					controlBlock.setEnabled(false);
				} else {
					
					// Switching to static always replaces any typed names with defaults built from
					// the current queue name, e.g. "myQueue" gives "myQueueBuffer" and
					// "myQueueControlBlock". The saved previous values follow, so the verifiers
					// revert to these defaults.
					buffer.setEnabled(true);
					buffer.setText(queueName.getText() + "Buffer");
					previousBuffer = buffer.getText();

					controlBlock.setEnabled(true);
					controlBlock.setText(queueName.getText() + "ControlBlock");
					previousControlBlock = controlBlock.getText();
				}

				updateBufferSizeLabel(isAllocationStatic);
			}
		}
	};

	//////////

	private class FormattedIntegerField extends JFormattedTextField {

		private static final long serialVersionUID = 1L;

		public FormattedIntegerField(DecimalFormat f) {
			super(f);
		}

		@Override
		public void commitEdit() throws ParseException {

			String newValue = this.getText();
			int oldVal = newVal;
			// The flag is cleared on every commit, so only the latest edit decides whether a
			// revert is reported.
			queueSizeReverted = false;

			try {
				newVal = Integer.parseInt(newValue);
				// A queue size must be strictly positive. Zero, a negative number or unparsable
				// text keep the previous value and record the rejected text for the warning.
				if (newVal <= 0) {
					newVal = oldVal;
					queueSizeBeforeRevert = newValue;
					queueSizeReverted = true;
				}
			} catch (NumberFormatException e) {
				newVal = oldVal;
				queueSizeBeforeRevert = newValue;
				queueSizeReverted = true;
			}
			// Displays the accepted or restored value, so the field never keeps rejected text
			// after a commit.
			setValue(newVal);
			
			boolean isAllocationStatic = "Static".equals(getAllocationOption());
			updateBufferSizeLabel(isAllocationStatic);
		}
	} // FormattedIntegerField


	///////
	
	private int findAllocationOptionIndex(String optionToSet) {
		
		// Matching ignores case. An option not in the list selects index 0, the first offered
		// option.
		int i = 0;
		int index = 0;

		for (i = 0; i < allocationOptions.size(); i++) {
			if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
				index = i;
				break;
			}
		} // for
		return index;
	}

	// the dialog state is not serialized
	private void writeObject(ObjectOutputStream out) throws IOException {
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

}
