package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.BackwardCompatibilityServices;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Dialog that allows users to edit timers.
 *
 */
@SuppressWarnings("serial")
public final class EditTimerDialog extends AbstractEditDialog {

  private final static Logger LOGGER = Logger.getLogger(EditTimerDialog.class.getName());
  private static final long serialVersionUID = 5324460769156556677L;
  private JTextField timerName;
  private JTextField timerCallback;
  private JComboBox<String> typeBox;
  private JComboBox<String> optionBox;
  private List<String> types = new ArrayList<>();
  private List<String> codegenOptions = new ArrayList<>();
  private JTextField parameterField;
  private String previousParameter;
  private String previousName = "";
  private String callbackName = "";
  private JComboBox<String> allocationBox;
  private List<String> allocationOptions = new ArrayList<>();
  private JTextField controlBlock;
  private String previousControlBlock;

  /**
   * ItemListener for the allocationBox,
   * needed to activate/deactivate
   * controlBlock field.
   */
  private ItemListener listenerForAllocationBox = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent e) {
      // A combo box change fires a DESELECTED event for the old item and a SELECTED event for the
      // new one. Reacting only to SELECTED makes each change apply once.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        String selection = (String) e.getItem();
        // Selecting Dynamic forces the field to "NULL" and disables it. Any other choice
        // re-enables it and proposes a name built from the timer name, for example "myTimer01"
        // gives "myTimer01ControlBlock". That name also becomes the value the verifier falls back
        // to.
        if (selection.equalsIgnoreCase("Dynamic")) {
          controlBlock.setText("NULL");
          controlBlock.setEnabled(false);
        } else {
          controlBlock.setEnabled(true);
          controlBlock.setText(timerName.getText() + "ControlBlock");
          previousControlBlock = controlBlock.getText();
        }
      }
    }
  };

  /**
   * This just gets timer types once a other timer type has been selected in the box (not used).
   */
  private ItemListener listenerForTypeBox = new ItemListener() {
    @Override
    public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
        String type = (String) typeBox.getSelectedItem();
      }
    }
  };

  /**
   * This checks that input text is allowed before applying changes to corresponding field
   * (name of a timer variable).
   */
  private InputVerifier nameVerifier = new InputVerifier() {
    // The verifier always returns true, so focus is never held in the field. Instead, rejected
    // text is silently replaced with the last accepted name, which keeps the field holding a valid
    // identifier at all times.
    @Override
    public boolean verify(JComponent input) {
      final JTextComponent source = (JTextComponent) input;
      final String text = source.getText();
      final String validValue = text.replaceAll(allowedCharacters, "");
      // Text is accepted only if all of these hold: it is non-empty, it is not "NULL", it does not
      // start with a digit, the allowedCharacters pattern matches nothing in it, and it is neither
      // a C keyword nor a reserved FreeRTOS type. "NULL" is refused because the dialog writes that
      // value for dynamic control blocks, and checkMultipleNames ignores matching "NULL" entries.
      if (!text.isEmpty() && !text.equals("NULL") && !Character.isDigit(text.charAt(0))) {
        if (text.equals(validValue)) {
          if (!(SharedServices.isCKeyword(text)) && !(SharedServices.isFreeRTOSReservedType(text))) {
            previousName = text;
          } else {
            source.setText(previousName);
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

  /**
   * This checks that input text is allowed before applying changes to corresponding field
   * (name of a timer callback function).
   */
  private InputVerifier callbackVerifier = new InputVerifier() {
    @Override
    public boolean verify(JComponent input) {
      // Same rules as nameVerifier. The fallback is callbackName, which holds the last accepted
      // callback.
      final JTextComponent source = (JTextComponent) input;
      final String text = source.getText();
      final String validValue = text.replaceAll(allowedCharacters, "");
      if (!text.isEmpty() && !text.equals("NULL") && !Character.isDigit(text.charAt(0))) {
        if (text.equals(validValue)) {
          if (!(SharedServices.isCKeyword(text)) && !(SharedServices.isFreeRTOSReservedType(text))) {
            callbackName = text;
          } else {
            source.setText(callbackName);
          }
        } else {
          source.setText(callbackName);
        }
      } else {
        source.setText(callbackName);
      }
      return true;
    }
  };

  /**
   * This checks that input text is allowed before applying changes to corresponding field
   * (name of a control block variable).
   */
  private InputVerifier controlBlockVerifier = new InputVerifier() {
    @Override
    public boolean verify(JComponent input) {
      // Same rules as nameVerifier. The fallback is previousControlBlock, which the allocation
      // listener also updates when Static is chosen.
      final JTextComponent source = (JTextComponent) input;
      final String text = source.getText();
      final String validValue = text.replaceAll(allowedCharacters, "");
      if (!text.isEmpty() && !text.equals("NULL") && !Character.isDigit(text.charAt(0))) {
        if (text.equals(validValue)) {
          if (!(SharedServices.isCKeyword(text)) && !(SharedServices.isFreeRTOSReservedType(text))) {
            previousControlBlock = text;
          } else {
            source.setText(previousControlBlock);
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

  /**
   * This checks that input text is allowed before applying changes to corresponding field
   * (dummy input parameter for the callback function).
   */
  private InputVerifier parameterVerifier = new InputVerifier() {

    @Override
    public boolean verify(JComponent input) {
      // Unlike the name fields, any text with at least one non-space character is accepted,
      // including "NULL" or a cast expression. A value such as "   " reverts to the previous
      // parameter.
      final JTextComponent source = (JTextComponent) input;
      final String text = source.getText();
      // a value made only of spaces is rejected
      final String validValue = text.replaceAll(" ", ""); // NOCHECKSTYLE
      LOGGER.debug(validValue);
      if (!(validValue.isEmpty())) {
        previousParameter = text;
      } else {
        source.setText(previousParameter);
      }
      return true;
    }

  };

  /**
   * Creates a new Edit Timer Dialog (new name or edited name) using default settings.
   * 
   * @param parentTab
   *            : the tab that owns the object to edit (add/modify).
   * @param parent
   *            : the parent of the dialog.
   * @param windowName
   *            : can be Edit or New Timer.
   * @param values
   *           : current values (edit case) or default values for each field.
   */
  public EditTimerDialog(UserObjectsTab parentTab, final Window parent, String windowName, Vector<Object> values)
  {
    super(parent, windowName, values);
    this.parentTab = parentTab;
    this.windowName = windowName;
    commonInit(parent, values);
  }

  /**
   * Creates a new Edit Timer Dialog (new name or edited name) with custom settings.
   * 
   * @param parentTab
   *            : the tab that owns the object to edit (add/modify).
   * @param parent
   *            : the parent of the dialog.
   * @param windowName
   *            : can be Edit or New Timer.
   * @param values
   *           : current values (edit case) or default values for each field.
   * @param tableModel
   *            : the tableModel holding the information for the table being modified. Useful to
   *            check if a name has already been assigned.
   * @param selectedRow
   *            : the index of the row that is been edited. Can be used to retrieve the value being
   *            modified.
   */
  public EditTimerDialog(UserObjectsTab parentTab, final Window parent, String windowName, Vector<Object> values,
      TableModel tableModel, int selectedRow) {
    super(parent, windowName, values);
    this.parentTab = parentTab;
    this.windowName = windowName;
    this.tableModel = tableModel;
    this.selectedRow = selectedRow;
    commonInit(parent, values);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#
   * isAllocationCompatibleWithGUI()
   */
  @Override
  protected boolean isAllocationCompatibleWithGUI() {
    return parentTab.isAllocationCompatibleWithGUI();
  }

  /**
   * Common code for constructors.
   * 
   * @param values
   *           : current values (edit case) or default values for each field.
   */
  private void commonInit(Window parent, Vector<Object> values) {
    // The offered allocation choices follow the project-wide MEMORY_ALLOCATION setting.
    // Only-dynamic and only-static each give one entry, and both gives Dynamic first, which makes
    // it the fallback choice.
    if (isAllocationCompatibleWithGUI()) {
      String allocationOption = parentTab.getParameter("MEMORY_ALLOCATION");
      switch (allocationOption) {
        case CommonConstants.ONLY_DYNAMIC: // NOCHECKSTYLE
          allocationOptions.add("Dynamic");
          break;
        case CommonConstants.ONLY_STATIC: // NOCHECKSTYLE
          allocationOptions.add("Static");
          break;
        case CommonConstants.BOTH_DYNAMIC_AND_STATIC: // NOCHECKSTYLE
          allocationOptions.add("Dynamic");
          allocationOptions.add("Static");
          break;
        default:
          break;
      }
    }

    // Type names depend on the API in use: native FreeRTOS names or CMSIS-RTOS names. A stored
    // type from the other API therefore falls back to the first entry.
    if (FreeRTOS.apiInUse.equals("NATIVE")) {
      types.add("one-shot");
      types.add("auto-reload");
    } else {
      types.add("osTimerOnce");
      types.add("osTimerPeriodic");
    }

    codegenOptions.add("Default");
    codegenOptions.add("As external");
    codegenOptions.add("As weak");

    // The lists above and listenerForOK must be ready before buildPanel fills the boxes from them.
    // pack comes after building so the window fits all rows.
    initListeners();
    buildPanel(values);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    setResizable(false);
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  /**
   * Returns the value of the name field.
   * 
   * @return the name of the timer.
   */
  public String getTimerName() {
    return timerName.getText();
  }

  /**
   * Returns the value of the callback field.
   * 
   * @return the name of the callback function.
   */
  public String getTimerCallback() {
    return timerCallback.getText();
  }

  /**
   * Returns the value of the type box.
   * 
   * @return the type of the timer.
   */
  public String getTimerType() {
    return (String) typeBox.getSelectedItem();
  }

  /**
   * Returns the value of the code generation option box.
   * 
   * @return the code generation option selected.
   */
  public String getCodegenOption() {
    // When a feature's row is hidden, its widget is never created. These getters then return fixed
    // defaults: "Default", "NULL", "Dynamic" and "NULL".
    String result = "Default";
    if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
      result = (String) optionBox.getSelectedItem();
    }
    return result;
  }

  /**
   * Returns the value of the parameter field.
   * 
   * @return the parameter to be passed to the timer callback function.
   */
  public String getParameters() {
    String result = "NULL";
    if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
      result = parameterField.getText();
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#getAllocationOption()
   */
  @Override
  public String getAllocationOption() {
    String result = "Dynamic";
    if (isAllocationCompatibleWithGUI()) {
      result = (String) allocationBox.getSelectedItem();
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#getControlBlock()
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
   * Initializes listeners.
   */
  private void initListeners() {
    listenerForOK = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Clashes among this dialog's own fields are reported first, before any lookup against
        // other objects in the tab.
        if (checkMultipleNames() == false) {
          String textToDisplay = "Different fields cannot have the same name!";
          String title = "Multiple definition error";
          GuiUtils.showOptionDialog(EditTimerDialog.this.getParent(), textToDisplay, title,
              JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, TabsConstants.ICON_IMAGE);
        } else {
          // Validation is chosen by the window title. Any title other than "New Timer" or "Edit
          // Timer" only logs an error and leaves the dialog open. "Edit Timer" needs the
          // constructor that supplies tableModel and selectedRow.
          switch (windowName) {
            case "New Timer":
              checkNewObjectIsValid();
              break;
            case "Edit Timer":
              checkEditedObjectIsValid();
              break;
            default:
              LOGGER.error("Unexpected case in EditTimerDialog.listenerForOK");
              break;
          }
        }
      }
    };
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#checkMultipleNames()
   */
  @Override
  protected boolean checkMultipleNames() {
    // Sorting brings equal names next to each other, so one pass over neighbours finds any
    // duplicate. For example, ["tmr", "cb", "tmr"] sorts to ["cb", "tmr", "tmr"] and fails. Equal
    // "NULL" entries are tolerated.
    boolean result = true;
    List<String> names = new ArrayList<>();
    names.add(timerName.getText());
    names.add(timerCallback.getText());
    // The control block takes part only under static allocation. Under dynamic allocation it holds
    // "NULL", which must not count as a clash.
    if (isAllocationCompatibleWithGUI()) {
      if (getAllocationOption().equals("Static")) {
        names.add(controlBlock.getText());
      }
    }
    Collections.sort(names);
    for (int i = 0; i < (names.size() - 1); i++) {
      String current = names.get(i);
      if (current.equals(names.get(i + 1))) {
        if (!current.equals("NULL")) {
          result = false;
          break;
        }
      }
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#checkNewObjectIsValid(
   * )
   */
  @Override
  protected void checkNewObjectIsValid() {
    final String name = timerName.getText();
    final String callbackName = timerCallback.getText();
    String controlBlockName = "";

    boolean validName = parentTab.checkNameIsValid(name);
    boolean validCallbackName = parentTab.checkCallbackNameIsValid(callbackName);
    boolean validControlBlockName = true;
    if (isAllocationCompatibleWithGUI()) {
      controlBlockName = controlBlock.getText();
      validControlBlockName = parentTab.checkNameIsValid(controlBlockName);
    }

    // Names are checked in a fixed order: timer, callback, control block. Only the first invalid
    // one is shown in the popup. The add flag is set, and the dialog disposed, only when all are
    // valid.
    if (!validName) {
      displayMultipleDefinitionPopUp(name);
    } else {
      if (!validCallbackName) {
        displayMultipleDefinitionPopUp(callbackName);
      } else {
        if (!validControlBlockName) {
          displayMultipleDefinitionPopUp(controlBlockName);
        } else {
          setAddFlag(true);
          dispose();
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#checkEditedObjectIsValid()
   */
  @Override
  protected void checkEditedObjectIsValid() {
    final String name = timerName.getText();
    final String callbackName = timerCallback.getText();
    String nameToDisplay = null;
    // The old values come from the edited row, using the timer column constants of the table
    // model.
    String oldName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TIMER_NAME_COLUMN);
    String oldFctName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TIMER_CALLBACK_COLUMN);

    // Only fields whose value differs from the edited row are re-checked, so an unchanged name is
    // not reported as clashing with its own row. nameToDisplay always holds the last name checked.
    // It stays null only when nothing changed, in which case validName is still true and the popup
    // is never shown.
    boolean validName = true;
    if (!oldName.equals(name)) {
      validName = parentTab.checkNameIsValid(name);
      nameToDisplay = name;
    }
    if (validName) {
      if (!oldFctName.equals(callbackName)) {
        validName = parentTab.checkCallbackNameIsValid(callbackName);
        nameToDisplay = callbackName;
      }
    }

    if (validName) {
      if (isAllocationCompatibleWithGUI()) {
        final String controlBlockName = controlBlock.getText();
        String oldControlBlockName = (String) tableModel.getValueAt(selectedRow, TabsConstants.TIMER_CONTROL_BLOCK_COLUMN);
        if (validName) {
          if (!oldControlBlockName.equals(controlBlockName)) {
            validName = parentTab.checkNameIsValid(controlBlockName);
            nameToDisplay = controlBlockName;
          }
        }
      }
    }
    if (validName) {
      setAddFlag(true);
      dispose();
    } else {
      displayMultipleDefinitionPopUp(nameToDisplay);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#buildChoicesPanel(java.
   * util. Vector)
   */
  @Override
  protected void buildChoicesPanel(Vector<Object> values) {
    choicesPanel = new JPanel();
    choicesPanel.setLayout(new GridLayout(getFieldsNumber(), 2)); // NOCHECKSTYLE

    // Timer name
    final int timerNameColumn = 0;
    final JLabel nameLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerNameColumn]);
    nameLabel.setToolTipText("Expected: a valid C identifier");
    // The values vector is indexed by the same column numbers as TIMER_COLUMN_NAMES: 0 name, 1
    // callback, 2 type, 3 codegen option, 4 parameter, 5 allocation, 6 control block. An index is
    // read only when its row is shown.
    previousName = (String) values.elementAt(timerNameColumn);
    timerName = new JTextField(previousName);
    timerName.setInputVerifier(nameVerifier);
    timerName.setToolTipText("Expected: a valid C identifier");

    // Callback function
    final int timerCallbackColumn = 1;
    final JLabel callbackLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerCallbackColumn]);
    callbackLabel.setToolTipText("Expected: a valid C identifier");
    callbackName = (String) values.elementAt(timerCallbackColumn);
    timerCallback = new JTextField(callbackName);
    timerCallback.setInputVerifier(callbackVerifier);
    timerCallback.setToolTipText("Expected: a valid C identifier");

    // Timer type
    final int timerTypeColumn = 2;
    final JLabel typeLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerTypeColumn]);
    typeLabel.setToolTipText("<html><b>CMSIS-RTOS</b> types: osTimerOnce, osTimerPeriodic</html>");
    typeBox = new JComboBox<>();
    typeBox.addItemListener(listenerForTypeBox);
    fillBox(typeBox, types);
    String typeToSet = (String) values.elementAt(timerTypeColumn);
    int index = findTypeIndex(typeToSet);
    typeBox.setSelectedIndex(index);

    choicesPanel.add(nameLabel);
    choicesPanel.add(timerName);
    choicesPanel.add(callbackLabel);
    choicesPanel.add(timerCallback);
    choicesPanel.add(typeLabel);
    choicesPanel.add(typeBox);

    if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
      final int timerCodeGenOption = 3;
      final JLabel optionLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerCodeGenOption]);
      optionLabel.setToolTipText("<html>Default: generates an empty function in main.c/freertos.c)" + " as global<br>As external"
          + ": function code to be provided by the user.<br>As weak: generates an empty function in main.c/freertos.c as weak" + "</html>");
      optionBox = new JComboBox<>();
      fillBox(optionBox, codegenOptions);
      String optionToSet = (String) values.elementAt(timerCodeGenOption);
      int idx = findOptionIndex(optionToSet);
      optionBox.setSelectedIndex(idx);

      choicesPanel.add(optionLabel);
      choicesPanel.add(optionBox);
    }

    if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
      final int timerParametersColumn = 4;
      final JLabel parametersLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerParametersColumn]);
      parametersLabel.setToolTipText("<html>Optional parameter: can be NULL, otherwise "
          + "should be something casted to (void *) type.<BR>" + "<b>Note:</b> (void *) added at code generation "
          + "time, if missing in the UI Dialog field.</html>");
      previousParameter = (String) values.elementAt(timerParametersColumn);
      parameterField = new JTextField(previousParameter);
      parameterField.setToolTipText("<html>Optional parameter: can be NULL, otherwise "
          + "should be something casted to (void *) type.<BR>" + "<b>Note:</b> (void *) added at code generation "
          + "time, if missing in the UI Dialog field.</html>");
      parameterField.setInputVerifier(parameterVerifier);

      choicesPanel.add(parametersLabel);
      choicesPanel.add(parameterField);
    }

    if (isAllocationCompatibleWithGUI()) {
      final int timerAllocationColumn = 5;
      final int timerControlBlockColumn = 6;

      final JLabel optionLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerAllocationColumn]);
      optionLabel.setToolTipText("<html>Memory allocation option: dynamic or static</html>");
      allocationBox = new JComboBox<>();
      fillBox(allocationBox, allocationOptions);
      String optionToSet = (String) values.elementAt(timerAllocationColumn);
      int idx = findAllocationOptionIndex(optionToSet);
      allocationBox.setSelectedIndex(idx);
      allocationBox.addItemListener(listenerForAllocationBox);
      // The item listener is attached only after the initial selection is made, so opening the
      // dialog keeps the stored control block name instead of replacing it with the generated
      // default.
      boolean isAllocationStatic = allocationBox.getSelectedItem().equals("Static");

      final JLabel controlBlockLabel = new JLabel("        " + TabsConstants.TIMER_COLUMN_NAMES[timerControlBlockColumn]);
      controlBlockLabel.setToolTipText("Timer control block (osStaticTimerDef_t variable in the generated code)");
      previousControlBlock = (String) values.elementAt(timerControlBlockColumn);
      controlBlock = new JTextField(previousControlBlock);
      controlBlock.setInputVerifier(controlBlockVerifier);
      controlBlock.setToolTipText("Timer control block (osStaticTimerDef_t variable "
                  + "in the generated code)");
      // The initial enabled state follows the restored allocation, because the listener has not
      // run yet.
      controlBlock.setEnabled(isAllocationStatic);

      choicesPanel.add(optionLabel);
      choicesPanel.add(allocationBox);
      choicesPanel.add(controlBlockLabel);
      choicesPanel.add(controlBlock);

    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.st.microxplorer.plugins.ip.freertos.editdialog.AbstractEditDialog#getFieldsNumber()
   */
  @Override
  protected int getFieldsNumber() {
    // This count must equal the number of label/field pairs added in buildChoicesPanel, because it
    // sets the GridLayout row count. The base is 3 rows (name, callback, type), plus 1 for
    // codegen, 1 for parameter and 2 for allocation, up to 7.
    int result = 3;
    if (BackwardCompatibilityServices.isCodeGenCompatibleWithGUI()) {
      result++;
    }
    if (BackwardCompatibilityServices.isParameterCompatibleWithGUI()) {
      result++;
    }
    if (isAllocationCompatibleWithGUI()) {
      result += 2;
    }
    return result;
  }

  /**
   * Searches box items list and Returns the index of the item being set.
   * Note that default/fallback option is the first one.
   * 
   * @param typeToSet
   *            one of the timer types of the API in use: anyway, "strange" values can be set
   *            when you open a MicroXplorer file hand-written.
   * @return the corresponding index in the typeBox.
   */
  private int findTypeIndex(String typeToSet) {
    // Matching is case-insensitive. An unknown value, such as one from a hand-edited file, selects
    // index 0 rather than failing.
    int index = 0;
    for (int i = 0; i < types.size(); i++) {
      if (typeToSet.equalsIgnoreCase(types.get(i))) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Searches box items list and returns the index of the item being set. Note
   * that default/fallback option is the first one.
   * 
   * @param optionToSet
   *            There are three possible values, Default, As external
   *            and As weak: anyway, "strange" values can be set when you open a MicroXplorer
   *            file hand-written.
   * @return the corresponding index in the optionBox.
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
   * Searches box items list and returns the index of the item being set. Note that
   * default/fallback option is the first one.
   * 
   * @param optionToSet
   *            There are two possible values, dynamic and static:
   *            anyway, "strange" values can be set when you open a MicroXplorer
   *            file hand-written.
   * @return the corresponding index in the allocationBox.
   */
  private int findAllocationOptionIndex(String optionToSet) {
    // The same fallback applies here. For example, "static" matches "Static", while an unlisted
    // value selects the first offered option.
    int index = 0;
    for (int i = 0; i < allocationOptions.size(); i++) {
      if (optionToSet.equalsIgnoreCase(allocationOptions.get(i))) {
        index = i;
        break;
      }
    }
    return index;
  }

  // ----------------------------------------------------------------------- //
  // Methods used for serializing this object.
  // ----------------------------------------------------------------------- //

  /**
   * Custom serialization of an {@link EditTimerDialog} object: nothing is written.
   * 
   * @param out
   *            {@link ObjectOutputStream}: stream to write on.
   * @throws IOException
   *             if there is I/O error during the operation.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
  };

  /**
   * Custom deserialization of an {@link EditTimerDialog} object: nothing is read.
   * 
   * @param in
   *            {@link ObjectInputStream}: stream to read from.
   * @throws IOException
   *             if there is an I/O operation error.
   * @throws ClassNotFoundException
   *             if the class of the serialized object is not found.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
  };

}
