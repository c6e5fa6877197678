package com.st.microxplorer.plugins.ip.freertos.editdialog;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugins.ip.freertos.customtabs.UserObjectsTab;
import com.st.microxplorer.plugins.ip.freertos.util.TabsConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Base for the modal object dialogs. The caller reads isAddFlag() once the dialog is disposed; it
 * is true only when the OK handler accepted the input.
 */
public abstract class AbstractEditDialog extends JDialog{
/********************************************************************************************************
***************************************************INSTANCE VARIABLES************************************
********************************************************************************************************/	
	static final Logger LOG  = Logger.getLogger(AbstractEditDialog.class.getName());
	
	private static final long serialVersionUID = 5324460769156556677L;
	
	/**
	 * Placeholder control block name used for dynamic allocation. The name verifiers never accept
	 * it as a user name.
	 */
	public static final String NULL_STRING = "NULL";
	
	/** OK button */
	protected JButton btnOK;
	
	/** Cancel button */
	protected JButton btnCancel;
	
	/** JPanel containing the label and the JTextField for naming the object*/
	protected JPanel choicesPanel;
	
	/** true <-> we press the button "OK", we can define a new object */
	private boolean addFlag = false;
	
	/**Forbids all characters which are not alphanumeric or '_' */
	protected String allowedCharacters = "[^_a-zA-Z0-9]";
	
	/**
	 * Tab from which the dialog is called
	 */
	protected UserObjectsTab parentTab;
	
	// TODO use enum for names of subclasses
	/**
	 * Name of the concrete subclass, among "New Task", "Edit Task", "New Queue", "Edit Queue", "New Binary Semaphore",
	 * "Edit Binary Semaphore", "New Mutex", "Edit Mutex", "New Recursive Mutex", "Edit Recursive Mutex", "New Counting Semaphore"
	 * or "Edit Counting Semaphore"
	 */
	protected String windowName;
	
	/** 
	 * the table from which the window is launched in case of edit operation
	 * */
	protected TableModel tableModel = null;
	
	/**
	 * selected row in case of Edit operation
	 */
	protected int selectedRow = -1;
	
	/** OK Action listener */
    protected ActionListener listenerForOK = new ActionListener() 
	{
		@Override
		/**
		 * If we press the button "OK", addFlag becomes true
		 */
		public void actionPerformed(ActionEvent e) {
			LOG.debug("Click on OK");
			// Subclasses may replace this listener with one that validates first and disposes only
			// on success.
			setAddFlag(true);
			// Disposing ends the modal wait, so control returns to the code that made the dialog
			// visible.
			dispose();
		}
	};
	
	/** Cancel action listener */
	protected ActionListener listenerForCancel = new ActionListener() 
	{
		@Override
		/**
		 * If we press the button "Cancel", addFlag becomes false
		 */
		public void actionPerformed(ActionEvent e) {
			LOG.debug("Click on Cancel");
			setAddFlag(false);
			dispose();
		}
	};
	/********************************************************************************************************
	 ***************************************************CONSTRUCTORS******************************************
	 ********************************************************************************************************/	
	
	
	
	public AbstractEditDialog(Window window, String windowName,
			Vector<Object> values) {
		// APPLICATION_MODAL makes setVisible(true) block until dispose(), which is how callers get
		// the result after construction.
		super(window, windowName, Dialog.ModalityType.APPLICATION_MODAL);
		// NO_EXCLUDE keeps the owner window blocked while this dialog is open.
		window.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
	    // Closing with the window button disposes without touching addFlag, so a dialog closed
	    // that way reports false.
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);			
	}
	
	/********************************************************************************************************
	***************************************************CONCRETE METHODS**************************************
	********************************************************************************************************/	
	public boolean isAddFlag() {
		return addFlag;
	}

	public void setAddFlag(boolean addFlag) {
		this.addFlag = addFlag;
	}
	/**
	 * Builds the panel of this dialog
	 */
	protected void buildPanel(Vector<Object> values) {
		setLayout(new BorderLayout());
		
		// buildChoicesPanel must assign choicesPanel, or the next add receives null.
		buildChoicesPanel(values);
		add(choicesPanel, BorderLayout.CENTER);		
				
		// OK and Cancel buttons
		JPanel panelButtons = new JPanel();		
		btnOK = new JButton("OK");
		// The current listenerForOK is captured here. A subclass that replaces it must do so
		// before calling buildPanel, because a later replacement never reaches the button.
		btnOK.addActionListener(listenerForOK);		
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(listenerForCancel);		
		panelButtons.add(btnOK);		
		panelButtons.add(btnCancel);		
		add(panelButtons, BorderLayout.SOUTH);
	}
	
	/**
	 * Replaces the box contents with itemList in iteration order. The model must be a
	 * DefaultComboBoxModel or the cast fails. An empty list leaves the box with no items.
	 */
	protected void fillBox(JComboBox comboBox, List itemList){
		DefaultComboBoxModel model = (DefaultComboBoxModel)comboBox.getModel();
		
		//empty the box's content
		comboBox.removeAllItems();		
		model.removeAllElements();
		
		//fill up the box
		for (Iterator iterItem=itemList.iterator();iterItem.hasNext();){
			model.addElement(iterItem.next());
		}
	}
	
	/**
	 * Builds a String with an explicit message, and displays it in a popUp window
	 * @param name
	 */
	protected void displayMultipleDefinitionPopUp(String name) {
		String textToDisplay = name+" is the field name of an existing object.\n" +
				"Please choose another one!";
		String title = "Multiple definition error";
		// The popup is owned by this dialog's parent, not the dialog itself.
		GuiUtils.showOptionDialog(getParent(), textToDisplay, title, -1,
				JOptionPane.OK_OPTION, TabsConstants.ICON_IMAGE);
	}
	
    /********************************************************************************************************
	 ***************************************************ABSTRACT METHODS**************************************
	********************************************************************************************************/
    
    /**
     * Returns true if different field names are different
     * */
    protected abstract boolean checkMultipleNames();
    
    /**
     * Checks the validity of the current name field value in case of new object dialog.
     * If not valid -> the dialog is not diposed and a popUp window is displayed
     * indicating the cause.
     */
    protected abstract void checkNewObjectIsValid();
    
    /**
     * Checks the validity of the current name field value in case of edit existing object dialog.
     * If not valid -> the dialog is not diposed and a popUp window is displayed
     * indicating the cause. 
     */
    protected abstract void checkEditedObjectIsValid();
    
    /**
     * Builds the upper component of the dialog 
     */
    protected abstract void buildChoicesPanel(Vector<Object> values);
    
    /**
     * Returns true if the GUI reflects the supported memory allocation(s)
     */
    protected abstract boolean isAllocationCompatibleWithGUI();
    
	/**
	 * Returns the size of the choicesPanel. Panel size is adjusted on the number
	 * of fields to be filled
	 */
	protected abstract int getFieldsNumber();
    
    /********************************************************************************************************
	 ***************************************************ABSTRACT METHODS**************************************
	********************************************************************************************************/
    
    protected abstract String getAllocationOption();
    
    protected abstract String getControlBlock();
  
	// serialization hooks intentionally left empty
	private void writeObject(ObjectOutputStream out) throws IOException {
	}

	/**
	 * Neither hook reads or writes anything, so this class's own fields are not part of the
	 * serialized form.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

}
