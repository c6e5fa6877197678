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

public final class EditSemaphoreDialog extends AbstractEditDialog {

    /**
     * An instance of the Logger class for logging.
     */
    private static final Logger LOGGER = Logger.getLogger(EditSemaphoreDialog.class.getName());

    private static final long serialVersionUID = 5324460769156556677L;
    
    /**
     * Text field for the name of the Semaphore.
     */
    private JTextField semaphoreName;
    /**
     * Text field for the value of the Semaphore count.
     */
    private JTextField semaphoreCount;
    
    /**
     * The previous value inserted in the Semaphore Name field.
     */
    private String previousName = "";
    
    /**
     * The last value retrieved in the semaphore count field.
     */
    private int newVal = 0;
    /**
     * The value taken from the semaphore count field, which was detected invalid and reverted to {@code newVal}.
     */
    private String semaphoreCountBeforeRevert;
    /**
     * Flag to check whether or not the semaphore count field was modified to the previous value.
     */
    private boolean semaphoreCountReverted = false;
    
    /**
     * Allocation selection combo box.
     */
    private JComboBox<String> allocationBox;
    
    /**
     * List with the memory allocation options available.
     */
    private List<String> allocationOptions = new ArrayList<>();
    
    /**
     * The text field for the semaphore control block name.
     */
    private JTextField controlBlock;
    
    /**
     * The previous value inserted in the Control Block field.
     */
    private String previousControlBlock;

    /**
     * Listener for the allocation combo box.
     */
    private ItemListener listenerForAllocationBox = new ItemListener() {
        @Override
        public void itemStateChanged(final ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                final String selection = (String) e.getItem();
                if (selection.equalsIgnoreCase("Dynamic")) {
                    // Set directly, so controlBlockVerifier, which rejects "NULL", never runs on
                    // this value. previousControlBlock is left untouched.
                    controlBlock.setText("NULL");
                    controlBlock.setEnabled(false);
                } else {
                    controlBlock.setEnabled(true);
                    // Switching to static always regenerates the name from the current semaphore
                    // name, e.g. "mySem" gives "mySemControlBlock". Any earlier static name is
                    // discarded.
                    controlBlock.setText(semaphoreName.getText() + "ControlBlock");
                    // Keeps the verifier's fallback in step with the generated text.
                    previousControlBlock = controlBlock.getText();
                }
            }
        }
    };

    /**
     * Verifier for a C related name field.
     */
    private InputVerifier nameVerifier = new InputVerifier() {
        @Override
        public boolean verify(final JComponent input) {
            final JTextComponent source = (JTextComponent) input;
            final String text = source.getText();
            final String validValue = text.replaceAll(allowedCharacters, "");
            // The empty check must stay ahead of charAt(0), which would throw on an empty string.
            // Empty text, "NULL" and a leading digit all restore the last accepted name.
            if ((text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0)))) {
                source.setText(previousName);
            } else {
                // The text is accepted only if removing the allowedCharacters matches leaves it
                // unchanged. C keywords and FreeRTOS reserved types are rejected as well.
                if (text.equals(validValue)) {
                    if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
                        source.setText(previousName);
                    } else {
                        previousName = text;
                    }
                } else {
                    source.setText(previousName);
                }
            }
            // Always returns true, so focus is never held. Bad input is silently replaced with
            // previousName instead.
            return true;
        }
    };
    
    /**
     * Verifier for a C related name field.
     */
    private InputVerifier controlBlockVerifier = new InputVerifier() {
        @Override
        public boolean verify(final JComponent input) {
            final JTextComponent source = (JTextComponent) input;
            final String text = source.getText();
            final String validValue = text.replaceAll(allowedCharacters, "");
            // Same rules as nameVerifier, but the fallback is previousControlBlock.
            if ((text.isEmpty() || text.equals("NULL") || Character.isDigit(text.charAt(0)))) {
                source.setText(previousControlBlock);
            } else {
                if (text.equals(validValue)) {
                    if (SharedServices.isCKeyword(text) || SharedServices.isFreeRTOSReservedType(text)) {
                        source.setText(previousControlBlock);
                    } else {
                        previousControlBlock = text;
                    }
                } else {
                    source.setText(previousControlBlock);
                }
            }
            // Always lets focus move. Rejected text is replaced, not held.
            return true;
        }
    };
    
    /**
     * Constructor for the Semaphore editing window.
     * @param parentTab
     *            the parent tab for the Edit Semaphore dialog.
     * @param window
     *            the parent window for the Edit Semaphore dialog.
     * @param windowName
     *            the name of the Edit Semaphore dialog window.
     * @param values
     *            the values of the Semaphore parameters present in the tab before opening the dialog window.
     */
    public EditSemaphoreDialog(final UserObjectsTab parentTab, final Window window, final String windowName,
            final Vector<Object> values) {
        super(window, windowName, values);
        // tableModel and selectedRow are not set here. checkEditedObjectIsValid reads both, so
        // editing needs the other constructor.
        this.parentTab = parentTab;
        this.windowName = windowName;
        commonInit(window, values);
    }
    
    /**
     * Constructor for the Semaphore editing window.
     * @param parentTab
     *            the parent tab for the Edit Semaphore dialog.
     * @param window
     *            the parent window for the Edit Semaphore dialog.
     * @param windowName
     *            the name of the Edit Semaphore dialog window.
     * @param values
     *            the values of the Semaphore parameters present in the tab before opening the dialog window.
     * @param tableModel
     *            the table model of the main tab.
     * @param selectedRow
     *            the row of the selected object.
     */
    public EditSemaphoreDialog(final UserObjectsTab parentTab, final Window window, final String windowName,
            final Vector<Object> values, final TableModel tableModel, final int selectedRow) {
        super(window, windowName, values);
        this.parentTab = parentTab;
        this.windowName = windowName;
        this.tableModel = tableModel;
        this.selectedRow = selectedRow;
        commonInit(window, values);
    }
    
    /**
     * Check if the allocation strategy is compatible with the inserted data.
     * @return true if the allocation strategy is compatible with the inserted data.
     */
    @Override
    protected boolean isAllocationCompatibleWithGUI() {
        return parentTab.isAllocationCompatibleWithGUI();
    }

    /**
     * Initialize and set up different listeners and other fields.
     * @param window
     *            the parent window, used to position the dialog.
     * @param values
     *            the values used to fill the dialog fields.
     */
    private void commonInit(final Window window, final Vector<Object> values) {
        if (isAllocationCompatibleWithGUI()) {
            // Fills allocationOptions before buildPanel, because buildChoicesPanel builds the
            // combo box from this list and searches it. Any unmatched value leaves the list empty.
            final String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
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
        initListeners();
        buildPanel(values);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack runs before setLocationRelativeTo so that positioning uses the final size.
        pack();
        setResizable(false);
        setLocationRelativeTo(window);
        setVisible(true);
    }
    /**
     * Retrieve the name inserted in the name field for the Semaphore.
     * @return the name of the semaphore.
     */
    public String getSemaphoreName() {
        return semaphoreName.getText();
    }

    /**
     * Retrieve the value inserted in the Initial Count field for the Semaphore.
     * @return the Initial Count value for the Semaphore.
     */
    public String getSemaphoreCount() {
        return semaphoreCount.getText();
    }
    
    /**
     * Retrieve the memory allocation option selected for the semaphore.
     * @return the memory allocation option.
     */
    @Override
    public String getAllocationOption() {
        // Without allocation controls, the dialog reports "Dynamic" and getControlBlock reports
        // "NULL". These are the same values the dynamic selection puts in the field.
        String result = "Dynamic";
        if (isAllocationCompatibleWithGUI()) {
            result = (String) allocationBox.getSelectedItem();
        }
        return result;
    }
    
    /**
     * Retrieve the C variable name inserted in the related text field for the semaphore control block.
     * @return the control block variable name.
     */
    @Override
    public String getControlBlock() {
        String result = "NULL";
        if (isAllocationCompatibleWithGUI()) {
            result = controlBlock.getText();
        }
        return result;
    }
    
    /**
     * Initialize different listeners.
     */
    private void initListeners() {
        // Listener for the "OK" button.
        listenerForOK = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // A reverted count blocks closing once. The warning shows and the flag is cleared,
                // so the next OK press goes on to the name checks with the reverted value.
                if (semaphoreCountReverted) {
                    final String textToDisplay = "Invalid value detected for semaphore count: "
                            + semaphoreCountBeforeRevert + "\nBack to previous value : " + newVal;
                    final String title = "Semaphore count value reverted";
                    GuiUtils.showOptionDialog(getParent(), textToDisplay, title,
                            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, TabsConstants.ICON_IMAGE);
                    semaphoreCountReverted = false;
                } else if (!checkMultipleNames()) {
                    final String textToDisplay = "Different fields cannot have the same name!";
                    final String title = "Multiple definition error";
                    GuiUtils.showOptionDialog(getParent(), textToDisplay, title,
                            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
                } else {
                    switch (windowName) {
                        case "New Counting Semaphore":
                            checkNewObjectIsValid();
                            break;
                        case "Edit Counting Semaphore":
                            checkEditedObjectIsValid();
                            break;
    
                        default:
                            LOGGER.error("Unexpected case in EditSemaphoreDialog.listenerForOK");
                    }
                }
            }
        };
    }
    
    /**
     * A check for multiple fields with same variable name.
     * @return true if no multiple definitions exist.
     */
    @Override
    protected boolean checkMultipleNames() {
        boolean result = true;
        // Duplicates are checked only for static allocation, where the control block is a second C
        // name next to the semaphore name.
        if (isAllocationCompatibleWithGUI() && getAllocationOption().equals("Static")) {
            final List<String> names = new ArrayList<>();
            names.add(semaphoreName.getText());
            names.add(controlBlock.getText());
            // Sorting puts equal names next to each other, so comparing neighbours finds any
            // duplicate. Example: "s" and "s" returns false.
            Collections.sort(names);
            for (int i = 0; i < names.size() - 1; i++) {
                final String current = names.get(i);
                if (current.equals(names.get(i + 1))) {
                    result = false;
                    break;
                }
            }
        }        
        return result;
    }
    
    /**
     * Check for possible issues when the user clicks on "OK" button. A new row will be added to the new Semaphore table
     * in the main tab if no issues will be detected after this method.
     */
    @Override
    protected void checkNewObjectIsValid() {
        final String semName = semaphoreName.getText();
        String controlBlockName = "";
        // Both names are checked before reporting. The semaphore name's error takes priority over
        // the control block's.
        final boolean validName = parentTab.checkNameIsValid(semName);

        boolean validControlBlockName = true;
        if (isAllocationCompatibleWithGUI()) {
            controlBlockName = controlBlock.getText();
            validControlBlockName = parentTab.checkNameIsValid(controlBlockName);
        }
        
        if (!validName) {
            displayMultipleDefinitionPopUp(semName);
        } else if (!validControlBlockName) {
            displayMultipleDefinitionPopUp(controlBlockName);
        } else {
            setAddFlag(true);
            // Dispose the dialog
            dispose();
        }
    }
    
    /**
     * Check for possible issues when the user clicks on "OK" button. A row of the Semaphore table in the main tab will
     * be modified if no issues will be detected after this method.
     */
    @Override
    protected void checkEditedObjectIsValid() {
        final String semName = semaphoreName.getText();
        String nameToDisplay = null;
        final String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.COUNTING_SEMAPHORE_NAME_COLUMN);
        boolean validName = true;
        
        // Only a changed name is checked. An unchanged name would otherwise clash with its own
        // row.
        if (!oldName.equals(semName)) {
            validName = parentTab.checkNameIsValid(semName);
            nameToDisplay = semName;
        }
        
        // The control block is checked only when the semaphore name passed. This way nameToDisplay
        // always holds the name that failed.
        if (validName && isAllocationCompatibleWithGUI()) {
            final String controlBlockName = controlBlock.getText();
            final String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN);
            
            // An unchanged control block name is not rechecked, for the same reason as the
            // semaphore name.
            if (validName && !oldControlBlockName.equals(controlBlockName)) {
                validName = parentTab.checkNameIsValid(controlBlockName);
                nameToDisplay = controlBlockName;
            }
        }

        if (validName) {
            setAddFlag(true);
            // Dispose the dialog
            dispose();
        } else {
            displayMultipleDefinitionPopUp(nameToDisplay);
        }
    }

    /**
     * Create the panel for the objects that can be populated by the user in
     * order to create a new object (GUI components are specific to each
     * instance).
     * @param values
     *            contains the values of the objects present in the tab before
     *            the window opening.
     */
    @Override
    protected void buildChoicesPanel(final Vector<Object> values) {
        choicesPanel = new JPanel();
        // The row count comes from getFieldsNumber and must match the label/field pairs added
        // below: 2 rows, or 4 with allocation controls.
        choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2));
        
        // Semaphore Name
        final int semaphoreNameColumn = 0;
        final JLabel nameLabel = new JLabel("        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[semaphoreNameColumn]);
        nameLabel.setToolTipText("Expected: a valid C identifier");
        // Seeds the verifier fallback so an invalid first edit restores the loaded name.
        previousName = (String) values.elementAt(semaphoreNameColumn);
        semaphoreName = new JTextField(previousName);
        semaphoreName.setInputVerifier(nameVerifier);
        semaphoreName.setToolTipText("Expected: a valid C identifier");

        // Semaphore Initial Count
        final int semaphoreCountColumn = 1;
        final JLabel countLabel = new JLabel("        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[semaphoreCountColumn]);
        countLabel.setToolTipText("Expected: an integer value (strictly positive)");

        final DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // A grouping size of 0 stops separators from being inserted, so 1000 is shown as "1000"
        // and not "1,000". Locale.US keeps the symbols the same whatever the default locale, so
        // the displayed text stays parseable by Integer.valueOf in commitEdit.
        format.setGroupingSize(0);

        semaphoreCount = new FormattedIntegerField(format);
        // Column layout of values: 0 name, 1 count as a String, 2 allocation option, 3 control
        // block name.
        final String defaultValue = (String) values.elementAt(semaphoreCountColumn);
        semaphoreCount.setText(defaultValue);
        semaphoreCount.setToolTipText("Expected: an integer value (strictly positive)");
        // Seeds the revert target with the loaded count, so the first invalid edit falls back to
        // it. Element 1 of values must be a decimal integer string, otherwise parseInt throws
        // here.
        newVal = Integer.parseInt(defaultValue);
            
        // Add the elements to the panel
        choicesPanel.add(nameLabel);
        choicesPanel.add(semaphoreName);
        choicesPanel.add(countLabel);
        choicesPanel.add(semaphoreCount);
        
        // ---------------------------------------------------------
        // Memory allocation and control block fields (if compatible)
        // ---------------------------------------------------------
        if (isAllocationCompatibleWithGUI()) {
            final int semaphoreAllocationColumn = 2;
            final int semaphoreControlBlockColumn = 3;
            final JLabel optionLabel = new JLabel("        " + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[semaphoreAllocationColumn]);
            optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
            allocationBox = new JComboBox<>();
            fillBox(allocationBox, allocationOptions);
            final String optionToSet = (String)values.elementAt(semaphoreAllocationColumn);
            // Matching ignores case. An option that is not offered, such as a stored "Static" when
            // only "Dynamic" is available, falls back to index 0.
            final int optionIndex = findAllocationOptionIndex(optionToSet);
            allocationBox.setSelectedIndex(optionIndex);
            // Registered only after the initial selection. If it were registered first, setting
            // the index would fire the listener and replace the loaded control block name with a
            // generated one, or with "NULL".
            allocationBox.addItemListener(listenerForAllocationBox);
            final boolean isAllocationStatic = (allocationBox.getSelectedItem().equals("Static")) ? true : false;
            
            final JLabel controlBlockLabel = new JLabel("        "
                                    + TabsConstants.COUNTING_SEMAPHORE_COLUMN_NAMES[semaphoreControlBlockColumn]);
            controlBlockLabel.setToolTipText("Semaphore control block (osStaticSemaphoreDef_t variable in the generated code)");
            previousControlBlock = (String) values.elementAt(semaphoreControlBlockColumn);
            controlBlock = new JTextField(previousControlBlock);
            controlBlock.setInputVerifier(controlBlockVerifier);
            controlBlock.setToolTipText("Semaphore control block (osStaticSemaphoreDef_t variable in the generated code)");
            // The control block is editable only for "Static". For "Dynamic" it is disabled and
            // keeps whatever text was loaded.
            controlBlock.setEnabled(isAllocationStatic);

            choicesPanel.add(optionLabel);
            choicesPanel.add(allocationBox);
            choicesPanel.add(controlBlockLabel);
            choicesPanel.add(controlBlock);
        }
    }

    /**
     * Helper method to get the number of fields/rows of the window.
     * @return int the number of fields.
     */
    @Override
    protected int getFieldsNumber() {
        // Two rows for name and count, plus two for allocation and control block when the GUI
        // supports them.
        int result = 2;
        if (isAllocationCompatibleWithGUI()) {
            result += 2;
        }
        return result;
    }
    
    /**
     * Determine the index to set on the semaphore allocation combo box.
     * @param optionToSet
     *            the option value retrieved during the opening of this dialog.
     * @return the index of the combo box to select as default value.
     */
    private int findAllocationOptionIndex(final String optionToSet) {
        // Index 0 is the default when no option matches.
        int index = 0;
        for (int i = 0; i < allocationOptions.size(); i++) {
            if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    // ---------------------------------------------------------------
    // Import/Export
    // ---------------------------------------------------------------

    /**
     * Custom writeObject of Serializable to write nothing to serial.
     * 
     * @param out
     *            the output stream.
     * @throws IOException
     *             if an I/O error occurs.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        // do nothing
    }

    /**
     * Custom readObject of Serializable to read nothing from serial.
     * 
     * @param in
     *            the input stream.
     * @throws IOException
     *             if an I/O error occurs.
     * @throws ClassNotFoundException
     *             in case class is not found.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // do nothing
    }
    
    // ---------------------------------------------------------------
    // Internal class
    // ---------------------------------------------------------------
    
    /**
     * Simple class to allow a different check on the text variation.
     */
    private class FormattedIntegerField extends JFormattedTextField {

        private static final long serialVersionUID = 1L;

        /**
         * Class constructor.
         * @param f
         *            decimal format for the inserted text.
         */
        public FormattedIntegerField(final DecimalFormat f) {
            super(f);
        }

        /**
         * Override of the commitEdit method, reverting to the previous value when the inserted text is not a
         * strictly positive integer.
         */
        @Override
        public void commitEdit() throws ParseException {
            // Reads the raw text instead of the parsed value, so anything Integer.valueOf cannot
            // take is reverted, not rounded. Examples: "abc", "2147483648" (past int range) and
            // "1.5" all fall back to the last accepted count.
            final String newValue = getText();
            final int oldVal = newVal;
            // Cleared on every commit so that a valid edit after an invalid one lets OK go
            // through.
            semaphoreCountReverted = false;
            try {
                newVal = Integer.valueOf(newValue);
                // Zero counts as invalid. With a last good value of 5, entering "0" keeps newVal
                // at 5, stores "0" for the warning and sets the revert flag.
                if (newVal <= 0) {
                    newVal = oldVal;
                    semaphoreCountBeforeRevert = newValue;
                    semaphoreCountReverted = true;
                }
            } catch (final NumberFormatException e) {
                // In case of an exception, just use the last value.
                newVal = oldVal;
                semaphoreCountBeforeRevert = newValue;
                semaphoreCountReverted = true;
            }
            // Always called, so after a revert the field shows the last accepted count rather than
            // the rejected text.
            setValue(newVal);
        }
    }

}
